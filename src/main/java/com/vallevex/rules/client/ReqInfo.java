/*
 * Handshake body written once after connecting: three ints, in order the check value, its bitwise
 * complement and the protocol version; nothing is ever read into it.
 */
package com.vallevex.rules.client;

class ReqInfo implements IESerializable {
	public int checkBits;
	public int inversCheckBits;
	public int version;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeInt(checkBits);
		stream.writeInt(inversCheckBits);
		stream.writeInt(version);
	}
}
