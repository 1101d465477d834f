package com.lanlalor.flzc.model;

import java.util.ArrayList;

/**
 * One goods category: type id, name, and its child categories.
 */
public class ItemList {
	private String value1;
	private String value2;
	private ArrayList<ItemList> value3;

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public ArrayList<ItemList> getValue3() {
		return value3;
	}

	public void setValue3(ArrayList<ItemList> value3) {
		this.value3 = value3;
	}
}
