/*
 * Collects one input item for a rule: a code and a list of values that must all share one type.
 * The first addValue call fixes the type as NUMBER, STRING or BOOLEAN. Later calls with a
 * different type throw TypeMismatchException, and resetValues returns the item to its untyped,
 * empty state. write sends code, type, count and values to a RulesDataOutputStream. read does
 * nothing, so the item only travels outbound.
 */
package com.vallevex.rules.client;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ルールに渡す項目を保持するクラス。
 *
 */
public class RulesItemValue implements RulesDefines, IESerializable{

	protected String code;
	protected short type;
	/**
	 * Holds Double, String or Boolean objects that match type. Within this class, type is NONE
	 * exactly when the vector is empty, because every add sets the type first and resetValues
	 * clears both.
	 */
	protected Vector values;

	public RulesItemValue(){
		this.type = RULES_TYPE_NONE;
		this.code = new String();
		this.values = new Vector();
	}

	public void setCode(String code){
		this.code = code;
	}

	/**
	 * ルールに渡す項目の値を型Number(double)で追加する。
	 * <br>
	 * 同じ項目に複数の値を渡すことができる。ただし数値型以外のデータ型が同じ項目に含まれたら、TypeMismatchExceptionが発生する。<br>
	 *
	 * @param val   追加するルール項目値
	 * @throws TypeMismatchException    項目にすでに別の型の値が追加されている場合に投げられる例外
	 */
	public void addValue(double val) throws TypeMismatchException{
		if(this.type == RULES_TYPE_NONE){
			this.type = RULES_TYPE_NUMBER;
		}
		else if(this.type != RULES_TYPE_NUMBER){
			// The value is not added when this throws, so the list keeps a single type.
			throw new TypeMismatchException("The item is not number type:" + this.code);
		}

		this.values.add(new Double(val));
	}

	/**
	 * ルールに渡す項目の値を型String(文字列)で追加する。
	 * <br>
	 * 同じ項目に複数の値を渡すことができる。ただし文字列型以外のデータ型が同じ項目に含まれたら、TypeMismatchExceptionが発生する。
	 * nullが渡された場合は空文字列が追加される。<br>
	 *
	 * @param val   追加ルール項目値
	 * @throws TypeMismatchException    項目にすでに別の型の値が追加されている場合に投げられる例外
	 */
	public void addValue(String val) throws TypeMismatchException{
		if(this.type == RULES_TYPE_NONE){
			this.type = RULES_TYPE_STRING;
		}
		else if(this.type != RULES_TYPE_STRING){
			throw new TypeMismatchException("The item is not string type:" + this.code);
		}

		// A null value is stored as an empty string, so getStrValue later returns "" for it.
		if(val == null){
			this.values.add(new String());
		}
		else {
			this.values.add(val);
		}
	}

	/**
	 * ルールに渡す項目の値を型Boolean(真偽値)で追加する。
	 * <br>
	 * 同じ項目に複数の値を渡すことができる。ただしBoolean型以外のデータ型が同じ項目に含まれたら、TypeMismatchExceptionが発生する。<br>
	 *
	 * @param val   追加ルール項目値
	 * @throws TypeMismatchException    項目にすでに別の型の値が追加されている場合に投げられる例外
	 */

	public void addValue(boolean val) throws TypeMismatchException{
		if(this.type == RULES_TYPE_NONE){
			this.type = RULES_TYPE_BOOLEAN;
		}
		else if(this.type != RULES_TYPE_BOOLEAN){
			throw new TypeMismatchException("The item is not boolean type:" + this.code);
		}

		this.values.addElement(new Boolean(val));
	}

	/*
	 * implementation of IESerializable Interface
	 */

	public void read(RulesDataInputStream in) throws IOException{}

	public void write(RulesDataOutputStream out) throws IOException{
		out.writeString(this.code);
		// The count goes before the values so the reader knows how many follow. An item still of
		// type NONE sends count 0 and no values.
		out.writeShort(this.type);
		out.writeInt(this.values.size());
		Enumeration elements = this.values.elements();

		switch(this.type){
		case RULES_TYPE_NUMBER:
			while(elements.hasMoreElements()){
				out.writeDouble(((Double)elements.nextElement()).doubleValue());
			}
			break;
		case RULES_TYPE_STRING:
			while(elements.hasMoreElements()){
				out.writeString((String)elements.nextElement());
			}
			break;
		case RULES_TYPE_BOOLEAN:
			while(elements.hasMoreElements()){
				// true goes out as 0xffffffff (-1) and false as 0; the readers here treat any
				// nonzero int as true.
				out.writeInt(((Boolean)elements.nextElement()).booleanValue() ? 0xffffffff : 0);
			}
			break;
		}

	}

	/**
	 * ルール項目コードを返却する
	 * @return ルール項目コード
	 */
	public String getCode(){
		return this.code;
	}

	/**
	 * ルール項目値の型を返却する.
	 * @return ルール項目値の型
	 * RULES_TYPE_STRING:	文字列型
	 * RULES_TYPE_NUMBER:	数値型
	 * RULES_TYPE_BOOLEAN:	Boolean型
	 */
	public short getType(){
		return this.type;
	}

	/**
	 * ルール項目値の個数を返却する.
	 * @return ルール項目値の個数
	 */
	public int getNoValues(){
		return this.values.size();
	}

	/**
	 * 指定されたインデックスのルール項目値の数値を返却する.
	 *
	 * @param idx  取得インデックス(先頭は0)
	 * @return ルール項目値
	 * @exception  ArrayIndexOutOfBoundsException  指定したインデックスの値が取得可能な範囲を越えている場合
	 */

	public double getNumValue(int idx) throws ArrayIndexOutOfBoundsException{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..getNoValues()-1. Throws
		// ClassCastException if the item holds another type, for example when a number is asked of
		// a string item.
		return ((Double)this.values.elementAt(idx)).doubleValue();
	}

	/**
	 * 指定されたインデックスのルール項目値の文字列を返却する.
	 *
	 * @param idx  取得インデックス(先頭は0)
	 * @return ルール項目値
	 * @exception  ArrayIndexOutOfBoundsException  指定したインデックスの値が取得可能な範囲を越えている場合
	 */

	public String getStrValue(int idx) throws ArrayIndexOutOfBoundsException{
		return (String)this.values.elementAt(idx);
	}

	/**
	 * 指定されたインデックスのルール項目値のBoolean値を返却する.
	 *
	 * @param idx  取得インデックス(先頭は0)
	 * @return ルール項目値
	 * @exception  ArrayIndexOutOfBoundsException  指定したインデックスの値が取得可能な範囲を越えている場合
	 */

	public boolean getBoolValue(int idx) throws ArrayIndexOutOfBoundsException{
		return ((Boolean)this.values.elementAt(idx)).booleanValue();
	}


	/**
	 * 項目値とその型を削除する.
	 */

	public void resetValues(){
		// The code is kept, so the same item can be refilled with values of another type.
		this.type = RULES_TYPE_NONE;
		this.values.removeAllElements();
	}

}
