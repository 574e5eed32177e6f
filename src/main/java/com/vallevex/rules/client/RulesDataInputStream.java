/*
 * Adds length-prefixed string reading to DataInputStream, as the counterpart of
 * RulesDataOutputStream.writeString. Each string arrives as a four-byte length followed by that
 * many bytes. In EBCDIC mode a few byte values are remapped and the bytes are decoded as Cp933;
 * otherwise the platform default charset is used.
 */
package com.vallevex.rules.client;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RulesDataInputStream extends DataInputStream{
	protected boolean convertEbcdic;

	public RulesDataInputStream(InputStream in, boolean convertEbcdic){
		super(in);
		this.convertEbcdic = convertEbcdic;
	}

	public String readString() throws IOException{
		int len = this.readInt();
		// A length of zero or less reads no bytes and returns an empty string, which is also what
		// a null sent by writeString turns into.
		if(len > 0){
			byte[] buf = this.readBytes(len);
			if(this.convertEbcdic){
				// remap some single-byte codes outside SO/SI sections before decoding as Cp933
				boolean escMode = false;
				// Bytes after an SO, up to and including the next 0x0f, pass through unchanged.
				// Each of the three remaps undoes the matching one in
				// RulesDataOutputStream.writeString.
				for (int i = 0; i < buf.length; i++) {
					if (escMode) {
						if (buf[i] == 0x0f) {
							escMode = false;
						}
					} else {
						switch (buf[i]) {
						case 0x6a:
							buf[i] = (byte)0x4f;
							break;
						case 0x0e: /* SO */
							escMode = true;
							break;
						case (byte)0xad:
							buf[i] = (byte)0x70;
							break;
						case (byte)0xbd:
							buf[i] = (byte)0x80;
							break;
						}
					}
				}
				return new String(buf , "Cp933");
			}
			else return new String(buf);
		}
		else return new String();
	}

	private byte[] readBytes(int len) throws IOException{
		final int chunkSize = 8192;
		// Lengths up to 8192 are read with one readFully call. Larger lengths go through a reused
		// 8192-byte buffer, so 20000 bytes arrive as 8192, 8192 and 3616. readFully throws
		// EOFException if the stream ends first.
		if(len <= chunkSize){
			byte[] buf = new byte[len];
			this.readFully(buf, 0, len);
			return buf;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while(remaining > 0){
			int n = Math.min(remaining, chunkSize);
			this.readFully(chunk, 0, n);
			bos.write(chunk, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}
}
