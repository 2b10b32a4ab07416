/*
 * Holds a SqlQuery as evidence; getEvidence and getQuery return the same field, so setQuery
 * changes what both return.
 */
package modelo.evidencias;

import utils.SqlQuery;

public class OldQueryEvidence implements Evidence<SqlQuery> {
	
	private SqlQuery query;
	
	public OldQueryEvidence(SqlQuery query) {
		super();
		this.query = query;
	}

	public SqlQuery getQuery() {
		return query;
	}

	public void setQuery(SqlQuery query) {
		this.query = query;
	}

	@Override
	public SqlQuery getEvidence() {
		return query;
	}
}
