/*
 * Holds a query string, the SqlUtil it belongs to and a copied result as column names plus rows of
 * string arrays. Nothing here runs the query; every field is filled through the constructor or
 * setters.
 */
package utils;

import java.util.List;

@Deprecated
public class SqlQuery {

    private SqlUtil db;
    private String query;
    private String[] resultColumnNames;
    private List<String[]> resultData;

    public SqlQuery () {}

    public SqlQuery(SqlUtil db, String query) {
        this.db = db;
        this.query = query;
    }

    public SqlUtil getDb() {
        return db;
    }

    public void setDb(SqlUtil db) {
        this.db = db;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String[] getResultColumnNames() {
        return resultColumnNames;
    }

    public void setResultColumnNames(String[] resultColumnNames) {
        this.resultColumnNames = resultColumnNames;
    }

    public List<String[]> getResultData() {
        return resultData;
    }

    public void setResultData(List<String[]> resultData) {
        this.resultData = resultData;
    }

    /**
     * True only when both the column names and the rows are set; an empty row list still counts as
     * data.
     */
    public boolean containsResultData() {
        if (resultData != null && resultColumnNames != null) {
            return true;
        } else {
            return false;
        }
    }

}
