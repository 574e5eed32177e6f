/*
 * Response header read before every body: an int code, followed by a message string only when the
 * code is nonzero.
 */
package com.vallevex.rules.client;

class RuleResHdr implements IESerializable {
	int code;
	String msg;

	public void read(RulesDataInputStream stream) throws java.io.IOException {
		code = stream.readInt();
		// On code 0 msg is not read, so it keeps its value from an earlier call.
		if (code != 0) {
			msg = stream.readString();
		}
	}

	public void write(RulesDataOutputStream stream)
			throws java.io.IOException {
	}
}
