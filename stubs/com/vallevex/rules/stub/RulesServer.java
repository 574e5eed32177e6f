/*
 * Stand-in for the rules-engine server, which is not part of this project. It speaks the wire
 * protocol that the client classes write and read, and computes every answer from the rule
 * tables in a plain text file (stubs/rules.txt) and from the request.
 *
 * java -cp target/classes:target/test-classes com.vallevex.rules.stub.RulesServer <port> <rules file> [EBCDIC]
 */
package com.vallevex.rules.stub;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.vallevex.rules.client.RulesDataInputStream;
import com.vallevex.rules.client.RulesDataOutputStream;
import com.vallevex.rules.client.RulesDefines;
import com.vallevex.rules.client.RulesException;

public class RulesServer extends Thread implements RulesDefines {

	static class Rule {
		String code, name;
		short business, type;
		int main, occ, acc, vrTarget;
		Vector versions = new Vector();
	}

	static class Version {
		short number;
		String start;
		Vector items = new Vector();	// String[] {"item", code, name, type, occurrences}
		Vector columns = new Vector();	// String[] {"column", type, name}
		Vector rows = new Vector();	// String[] {"row", a condition per item, a value per column}
	}

	protected Vector rules = new Vector();
	protected ServerSocket server;
	protected boolean ebcdic;

