/*
 * Drives the client classes end to end: against the RulesServer instances that StandIn starts on
 * free local ports, and against a bare ServerSocket that records the connection handshake. Each
 * test builds request objects, sends them through RuleClient.request or RuleParam.RunRule, and
 * checks the return code, the message and the decoded values. Across the tests, 0 means success, 1
 * means a connection or settings failure, 2 follows an unknown request number, and 3 is a rule
 * error. The expected values come from the rule tables the server loads at start. The tests that
 * open clients by a settings name depend on StandIn having written those .conf files first.
 */
package com.vallevex.rules.client;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

/**
 * The library's jobs as a caller runs them, against the stand-in rules server (stubs/).
 */
public class RuleClientTest implements RulesDefines {
	/**
	 * StandIn.PORT is computed by a method call, so reading it here initialises StandIn before any
	 * test runs, starting both servers and writing the settings files.
	 */
	static final int PORT = StandIn.PORT;

	/**
	 * Builds an item addressed by code with no values yet. Callers add typed values, and adding a
	 * value of another type than the one already held throws TypeMismatchException, as
	 * ruleErrorsAndMixedItemTypes shows.
	 */
	static RulesItemValue item(String code) {
		RulesItemValue item = new RulesItemValue();
		item.setCode(code);
		return item;
	}

	/**
	 * Builds an item addressed by name with one value sent as text. RulesServer parses that text
	 * into the type the rule declares for the item.
	 */
	static RulesItemValueN itemN(String name, String value) {
		RulesItemValueN item = new RulesItemValueN();
		item.name = name;
		item.values.addElement(value);
		return item;
	}

	/**
	 * Fails the test unless the list request returns 0, then keeps only the codes in the order the
	 * server sent them. Callers can then compare the Vector's toString, for example [PREM01,
	 * DISC01, KOR01].
	 */
	static Vector listCodes(RuleClient rcl, RetRuleListReq req) {
		RetRuleListRes res = new RetRuleListRes();
		assertEquals(0, rcl.request(RULES_REQNO_RETRULELIST, req, res));
		Vector codes = new Vector();
		for (int i = 0; i < res.codeNameSet.size(); i++) {
			codes.addElement(((RetRuleListRes.CodeNameSet)res.codeNameSet.elementAt(i)).code);
		}
		return codes;
	}

	@Test
	public void connectsByHostAndBySettingsAndCloses() throws Exception {
		// Port 0 lets the system pick a free port. The client's connection waits in the listen
		// backlog, so accept still succeeds after the client has already connected and closed.
		ServerSocket listener = new ServerSocket(0);
		RuleClient rcl = new RuleClient("localhost", listener.getLocalPort());
		rcl.close();
		DataInputStream in = new DataInputStream(listener.accept().getInputStream());
		// The handshake is a check value, its bitwise complement and the protocol version, then -1
		// written on close. RulesServer.Connection reads the same sequence and stops reading at
		// -1.
		int checkBits = in.readInt();
		assertEquals(~checkBits, in.readInt());
		assertEquals(RULES_VERSION, in.readInt());
		assertEquals(-1, in.readInt());
		listener.close();
		RetRuleListRes res = new RetRuleListRes();
		// A closed client does not reconnect. The request returns 1 and fills res.msg instead of
		// throwing.
		assertEquals(1, rcl.request(RULES_REQNO_RETRULELIST, new RetRuleListReq(), res));
		assertEquals("Socket not connected.", res.msg);

		// The single-string constructor takes a settings name, and ruleclient.conf points at the
		// plain server's port.
		RuleClient byName = new RuleClient("ruleclient");
		assertEquals(0, byName.request(RULES_REQNO_RETRULELIST, new RetRuleListReq(), new RetRuleListRes()));
		byName.close();
	}

