/*
 * Decodes one result column. read takes a header string, a short type code, an int row count and
 * then that many values in the wire form for that type, and stores them in a Double, String or
 * Boolean array built by reflection. The getters index that array by row and convert between the
 * three types where they can. write sends nothing.
 */
package com.vallevex.rules.client;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * ルールの結果をあらわす.
 * 数値型, 文字列型, Boolean型のどれかの型である.
 */

public class RulesColumnN implements IESerializable{
	String colHeader;
	short type;
	int size = 0;
	/**
	 * Held as Object so that one field can carry any of the three array types. Every access goes
	 * through java.lang.reflect.Array, which throws ArrayIndexOutOfBoundsException for a row
	 * outside 0..size-1.
	 */
	Object elems;

	public void read(RulesDataInputStream in) throws IOException{
		this.colHeader = in.readString();
		this.type = in.readShort();
		this.size = in.readInt();

		//ルール実行結果の領域を確保し, その値を取り込む
		try{
			// A type code other than these three leaves elems untouched even though size is set;
			// the getters then return 0.0, an empty string and false.
			switch(type){
			case RulesDefines.RULES_TYPE_NUMBER:
				this.elems = Array.newInstance(Class.forName("java.lang.Double"), this.size);
				for(int i = 0; i < this.size; i++){
					Array.set(this.elems, i, new Double(in.readDouble()));
				}
				break;
			case RulesDefines.RULES_TYPE_STRING:
				this.elems = Array.newInstance(Class.forName("java.lang.String"), this.size);
				for(int i = 0; i < this.size; i++){
					Array.set(this.elems, i, in.readString());
				}
				break;
			case RulesDefines.RULES_TYPE_BOOLEAN:
				this.elems = Array.newInstance(Class.forName("java.lang.Boolean"), this.size);
				for(int i = 0; i < this.size; i++){
					// Any nonzero int counts as true, so both 1 and the 0xffffffff that
					// RulesItemValue writes decode to true.
					Array.set(this.elems, i, new Boolean(in.readInt() != 0));
				}
				break;
			}
		}
		catch(ClassNotFoundException e){}
	}

	public void write(RulesDataOutputStream out) throws IOException{
	}

	/**
	 * ルールの結果値のヘッダ文字列を返す.
	 * @return ヘッダ文字列
	 */
	public String getColHeader(){return this.colHeader;}


	/**
	 * ルールの結果値の型(文字列, Booleanまたは数値型)を返す.
	 * @return ルールの結果値の型
	 * RULES_TYPE_STRING   :    文字列型
	 * RULES_TYPE_NUMBER   :    数値型
	 * RULES_TYPE_BOOLEAN  :    Boolean型
	 */
	public short getType(){return this.type;}

	/**
	 * ルールの数値型結果値を返却する.
	 * もし, 数値型の結果でない場合には, 文字列型または, Boolean型で取得を試みる。
	 * しかし, 適切な値に変換できない場合には0.0が返される。
	 *
	 * @param row  行番号
	 * @return ルールの結果値
	 */

	public double getNumValue(int row){
		//result type checker
		try{
			switch(this.type){
			case RulesDefines.RULES_TYPE_NUMBER:
				return ((Double)Array.get(this.elems, row)).doubleValue();
			case RulesDefines.RULES_TYPE_STRING:
				// A string that does not parse, such as "abc", is caught below and yields 0.0,
				// while "1.5" yields 1.5.
				return Double.parseDouble((String)Array.get(this.elems, row));
			case RulesDefines.RULES_TYPE_BOOLEAN:
				return (((Boolean)Array.get(this.elems, row)).booleanValue() ? 1.0 : 0.0);
			}
		}
		catch(NumberFormatException e){}

		return 0.0;
	}

	/**
	 * ルールの文字列型結果値を返却する.
	 * もし, 文字列型の結果でない場合には, 数値型または, Boolean型の値を文字列に変換する。
	 * それ以外の型の場合には空文字列("")が返される。
	 *
	 * @return ルールの結果値
	 */

	public String getStrValue(int row){
		switch(this.type){
		case RulesDefines.RULES_TYPE_NUMBER:
			return (((Double)Array.get(this.elems, row)).toString());
		case RulesDefines.RULES_TYPE_STRING:
			return (String)Array.get(this.elems, row);
		case RulesDefines.RULES_TYPE_BOOLEAN:
			return (((Boolean)Array.get(this.elems, row)).toString());
		}
		return new String();
	}

	/**
	 * ルールのBoolean型結果値を返却する.
	 * もし, Boolean型の結果でない場合にはfalseが返される。
	 *
	 * @return ルールの結果値
	 */

	public boolean getBoolValue(int row){
		// No conversion is tried here: number and string columns return false even for 1.0 or
		// "true".
		if(this.type == RulesDefines.RULES_TYPE_BOOLEAN){
			return ((Boolean)Array.get(this.elems, row)).booleanValue();
		}
		else{
			return false;
		}
	}

	/**
	 * テーブルの行数を返却する.
	 *
	 * @return 行数
	 */

	public int getCount(){
		return this.size;
	}
}
