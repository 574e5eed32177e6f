/*
 * Contract for objects that encode themselves to, or decode themselves from, the rules protocol
 * streams.
 */
package com.vallevex.rules.client;

public interface IESerializable {
	public void read(RulesDataInputStream is) throws java.io.IOException;
	public void write(RulesDataOutputStream os) throws java.io.IOException;
}
