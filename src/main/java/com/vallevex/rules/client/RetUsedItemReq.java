/*
 * Request body for the items a rule uses: the lookup flag as an int (1 when by name), the rule
 * string, then a short version that defaults to -1.
 */
package com.vallevex.rules.client;

public class RetUsedItemReq implements IESerializable {
	public boolean byName=false;
	public String rule;
	public short version = -1;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeInt(byName?1:0);
		stream.writeString(rule);
		stream.writeShort(version);
	}
}
