/*
 * Name-based rule request body: name, date, a counted list of RulesItemValueN, then the trace and
 * column-header flags as ints.
 */
package com.vallevex.rules.client;

import java.util.Enumeration;
import java.util.Vector;

public class RuleReqN implements IESerializable {
	public String name;
	public String date;
	/**
	 * Every element must be a RulesItemValueN; write casts each one and throws ClassCastException
	 * on anything else.
	 */
	public Vector items = new Vector();
	public boolean wantTrace = false;
	public boolean wantColHeader = false;

	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeString(name);
		stream.writeString(date);
		stream.writeInt(items.size());
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			((RulesItemValueN)e.nextElement()).write(stream);
		}
		// Booleans go out as 1 or 0 here, whereas RuleReq encodes its trace flag as -1 or 0.
		stream.writeInt(wantTrace?1:0);
		stream.writeInt(wantColHeader?1:0);
	}
}