	@Test
	public void runsRuleWithItemValues() throws Exception {
		RuleClient rcl = StandIn.client();
		RuleReq req = new RuleReq("PREM01");
		RulesItemValue age = item("AGE");
		age.addValue(40.0);
		RulesItemValue sex = item("SEX");
		// SEX carries two values. A row's condition on SEX matches when either value does, so rows
		// for both sexes can come back.
		sex.addValue("M");
		sex.addValue("F");
		RulesItemValue smoker = item("SMOKER");
		smoker.addValue(true);
		req.addItem(age);
		req.addItem(sex);
		req.addItem(smoker);
		// The trace names the version that ran and lists the 1-based positions of the matched rows
		// in its table, which gives the exact string checked below.
		req.setWantTrace(true);
		RuleRes res = new RuleRes();
		assertEquals(0, rcl.request(RULES_REQNO_RULE, req, res));
		RulesRuleValue value = res.getValue();
		assertEquals("PREM01", value.getRuleCode());
		// getDate() gives the start date of the version that ran, not a date sent in the request.
		assertEquals("2024-01-01", value.getDate());
		assertEquals(3, value.getNoColumns());
		assertEquals(2, value.getNoRows());
		assertEquals(RULES_TYPE_BOOLEAN, value.getType(2));
		// Values are addressed as (column, row), so getNumValue(0, 1) is the first column of the
		// second row.
		assertEquals(2.0, value.getNumValue(0, 0), 0);
		assertEquals("C", value.getStrValue(1, 0));
		assertTrue(value.getBoolValue(2, 0));
		assertEquals(1.8, value.getNumValue(0, 1), 0);
		assertFalse(value.getBoolValue(2, 1));
		assertEquals("version 2 (2024-01-01) ran; rows matched: 3 4", res.getTrace());

		// resetValues empties AGE but leaves it in req, so the same request is resent with only
		// age 20. The reused res then holds just the new one-row result.
		age.resetValues();
		age.addValue(20.0);
		assertEquals(0, rcl.request(RULES_REQNO_RULE, req, res));
		assertEquals(1, res.getValue().getNoRows());
		assertEquals(1.5, res.getValue().getNumValue(0, 0), 0);
		rcl.close();
	}

	@Test
	public void runsRuleThroughRuleCallAndRuleParam() throws Exception {
		// RunRule takes the RuleClient that RuleCall exposes as ruleClient, and that client is
		// closed at the end through the same field.
		RuleCall call = new RuleCall("localhost", PORT);
		RuleParam param = new RuleParam();
		// AGE is sent as both 20 and 40, so rows for either age can match. The 2021-06-01 date
		// picks version 1, whose start of 2020-01-01 is the latest one not after that date;
		// version 2 starts on 2024-01-01, which is too late.
		param.AddNumItems("AGE", new double[] {20, 40});
		param.AddStrItems("SEX", new String[] {"M"});
		assertEquals(0, param.RunRule(call.ruleClient, "2021-06-01", "PREM01", true));
		// GetError() is null after a run that returns 0.
		assertNull(param.GetError());
		assertEquals("version 1 (2020-01-01) ran; rows matched: 1 2", param.GetTrace());
		assertEquals(2, param.RetValue().getNoRows());
		assertEquals(1.2, param.RetValue().getNumValue(0, 0), 0);
		assertEquals(2.2, param.RetValue().getNumValue(0, 1), 0);

		// ItemClear drops both AGE and SEX, so only AGE 20 is sent. With SEX absent, RulesServer
		// matches only rows whose SEX condition is '*', which here leaves one row.
		param.ItemClear();
		param.AddNumItem("AGE", 20);
		assertEquals(0, param.RunRule(call.ruleClient, "2021-06-01", "PREM01", false));
		assertEquals(1, param.RetValue().getNoRows());
		// With the trace flag false, the trace comes back as an empty string rather than null.
		assertEquals("", param.GetTrace());
		call.ruleClient.close();
	}

	@Test
	public void runsRuleByNames() {
		RuleClient rcl = StandIn.client();
		// The request addresses the rule and its items by name and sends the values as strings.
		// The empty date makes RulesServer.pick take the newest version.
		RuleReqN req = new RuleReqN();
		req.name = "discount";
		req.date = "";
		req.items.addElement(itemN("amount", "150"));
		req.items.addElement(itemN("member", "true"));
		// Without wantColHeader the server sends empty headers, as columnsConvertBetweenTypes
		// checks.
		req.wantColHeader = true;
		RuleResN res = new RuleResN();
		assertEquals(0, rcl.request(RULES_REQNO_RULE_N, req, res));
		assertEquals(2, res.getNoColumns());
		assertEquals(1, res.getNoRows());
		assertEquals("percent", res.getColHeader(0));
		assertEquals(RULES_TYPE_STRING, res.getType(0));
		assertEquals("10", res.getStrValue(0, 0));
		// getColumn returns one column as an object that carries its own header.
		assertEquals("freeship", res.getColumn(1).getColHeader());
		assertTrue(res.getBoolValue(1, 0));
		assertEquals("", res.getTrace());
		rcl.close();
	}

