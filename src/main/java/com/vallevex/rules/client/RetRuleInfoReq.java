/*
 * Request body naming a rule to describe: a flag int (1 when looking up by name, 0 otherwise)
 * followed by the rule string.
 */
package com.vallevex.rules.client;

public class RetRuleInfoReq implements IESerializable {
	public boolean byName=false;
	public String rule;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeInt(byName?1:0);
		stream.writeString(rule);
	}
}
