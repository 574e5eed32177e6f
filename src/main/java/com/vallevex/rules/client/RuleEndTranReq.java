/*
 * End-transaction request body: a single int, -1 to commit and 0 otherwise; commit defaults to
 * false, which is the form the pool sends on release.
 */
package com.vallevex.rules.client;

public class RuleEndTranReq implements IESerializable {
	protected boolean commit = false;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		int value = 0;
		if (commit) value = -1;
		stream.writeInt(value);
	}
}
