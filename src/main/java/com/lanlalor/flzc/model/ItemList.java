package com.lanlalor.flzc.model;

import java.util.ArrayList;

/**
 * One goods category: type id, name, and its child categories.
 */
public class ItemList {
	private String typeId;
	private String typeName;
	private ArrayList<ItemList> subClasses;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<ItemList> getSubClasses() {
		return subClasses;
	}

	public void setSubClasses(ArrayList<ItemList> subClasses) {
		this.subClasses = subClasses;
	}
}
