/*
 * Sends dealer client-list and client-detail requests and turns their JSON replies into ApiResult
 * objects. Each request method builds a JSON body carrying the stored loginToken and memberNo. It
 * posts that body as a jsonStr form field through the shared ExchangeBase for the given caller and
 * tags it with the caller's action. The matching parse method later reads the reply text from the
 * returned ExchangeBean and attaches its ApiResult back onto that bean with setParseBeanClass.
 */
package com.lanlalor.flzc.http;

import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.model.ItemCategory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientApi {
    /**
     * Transport and owner passed to every exchange.start call; one ClientApi serves one caller.
     */
    private ExchangeBase exchange;
    private Object caller;

    public ClientApi(ExchangeBase exchange, Object caller) {
        this.exchange = exchange;
        this.caller = caller;

    }

    public void requestClientList(String action, String clientName,String addressId,
                                    int page, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Missing preferences are sent as empty strings rather than omitted.
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("clientName", clientName);
            jsonObject.put("addressId" ,addressId);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?clientList");
            // The whole JSON body travels as the single form field jsonStr.
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each element of the reply's data array becomes one ItemCategory with address, id, mobile and
     * name, and missing keys give empty strings. On failure, or when the bean holds no reply text,
     * the result still carries an empty client list rather than null.
     */
    public void parseClientList(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        ItemCategory  item = null;
        ArrayList items = new ArrayList();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            // These defaults mean a reply without the keys counts as failed, with an empty message
            // and code "0".
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONArray modelArray = jsonObj.optJSONArray("data");
                if (modelArray != null && !modelArray.equals("")) {
                    for (int i = 0; i < modelArray.length(); i++) {
                        item = new ItemCategory();
                        JSONObject pObject = modelArray.getJSONObject(i);
                        item.setClientAddress(pObject.optString("clientAddress",""));
                        item.setClientId(pObject.optString("clientId",""));
                        item.setClientMobile(pObject.optString("clientMobile",""));
                        item.setClientName(pObject.optString("clientName",""));
                        items.add(item);
                    }
                }


            }
        }
        // The list is set whether or not parsing found any items.
        result.setClientList(items);
        exchangeBean.setParseBeanClass(result);
    }

    public void requestClientDetail(String action, String clientId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("clientId", clientId);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?clientDetail");
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Flattens the reply's data object, made of clientDetail, address and companyDetail
     * sub-objects, into one string map; on failure the map is empty but still set on the result.
     */
    public void parseClientDetail(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        HashMap map = new HashMap();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONObject modelObject = jsonObj.optJSONObject("data");
                JSONObject clientObject = modelObject.optJSONObject("clientDetail");
                JSONObject addressObject = modelObject.optJSONObject("address");
                JSONObject companyObject = modelObject.optJSONObject("companyDetail");
                // Contact fields come from clientDetail.
                map.put("clientId", clientObject.optString("clientId",""));
                map.put("realName", clientObject.optString("realName", ""));
                map.put("jobTitle", clientObject.optString("jobTitle", ""));
                map.put("mobile", clientObject.optString("mobile", ""));
                map.put("email", clientObject.optString("email", ""));
                map.put("userQq", clientObject.optString("userQq", ""));
                // Company fields come from companyDetail.
                map.put("clientName", companyObject.optString("clientName", ""));
                map.put("clientCode", companyObject.optString("clientCode", ""));
                map.put("clientMobile", companyObject.optString("clientMobile", ""));
                map.put("clientAddress", companyObject.optString("clientAddress", ""));
                map.put("detailedAddress", companyObject.optString("detailedAddress", ""));
                map.put("postCode", companyObject.optString("postCode", ""));
                map.put("fax", companyObject.optString("fax", ""));
                map.put("addressId", addressObject.optString("addressId", ""));
                // The address object's detailedAddress is stored under receiptAddress so it does
                // not overwrite the company's detailedAddress key.
                map.put("receiptAddress", addressObject.optString("detailedAddress", ""));
                map.put("receivingAddress", addressObject.optString("receivingAddress", ""));
                map.put("companyName", addressObject.optString("companyName", ""));
                map.put("receivingMobile", addressObject.optString("receivingMobile", ""));
                map.put("receivingTelephone", addressObject.optString("receivingTelephone", ""));
                map.put("receivingName", addressObject.optString("receivingName", ""));
            }
        }
        result.setData(map);
        exchangeBean.setParseBeanClass(result);
    }


}