	@Test
	public void listsRulesByBusinessAndMain() {
		RuleClient rcl = StandIn.client();
		RetRuleListReq req = new RetRuleListReq();
		assertEquals("[PREM01, DISC01, KOR01]", listCodes(rcl, req).toString());
		// nBusiness filters by business number, with -1 meaning any business. bMain keeps only the
		// rules marked main. When both are set, a rule must pass both filters.
		req.nBusiness = 2;
		assertEquals("[DISC01]", listCodes(rcl, req).toString());
		req.nBusiness = -1;
		req.bMain = true;
		assertEquals("[PREM01]", listCodes(rcl, req).toString());
		rcl.close();
	}

	@Test
	public void readsRuleInfoByCodeAndByName() {
		RuleClient rcl = StandIn.client();
		RetRuleInfoReq req = new RetRuleInfoReq();
		// The rule is looked up by code unless byName is set, in which case rule holds the rule's
		// name.
		req.rule = "PREM01";
		RetRuleInfoRes res = new RetRuleInfoRes();
		assertEquals(0, rcl.request(RULES_REQNO_RETRULEINFO, req, res));
		assertEquals(RULES_RULETYPE_TABLE, res.type);
		assertTrue(res.bMain && !res.bOCC && res.bACC && !res.bVRTarget);
		// returns describes the newest version's columns by type and name. versions lists every
		// version in table order.
		assertEquals(3, res.returns.size());
		RetRuleInfoRes.TypeNameSet grade = (RetRuleInfoRes.TypeNameSet)res.returns.elementAt(1);
		assertEquals(RULES_TYPE_STRING, grade.type);
		assertEquals("grade", grade.name);
		assertEquals(2, res.versions.size());
		RetRuleInfoRes.Version second = (RetRuleInfoRes.Version)res.versions.elementAt(1);
		assertEquals(2, second.version);
		assertEquals("2024-01-01", second.startDate);

		req.byName = true;
		req.rule = "discount";
		res = new RetRuleInfoRes();
		assertEquals(0, rcl.request(RULES_REQNO_RETRULEINFO, req, res));
		assertFalse(res.bMain);
		assertEquals("freeship", ((RetRuleInfoRes.TypeNameSet)res.returns.elementAt(1)).name);
		assertEquals(1, res.versions.size());
		rcl.close();
	}

	@Test
	public void readsUsedItemsOfNewestAndOfOneVersion() {
		RuleClient rcl = StandIn.client();
		RetUsedItemReq req = new RetUsedItemReq();
		req.rule = "PREM01";
		RetUsedItemRes res = new RetUsedItemRes();
		assertEquals(0, rcl.request(RULES_REQNO_RETUSEDITEM, req, res));
		assertEquals(3, res.items.size());
		RetUsedItemRes.ItemInfo smoker = (RetUsedItemRes.ItemInfo)res.items.elementAt(2);
		assertEquals("SMOKER", smoker.code);
		assertEquals("smoker", smoker.name);
		assertEquals(RULES_TYPE_BOOLEAN, smoker.type);
		assertEquals(1, smoker.occ);

		req.byName = true;
		req.rule = "premium";
		// Without a version set, the newest version's three items come back. Setting version 1
		// selects that version, which uses two items.
		req.version = 1;
		res = new RetUsedItemRes();
		assertEquals(0, rcl.request(RULES_REQNO_RETUSEDITEM, req, res));
		assertEquals(2, res.items.size());
		rcl.close();
	}

