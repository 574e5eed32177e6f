/*
 * Base class for rule runners. It pairs a request built from the rule code with a response object,
 * forwards setDate and addItem to the request, and sends reset to both. The constructor is
 * protected, so only subclasses can create one.
 */
package com.vallevex.rules.client;

/**
 * ルール実行オブジェクトの基本クラス。
 * 必ず、このクラスを継承して使う。
 *
 */
public class RulesRule{

	protected RuleReq req;
	protected RuleRes res;
	protected String error;

	protected RulesRule(String ruleCode){
		this.res = new RuleRes();
		this.req = new RuleReq(ruleCode);
	}

	protected void setDate(String date){
		this.req.setDate(date);
	}

	protected void addItem(RulesItemValue ruleItem){
		this.req.addItem(ruleItem);
	}

	protected void reset(){
		this.req.resetItems();
		this.res.reset();
	}

	/**
	 * エラー情報を返す。
	 *
	 * @return エラー情報
	 */
	public String getError(){return this.error;}
}
