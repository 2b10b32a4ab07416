/*
 * Stand-in for the Octane test result collection tool (its real package is not served). It takes
 * the flags that OctaneUtil.parseRun builds, signs in to the server and posts the result file to
 * its test-results API, passing release, product area, backlog item, fields and tags as query
 * parameters.
 */
package com.microfocus.mqm.clt;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class App {

	private static final Map<String, String> PARAMS = new LinkedHashMap<>();

	static {
		PARAMS.put("-r", "release");
		PARAMS.put("-a", "product_area");
		PARAMS.put("-b", "backlog_item");
		PARAMS.put("-f", "field");
		PARAMS.put("-t", "tag");
	}

	public static void main(String[] args) {
		Map<String, String> flags = new LinkedHashMap<>();
		StringBuilder query = new StringBuilder();
		String file = null;
		try {
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith("-") && i + 1 < args.length) {
					String flag = args[i], value = args[++i];
					flags.put(flag, value);
					if (PARAMS.containsKey(flag))
						query.append(query.length() == 0 ? "?" : "&").append(PARAMS.get(flag)).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
				} else {
					file = args[i];
				}
			}
			String host = flags.get("-s");
			String cookie = signIn(host, flags.get("-u"), flags.get("-p"));
			HttpURLConnection conn = (HttpURLConnection) new URL(String.format("%s/api/shared_spaces/%s/workspaces/%s/test-results%s",
					host, flags.get("-d"), flags.get("-w"), query)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/xml");
			conn.setRequestProperty("Cookie", cookie);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(Files.readAllBytes(Paths.get(file)));
			}
			System.out.println("Test results sent: " + conn.getResponseCode());
		} catch (IOException e) {
			System.err.println("Test results not sent: " + e.getMessage());
		}
	}

	private static String signIn(String host, String user, String password) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(host + "/authentication/sign_in").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		String body = String.format("{\"user\":\"%s\",\"password\":\"%s\"}", user, password);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		if (conn.getResponseCode() != 200)
			throw new IOException("sign in refused: " + conn.getResponseCode());
		String cookie = conn.getHeaderField("Set-Cookie");
		return cookie == null ? "" : cookie.split(";")[0];
	}
}
