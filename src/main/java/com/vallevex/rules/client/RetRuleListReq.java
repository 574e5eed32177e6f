/*
 * Request body for listing rules: a short filter, which defaults to -1, then the main flag as an
 * int, -1 when set and 0 otherwise.
 */
package com.vallevex.rules.client;

public class RetRuleListReq implements IESerializable {
	public short nBusiness = -1;
	public boolean bMain = false;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeShort(nBusiness);
		stream.writeInt(bMain?-1:0);
	}
}
