/*
 * Writes a name, a count and that many strings, so every element of values must be a String or
 * write throws ClassCastException. read is empty.
 */
package com.vallevex.rules.client;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 項目名と複数の文字列値を保持するクラス。
 *
 */
public class RulesItemValueN implements IESerializable{

	public String name;
	public Vector values = new Vector();

	public void read(RulesDataInputStream in) throws IOException{}

	public void write(RulesDataOutputStream out) throws IOException{
		out.writeString(this.name);
		out.writeInt(this.values.size());
		Enumeration elements = this.values.elements();

		while(elements.hasMoreElements()){
			out.writeString((String)elements.nextElement());
		}
	}
}
