/*
 * Decodes the list of items a rule uses: an int count, then for each item a code string, a name
 * string and two shorts, type and occ, appended to items in wire order.
 */
package com.vallevex.rules.client;

import java.util.Vector;

public class RetUsedItemRes extends RulesRes {

	public class ItemInfo implements IESerializable {
		public String code;
		public String name;
		public short type;
		public short occ;

		/**
		 * Reads are positional, so this order must match the server's encoding exactly.
		 */
		public void read(RulesDataInputStream stream) throws java.io.IOException {
			code = stream.readString();
			name = stream.readString();
			type = stream.readShort();
			occ = stream.readShort();
		}

		public void write(RulesDataOutputStream stream) throws java.io.IOException {}
	}

	public Vector items = new Vector();

	public void _read(RulesDataInputStream stream) throws java.io.IOException {
		// A nonpositive count reads nothing; items is not cleared, so repeated reads accumulate.
		for (int len=stream.readInt(); len>0; len--) {
			ItemInfo info = new ItemInfo();
			info.read(stream);
			items.addElement(info);
		}
	}

	public void _write(RulesDataOutputStream stream) throws java.io.IOException {}
}
