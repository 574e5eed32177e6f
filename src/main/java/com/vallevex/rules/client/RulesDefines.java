/*
 * Constants shared by the client classes. They cover the value type codes that RulesColumnN,
 * RulesItemValue and RulesRuleValue switch on, rule kinds, result codes, request numbers, a
 * version value and two property-style names. RulesItemValue implements this interface so that it
 * can use the names without qualification.
 */
package com.vallevex.rules.client;

public interface RulesDefines{
	/* Rules Data Types */
	public static final byte RULES_TYPE_NONE				= 0;	/* 値なし */
	/**
	 * The type codes are declared as bytes but stored in short fields and sent with
	 * writeShort/readShort. Only NUMBER, STRING and BOOLEAN have value encodings in the readers
	 * and writers here.
	 */
	public static final byte RULES_TYPE_NUMBER				= 1;	/* 数値型 */
	public static final byte RULES_TYPE_STRING				= 2;	/* 文字列型 */
	public static final byte RULES_TYPE_BOOLEAN			= 3;	/* Boolean型 */
	public static final byte RULES_TYPE_PARSEERROR			= 4;	/* 解析エラー */
	public static final byte RULES_TYPE_NORESULT			= 5;

	/* Rules Rule Types */

	public static final byte RULES_RULETYPE_TABLE			= 1;	/* テーブル型ルール */
	public static final byte RULES_RULETYPE_DBACCESS		= 2;	/* データベースアクセス型ルール */
	public static final byte RULES_RULETYPE_VARRULE			= 3;
	public static final byte RULES_RULETYPE_SAPRFC			= 4;
	public static final byte RULES_RULETYPE_LOOP			= 5;

	/*
	 * Rules Rule Result Code
	 */
	 public static final int RULES_RESULT_SUCCESS			= 0;	/* 正常終了 */
	 /**
	  * RulesRes reads the result code as a single byte and treats any value other than
	  * RULES_RESULT_SUCCESS (0) as followed by a message string.
	  */
	 public static final int RULES_RESULT_TCPERROR			= 1;	/* 通信異常 */
	 public static final int RULES_RESULT_SYSERROR			= 2;	/* システムエラー */
	 public static final int RULES_RESULT_RULEERROR			= 3;	/* ルールの異常 */
	 public static final int RULES_RESULT_USERERROR			= 4;	/* クライアント側の異常 */
	 public static final int RULES_RESULT_UNKNOWNERROR		= 5;	/* その他のエラー */

	/* version */
	public static final int RULES_VERSION					= 0x9000;

	/* Request and Response codes */
	public static final int RULES_REQNO_RULE				= 0x0000;
	public static final int RULES_REQNO_ENDTRAN			= 0x0010;
	public static final int RULES_REQNO_RETRULELIST		= 0x0020;
	public static final int RULES_REQNO_RETRULEINFO		= 0x0021;
	public static final int RULES_REQNO_RETUSEDITEM		= 0x0022;
	public static final int RULES_REQNO_RULE_N				= 0x0023;

	public static final String RULES_DEFPROFILE = "ruleclient";
	public static final String RULES_PROP_VALLEVEX_HOME = "vallevex.home";

}
