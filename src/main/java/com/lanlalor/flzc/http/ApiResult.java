/*
 * Holds the outcome of one parsed server reply: the success flag, message and code taken from the
 * reply's top level. It also holds either a map for single-record replies or one of three lists
 * for list replies. The parse methods in ClientApi and OrderApi fill it and attach it to the
 * exchange bean.
 */
package com.lanlalor.flzc.http;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiResult {
	private String code;
	private boolean success;
	private String msg;
	/**
	 * Filled by the detail and operating parsers with string values keyed by field name.
	 */
	private HashMap data;

    private ArrayList orderList;
    private ArrayList goodList;
    private ArrayList clientList;

    public ArrayList getClientList() {
        return clientList;
    }

    public void setClientList(ArrayList clientList) {
        this.clientList = clientList;
    }

    public ArrayList getGoodList() { return goodList; }

    public void setGoodList(ArrayList goodList) {
        this.goodList = goodList;
    }

    public ArrayList getOrderList() {
        return orderList;
    }

    public HashMap getData() {
        return data;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    public void setOrderList(ArrayList orderList) {
        this.orderList = orderList;
    }

    public void setCode(String code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
