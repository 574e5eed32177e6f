/*
 * Request header holding only the request number as one int, sent before each body; close sends
 * -1.
 */
package com.vallevex.rules.client;

class RuleReqHdr implements IESerializable {
	int requestNo;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeInt(requestNo);
	}
}
