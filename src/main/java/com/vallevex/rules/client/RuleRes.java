/*
 * Decodes one rule's result: the echoed rule code and date, a one-byte result code, then the rule
 * value on success or an error message otherwise, and finally a trace string.
 */
package com.vallevex.rules.client;

public class RuleRes extends RulesRes implements RulesDefines, IESerializable {

    RulesRuleValue value;
    String trace;

    public RuleRes() {
	value = new RulesRuleValue();
    }

    /**
     * Clears every field, including the held value, so a reused response shows no data from an
     * earlier run.
     */
    void reset() {

	code = 0;
	msg = null;
	value.reset();
	trace = null;

    }

    public int getCode() {
	return code;
    }

    public String getMessage() {
	return msg;
    }

    public RulesRuleValue getValue() {
	return value;
    }

    public String getTrace() {
	return trace;
    }

    public void read(RulesDataInputStream stream)
	throws java.io.IOException {

	reset();

	String ruleCode;
	String date;
	ruleCode = stream.readString();
	date = stream.readString();
	value.setRuleCode(ruleCode);
	value.setDate(date);

	// This result code is one byte, unlike the int code in the response header; zero selects the
	// value branch.
	code = stream.readByte();
	if (code == 0) {
	    value.read(stream);
	} else {
	    msg = stream.readString();
	}
	// The trace follows in both branches, so it is read unconditionally.
	trace = stream.readString();

    }

    public void write(RulesDataOutputStream stream)
	throws java.io.IOException {}

}
