/*
 * Talks to the rules server over one TCP socket. A constructor resolves host, port and charset,
 * either directly or from a named profile, and init connects and sends the ReqInfo handshake. Each
 * request then writes a header plus a body and reads a response header, followed by the response
 * body on success. The header objects and streams are shared across calls, so one request must
 * finish before the next starts. Every failure path closes the socket, nulls the streams and
 * records the reason in connErr.
 */
package com.vallevex.rules.client;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

public class RuleClient implements RulesDefines, IRuleClient {

	/**
	 * Null whenever the client is not connected; request checks it before touching the streams.
	 */
	Socket sock = null;
	protected RulesDataInputStream streamIn = null;
	protected RulesDataOutputStream streamOut = null;

	protected RuleReqHdr reqHdr;
	protected RuleResHdr resHdr;

	/**
	 * Message that request reports while sock is null; each failure overwrites it with the latest
	 * cause.
	 */
	protected String connErr = "Socket not connected.";

	public RuleClient() {
		this(RULES_DEFPROFILE);
	}

	/**
	 * A missing file, a missing ADDRESS or an unparsable PORT leaves sock null and only sets
	 * connErr, so the failure surfaces on the first request instead of as an exception; a missing
	 * PORT also lands in the NumberFormatException branch, because parseInt rejects null.
	 */
	public RuleClient(String name) {
		Properties p = RuleProps.getConnPool(name);
		if (p == null) {
			connErr = "Property file '" + RuleProps.propFile(name) + "' is not found.";
		} else {
			try {
				String host = p.getProperty("ADDRESS");
				int portNo = Integer.parseInt(p.getProperty("PORT"));
				String encode = p.getProperty("CHARSET");
				if (host == null) {
					connErr = "Invalid address information";
				} else if (encode != null && encode.equalsIgnoreCase("EBCDIC")) {
					init(host, portNo, true);
				} else {
					init(host, portNo, false);
				}
			} catch (NumberFormatException ne) {
				connErr = "Invalid port information";
			}
		}
	}

	public RuleClient(String hostName, int portNo) {
		init(hostName, portNo, false);
	}

	public RuleClient(String hostName, int portNo, boolean bEBCDIC) {
		init(hostName, portNo, bEBCDIC);
	}

	/**
	 * Opens the socket and wraps it in rules streams, buffering the output so that each message
	 * goes out whole on flush, then sends the handshake.
	 */
	protected void init(String hostName, int portNo, boolean bEBCDIC) {
		try {
			sock = new Socket(hostName, portNo);
			streamIn = new RulesDataInputStream(sock.getInputStream(), bEBCDIC);
			streamOut = new RulesDataOutputStream(new BufferedOutputStream(sock.getOutputStream()), bEBCDIC);
			reqHdr = new RuleReqHdr();
			resHdr = new RuleResHdr();

			// Handshake sent once right after connecting
			ReqInfo info = new ReqInfo();
			info.checkBits = (int)Math.random();
			info.inversCheckBits= ~info.checkBits;
			info.version = RULES_VERSION;
			info.write(streamOut);
			// Needed because the output is buffered; without it the handshake could sit unsent.
			streamOut.flush();
			
	    }  catch (UnknownHostException e1) {
			// The socket constructor failed here, so there is no socket to close.
			connErr = e1.toString();
			streamIn = null;
			streamOut = null;
		}  catch (Exception e9) {
			// Other failures may come after the socket opened, so it is closed and nulled to mark
			// the client unusable.
			try {
				if (sock!=null) sock.close();
				sock = null;
			}  catch (Exception e) {}
			connErr = e9.toString();
			streamIn = null;
			streamOut = null;
		}
	}

	/**
	 * Returns a RULES_RESULT_* code, or, when the response header code is 0, the code carried in
	 * the response body.
	 */
	public int request(int requestNo, IESerializable req, RulesRes res) {
		// The reset comes before the connection check, so even a call that fails at once starts
		// from a reset result.
		res.reset();
		if (sock == null) {
			res.msg=connErr;
			return RULES_RESULT_TCPERROR;
		}
		int ret;

		try {
			reqHdr.requestNo = requestNo;
			// The header with the request number goes first, then the body, then one flush sends
			// both together.
			reqHdr.write(streamOut);
			req.write(streamOut);
			streamOut.flush();

			resHdr.read(streamIn);

			// A nonzero header code is a server-side error: its message is copied to res and the
			// connection is dropped, so later calls return TCPERROR with connErr until a new
			// client is made.
			if (resHdr.code == 0) {
				res.read(streamIn);
				ret = res.code;
			} else {
				res.msg = resHdr.msg;
				ret = RULES_RESULT_SYSERROR;
				connErr = "Socket closed by system error.";
				try {sock.close();} catch (Exception e) {}
				sock = null;
				streamIn = null;
				streamOut = null;
			}
		} catch (java.io.IOException ioe) {
			ret = RULES_RESULT_TCPERROR;
			res.msg = ioe.toString() + " Connection closed.";
			try {sock.close();} catch (Exception e) {}
			connErr = res.msg;
			sock = null;
			streamIn = null;
			streamOut = null;
		} catch (Exception e) {
			// Any other exception, such as a runtime error while encoding, is reported as
			// UNKNOWNERROR and likewise closes the socket.
			ret = RULES_RESULT_UNKNOWNERROR;
			res.msg = e.toString() + " Connection closed.";
			try {sock.close();} catch (Exception ee) {}
			connErr = res.msg;
			sock = null;
			streamIn = null;
			streamOut = null;
		}
		return ret;
	}

	/**
	 * Sends a header with request number -1 as a farewell, ignoring failures, then closes the
	 * socket; a second call does nothing because sock is then null.
	 */
	public void close() {
		if (sock != null) {
			try {
				reqHdr.requestNo = -1;
				reqHdr.write(streamOut);
				streamOut.flush();
			} catch (Exception e) {
			} finally {
				try {
					sock.close();
				} catch (Exception e) {
				}
				sock = null;
			}
		}
	}

}
