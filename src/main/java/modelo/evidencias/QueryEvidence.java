/*
 * Holds an SQLResult as evidence together with a flag read through addQueryText; getEvidence and
 * getQueryEvidence return the same field, and setQueryEvidence changes both.
 */
package modelo.evidencias;

import utils.sql.SQLResult;

public class QueryEvidence implements Evidence<SQLResult> {

	private SQLResult queryEvidence;

	private boolean queryText;

	public QueryEvidence(SQLResult queryEvidence, boolean queryText) {
		super();
		this.queryEvidence = queryEvidence;
		this.queryText = queryText;
	}

	public QueryEvidence(SQLResult queryEvidence) {
		super();
		this.queryEvidence = queryEvidence;
		// Without a flag argument the flag defaults to true, so addQueryText returns true unless
		// setQueryText changes it.
		this.queryText = true;
	}

	@Override
	public SQLResult getEvidence() {
		return queryEvidence;
	}

	public SQLResult getQueryEvidence() {
		return queryEvidence;
	}

	public void setQueryEvidence(SQLResult queryEvidence) {
		this.queryEvidence = queryEvidence;
	}

	public boolean addQueryText() {
		return queryText;
	}

	public void setQueryText(boolean queryText) {
		this.queryText = queryText;
	}
}
