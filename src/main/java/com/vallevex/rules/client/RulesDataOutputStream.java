/*
 * Adds length-prefixed string writing to DataOutputStream: a four-byte byte count and then the
 * encoded bytes. In EBCDIC mode the string is encoded as Cp933 with a few byte remaps; otherwise
 * the platform default charset is used.
 */
package com.vallevex.rules.client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RulesDataOutputStream extends DataOutputStream{
	protected boolean convertEbcdic;

	public RulesDataOutputStream(OutputStream out, boolean convertEbcdic){
		super(out);
		this.convertEbcdic = convertEbcdic;
	}

	public void writeString(String str) throws IOException{
		if(str == null){
			// A null string goes out as length 0 with no bytes, and
			// RulesDataInputStream.readString reads that back as an empty string.
			this.writeInt(0);
		}

		else{
			byte[] buf;

			if(this.convertEbcdic){
				// encode as Cp933, then remap some single-byte codes outside SO/SI sections
				buf = str.getBytes("Cp933");
				// Bytes after an SO, up to and including the next 0x0f, are kept as they are. Each
				// remap reverses one in RulesDataInputStream.readString.
				boolean escMode = false;
				for (int i = 0; i < buf.length; i++) {
					if (escMode) {
						if (buf[i] == 0x0f) {
							escMode = false;
						}
					} else {
						switch (buf[i]) {
						case 0x4f:
							buf[i] = (byte)0x6a;
							break;
						case 0x0e: /* SO */
							escMode = true;
							break;
						case 0x70:
							buf[i] = (byte)0xad;
							break;
						case (byte)0x80:
							buf[i] = (byte)0xbd;
							break;
						}
					}
				}
			}
			else buf = str.getBytes();
			// The prefix is the encoded byte count, which can differ from str.length().
			this.writeInt(buf.length);
			if(buf.length > 0){
				this.write(buf, 0, buf.length);
			}
		}
	}
}
