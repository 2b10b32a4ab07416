/*
 * Stand-in for the ALM Octane server that OctaneUtil, OctaneImpl and the collection tool (App) talk
 * to. It keeps its entities in memory (all workspaces share them), seeded from a JSON file
 * (stubs/resources/octane-seed.json unless another is given), and answers:
 * authentication/sign_in and sign_out with a LWSSO_COOKIE_KEY session cookie (every /api call
 * without a live session gets 401); GET of shared_spaces, workspaces and any workspace collection
 * with the "query" forms OctaneUtil builds and an optional "fields" list; POST of test-results
 * (XML), attachments (multipart: entity JSON + file content) and other entities ({"data":[...]});
 * PUT of one entity. Collections answer {"total_count":n,"data":[...]}.
 * Start by hand: java -cp <classpath> stubs.octane.OctaneServer [port (8090)] [seed.json]
 */
package stubs.octane;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OctaneServer {

	private static final String COOKIE = "LWSSO_COOKIE_KEY";
	private static final Pattern WORKSPACE_PATH = Pattern
			.compile("/api/shared_spaces/([^/]+)/workspaces(?:/([^/]+)/([^/]+)(?:/([^/]+))?)?/?");
	/**
	 * Only EQ and GT are matched, and anything else is refused with 400; real Octane queries also
	 * accept operators such as LT, GE, LE, IN and BTW.
	 */
	private static final Pattern CONDITION = Pattern.compile("(?s)\\s*(\\w+)\\s+(EQ|GT)\\s+(.*?)\\s*");
	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final JsonNode users;
	/** Collection name (shared_spaces, workspaces, runs, ...) to its entities. */
	private final Map<String, ArrayNode> entities = new LinkedHashMap<>();
	private final Map<String, byte[]> contents = new HashMap<>();
	private final List<String> sessions = new ArrayList<>();
	private long nextId = 5001;

	public OctaneServer(int port, InputStream seed) throws IOException {
		ObjectNode json = (ObjectNode) mapper.readTree(seed);
		users = json.remove("users");
		json.fields().forEachRemaining(e -> entities.put(e.getKey(), (ArrayNode) e.getValue()));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		new OctaneServer(port, args.length > 1 ? new FileInputStream(args[1])
				: OctaneServer.class.getResourceAsStream("/octane-seed.json"));
		System.out.println("Octane stand-in on http://localhost:" + port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The entities the server holds in a collection (runs, automated_tests, attachments, ...). */
	public synchronized ArrayNode entities(String collection) {
		return entities.computeIfAbsent(collection, c -> mapper.createArrayNode());
	}

	/** The file content of an attachment. */
	public synchronized byte[] content(String attachmentId) {
		return contents.get(attachmentId);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object answer = mapper.createObjectNode();
		try {
			byte[] body = IOUtils.toByteArray(ex.getRequestBody());
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), session = session(ex);
			Map<String, List<String>> params = params(ex.getRequestURI().getRawQuery());
			Matcher ws = WORKSPACE_PATH.matcher(path);
			if (path.equals("/authentication/sign_in")) {
				JsonNode login = mapper.readTree(body), password = users.get(login.path("user").asText());
				if (password == null || !password.asText().equals(login.path("password").asText()))
					throw new Failure(401, "Wrong user or password");
				sessions.add(session = UUID.randomUUID().toString());
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
			} else if (path.equals("/authentication/sign_out")) {
				sessions.remove(session);
			} else if (!path.matches("/api/shared_spaces/?") && !ws.matches()) {
				throw new Failure(404, "Not found");
			} else if (!sessions.contains(session)) {
				throw new Failure(401, "Not signed in");
			} else if (!ws.matches()) {
				answer = collection(entities("shared_spaces"), params);
			} else {
				find("shared_spaces", "id", ws.group(1));
				ArrayNode workspaces = mapper.createArrayNode();
				for (JsonNode w : entities("workspaces"))
					if (w.at("/shared_space/id").asText().equals(ws.group(1)))
						workspaces.add(w);
				if (ws.group(2) == null) {
					answer = collection(workspaces, params);
				} else {
					find(workspaces, "id", ws.group(2), "workspaces");
					answer = workspaceCall(method, ws.group(3), ws.group(4), params, body,
							ex.getRequestHeaders().getFirst("Content-Type"));
					status = method.equals("POST") ? 201 : 200;
				}
			}
		} catch (Exception e) {
			status = e instanceof Failure ? ((Failure) e).status : 400;
			answer = mapper.createObjectNode().put("error_code", "stub." + status).put("description", e.getMessage());
		}
		byte[] out = mapper.writeValueAsBytes(answer);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object workspaceCall(String method, String name, String id, Map<String, List<String>> params,
			byte[] body, String contentType) throws Exception {
		// Real Octane queues posted test results and answers with a task to poll; this stub
		// creates the tests and runs at once and returns the runs as a page with status 201.
		if (method.equals("POST") && name.equals("test-results"))
			return testResults(body, params);
		if (method.equals("POST") && name.equals("attachments"))
			return attachment(body, contentType);
		if (method.equals("GET") && id == null)
			return collection(entities(name), params);
		if (method.equals("PUT") && id != null)
			return find(name, "id", id).setAll(checkRefs((ObjectNode) mapper.readTree(body)));
		if (!method.equals("POST") || id != null)
			throw new Failure(405, "Method not allowed");
		ArrayNode created = mapper.createArrayNode();
		for (JsonNode node : mapper.readTree(body).path("data"))
			created.add(checkRefs((ObjectNode) node).put("id", String.valueOf(nextId++)));
		entities(name).addAll(created);
		return page(created);
	}

	/** Each test_run becomes (or updates) the automated test of its name and package, plus a run. */
	private Object testResults(byte[] xml, Map<String, List<String>> params) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		List<ObjectNode[]> pending = new ArrayList<>();
		NodeList testRuns = root.getElementsByTagName("test_run");
		for (int i = 0; i < testRuns.getLength(); i++) {
			Element tr = (Element) testRuns.item(i);
			ObjectNode links = links(params, root, tr);
			ObjectNode run = mapper.createObjectNode().put("type", "run").put("subtype", "run_automated")
					.put("name", tr.getAttribute("name")).put("status", tr.getAttribute("status"))
					.put("duration", tr.getAttribute("duration")).put("started", tr.getAttribute("started"))
					.put("creation_time", Instant.now().toString().replaceAll("\\.\\d+", ""));
			for (String link : new String[] { "release", "backlog_items", "taxonomies" })
				run.set(link, links.get(link));
			for (Element error : children(tr, "error"))
				run.putObject("error").put("type", error.getAttribute("type"))
						.put("message", error.getAttribute("message")).put("details", error.getTextContent());
			ObjectNode test = mapper.createObjectNode().put("type", "test").put("subtype", "test_automated")
					.put("name", tr.getAttribute("name")).put("package", tr.getAttribute("package"))
					.put("class_name", tr.getAttribute("class"));
			test.set("product_areas", links.get("product_areas"));
			test.set("test_fields", links.get("test_fields"));
			pending.add(new ObjectNode[] { test, run });
		}
		ArrayNode runs = mapper.createArrayNode();
		for (ObjectNode[] p : pending) {
			ObjectNode test = null;
			for (JsonNode t : entities("automated_tests"))
				if (t.path("name").equals(p[0].get("name")) && t.path("package").equals(p[0].get("package")))
					test = (ObjectNode) t;
			if (test == null)
				test = entities("automated_tests").addObject().put("id", String.valueOf(nextId++)).put("description", "");
			test.setAll(p[0]);
			p[1].put("id", String.valueOf(nextId++)).putObject("test").put("type", "test").put("id", test.get("id").asText());
			runs.add(p[1]);
		}
		entities("runs").addAll(runs);
		return page(runs);
	}

	/**
	 * Release, backlog items, product areas, fields and tags that the result, then the test run,
	 * then the query (release, backlog_item, product_area, field=type:value, tag=type:value) link
	 * to. Lists add up; the last release given wins.
	 */
	private ObjectNode links(Map<String, List<String>> params, Element... scopes) {
		ObjectNode links = mapper.createObjectNode().putNull("release");
		ArrayNode backlog = links.putArray("backlog_items"), areas = links.putArray("product_areas");
		ArrayNode fields = links.putArray("test_fields"), tags = links.putArray("taxonomies");
		for (Element e : scopes) {
			for (Element r : children(e, "release_ref"))
				links.set("release", ref("releases", "id", r.getAttribute("id")));
			for (Element r : children(e, "release"))
				links.set("release", ref("releases", "name", r.getAttribute("name")));
			for (Element r : children(e, "backlog_items", "backlog_item_ref"))
				backlog.add(ref("features", "id", r.getAttribute("id")));
			for (Element r : children(e, "product_areas", "product_area_ref"))
				areas.add(ref("product_areas", "id", r.getAttribute("id")));
			for (Element f : children(e, "test_fields", "test_field"))
				fields.add(pair(f.getAttribute("type") + ":" + f.getAttribute("value")));
			for (Element t : children(e, "environment", "taxonomy"))
				tags.add(pair(t.getAttribute("type") + ":" + t.getAttribute("value")));
		}
		List<String> none = new ArrayList<>();
		params.getOrDefault("release", none).forEach(v -> links.set("release", ref("releases", "id", v)));
		params.getOrDefault("backlog_item", none).forEach(v -> backlog.add(ref("features", "id", v)));
		params.getOrDefault("product_area", none).forEach(v -> areas.add(ref("product_areas", "id", v)));
		params.getOrDefault("field", none).forEach(v -> fields.add(pair(v)));
		params.getOrDefault("tag", none).forEach(v -> tags.add(pair(v)));
		return links;
	}

	private JsonNode pair(String typeValue) {
		String[] tv = typeValue.split(":", 2);
		return mapper.createObjectNode().put("type", tv.length > 1 ? tv[0] : "").put("value", tv[tv.length - 1]);
	}

	private JsonNode ref(String collection, String field, String value) {
		ObjectNode entity = find(collection, field, value);
		return mapper.createObjectNode().put("type", entity.path("type").asText()).put("id", entity.path("id").asText());
	}

	/** Multipart form with an "entity" JSON part (name, owner_test) and a "content" part. */
	private Object attachment(byte[] body, String contentType) throws Exception {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Map<String, String> parts = new HashMap<>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (start > 0 && name.find())
				parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
		}
		ObjectNode entity = (ObjectNode) mapper.readTree(parts.get("entity"));
		if (parts.get("content") == null || !entity.has("owner_test"))
			throw new Failure(400, "An attachment needs an entity part with owner_test and a content part");
		String id = String.valueOf(nextId++);
		byte[] content = parts.get("content").getBytes(StandardCharsets.ISO_8859_1);
		entities("attachments").add(checkRefs(entity).put("type", "attachment").put("id", id).put("size", content.length));
		contents.put(id, content);
		return page(mapper.createArrayNode().add(entity));
	}

	/** Every {type, id} reference in an entity must name a held entity. */
	private ObjectNode checkRefs(ObjectNode entity) {
		entity.forEach(v -> {
			if (v.has("type") && v.has("id") && target(v) == v)
				throw new Failure(400, "Unknown " + v.get("type").asText() + " " + v.get("id").asText());
		});
		return entity;
	}

	/** The held entity a reference points at, or the reference itself when none is held. */
	private JsonNode target(JsonNode ref) {
		for (ArrayNode list : entities.values())
			for (JsonNode e : list)
				if (e.path("type").equals(ref.get("type")) && e.path("id").asText().equals(ref.get("id").asText()))
					return e;
		return ref;
	}

	/**
	 * limit, offset and order_by are ignored here, unlike real Octane, so every matching entity
	 * comes back in one page and total_count equals the number returned.
	 */
	private ObjectNode collection(ArrayNode list, Map<String, List<String>> params) {
		ArrayNode data = mapper.createArrayNode();
		String query = params.containsKey("query") ? params.get("query").get(0).trim().replaceAll("^\"|\"$", "") : "";
		for (JsonNode e : list) {
			if (!holds(e, query))
				continue;
			if (!params.containsKey("fields")) {
				data.add(e);
				continue;
			}
			ObjectNode shown = data.addObject().put("type", e.path("type").asText()).put("id", e.path("id").asText());
			for (String f : params.get("fields").get(0).split("\\s*,\\s*"))
				if (e.has(f))
					shown.set(f, e.get(f));
		}
		return page(data);
	}

	/**
	 * Conditions joined by ';' must all hold: field EQ n, 'text', ^text^ or {sub-query on the entity
	 * the field refers to}; GT compares the text, which orders ISO dates.
	 */
	private boolean holds(JsonNode entity, String query) {
		for (String condition : query.trim().isEmpty() ? new String[0] : query.split(";(?![^{]*})")) {
			Matcher m = CONDITION.matcher(condition);
			if (!m.matches())
				throw new Failure(400, "Bad query condition: " + condition);
			String value = m.group(3);
			JsonNode field = entity.path(m.group(1));
			if (value.startsWith("{")) {
				if (!field.has("id") || !holds(target(field), value.substring(1, value.length() - 1)))
					return false;
				continue;
			}
			if (value.matches("(?s)'.*'|\\^.*\\^"))
				value = value.substring(1, value.length() - 1);
			if (!field.isValueNode() || field.isNull())
				return false;
			int diff = field.asText().compareTo(value);
			if (m.group(2).equals("EQ") ? diff != 0 : diff <= 0)
				return false;
		}
		return true;
	}

	private ObjectNode find(String collection, String field, String value) {
		return find(entities(collection), field, value, collection);
	}

	private static ObjectNode find(ArrayNode list, String field, String value, String what) {
		for (JsonNode e : list)
			if (e.path(field).asText().equals(value))
				return (ObjectNode) e;
		throw new Failure(404, "No " + what + " with " + field + " " + value);
	}

	private ObjectNode page(ArrayNode data) {
		ObjectNode page = mapper.createObjectNode().put("total_count", data.size());
		page.set("data", data);
		return page;
	}

	/** The elements under e found by following the given tag names, one level each. */
	private static List<Element> children(Element e, String... tags) {
		List<Element> found = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tags[0]))
				found.addAll(tags.length == 1 ? Arrays.asList((Element) n)
						: children((Element) n, Arrays.copyOfRange(tags, 1, tags.length)));
		return found;
	}

	private static String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
			for (String cookie : header.split(";"))
				if (cookie.trim().startsWith(COOKIE + "="))
					return cookie.trim().substring(COOKIE.length() + 1);
		return null;
	}

	private static Map<String, List<String>> params(String rawQuery) throws IOException {
		Map<String, List<String>> params = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				params.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
						.add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return params;
	}

	private static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
