/*
 * Reads a response header: a one-byte result code, then an error message or, on success, whatever
 * _read consumes, which is nothing in this class.
 */
package com.vallevex.rules.client;

import java.io.IOException;

public class RulesRes implements IESerializable{
	public byte code;
	public String msg;

	void reset(){}

	public void read(RulesDataInputStream in) throws IOException{
		this.code = in.readByte();

		// A message follows only a non-success code. On success the remaining bytes are left to
		// _read, which a subclass can override.
		if(this.code != RulesDefines.RULES_RESULT_SUCCESS)
			this.msg = in.readString();
		else
			this._read(in);
	}

	public void write(RulesDataOutputStream out) throws IOException{}

	public void _read(RulesDataInputStream in) throws IOException{}

	public void _write(RulesDataOutputStream out) throws IOException{}
}
