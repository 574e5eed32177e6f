/*
 * Request body for running one rule: the rule code, the effective date, a counted list of item
 * values and a trace flag, written in that order. RuleParam reuses one instance and sets its
 * fields before each call.
 */
package com.vallevex.rules.client;

import java.util.Enumeration;
import java.util.Vector;

public class RuleReq implements IESerializable {

	protected String ruleCode;
	protected String date;
	protected Vector items;
	protected boolean wantTrace;

	/**
	 * Leaves ruleCode and date null until the setters run.
	 */
	public RuleReq() {
		items=new Vector();
	}
	public RuleReq(String ruleCode) {
		this.ruleCode = ruleCode;
		// Uses a fixed far-future date as the effective date.
		this.date = "2099-12-31";
		items=new Vector();
		this.wantTrace = false;
	}

	public RuleReq(String ruleCode, String date) {
		items=new Vector();
		this.ruleCode = ruleCode;
		this.date = date;
		this.wantTrace = false;
	}

	public void setRuleCode(String ruleCode) {
		this.ruleCode = ruleCode;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void addItem(RulesItemValue itemValue) {
		this.items.addElement(itemValue);
	}

	public void setWantTrace(boolean wantTrace) {
		this.wantTrace = wantTrace;
	}

	public void resetItems() {
		this.items.removeAllElements();
	}
	
	public void read(RulesDataInputStream stream) throws java.io.IOException {}

	public void write(RulesDataOutputStream stream) throws java.io.IOException {
		stream.writeString(ruleCode);
		stream.writeString(date);
		// The count goes before the items, which each encode themselves in insertion order.
		stream.writeInt(items.size());
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			((RulesItemValue)e.nextElement()).write(stream);
		}
		// The trace flag goes out as -1 for true and 0 for false, unlike RuleReqN, which sends 1.
		stream.writeInt(wantTrace?-1:0);
	}
}
