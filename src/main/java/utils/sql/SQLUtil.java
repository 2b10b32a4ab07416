package utils.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p>
 * Clase que se encarga de ejecutar queries en la base de datos. Un objeto de
 * tipo SQLUtil queda ligado con una base de datos, es decir que este objeto
 * requiere todos los parametros de conexion: host, usuario, password.
 */
public class SQLUtil {

	private static final Logger logger = LoggerFactory.getLogger(SQLUtil.class);
	private final String user;
	private final String host;
	private Connection conn;

	/**
	 * Opens one connection per instance; every query and update runs on it until close is called.
	 */
	public SQLUtil(String host, String user, String pass) throws SQLException {

		this.user = user;
		this.host = host;

		try {
			// Load JDBC driver
			Class.forName("oracle.jdbc.OracleDriver");

		} catch (ClassNotFoundException e) {
			// A missing driver is only logged; getConnection below then fails and is rethrown as
			// SQLException.
			logger.error("El driver JDBC para Oracle no se encontro...", e);
		}
		logger.info("Oracle JDBC driver cargado ok.");

		// este es el connection code
		try {
			// This changes the default time zone of the whole JVM, which affects
			// LocalDateTime.now() in the result classes.
			TimeZone timeZone = TimeZone.getTimeZone("America/Monterrey");
			TimeZone.setDefault(timeZone);

			// The host string is appended after "@", so it must hold the whole thin-driver
			// address.
			conn = DriverManager.getConnection("jdbc:oracle:thin:@" + host, user, pass);
			// This statement is closed at once; it only checks that the connection works.
			conn.createStatement().close();
			logger.debug("Connect with @oracle:1521:orcl");

		} catch (SQLException e) {
			logger.error("Error de connexion a la base de datos, revise host y crendenciales", e);
			throw e;
		}

	}

	/**
	 * Este metodo es el encargado de ejecutar las queries que retornan datos en la
	 * base de datos (select). Este metodo es el que generara un objeto SQLResult.
	 * Utilice SQLUtil.executeUpdate para las queries que no retornan datos (
	 * INSERT, UPDATE, DELETE).
	 * 
	 * 
	 * @param query
	 *            String con la query a ejecutar.
	 * @return SQLResult. Objeto que representa el resultado de la query.
	 * @throws SQLException
	 */
	public SQLResult executeQuery(String query) throws SQLException {

		return new SQLResult(conn, query);

	}

	public SQLResultExcel executeQueryExcel(String query, String fileNamePath, LocalDateTime executionTime) throws Exception {
		return new SQLResultExcel(conn, query, fileNamePath, executionTime);
	}

	
	/**
	 * Este metodo es el encargado de ejecutar queries que NO retornan datos a la
	 * base de datos. Utilice SQLUtil.executeQuery para las queries que retornan
	 * datos (select).
	 * 
	 * @param query
	 *            String con la query que se desea ejecutar.
	 * @return int Resultado de la query. Este numero varia dependiendo si se esta
	 *         haciendo un INSERT, DELETE o UPDATE, el retorno corresponde a el
	 *         numero de filas que fueron afectadas.
	 * @throws SQLException
	 */
	public int executeUpdate(String query) throws SQLException {
		PreparedStatement stmt = null;

		try {
			logger.info("Creating statement");
			stmt = conn.prepareStatement(query);
			logger.info("Executing query" + query);
			int rows = stmt.executeUpdate();

			System.out.println("Filas afectadas:" + rows);

			return rows;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

	}

	/**
	 * Cierra la conexion a la base de datos.
	 * 
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		conn.close();
	}

	/**
	 * 
	 * @return String. Usuario con que el que se esta conectado a la base de datos.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 
	 * @return String. Host con el que se esta conectado a la base de datos.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 
	 * @return Connection. Conexion a la base de datos.
	 */
	public Connection getConn() {
		return conn;
	}
}
