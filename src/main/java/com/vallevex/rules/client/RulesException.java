/*
 * Checked exception that carries only a message string.
 */
package com.vallevex.rules.client;

public class RulesException extends Exception{

	public RulesException(String msg){
		super(msg);
	}

}
