/*
 * Wraps a RuleClient lent out by a pool, so callers use it through IRuleClient and hand it back to
 * the owning pool on close.
 */
package com.vallevex.rules.client;

public class PooledClient implements IRuleClient {

	RuleClient rcl;
	RuleConnPool pool;

	PooledClient() {}

	public int request(int requestNo, IESerializable req, RulesRes res) {
		return rcl.request(requestNo, req, res);
	}

	public void close() {
		// releaseConnection clears pool, so a second close, or a finalize after close, does
		// nothing.
		if (pool != null) pool.releaseConnection(this);
	}

	protected void finalize() {
		close();
	}
}
