/*
 * Decodes the reply that describes one rule: a short type, four int flags, then two counted lists,
 * one of type/name pairs and one of version/start-date pairs, kept in Vectors in wire order.
 */
package com.vallevex.rules.client;

import java.util.Vector;

public class RetRuleInfoRes extends RulesRes implements RulesDefines {

	public class TypeNameSet implements IESerializable {
		public short type;
		public String name;

		public void read(RulesDataInputStream stream) throws java.io.IOException {
			type = stream.readShort();
			name = stream.readString();
		}

		public void write(RulesDataOutputStream stream) throws java.io.IOException {}
	}

	public class Version implements IESerializable {
		public short version;
		public String startDate;

		public void read(RulesDataInputStream stream) throws java.io.IOException {
			version = stream.readShort();
			startDate = stream.readString();
		}

		public void write(RulesDataOutputStream stream) throws java.io.IOException {}
	}

	public short type;
	public boolean bMain;
	public boolean bOCC;
	public boolean bACC;
	public boolean bVRTarget;

	/**
	 * Both lists are created once and _read only appends to them, so reading twice into the same
	 * object accumulates entries.
	 */
	public Vector returns = new Vector();
	public Vector versions = new Vector();

	public void _read(RulesDataInputStream stream) throws java.io.IOException {
		TypeNameSet u;
		Version v;
		int len;

		type = stream.readShort();
		// Each flag travels as an int, and any nonzero value means true.
		bMain = stream.readInt()!=0;
		bOCC = stream.readInt()!=0;
		bACC = stream.readInt()!=0;
		bVRTarget = stream.readInt()!=0;

		// The count prefix drives the loop; a zero or negative count leaves the list unchanged.
		for(len = stream.readInt(); len>0; len--) {
			u = new TypeNameSet();
			u.read(stream);
			returns.addElement(u);
		}

		for(len = stream.readInt(); len>0; len--) {
			v = new Version();
			v.read(stream);
			versions.addElement(v);
		}
	}

	public void _write(RulesDataOutputStream stream) throws java.io.IOException {}
}
