package com.lanlalor.flzc.model;

/**
 * One distributor to address feedback to: id, name.
 */
public class OrderStatus {
	private String distributorId;
	private String distributorName;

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
}
