package com.lanlalor.flzc.model;

/**
 * One region row (area, province, city or village): id, name, parent id (for an area, its provinces' ids).
 */
public class ItemSummary {
	private String id;
	private String name;
	private String value3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}
}
