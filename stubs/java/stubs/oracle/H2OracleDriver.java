/*
 * Stand-in for an Oracle database server. A JDBC driver, registered through
 * META-INF/services/java.sql.Driver, that opens jdbc:oracle:thin:@h2:<h2 url> (for example
 * jdbc:oracle:thin:@h2:mem:name;DB_CLOSE_DELAY=-1) as the H2 database jdbc:h2:<h2 url>;MODE=Oracle.
 */
package stubs.oracle;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for the thin-driver URLs whose host starts with {@code h2:}; every other URL is
 * refused (connect returns null), so DriverManager hands it to the real Oracle driver.
 */
public class H2OracleDriver implements Driver {

	public static final String PREFIX = "jdbc:oracle:thin:@h2:";

	static {
		try {
			DriverManager.registerDriver(new H2OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * @return the H2 URL for an accepted URL, e.g. {@code jdbc:h2:mem:x;MODE=Oracle}
	 */
	static String h2Url(String url) {
		// H2's Oracle mode accepts only part of Oracle's SQL, so statements a real Oracle server
		// runs may fail here.
		return "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle";
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		return org.h2.Driver.load().connect(h2Url(url), info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? org.h2.Driver.load().getPropertyInfo(h2Url(url), info) : new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
