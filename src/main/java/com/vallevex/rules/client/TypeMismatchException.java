/*
 * Checked exception that RulesItemValue.addValue throws when a value's type differs from the type
 * already fixed for the item.
 */
package com.vallevex.rules.client;

public class TypeMismatchException extends Exception{

	public TypeMismatchException(){
		super();
	}

	public TypeMismatchException(String msg){
		super(msg);
	}

}
