/*
 * Turns a map into one URL-encoded key=value string joined by &, following the map's iteration
 * order.
 */
package utils.webmethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParameterStringBuilder {

	/**
	 * Builds "k=v&k2=v2" with keys and values URL-encoded in UTF-8.
	 */
	public static String getParamsString(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The & goes before every entry but the first: an empty map gives an empty string, and
			// one entry gives k=v.
			if (result.length() > 0)
				result.append("&");
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}
}
