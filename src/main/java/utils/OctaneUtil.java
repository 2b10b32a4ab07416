/*
 * Wraps a test-management server's REST API in static helpers: signing in fills a shared cookie
 * store, and the later query, create, update and upload calls send those session cookies back.
 * Most calls give one shared Apache HttpClient a fresh context that carries the store, read the
 * reply body as a string, then copy the context's store back into the field. The attachment, PUT
 * and one XML upload build a new OkHttp client and copy the stored cookies into a Cookie header by
 * hand. Most network failures are logged and returned as null or an empty string rather than
 * thrown. Run results can also be turned into XML with JAXB, or into arguments for the
 * command-line collector tool.
 */
package utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Optional;
import com.microfocus.mqm.clt.App;

import config.Config;

import exceptions.FrameworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import octane.jaxb.testresult.TestResultType;
import octane.run.OctaneRun;
import octane.run.OctaneTestResult;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.RFC6265StrictSpec;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance HTTP state: the client, the cookie store and the current test result are
 * static, so every caller in the process shares one session.
 */
public class OctaneUtil {
	/**
	 * Package-visible shared slot for the result being built; createTestResult replaces it and the
	 * getter and setter expose it.
	 */
	static OctaneTestResult currentTestResult;
	/**
	 * Every Apache-based method sends through this one client, so connections and its built-in
	 * cookie handling are shared across calls.
	 */
	private static CloseableHttpClient HTTPCLIENT = HttpClients.createDefault();
	/**
	 * Session cookies; post_Authentication fills it, and most Apache calls put it into their
	 * context and then copy the context's store back here. The OkHttp methods only read it to
	 * build a Cookie header.
	 */
	private static CookieStore cookieStore = new BasicCookieStore();
	private final static Logger logger = LoggerFactory.getLogger(OctaneUtil.class);
	/**
	 * Custom run field requested alongside id and name by getRun and getRunGT.
	 */
	public static final String OCTANE_FIELD_START_EXECUTION_DATE_UDF = "start_execution_date_udf";
	/**
	 * The 'Z' is a literal in the pattern, not a zone offset, so the formatter must be set to UTC
	 * for the text to be correct.
	 */
	public static final SimpleDateFormat OCTANE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.US);
	
	
	static{
		// Runs once at class load, before any query can format a date.
		OCTANE_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Starts a fresh result, discarding whatever the shared slot held.
	 */
	public static void createTestResult(){
		OctaneUtil.setCurrentTestResult(new OctaneTestResult());
	}

	/**
	 * Signs in with the configured user and password and keeps the resulting session cookies. Must
	 * run before the other calls, which rely on those cookies. Returns the response's toString
	 * (status line and headers), not the body, and returns null if anything throws.
	 */
	public static String post_Authentication() {
		String uri;
		try {
			HttpPost post = new HttpPost();
			uri = String.format("%s/authentication/sign_in",
					Config.configurationFile.octane_host());
			// JSON template; both values go through JSONObject.escape first, so a quote or
			// backslash in the password cannot break the JSON.
			String loginjson = "{\r\n\t\"user\": \"%s\",\r\n\t\"password\": \"%s\"\r\n}";
			post.setHeader("Content-type", "application/json");
			post.setURI(new URI(uri));
			StringEntity params = new StringEntity(String.format(loginjson,
					JSONObject.escape(Config.configurationFile.octane_user()),
					JSONObject.escape(Config.configurationFile.octane_password())));
			post.setEntity(params);			
			// No cookie store is set on this context, so the client supplies its own default
			// store, and the server's session cookies land there.
			HttpClientContext context = HttpClientContext.create();
			HttpResponse response= HTTPCLIENT.execute(post,context);
			// Replaces the shared store with the one now holding the session cookies, so later
			// contexts send them.
			cookieStore= context.getCookieStore();
			logger.info("Octane authentication response status:"
					+ response.getStatusLine());
			System.out.println("Autentificacion en Octane: "+response.getStatusLine());
			// Frees the pooled connection; the body is never read here.
			post.releaseConnection();
			return response.toString(); 		
		} catch (Exception e) {
			logger.error("Unable to authenticate to Octane");
		}
		return null;
	}
	/**
	 * Ends the session held in the shared store; returns the response's toString, or null on
	 * failure.
	 */
	public static String post_SignOut() {
		String uri;
		try {
			HttpPost post = new HttpPost();
			HttpClientContext context = HttpClientContext.create();
			// Without the stored cookies the server would not know which session to close.
			context.setCookieStore(cookieStore);
			uri = String.format("%s/authentication/sign_out",
					Config.configurationFile.octane_host());			
			post.setURI(new URI(uri));
			HttpResponse response= HTTPCLIENT.execute(post,context);
			logger.info("Octane sign out response status:"
					+ response.getStatusLine());
			post.releaseConnection();
			return response.toString(); 	
		} catch (Exception e) {
			logger.error("Unable to sign out from Octane");
		}
		return null;
	}
	
	/**
	 * Apache-client variant of post_TestRun: posts the XML result document to the test-results
	 * endpoint and returns the response's toString rather than its body, or null on failure.
	 */
	public static String post_TestRun2(String xml) {
		String uri;
		try {
			HttpPost post = new HttpPost();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/test-results",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());
			post.setHeader("Content-type", "application/xml");
			post.setURI(new URI(uri));
			StringEntity params = new StringEntity(xml);
			post.setEntity(params);
			// Echoes the whole XML payload to standard output before sending.
			System.out.println(xml);
			HttpResponse response = HTTPCLIENT.execute(post,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			// Copies the store back so any cookies the server set or refreshed reach the next
			// call.
			cookieStore= context.getCookieStore();
			post.releaseConnection();
			return response.toString();
		} catch (Exception e) {
			logger.error("Unable to push run to Octane");
			return null;
		}
	 
	}
	/**
	 * Looks up product areas whose name equals the argument and returns the raw JSON reply, or ""
	 * on failure.
	 */
	public static String getAppMod(String name) {
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/product_areas",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace(),name);			
			get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			// The query value becomes "name EQ 'X'" with double quotes around it; URIBuilder
			// URL-encodes it, so spaces and quotes in the name travel intact.
			ub.addParameter("query", "\"name EQ '"+name+"'\"");
			ub.addParameter("fields", "id,name");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			// The body must be read before releaseConnection, which hands the connection back and
			// ends access to the stream.
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane, could not get App MOdule");
		}
		return "";

	}
	/**
	 * Fetches runs whose suite run has the given id, asking for id, name and the custom start-date
	 * field; returns the JSON text, or "" on failure.
	 */
	public static String getRun(String runId){		
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/runs",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());			
			get.setHeader("Content-type", "application/json");
			// Same client-type header as the other UI-style reads; getDataTable and the OkHttp
			// calls send a different value.
			get.setHeader("HPECLIENTTYPE", "HPE_MQM_UI");
			URIBuilder ub = new URIBuilder(uri);
			// Nested condition: runs_in_suite is matched by a sub-query on its id, e.g. runId 42
			// gives "runs_in_suite EQ {id EQ '42'}".
			ub.addParameter("query", "\"runs_in_suite EQ {id EQ '"+runId+"'}\"");
			ub.addParameter("fields", "id,name, "+OCTANE_FIELD_START_EXECUTION_DATE_UDF);
			// Prints the built URI; build is then called again for the request.
			System.out.println(ub.build());
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Unable to get entity from Octane");
		}
		return "";
		
	}
	/**
	 * Like getRun, but the shared space and workspace come from the arguments instead of the
	 * configuration, and only automated runs created strictly after the given date are returned.
	 */
	public static String getRunGT( String sharedSpace,String workspace,String runId, Date greaterThanDate){
		String uri;
		try {
			// Formatted in UTC through the shared formatter so the server compares against the
			// same instant.
			String dateFormatStr = OCTANE_DATE_FORMAT.format(greaterThanDate);
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/runs",
					Config.configurationFile.octane_host(),
					sharedSpace,
					workspace);			
			get.setHeader("Content-type", "application/json");
			get.setHeader("HPECLIENTTYPE", "HPE_MQM_UI");
			URIBuilder ub = new URIBuilder(uri);
			// Two top-level conditions separated by ';': the suite sub-query (also restricted to
			// subtype run_automated) and creation_time GT the date, which sits between carets.
			ub.addParameter("query", "\"runs_in_suite EQ {id EQ '"+runId+"';subtype EQ 'run_automated'}; creation_time GT ^"+dateFormatStr+"^\"");
			ub.addParameter("fields", "id,name,creation_time, "+OCTANE_FIELD_START_EXECUTION_DATE_UDF);
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Unable to get entity from Octane");
		}
		return "";
		
	}
	
	/**
	 * Lists the ids of the shared spaces the session can see; returns null on any failure.
	 */
	public static List<String> getSharedSpaceIds(){
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/",
					Config.configurationFile.octane_host());			
			get.setHeader("Content-type", "application/json");
			get.setHeader("HPECLIENTTYPE", "HPE_MQM_UI");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("fields", "id,name");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = null;
			// If the body is not JSON, jsonObject stays null and the next line throws, so the
			// outer catch returns null.
			try {
				jsonObject = (JSONObject) parser.parse(body);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Expects the list under "data"; each element's "id" becomes a string whether the JSON
			// held a number or text.
			JSONArray results= (JSONArray) jsonObject.get("data");
			List<String> sharedSpacesIds= new ArrayList<String>();
			for(Object jObj:results){
				String id=((JSONObject)jObj).get("id").toString();				
				sharedSpacesIds.add(id);				
			}
			 return sharedSpacesIds;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Unable to get entity from Octane");
		}
		return null;
		
	}public static List<String> getWorkspaceIds(String sharedSpaceId){
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces",
					Config.configurationFile.octane_host(),sharedSpaceId);			
			get.setHeader("Content-type", "application/json");
			get.setHeader("HPECLIENTTYPE", "HPE_MQM_UI");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("fields", "id,name");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) parser.parse(body);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The list is named for shared spaces but holds workspace ids.
			JSONArray results= (JSONArray) jsonObject.get("data");
			List<String> sharedSpacesIds= new ArrayList<String>();
			for(Object jObj:results){
				String id=((JSONObject)jObj).get("id").toString();				
				sharedSpacesIds.add(id);			
			}
			 return sharedSpacesIds;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Unable to get entity from Octane");
		}
		return null;
		
	}
	/**
	 * GETs a fixed address and streams the reply body into test.pdf in the current working
	 * directory, replacing any earlier file; returns "test" on success and "" on failure.
	 */
	public static String getAttachmentTest(String name) {
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = "http://203.0.113.10:8080/api/shared_spaces/7002/workspaces/10010/";			
			get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			// try-with-resources closes both the response stream and the file even if the copy
			// fails.
			try (InputStream is = response.getEntity().getContent();
					FileOutputStream fos =new FileOutputStream(new File("test.pdf"))) {
				IOUtils.copy(is, fos);
			}
			get.releaseConnection();
			return "test";
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane, could not get App MOdule");
		}
		return "";

	}
	
	/**
	 * Finds test data tables named exactly as the argument and returns the raw JSON reply, or ""
	 * on failure.
	 */
	public static String getDataTable(String name) {
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/test_data_tables",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace(),name);			
			get.setHeader("Content-type", "application/json");
			// This endpoint is called with the tech-preview client type, as the OkHttp writes are.
			get.setHeader("HPECLIENTTYPE", "HPE_REST_API_TECH_PREVIEW");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("query", "\"name EQ '"+name+"'\"");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane");
		}
		return "";

	}
	
	/**
	 * Turns a named data table into rows for a data-driven test: one single-column row per
	 * iteration, each holding a map from parameter name to cell text. With parameters [user, pass]
	 * and three iterations the result is a 3x1 array whose maps keep the keys in the order user,
	 * pass. Throws FrameworkException when no table matches.
	 */
	public static Object[][] getRowsHashMap(String name) throws JsonMappingException, JsonProcessingException, FrameworkException {

		// getDataTable returns "" on a network failure, which readTree does not parse into an
		// object carrying total_count.
		String jsonString = getDataTable(name);
		ObjectMapper mapper = new ObjectMapper();
		JsonNode dataTables = mapper.readTree(jsonString);
		// total_count counts the matches; zero means no table by that name exists.
		if (dataTables.get("total_count").asInt() > 0) {
			// Only the first matching table is read, and the table content sits in a nested "data"
			// object.
			JsonNode datos = dataTables.get("data").get(0).get("data");
			ArrayNode paramsArray = (ArrayNode) datos.get("parameters");
			// The row count comes from the first data set's iterations; any other data sets are
			// ignored.
			int rowSize = ((ArrayNode) datos.get("data_sets").get(0).get("iterations")).size();
			int columnSize = paramsArray.size();
			// Each row is wrapped as a one-element array so every row passes as a single map
			// argument.
			LinkedHashMap[][] data = new LinkedHashMap[rowSize][1];
			String[] columnas = new String[columnSize];
			// Column order follows the parameters array, which fixes the key order of each
			// LinkedHashMap.
			for (int i = 0; i < columnSize; i++)
				columnas[i] = paramsArray.get(i).asText();
			for (int i = 0; i < rowSize; i++){
				LinkedHashMap <String, String>  fila = new LinkedHashMap <String, String>();
				for (int j = 0; j < columnSize; j++) {
					// Each iteration is an object keyed by parameter name; a missing key throws
					// here instead of producing an empty cell.
					String cellValue = datos.get("data_sets").get(0).get("iterations").get(i).get(columnas[j]).asText();
					fila.put(columnas[j], cellValue);
				}
				data[i][0]= fila;
			}
			return data;
		} 
			else throw new FrameworkException("No se encontr\u00ef\u00bf\u00bd la tabla");	
	}
	
	/**
	 * Fetches the feature with the given id and returns the JSON text, or "" on failure.
	 */
	public static String getBacklog(String id) {
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/features",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());			
			get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			// The id goes in unquoted, so the query compares it as a number, e.g. "id EQ 1005".
			ub.addParameter("query", "\"id EQ "+id+"\"");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			// Prints this message on every backlog lookup, whatever the response status.
			System.out.println("Automated Test Initiated");
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane");
		}
		return "";

	}
	/**
	 * Same lookup as getBacklog, but against releases; returns the JSON text or "".
	 */
	public static String getRelease(String id) {
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/releases",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());			
			get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("query", "\"id EQ "+id+"\"");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane");
		}
		return "";

	}
	/**
	 * Finds automated tests by exact name; the carets delimit the string, e.g. "Login" gives "name
	 * EQ ^Login^". Returns the JSON text, or "" on failure.
	 */
	public static String getAutomatedTestByName(String testCaseName){
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/automated_tests",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());			
				get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("query", "\"name EQ ^"+testCaseName+"^\"");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to get test case from Octane");
		}
		return "";
	}
	/**
	 * Narrows getAutomatedTestByName by package; ';' joins the two conditions, so both must hold.
	 */
	public static String getAutomatedTestByNameAndPackage(String testCaseName, String packageName){
		String uri;
		try {
			HttpGet get= new HttpGet();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/automated_tests",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());			
				get.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			ub.addParameter("query", "\"name EQ ^"+testCaseName+"^ ;package EQ ^"+packageName+"^\"");
			get.setURI(ub.build());
			HttpResponse response= HTTPCLIENT.execute(get,context);
			logger.info("Test Run Response status:"+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			get.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to get test case from Octane");
		}
		return "";
	}
	/**
	 * Uploads a file as an attachment of the test with the given id, as a multipart form with an
	 * "entity" JSON part and a "content" file part. Uses OkHttp, which does not see the Apache
	 * cookie store, so the session cookies are copied into a header. Returns the response's
	 * toString, or "" on failure.
	 */
	public static String post_Attachment(String idTestCase,File fileAttachment) {
		
		String body1;
		String uri;
		try {
			String cookieString="";
			// The file name is escaped, but the test id is inserted raw, so it must be a plain
			// number for the JSON to be valid.
			body1 = String.format("{\"name\":\"%s\",\"owner_test\":{\"type\":\"test\",\"id\":%s}}",
					JSONObject.escape(fileAttachment.getName()),idTestCase);
			RFC6265StrictSpec spec= new RFC6265StrictSpec();	
			// The strict RFC 6265 spec folds all stored cookies into one header such as "Cookie:
			// a=1; b=2"; joining the headers' text keeps that form.
			List<Header> headers = spec.formatCookies(cookieStore.getCookies());
			 for (Header header:headers) {
 	           cookieString+=header;
 	        }
			// keep only the header value, the OkHttp request adds the name itself
			cookieString = cookieString.replace("Cookie: ", "");
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/attachments",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());		
	
			// A new client is built per call and nothing in it is reused by later calls.
			OkHttpClient client = new OkHttpClient().newBuilder()
					  .build();
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)			
			  .addFormDataPart("entity",null,
			    RequestBody.create(MediaType.parse("application/json"),
			      body1.getBytes()))			
			  .addFormDataPart("content",fileAttachment.getName(),
			    RequestBody.create(MediaType.parse("application/octet-stream"),
			      fileAttachment))
			  .build();
			Request request = new Request.Builder()
			  .url(uri)
			  .addHeader("HPECLIENTTYPE", "HPE_REST_API_TECH_PREVIEW")
			  .addHeader("Cookie", cookieString)
			  .method("POST", body)
			  .build();
			// Runs synchronously; an I/O error is caught below and turns into "".
			Response response = client.newCall(request).execute();

			System.out.println("Respuesta Octane al attachment de: "+fileAttachment.getName());
			System.out.println(response.toString());	
			System.out.println("------------------------");
			System.out.println(body1);
			System.out.println(uri);
			// The body is not read; toString only uses the status, message and URL, which remain
			// available after close.
			response.close();
			return response.toString(); 
		} catch (Exception e) {
			logger.error("Unable to add attachment to TC in Octane");
		}
		return "";
	}
	
	/**
	 * Sends a PUT to the automated test with the given numeric id, setting its description and
	 * linking it to the test runner with idTestRunner. Cookies are copied from the shared store as
	 * in post_Attachment. Returns the response's toString, or "" on failure.
	 */
	public static String update_TestRunnerDescription(Integer idTestCase,
			String idTestRunner, String tc_description) {
		String body1;
		
		try {
			String cookieString="";
			RFC6265StrictSpec spec= new RFC6265StrictSpec();	
			List<Header> headers = spec.formatCookies(cookieStore.getCookies());
			for (Header header:headers) {
				cookieString+=header;
	          }
			cookieString = cookieString.replace("Cookie: ", "");
			OkHttpClient client = new OkHttpClient().newBuilder()
					  .build();
			MediaType mediaType = MediaType.parse("application/json");
			
			// The description is escaped for JSON and gets a trailing space; the runner id is sent
			// as a JSON string.
			body1 = String.format("{\"description\":\"%s \",\"test_runner\": {\"type\": \"test_runner\",\"id\": \"%s\" }}",
					JSONObject.escape(tc_description),idTestRunner);
			
			RequestBody body = RequestBody.create(mediaType,body1);
			// %d formats the numeric id as the last path segment of the entity URL.
			String uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/automated_tests/%d",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace(),idTestCase );		
			Request request = new Request.Builder()
			  .url(uri)
			  .method("PUT", body)
			  .addHeader("ALM_OCTANE_TECH_PREVIEW", "false")
			  .addHeader("HPECLIENTTYPE", "HPE_REST_API_TECH_PREVIEW")
			  .addHeader("Cookie", cookieString)
			  .build();
			Response response= client.newCall(request).execute();
			logger.info("Test Run Response status:"
					+ response.message());
			response.close();
			return response.toString(); 

	} catch (Exception e) {
		logger.error("Unable to push run to Octane because update test_runner/description");
	}
	return "";
	}
	/**
	 * Creates a product area with the given name under a parent whose id is fixed in the template,
	 * and returns the server's JSON reply, or "" on failure.
	 */
	public static String post_AppMod(String name) {
		String uri;
		try {
			// The name is escaped before it replaces %s, so quotes in it keep the JSON valid.
			String newAppMod= "{\"data\":[{\"type\": \"product_area\",\"name\": \"%s\",\"parent\":{\"type\":\"product_area\",\"id\":1001}}]}";
			HttpPost post= new HttpPost();
			HttpClientContext context = HttpClientContext.create();
			context.setCookieStore(cookieStore);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/product_areas",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace(),name);			
			post.setHeader("Content-type", "application/json");
			URIBuilder ub = new URIBuilder(uri);
			post.setURI(ub.build());
			StringEntity params = new StringEntity(String.format(newAppMod,JSONObject.escape(name)));
			post.setEntity(params);
			HttpResponse response= HTTPCLIENT.execute(post,context);
			logger.info("Test Run Response status:"
					+ response.getStatusLine());
			cookieStore= context.getCookieStore();
			String body=IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			post.releaseConnection();
			return body;
			 
		} catch (Exception e) {
			logger.error("Unable to push run to Octane becasue Post of App Module");
		}
		return "";  

	}
	/**
	 * Posts an XML test-result document through OkHttp with cookies taken from the shared store,
	 * and returns the reply body text (not the status), or null on failure. The shared store is
	 * not updated from this reply.
	 */
	public static String post_TestRun(String xml) {
		String uri;
		try {
			String cookieString="";
			RFC6265StrictSpec spec= new RFC6265StrictSpec();	
			List<Header> headers = spec.formatCookies(cookieStore.getCookies());
			 for (Header header:headers) {
	           cookieString+=header;
	        }
			cookieString = cookieString.replace("Cookie: ", "");
			OkHttpClient client = new OkHttpClient().newBuilder()
					  .build();
			MediaType mediaType = MediaType.parse("application/xml");
			RequestBody body = RequestBody.create(mediaType, xml);
			uri = String.format("%s/api/shared_spaces/%s/workspaces/%s/test-results",
					Config.configurationFile.octane_host(),
					Config.configurationFile.octane_sharedSpace(),
					Config.configurationFile.octane_workspace());	
			Request request = new Request.Builder()
			  .url(uri)
			  .method("POST", body)
			  .addHeader("Content-Type", "application/xml")
			  .addHeader("Cookie", cookieString)
			  .build();
			Response response = client.newCall(request).execute();
			System.out.println("Respuesta Octane al post TestCase : "+response.message());
			// string() reads the whole body and closes the response.
			return response.body().string();

	} catch (Exception e) {
		logger.error("Unable to push run to Octane");
	}
	return null;
	}
	/**
	 * Serialises a test-result element to an XML string with the JAXB classes of the
	 * octane.jaxb.testresult package; the output is the kind of payload the test-result posts
	 * send. Returns null if marshalling fails.
	 */
	public static String marshalTestRun(JAXBElement<TestResultType> testResultElement) {

 		try {
 			// The context is built again on every call from the package name, so that package must
 			// hold the JAXB object factory.
 			JAXBContext jaxbContext = JAXBContext.newInstance("octane.jaxb.testresult");
 			Marshaller marshaller = jaxbContext.createMarshaller();
 			StringWriter sw = new StringWriter();
 			marshaller.marshal(testResultElement, sw);
 			logger.debug(sw.toString());
			return sw.toString(); 		
 		} catch (JAXBException e) {
 			e.printStackTrace();
 		}
 		return null;
 	}
	/**
	 * Builds the command-line arguments for the Octane test result
	 * collection tool from the given run.
	 */
	public String[] parseRun(OctaneRun run) {

		// Option-value pairs come first and the file path last. A run with host h, user u and the
		// other values null yields [-s, h, -u, u, path]; null values are skipped by addArg.
		ArrayList<String> runCollectorArgs = new ArrayList<>();
		addArg(runCollectorArgs, "-s", run.getHost());
		addArg(runCollectorArgs, "-d", 
				run.getSharedSpace());
		addArg(runCollectorArgs, "-w", 
				run.getWorkspace());
		addArg(runCollectorArgs, "-u", 
				run.getUser());
		addArg(runCollectorArgs, "-p", 
				run.getPassword());
		addArg(runCollectorArgs, "-r", 
				run.getRelease());
		addArg(runCollectorArgs, "-a", 
				run.getProductArea());
		addArg(runCollectorArgs, "-b", 
				run.getBackLogItem());
		// Each custom field becomes its own -f pair in "key:value" form, e.g. priority:high.
		if(!run.getFields().isEmpty())
		run.getFields().forEach((key, val)->{
			addArg(runCollectorArgs, "-f",String.format("%s:%s", key, val));
		});
		// Each tag becomes its own -t pair.
		if(!run.getTags().isEmpty())
			run.getTags().forEach((val)->{
				addArg(runCollectorArgs, "-t",val);
			});
		// Added without a null check, so the run must carry a file path.
		runCollectorArgs.add(run.getFilePath());
		return runCollectorArgs.toArray(new String[runCollectorArgs.size()]);

	}
	/**
	 * Adds the flag and its value together, only when the value is not null; an empty string is
	 * still added.
	 */
	public void addArg(ArrayList<String> array, String arg, String val){
		Optional<String> optVal = Optional.fromNullable(val);
		if(optVal.isPresent()){
			array.add(arg);
			array.add(val);
		}
		
	}
	/**
	 * Runs the collector tool's main in this process with the arguments built from the run.
	 */
	public void uploadRun(OctaneRun run){
		App.main(parseRun(run));
	}
	
	/**
	 * Returns whatever the shared slot holds, or null before createTestResult or the setter has
	 * run.
	 */
	public static OctaneTestResult getCurrentTestResult() {
		return currentTestResult;
	}
	
	/**
	 * Replaces the shared result seen by every caller in the process.
	 */
	public static void setCurrentTestResult(OctaneTestResult currentTestResult) {
		OctaneUtil.currentTestResult = currentTestResult;
	}

}
