/*
 * Decodes a tabular rule result as a counted list of RulesColumnN followed by a trace string, and
 * gives access to cells by column, then row.
 */
package com.vallevex.rules.client;

import java.util.Vector;

public class RuleResN extends RulesRes {

	public Vector columns = new Vector();
	String trace;

	public void _read(RulesDataInputStream stream)
			throws java.io.IOException {
		// Cleared first, so reading into a reused object replaces its columns instead of appending
		// to them.
		columns.clear();
		for (int len=stream.readInt(); len>0; len--) {
			RulesColumnN col = new RulesColumnN();
			col.read(stream);
			columns.addElement(col);
		}
		trace = stream.readString();
	}

	public void _write(RulesDataOutputStream stream)
			throws java.io.IOException {
	}

	/**
	 * The row count comes from the first column's size; an empty table gives 0 rows.
	 */
	public int getNoRows() {
		return columns.size()==0?0:((RulesColumnN)columns.elementAt(0)).size;
	}

	public int getNoColumns() {
		return columns.size();
	}

	/**
	 * The index is not checked here; an out-of-range value makes elementAt throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public RulesColumnN getColumn(int colNo) {
		return (RulesColumnN)columns.elementAt(colNo);
	}

	public short getType(int colNo) {
		return getColumn(colNo).getType();
	}
	public String getColHeader(int colNo) {
		return getColumn(colNo).getColHeader();
	}

	public double getNumValue(int colNo, int rowNo) {
		return getColumn(colNo).getNumValue(rowNo);
	}

	public String getStrValue(int colNo, int rowNo) {
		return getColumn(colNo).getStrValue(rowNo);
	}

	public boolean getBoolValue(int colNo, int rowNo) {
		return getColumn(colNo).getBoolValue(rowNo);
	}

	public String getTrace() {
		return trace;
	}

}
