/*
 * Plain settings for one upload of results to Octane: server host, shared space and workspace,
 * login, the release, product area and backlog item that the results are linked to, extra fields
 * and tags, and the path of the result file. It only stores values and runs no checks; the code
 * that performs the upload reads them through the getters.
 */
package octane.run;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of one upload through the Octane test result collection tool: server, credentials,
 * the entities the results are linked to, extra fields and tags, and the result file.
 */
public class OctaneRun {

	private String host;
	private String sharedSpace;
	private String workspace;
	private String user;
	/**
	 * Kept exactly as set; this class does no encoding or decoding of it.
	 */
	private String password;
	private String release;
	private String productArea;
	private String backLogItem;
	/**
	 * LinkedHashMap keeps the extra fields in the order they were put; it starts empty so callers
	 * can add entries straight away, though setFields replaces it with whatever map is passed.
	 */
	private Map<String, String> fields = new LinkedHashMap<>();
	/**
	 * Starts empty so tags can be added without a null check; setTags replaces the whole list.
	 */
	private List<String> tags = new ArrayList<>();
	/**
	 * Path of the result file to upload.
	 */
	private String filePath;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getSharedSpace() {
		return sharedSpace;
	}

	public void setSharedSpace(String sharedSpace) {
		this.sharedSpace = sharedSpace;
	}

	public String getWorkspace() {
		return workspace;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getProductArea() {
		return productArea;
	}

	public void setProductArea(String productArea) {
		this.productArea = productArea;
	}

	public String getBackLogItem() {
		return backLogItem;
	}

	public void setBackLogItem(String backLogItem) {
		this.backLogItem = backLogItem;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
