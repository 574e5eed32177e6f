/*
 * Holds a rule result as a grid of columns and rows read from a RulesDataInputStream. read takes
 * the rule code, date, column count and row count, then, for each column, a type code followed by
 * that column's value for every row. Cells are stored in one flat array in row order, so the
 * getters compute colIdx + rowIdx * noColumns.
 */
package com.vallevex.rules.client;

import java.io.IOException;

/**
 * ルール実行結果を保持するクラス。
 * ルールコード、日付、および列と行からなる結果値を持つ。
 */

public class RulesRuleValue implements RulesDefines{
	/* rule code */
	protected String ruleCode;
	/* rule date */
	protected String date;

	/* result */
	protected int noColumns;
	protected int noRows;
	protected short types[];
	protected Element values[];

	/**
	 * Only the slot that matches the column's type is filled. The other slots keep their defaults
	 * of 0.0, null and false.
	 */
	protected class Element{
		double dblVal;
		String strVal;
		boolean bVal;
	}

	protected void reset(){
		this.ruleCode = null;
		this.date = null;
		this.noRows = 0;
		this.noColumns = 0;
		this.types = null;
		this.values = null;
	}

	public void setRuleCode(String ruleCode){
		this.ruleCode = ruleCode;
	}

	public void setDate(String date){
		this.date = date;
	}

	/**
	 * ルールコードを返す。
	 *
	 * @return ルールコード
	 */
	public String getRuleCode(){return this.ruleCode;}

	public String getDate(){return this.date;}

	/**
	 * 項目数を取得します。
	 *
	 * @return 結果の項目数
	 */
	public int getNoColumns(){return this.noColumns;}

	/**
	 * 結果値の行数を取得します。
	 *
	 * @return 結果値の行数
	 */

	public int getNoRows(){return this.noRows;}

	/**
	 * 項目のデータ型を取得します。
	 *
	 * @param colIdx   項目のインデックス（先頭は０）
	 * @return データ型
	 */

	public short getType(int colIdx){return this.types[colIdx];}

	public double getNumValue(int colIdx, int rowIdx){
		// With 3 columns, column 1 of row 2 is values[1 + 2 * 3], which is values[7].
		return this.values[colIdx + rowIdx * this.noColumns].dblVal;
	}

	public String getStrValue(int colIdx, int rowIdx){
		return this.values[colIdx + rowIdx * this.noColumns].strVal;
	}

	public boolean getBoolValue(int colIdx, int rowIdx){
		return this.values[colIdx + rowIdx * this.noColumns].bVal;
	}

	public void read(RulesDataInputStream in) throws IOException{
		// Clearing first means no code, counts or cells from an earlier read survive if this read
		// stops part way.
		this.reset();

		this.ruleCode = in.readString();
		this.date = in.readString();
		this.noColumns = in.readInt();
		this.noRows = in.readInt();

		if(this.noColumns > 0){
			this.types = new short[this.noColumns];
			int noElements = this.noColumns * this.noRows;
			// With zero rows, values stays null and the fill loop below starts at -1, so it does
			// nothing.
			if(this.noRows > 0) this.values = new Element[noElements];

			for(int i = noElements - 1; i >= 0; i--){
				this.values[i] = new Element();
			}

		}

		// The stream runs column by column while storage runs row by row, which is why the inner
		// loop uses j + k * noColumns.
		for(int j = 0; j < this.noColumns; j++){
			this.types[j] = in.readShort();

			for(int k = 0; k < this.noRows; k++){
				// A column with any other type code reads no value bytes, so its cells keep their
				// defaults.
				switch(this.types[j]){
					case RULES_TYPE_NUMBER:
						this.values[j + k * this.noColumns].dblVal = in.readDouble();
						break;
					case RULES_TYPE_STRING:
						this.values[j + k * this.noColumns].strVal = in.readString();
						break;
					case RULES_TYPE_BOOLEAN:
						this.values[j + k * this.noColumns].bVal = in.readInt() != 0;
						break;
				}
			}
		}
	}

	public void write(RulesDataOutputStream out){}

}