	public RulesServer(int port, String rulesFile, boolean ebcdic) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(rulesFile), "UTF-8"));
		Rule rule = null;
		Version ver = null;
		for (String line; (line = in.readLine()) != null;) {
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("rule")) {
				rule = new Rule();
				rule.code = t[1];
				rule.name = t[2];
				rule.business = Short.parseShort(t[3]);
				rule.main = Integer.parseInt(t[4]);
				rule.type = Short.parseShort(t[5]);
				rule.occ = Integer.parseInt(t[6]);
				rule.acc = Integer.parseInt(t[7]);
				rule.vrTarget = Integer.parseInt(t[8]);
				rules.addElement(rule);
			} else if (t[0].equals("version")) {
				ver = new Version();
				ver.number = Short.parseShort(t[1]);
				ver.start = t[2];
				rule.versions.addElement(ver);
			} else if (t[0].equals("item")) {
				ver.items.addElement(t);
			} else if (t[0].equals("column")) {
				ver.columns.addElement(t);
			} else if (t[0].equals("row")) {
				ver.rows.addElement(t);
			}
		}
		in.close();
		this.ebcdic = ebcdic;
		server = new ServerSocket(port);
		setDaemon(true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		try {
			for (;;) {
				new Connection(server.accept()).start();
			}
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		RulesServer s = new RulesServer(Integer.parseInt(args[0]), args[1], args.length > 2 && args[2].equalsIgnoreCase("EBCDIC"));
		System.out.println("Stand-in rules server on port " + s.getPort() + " with " + s.rules.size() + " rules");
		s.run();
	}

	class Connection extends Thread {
		Socket sock;

		Connection(Socket sock) {
			this.sock = sock;
		}

		public void run() {
			try {
				RulesDataInputStream in = new RulesDataInputStream(sock.getInputStream(), ebcdic);
				RulesDataOutputStream out = new RulesDataOutputStream(new BufferedOutputStream(sock.getOutputStream()), ebcdic);
				int checkBits = in.readInt();
				int inversCheckBits = in.readInt();
				if (inversCheckBits != ~checkBits || in.readInt() != RULES_VERSION) return;
				for (int requestNo; (requestNo = in.readInt()) != -1;) {
					boolean known = serve(requestNo, in, out);
					out.flush();
					if (!known) return;
				}
			} catch (IOException e) {
			} finally {
				try {sock.close();} catch (IOException e) {}
			}
		}
	}

	/**
	 * Reads one request's body and writes its reply. Answers an unknown request number with a
	 * nonzero header and a message, and returns false so that the connection is closed.
	 */
	protected boolean serve(int requestNo, RulesDataInputStream in, RulesDataOutputStream out) throws IOException {
		switch (requestNo) {
		case RULES_REQNO_RULE: {
			String code = in.readString();
			String date = in.readString();
			Hashtable sent = new Hashtable();
			for (int n = in.readInt(); n > 0; n--) {
				String item = in.readString();
				short type = in.readShort();
				Vector values = new Vector();
				for (int k = in.readInt(); k > 0; k--) {
					if (type == RULES_TYPE_NUMBER) values.addElement(Double.valueOf(in.readDouble()));
					else if (type == RULES_TYPE_STRING) values.addElement(in.readString());
					else values.addElement(Boolean.valueOf(in.readInt() != 0));
				}
				sent.put(item, values);
			}
			boolean wantTrace = in.readInt() != 0;
			out.writeInt(0);
			out.writeString(code);
			out.writeString(date);
			try {
				Version ver = pick(find(false, code), date);
				for (Enumeration e = ver.items.elements(); e.hasMoreElements();) {
					String[] item = (String[])e.nextElement();
					Vector values = (Vector)sent.get(item[1]);
					for (int k = 0; values != null && k < values.size(); k++) {
						if (!CLASSES[Integer.parseInt(item[3])].isInstance(values.elementAt(k)))
							throw new RulesException("Item " + item[1] + " is not of type " + item[3]);
					}
				}
				Vector rows = match(ver, sent);
				out.writeByte(RULES_RESULT_SUCCESS);
				out.writeString(code);
				out.writeString(ver.start);
				out.writeInt(ver.columns.size());
				out.writeInt(rows.size());
				for (int c = 0; c < ver.columns.size(); c++) {
					short type = Short.parseShort(((String[])ver.columns.elementAt(c))[1]);
					out.writeShort(type);
					writeValues(out, ver, rows, c, type);
				}
				out.writeString(wantTrace ? trace(ver, rows) : "");
			} catch (RulesException e) {
				out.writeByte(RULES_RESULT_RULEERROR);
				out.writeString(e.getMessage());
				out.writeString("");
			}
			return true;
		}
		case RULES_REQNO_RULE_N: {
			String name = in.readString();
			String date = in.readString();
			Hashtable sent = new Hashtable();
			for (int n = in.readInt(); n > 0; n--) {
				String item = in.readString();
				Vector values = new Vector();
				for (int k = in.readInt(); k > 0; k--) values.addElement(in.readString());
				sent.put(item, values);
			}
			boolean wantTrace = in.readInt() != 0;
			boolean wantColHeader = in.readInt() != 0;
			try {
				Version ver = pick(find(true, name), date);
				// Values come as strings under the items' names: parse them into their items' types.
				Hashtable typed = new Hashtable();
				for (Enumeration e = ver.items.elements(); e.hasMoreElements();) {
					String[] item = (String[])e.nextElement();
					Vector values = (Vector)sent.get(item[2]);
					if (values == null) continue;
					Vector v = new Vector();
					for (int k = 0; k < values.size(); k++) {
						try {
							v.addElement(parse(Integer.parseInt(item[3]), (String)values.elementAt(k)));
						} catch (NumberFormatException nfe) {
							throw new RulesException("Value '" + values.elementAt(k) + "' of item " + item[2] + " is not of type " + item[3]);
						}
					}
					typed.put(item[1], v);
				}
				Vector rows = match(ver, typed);
				out.writeInt(0);
				out.writeByte(RULES_RESULT_SUCCESS);
				out.writeInt(ver.columns.size());
				for (int c = 0; c < ver.columns.size(); c++) {
					String[] column = (String[])ver.columns.elementAt(c);
					short type = Short.parseShort(column[1]);
					out.writeString(wantColHeader ? column[2] : "");
					out.writeShort(type);
					out.writeInt(rows.size());
					writeValues(out, ver, rows, c, type);
				}
				out.writeString(wantTrace ? trace(ver, rows) : "");
			} catch (RulesException e) {
				replyError(out, e);
			}
			return true;
		}
		case RULES_REQNO_ENDTRAN:
			in.readInt();
			out.writeInt(0);
			out.writeByte(RULES_RESULT_SUCCESS);
			return true;
		case RULES_REQNO_RETRULELIST: {
			short business = in.readShort();
			boolean mainOnly = in.readInt() != 0;
			Vector list = new Vector();
			for (Enumeration e = rules.elements(); e.hasMoreElements();) {
				Rule r = (Rule)e.nextElement();
				if ((business == -1 || business == r.business) && (!mainOnly || r.main != 0)) list.addElement(r);
			}
			out.writeInt(0);
			out.writeByte(RULES_RESULT_SUCCESS);
			out.writeInt(list.size());
			for (Enumeration e = list.elements(); e.hasMoreElements();) {
				Rule r = (Rule)e.nextElement();
				out.writeString(r.code);
				out.writeString(r.name);
			}
			return true;
		}
		case RULES_REQNO_RETRULEINFO: {
			boolean byName = in.readInt() != 0;
			String key = in.readString();
			try {
				Rule r = find(byName, key);
				Version newest = pick(r, "");
				out.writeInt(0);
				out.writeByte(RULES_RESULT_SUCCESS);
				out.writeShort(r.type);
				out.writeInt(r.main);
				out.writeInt(r.occ);
				out.writeInt(r.acc);
				out.writeInt(r.vrTarget);
				out.writeInt(newest.columns.size());
				for (Enumeration e = newest.columns.elements(); e.hasMoreElements();) {
					String[] column = (String[])e.nextElement();
					out.writeShort(Short.parseShort(column[1]));
					out.writeString(column[2]);
				}
				out.writeInt(r.versions.size());
				for (Enumeration e = r.versions.elements(); e.hasMoreElements();) {
					Version v = (Version)e.nextElement();
					out.writeShort(v.number);
					out.writeString(v.start);
				}
			} catch (RulesException e) {
				replyError(out, e);
			}
			return true;
		}
		case RULES_REQNO_RETUSEDITEM: {
			boolean byName = in.readInt() != 0;
			String key = in.readString();
			short number = in.readShort();
			try {
				Rule r = find(byName, key);
				Version ver = number == -1 ? pick(r, "") : null;
				for (Enumeration e = r.versions.elements(); ver == null && e.hasMoreElements();) {
					Version v = (Version)e.nextElement();
					if (v.number == number) ver = v;
				}
				if (ver == null) throw new RulesException("Rule " + key + " has no version " + number);
				out.writeInt(0);
				out.writeByte(RULES_RESULT_SUCCESS);
				out.writeInt(ver.items.size());
				for (Enumeration e = ver.items.elements(); e.hasMoreElements();) {
					String[] item = (String[])e.nextElement();
					out.writeString(item[1]);
					out.writeString(item[2]);
					out.writeShort(Short.parseShort(item[3]));
					out.writeShort(Short.parseShort(item[4]));
				}
			} catch (RulesException e) {
				replyError(out, e);
			}
			return true;
		}
		default:
			out.writeInt(RULES_RESULT_SYSERROR);
			out.writeString("Unknown request number " + requestNo);
			return false;
		}
	}

	/** The class of a value of each RULES_TYPE_*, by its number. */
	static final Class[] CLASSES = {Void.class, Double.class, String.class, Boolean.class};

	static void replyError(RulesDataOutputStream out, RulesException e) throws IOException {
		out.writeInt(0);
		out.writeByte(RULES_RESULT_RULEERROR);
		out.writeString(e.getMessage());
	}

	Rule find(boolean byName, String key) throws RulesException {
		for (Enumeration e = rules.elements(); e.hasMoreElements();) {
			Rule r = (Rule)e.nextElement();
			if (key.equals(byName ? r.name : r.code)) return r;
		}
		throw new RulesException("Rule " + key + " is not found");
	}

	/** The version with the latest start date on or before date; an empty date takes the newest. */
	static Version pick(Rule r, String date) throws RulesException {
		Version best = null;
		for (Enumeration e = r.versions.elements(); e.hasMoreElements();) {
			Version v = (Version)e.nextElement();
			if ((date.length() == 0 || v.start.compareTo(date) <= 0) && (best == null || v.start.compareTo(best.start) > 0)) best = v;
		}
		if (best == null) throw new RulesException("Rule " + r.code + " has no version on " + date);
		return best;
	}

	static Object parse(int type, String s) {
		if (type == RULES_TYPE_NUMBER) return Double.valueOf(s);
		if (type == RULES_TYPE_STRING) return s;
		if (type == RULES_TYPE_BOOLEAN && (s.equals("true") || s.equals("false"))) return Boolean.valueOf(s);
		throw new NumberFormatException(s);
	}

	/**
	 * The rows whose conditions all match, in table order. An item sent with several values
	 * matches when any of them does, and an item that was not sent matches only '*'.
	 */
	static Vector match(Version ver, Hashtable sent) {
		Vector rows = new Vector();
		for (Enumeration e = ver.rows.elements(); e.hasMoreElements();) {
			String[] row = (String[])e.nextElement();
			boolean all = true;
			for (int i = 0; all && i < ver.items.size(); i++) {
				String[] item = (String[])ver.items.elementAt(i);
				String cond = row[i + 1];
				if (cond.equals("*")) continue;
				String op = cond.startsWith("<=") || cond.startsWith(">=") ? cond.substring(0, 2)
						: cond.startsWith("<") || cond.startsWith(">") ? cond.substring(0, 1) : "";
				Object operand = parse(Integer.parseInt(item[3]), cond.substring(op.length()));
				Vector values = (Vector)sent.get(item[1]);
				boolean any = false;
				for (int k = 0; !any && values != null && k < values.size(); k++) {
					int r = ((Comparable)values.elementAt(k)).compareTo(operand);
					any = op.equals("<=") ? r <= 0 : op.equals(">=") ? r >= 0 : op.equals("<") ? r < 0 : op.equals(">") ? r > 0 : r == 0;
				}
				all = any;
			}
			if (all) rows.addElement(row);
		}
		return rows;
	}

	static void writeValues(RulesDataOutputStream out, Version ver, Vector rows, int column, short type) throws IOException {
		for (Enumeration e = rows.elements(); e.hasMoreElements();) {
			Object value = parse(type, ((String[])e.nextElement())[1 + ver.items.size() + column]);
			if (type == RULES_TYPE_NUMBER) out.writeDouble(((Double)value).doubleValue());
			else if (type == RULES_TYPE_STRING) out.writeString((String)value);
			else out.writeInt(((Boolean)value).booleanValue() ? -1 : 0);
		}
	}

	static String trace(Version ver, Vector rows) {
		StringBuffer sb = new StringBuffer("version " + ver.number + " (" + ver.start + ") ran; rows matched:");
		for (Enumeration e = rows.elements(); e.hasMoreElements();) {
			sb.append(' ').append(ver.rows.indexOf(e.nextElement()) + 1);
		}
		return sb.toString();
	}
}
