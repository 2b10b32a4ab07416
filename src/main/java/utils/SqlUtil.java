package utils;

import exceptions.FrameworkException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.sql.SQLUtil;

 @Deprecated
public class SqlUtil {

    private Connection connection = null;
    private String user;
    private String password;
    private String host;
    private PreparedStatement preparedStatement;
    private ResultSet resultSet;
    private String[] resultColumnNames;
    private List<String[]> resultData;

    private static final Logger logger = LoggerFactory.getLogger(SQLUtil.class);

    /**
     * Método constructor para inicializar la conexion con la BD Oracle
     * @param user nombre del usuario
     * @param password contraseña
     * @param host host de la base de datos
     * @throws SQLException se da un error al iniciar la conexión
     */
    public SqlUtil(String user, String password, String host) throws SQLException {
        this.user = user;
        this.password = password;
        this.host = host;


        try {
            // If the driver class is missing the error is only logged, and the success message
            // below is still printed; the connection attempt then reports the failure.
            Class.forName("oracle.jdbc.OracleDriver");
        } catch (ClassNotFoundException e) {
            logger.error("JDBC class name not found", e);
        }
        logger.info("Oracle JDBC driver loaded ok.");
        try {
            // The host string is appended after "@", so it must already carry port and service in
            // thin-driver form.
            this.connection = DriverManager.getConnection("jdbc:oracle:thin:@" + host, user, password);
            connection.createStatement().close();
            logger.debug("Connect with @oracle:1521:orcl");
        } catch (SQLException e) {
            logger.error("Error connecting to database.", e);
            throw e;
        }
    }

    /**
     * Método que prepara el statement para poder ejecutar otros métodos
     * @param sql sentencia SQL a preparar
     * @return el preparedStatement
     * @see PreparedStatement
     * @throws SQLException error al preparar la sentencia
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // The previous statement is closed before it is replaced.
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        preparedStatement = connection.prepareStatement(sql);
        return preparedStatement;
    }

    /**
     * Método que ejecuta la consulta mediante un PreparedStatement
     * @param sql sentencia SQL a ejecutar
     * @throws SQLException error al ejecutar la sentencia
     * @return resultset
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        resultSet = prepareStatement(sql).executeQuery();
        return resultSet;
    }

    /**
     * Método para copiar los resultados
     * @throws SQLException al copiar el resultado
     * @throws FrameworkException no existe ningún resultset
     */
    public void copyResultSetData() throws SQLException, FrameworkException {
        // The result set is consumed and closed in every case, so this can run only once per
        // executed query.
        if (containsResultSet()) {
            try {
                resultData = new ArrayList<>();
                ResultSetMetaData rsMetaData = resultSet.getMetaData();
                int numColumns = rsMetaData.getColumnCount();
                List<String> columnHeaderList = new ArrayList<>();
                for (int i = 1; i <= numColumns; i++) {
                    // Get the name of the column
                    columnHeaderList.add(rsMetaData.getColumnName(i));
                }
                // Columns are read 1-based from JDBC and stored 0-based, so resultColumnNames[0]
                // is column 1.
                resultColumnNames = columnHeaderList.toArray(new String[numColumns]);

                while (resultSet.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= numColumns; i++) {
                        // Read as String
                        row.add(resultSet.getString(i));
                    }
                    String[] rowData = row.toArray(new String[numColumns]);
                    resultData.add(rowData);
                }
            } catch (SQLException e) {
                logger.error("Error connecting to database", e);
                throw e;
            } finally {
                resultSet.close();
                resultSet = null;
            }
        } else {
            throw new FrameworkException("Unable to copy result data, resultSet is null");
        }
    }

    /**
     * Ejecuta la consulta y copia los datos obtenidos
     * @param sql consulta a ejecutar
     * @throws SQLException error al ejecutar la consulta
     * @throws FrameworkException no existe ningún resultset
     */
    public void executeQueryAndGetData(String sql) throws SQLException, FrameworkException {
        executeQuery(sql);
        copyResultSetData();
    }

    public boolean containsPreparedStatement() {
        if (preparedStatement != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsResultSet() {
        if (resultSet != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsResultData() {
        if (resultData != null && resultColumnNames != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getDataByColumnName(String columnName, String[] row) throws FrameworkException {
        // Match is exact and case-sensitive here, unlike the row-index overload; it throws if no
        // column matches.
        for (int i = 0; i < resultColumnNames.length; i++) {
            if (resultColumnNames[i].equals(columnName)) {
                return row[i];
            }
        }
        throw new FrameworkException("Query data does not have any values");
    }

    public String getDataByColumnName(String columnName, int row) throws FrameworkException {
        // The emptiness check happens before the column lookup; an out-of-range row index still
        // throws IndexOutOfBoundsException.
        if (resultData.isEmpty()) {
            throw new FrameworkException("Query Data does not have any rows");
        }
        for (int i = 0; i < resultColumnNames.length; i++) {
            // Names are compared ignoring case, so "id" finds column "ID".
            if (resultColumnNames[i].toUpperCase().equals(columnName.toUpperCase())) {
                return resultData.get(row)[i];
            }
        }
        throw new FrameworkException("Query data does not have the given column");
    }

    public boolean isEmpty(ResultSet rs) throws SQLException {
        try {
            // Calling next() consumes the first row, so a caller reading the same set afterwards
            // starts at the second row.
            if(rs.next()) {
                return false;
            }

        } catch (SQLException e) {
            logger.error("Error: Trying to read an empty result set", e);
            throw e;
        }
        return true;
    }

    public boolean isEmptyPreparedStatement(PreparedStatement sql) throws SQLException {
        // Runs the statement again; the new result set is closed before returning.
        try (ResultSet rs = sql.executeQuery()) {
            if (rs.next()) {
                return false;
            }

        } catch (SQLException e) {
            logger.error("Error: JDBC Object does not have a prepared statement", e);
            throw e;
        }

        return true;
    }

    /**
     * Getters And Setters
     */
    public Connection getConnection() {
        return connection;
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public PreparedStatement getPreparedStatement() {
        return preparedStatement;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public List<String[]> getResultData() {
        return resultData;
    }

    public String[] getResultColumnNames() {
        return resultColumnNames;
    }

    public void clearResultData() {
        // Closes the statement and with it its result set; the connection stays open.
        try {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException e) {
            logger.error("Error closing the statement", e);
        }
        resultData = null;
        resultColumnNames = null;
        resultSet = null;
        preparedStatement = null;
    }
}
