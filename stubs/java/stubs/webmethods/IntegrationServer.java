/*
 * Stand-in for a webMethods Integration Server (not to be had here). It answers
 * /invoke/<namespace> (POST with a form body, or GET with a query string, as a browser opens it)
 * with the input pipeline, that is the parameters it received, as a nested HTML table: a row per
 * field with a name cell and a value cell; a field sent more than once gets a table of one-cell
 * rows as its value. When started with a user and password it answers 401 to any other
 * credentials. Start it by hand with: java stubs.webmethods.IntegrationServer <port> [user password]
 */
package stubs.webmethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class IntegrationServer {

	private static final String INVOKE = "/invoke/";

	private final HttpServer server;
	private final String credentials;

	/**
	 * @param port puerto (0 toma uno libre)
	 * @param user usuario que se exige, o null para no pedir credenciales
	 * @param password su contrasena
	 */
	public IntegrationServer(int port, String user, String password) throws IOException {
		this.credentials = user == null ? null : user + ":" + password;
		this.server = HttpServer.create(new InetSocketAddress(port), 0);
		this.server.createContext(INVOKE, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String namespace = exchange.getRequestURI().getPath().substring(INVOKE.length());
			if (credentials != null && !credentials.equals(credentials(exchange))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Integration Server\"");
				send(exchange, 401, "text/plain; charset=UTF-8", "Acceso denegado a " + namespace
						+ ": usuario o contrasena no validos");
				return;
			}
			Map<String, List<String>> pipeline = new LinkedHashMap<>();
			parse(exchange.getRequestURI().getRawQuery(), pipeline);
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), pipeline);
			send(exchange, 200, "text/html; charset=UTF-8", html(namespace, pipeline));
		} finally {
			exchange.close();
		}
	}

	/**
	 * "user:password" of the Basic Authorization header, or null.
	 */
	private static String credentials(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		try {
			return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static void parse(String form, Map<String, List<String>> pipeline) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			pipeline.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}
	}

	private static String html(String namespace, Map<String, List<String>> pipeline) {
		StringBuilder html = new StringBuilder("<html><head><title>").append(escape(namespace))
				.append("</title></head><body>\n<h3>").append(escape(namespace))
				.append("</h3>\n<table border=\"1\"><tbody>\n");
		for (Map.Entry<String, List<String>> field : pipeline.entrySet()) {
			html.append("<tr><td>").append(escape(field.getKey())).append("</td><td>");
			List<String> values = field.getValue();
			if (values.size() == 1) {
				html.append(escape(values.get(0)));
			} else {
				html.append("<table border=\"1\"><tbody>");
				for (String value : values)
					html.append("<tr><td>").append(escape(value)).append("</td></tr>");
				html.append("</tbody></table>");
			}
			html.append("</td></tr>\n");
		}
		return html.append("</tbody></table>\n</body></html>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1 && args.length != 3) {
			System.err.println("Uso: IntegrationServer <puerto> [usuario contrasena]");
			System.exit(1);
		}
		IntegrationServer server = new IntegrationServer(Integer.parseInt(args[0]), args.length == 3 ? args[1] : null,
				args.length == 3 ? args[2] : null);
		server.start();
		System.out.println("Integration Server de prueba en http://localhost:" + server.getPort() + INVOKE + "<namespace>");
	}
}
