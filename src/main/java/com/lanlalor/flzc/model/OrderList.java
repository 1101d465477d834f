package com.lanlalor.flzc.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One cart group (one distributor): id, name, telephone, check state, edit state, its OrderRecords, and a flag.
 */
public class OrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String distributorId;
	private String distributorName;
	private String telephone;
	private String checkState;
	private String editState = "0";
	private ArrayList goodList;
	private boolean checkClicked;

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCheckState() {
		return checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public String getEditState() {
		return editState;
	}

	public void setEditState(String editState) {
		this.editState = editState;
	}

	public ArrayList getGoodList() {
		return goodList;
	}

	public void setGoodList(ArrayList goodList) {
		this.goodList = goodList;
	}

	public void setCheckClicked(boolean checkClicked) {
		this.checkClicked = checkClicked;
	}
}
