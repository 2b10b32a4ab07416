package utils.password;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Passwords are stored Base64-encoded in the properties file.
 */
public class PasswordUtil {

	public static String decryptPassword(String password) {
		// Decodes Base64 into UTF-8 text. Input that is not valid Base64 throws
		// IllegalArgumentException.
		return new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
	}
}
