/*
 * Mutable box around a single public string value.
 */
package com.vallevex.rules.client;

public class RuleStringHolder{
	public String value;
	public RuleStringHolder(){
	}
}
