/*
 * Empty response for end-transaction; _read consumes nothing from the stream.
 */
package com.vallevex.rules.client;

public class RuleEndTranRes extends RulesRes {

	public void _read(RulesDataInputStream stream) throws java.io.IOException {}

	public void _write(RulesDataOutputStream stream) throws java.io.IOException {}
}
