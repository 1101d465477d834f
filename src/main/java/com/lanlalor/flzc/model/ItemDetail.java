package com.lanlalor.flzc.model;

/**
 * One shipping address: id, receiver, mobile, default flag ("1"), terminal name, area/province/city/village ids and names, detailed address, telephone.
 */
public class ItemDetail {
	private String addressId;
	private String receivingName;
	private String mobile;
	private String isDefault;
	private String terminalName;
	private String areaId;
	private String areaName;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String villagesId;
	private String villagesName;
	private String detailedAddress;
	private String telephone;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getReceivingName() {
		return receivingName;
	}

	public void setReceivingName(String receivingName) {
		this.receivingName = receivingName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setVillagesId(String villagesId) {
		this.villagesId = villagesId;
	}

	public String getVillagesName() {
		return villagesName;
	}

	public void setVillagesName(String villagesName) {
		this.villagesName = villagesName;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
