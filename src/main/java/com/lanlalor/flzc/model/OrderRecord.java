package com.lanlalor.flzc.model;

import java.io.Serializable;

/**
 * One cart line: cart id, goods id, goods name, logo, unit price, quantity, package, distributor id and name, restock flag ("0" off shelf), check state, and the edit state copied from its group.
 */
public class OrderRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cartId;
	private String goodsId;
	private String goodsName;
	private String logo;
	private String unitPrice;
	private String quantity;
	private String packageSpec;
	private String distributorId;
	private String distributorName;
	private String restockFlag;
	private String checkState;
	private String editState = "0";

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPackageSpec() {
		return packageSpec;
	}

	public void setPackageSpec(String packageSpec) {
		this.packageSpec = packageSpec;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public String getRestockFlag() {
		return restockFlag;
	}

	public void setRestockFlag(String restockFlag) {
		this.restockFlag = restockFlag;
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
}
