/*
 * Convenience wrapper for one rule call. Callers add numeric or string items to a reusable
 * RuleReq. RunRule then sets the date, rule code and trace flag, sends the request through the
 * given RuleClient, and copies the result value, message and trace into fields that the getters
 * return. Items persist between calls until ItemClear is called.
 */
package com.vallevex.rules.client;

public class RuleParam {

    /**
     * Set by RunRule to the very object that res holds, so the next run changes what it shows.
     */
    public RulesRuleValue RValue;

    public RuleReq req = new RuleReq();
    public RuleRes res = new RuleRes();
    public String error;
    public String strTrace;

    public RulesRuleValue RetValue(){
	return(RValue);
    }

    public String GetError(){
	return(error);

    }

    public String GetTrace(){
	return(strTrace);

    }

    /**
     * Without this, items carry over into the next RunRule, because req is reused.
     */
    public void ItemClear(){
	req.resetItems();
    }

    /**
     * Each call adds a separate item, so the same code can appear more than once.
     */
    public void AddNumItem(String code, double Amount) throws Exception{
	RulesItemValue itemV = new RulesItemValue();
	itemV.setCode(code);
	itemV.addValue(Amount);
	req.addItem(itemV);
    }

    /**
     * All the array's values go into one item under this code, not one item per value.
     */
    public void AddNumItems(String code, double Amount[]) throws Exception{
	RulesItemValue itemV = new RulesItemValue();
	itemV.setCode(code);
	for(int i=0;i<Amount.length;i++){
	    itemV.addValue(Amount[i]);
	}
	req.addItem(itemV);
    }

    public void AddStrItem(String code, String Name) throws Exception{
	RulesItemValue itemV = new RulesItemValue();
	itemV.setCode(code);
	itemV.addValue(Name);
	req.addItem(itemV);
    }

    public void AddStrItems(String code, String Name[]) throws Exception{
	RulesItemValue itemV = new RulesItemValue();
	itemV.setCode(code);
	for(int i=0;i<Name.length;i++){
	    itemV.addValue(Name[i]);
	}
	req.addItem(itemV);
    }


    /**
     * Returns the transport result when it is nonzero, otherwise the result code from the
     * response.
     */
    public int RunRule(RuleClient ruleClient,String RuleDate,String RuleCode,boolean bTrace){
	int retcd=0;

	req.setDate(RuleDate);
	req.setRuleCode(RuleCode);
	req.setWantTrace(bTrace);
	retcd = ruleClient.request(RulesDefines.RULES_REQNO_RULE, req, res);
	if(retcd == 0){
	    retcd = res.getCode();
	}

	// Copied on every outcome, so after a transport error GetError returns the connection message.
	strTrace = res.getTrace();
	error = res.getMessage();
	RValue = res.getValue();

	return(retcd);

    }

}