	@Test
	public void endsTransaction() {
		RuleClient rcl = StandIn.client();
		RuleEndTranReq req = new RuleEndTranReq();
		// RulesServer reads the commit flag as one int and answers success without acting on it.
		req.commit = true;
		assertEquals(0, rcl.request(RULES_REQNO_ENDTRAN, req, new RuleEndTranRes()));
		rcl.close();
	}

	@Test
	public void poolHandsOutWaitsTrimsAndIsReleased() throws Exception {
		// Pools are cached per settings name. pool.conf sets HARDMAXCONN=2 and SOFTMAXCONN=1,
		// which this test sees as at most two connections out at once and one idle connection kept
		// after refresh().
		final RuleConnPool pool = RuleProps.getConnPool("pool");
		assertSame(pool, RuleProps.getConnPool("pool"));
		PooledClient a = pool.getConnection();
		assertEquals(0, a.request(RULES_REQNO_RETRULELIST, new RetRuleListReq(), new RetRuleListRes()));
		RuleClient first = a.rcl;
		// Closing the same PooledClient twice must not put its connection on the idle list twice,
		// so idle stays at 1.
		a.close();
		a.close();
		assertEquals(1, pool.idle.size());
		a = pool.getConnection();
		// The idle RuleClient is handed out again instead of a new one being opened.
		assertSame(first, a.rcl);

		PooledClient b = pool.getConnection();
		RuleClient second = b.rcl;
		final PooledClient[] got = new PooledClient[1];
		// With a and b both out, the limit of two is reached, so this getConnection blocks inside
		// the pool until one is closed.
		Thread waiter = new Thread() {
			public void run() {
				got[0] = pool.getConnection();
			}
		};
		waiter.start();
		// Polls for up to about five seconds (500 times 10 ms) until the waiter is blocked.
		// Without this, b could be closed before the waiter asks.
		for (int i = 0; i < 500 && waiter.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
		assertEquals(Thread.State.WAITING, waiter.getState());
		b.close();
		waiter.join(5000);
		// The blocked caller receives exactly the RuleClient that b gave back.
		assertSame(second, got[0].rcl);

		a.close();
		got[0].close();
		assertEquals(2, pool.idle.size());
		// Two connections are idle here; refresh trims them down to one.
		pool.refresh();
		assertEquals(1, pool.idle.size());

		// releaseConnPool returns true only while a pool is cached under that name. After a
		// release, getConnPool builds a new pool object.
		assertTrue(RuleProps.releaseConnPool("pool"));
		assertFalse(RuleProps.releaseConnPool("pool"));
		assertNotSame(pool, RuleProps.getConnPool("pool"));
	}

	@Test
	public void ebcdicRoundTripsKoreanAndRemappedCharacters() throws Exception {
		// The third argument turns on EBCDIC encoding, matching the server that StandIn started in
		// EBCDIC mode on its own port.
		RuleClient rcl = new RuleClient("localhost", StandIn.EBCDIC_PORT, true);
		RuleReq req = new RuleReq("KOR01");
		RulesItemValue name = item("NAME");
		// Korean text and the bracket and bar characters must survive encoding in both directions.
		name.addValue("[홍|길동]");
		req.addItem(name);
		RuleRes res = new RuleRes();
		assertEquals(0, rcl.request(RULES_REQNO_RULE, req, res));
		assertEquals(2, res.getValue().getNoRows());
		assertEquals("[안녕|하세요]", res.getValue().getStrValue(0, 0));
		assertEquals("누구?", res.getValue().getStrValue(0, 1));
		rcl.close();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeString writes a four-byte count, 5 here, followed by one byte per character for
		// this input. The expected bytes pin the EBCDIC code of each character.
		new RulesDataOutputStream(bytes, true).writeString("[a|b]");
		assertArrayEquals(new byte[] {0, 0, 0, 5, (byte)0xad, (byte)0x81, 0x6a, (byte)0x82, (byte)0xbd}, bytes.toByteArray());
	}

	@Test
	public void connectionErrorsLeaveClientUnconnected() throws Exception {
		RulesRes res = new RuleEndTranRes();
		// Settings problems surface as return code 1 with a message, not as exceptions. The
		// message contains the path that RuleProps.propFile gives for the name.
		assertEquals(1, new RuleClient("missing").request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), res));
		assertEquals("Property file '" + RuleProps.propFile("missing") + "' is not found.", res.msg);
		new RuleClient("noaddress").request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), res);
		assertEquals("Invalid address information", res.msg);
		new RuleClient("badport").request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), res);
		assertEquals("Invalid port information", res.msg);

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Opening and then closing a ServerSocket leaves a port with nothing listening, so the
		// connect is refused.
		assertEquals(1, new RuleClient("localhost", closed.getLocalPort()).request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), res));
		assertTrue(res.msg, res.msg.contains("Connection refused"));
	}

	@Test
	public void unknownRequestNumberEndsConnection() {
		RuleClient rcl = StandIn.client();
		RuleEndTranRes res = new RuleEndTranRes();
		// 0x99 is 153 in decimal. The server answers with an error and closes the connection, so
		// the client returns 2, and the next request on it gets 1, the unconnected code.
		assertEquals(2, rcl.request(0x99, new RuleEndTranReq(), res));
		assertEquals("Unknown request number 153", res.msg);
		assertEquals(1, rcl.request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), res));
	}

	@Test
	public void ruleErrorsAndMixedItemTypes() throws Exception {
		RuleClient rcl = StandIn.client();
		RuleRes res = new RuleRes();
		// A rule the server does not know comes back as return code 3, with the server's message
		// in getMessage().
		assertEquals(3, rcl.request(RULES_REQNO_RULE, new RuleReq("NOPE01"), res));
		assertEquals("Rule NOPE01 is not found", res.getMessage());

		RuleParam param = new RuleParam();
		// PREM01 declares AGE as numeric, so the server rejects the string. Its message names the
		// type by its index in RulesServer.CLASSES, where 1 is Double.
		param.AddStrItem("AGE", "old");
		assertEquals(3, param.RunRule(rcl, "", "PREM01", false));
		assertEquals("Item AGE is not of type 1", param.GetError());
		rcl.close();

		RulesItemValue age = item("AGE");
		age.addValue(30.0);
		// This mismatch is caught on the client side when the value is added, before any request
		// is sent.
		try {
			age.addValue("thirty");
			fail();
		} catch (TypeMismatchException e) {
			assertEquals("The item is not string type:AGE", e.getMessage());
		}
	}

	@Test
	public void columnsConvertBetweenTypes() {
		RuleClient rcl = StandIn.client();
		RuleReqN req = new RuleReqN();
		req.name = "premium";
		req.date = "";
		req.items.addElement(itemN("age", "40"));
		req.items.addElement(itemN("sex", "M"));
		RuleResN res = new RuleResN();
		assertEquals(0, rcl.request(RULES_REQNO_RULE_N, req, res));
		// wantColHeader is left false here, so the column headers come back empty.
		assertEquals("", res.getColHeader(0));
		// The getters convert across types. A number read as text gives the form 2.0, and a
		// boolean column reads as 1.0 and as "true".
		assertEquals("2.0", res.getStrValue(0, 0));
		assertFalse(res.getBoolValue(0, 0));
		assertEquals(0.0, res.getNumValue(1, 0), 0);
		assertEquals(1.0, res.getNumValue(2, 0), 0);
		assertEquals("true", res.getStrValue(2, 0));

		req.name = "discount";
		// req and res are reused. The items are replaced, and res takes the discount result, where
		// column 0, which holds a string, reads as the number 5.0 when member is false.
		req.items.removeAllElements();
		req.items.addElement(itemN("amount", "150"));
		req.items.addElement(itemN("member", "false"));
		assertEquals(0, rcl.request(RULES_REQNO_RULE_N, req, res));
		assertEquals(5.0, res.getNumValue(0, 0), 0);
		rcl.close();
	}

	@Test
	public void readsStringLongerThanOneChunk() throws Exception {
		// The string is written and read back with EBCDIC off, so this checks only that a
		// 20000-character string keeps its length and content.
		char[] chars = new char[20000];
		java.util.Arrays.fill(chars, 'x');
		String s = new String(chars);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new RulesDataOutputStream(bytes, false).writeString(s);
		assertEquals(s, new RulesDataInputStream(new ByteArrayInputStream(bytes.toByteArray()), false).readString());
	}
}
