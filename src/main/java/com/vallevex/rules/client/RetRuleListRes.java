/*
 * Decodes a rule list reply: an int count followed by that many code/name string pairs, appended
 * in order to codeNameSet.
 */
package com.vallevex.rules.client;

import java.util.Vector;

public class RetRuleListRes extends RulesRes {

	public class CodeNameSet implements IESerializable {
		public String code;
		public String name;

		public void read(RulesDataInputStream stream) throws java.io.IOException {
			code = stream.readString();
			name = stream.readString();
		}

		public void write(RulesDataOutputStream stream) throws java.io.IOException {}
	}

	public Vector codeNameSet = new Vector();

	public void _read(RulesDataInputStream stream) throws java.io.IOException {
		// A count of zero or less reads nothing further; the Vector is not cleared, so entries are
		// added to any already present.
		for (int len = stream.readInt(); len>0; len--) {
			CodeNameSet cs = new CodeNameSet();
			cs.read(stream);
			codeNameSet.addElement(cs);
		}
	}

	public void _write(RulesDataOutputStream stream) throws java.io.IOException {}
}
