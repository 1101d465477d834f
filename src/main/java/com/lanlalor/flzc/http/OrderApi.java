/*
 * Requests buyer order data (order lists, a status-changing operation, order detail and an order's
 * goods) and converts each JSON reply into an ApiResult. Every request method puts loginToken and
 * memberNo from stored preferences into a JSON body. It posts that body as the jsonStr form field
 * through the shared ExchangeBase for the caller and tags it with the action string. Its parse
 * counterpart reads the reply text off the returned ExchangeBean and sets success, msg and code.
 * It fills a list or map only when success is true, then attaches the result to the bean with
 * setParseBeanClass.
 */
package com.lanlalor.flzc.http;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.model.ItemPrice;
import com.lanlalor.flzc.model.OrderItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {
    private ExchangeBase exchange;
    /**
     * Passed to every exchange.start call as the owner of the request.
     */
    private Object caller;

    public OrderApi(ExchangeBase exchange, Object caller) {
        this.exchange = exchange;
        this.caller = caller;

    }

    /**
     * Every filter argument is put into the body; under org.json, putting a null string removes
     * the key instead of sending it.
     */
    public void requestOrderList(String action, String listType, int page, int pageSize, String orderType, String startTime,
                                    String endTime,String orderNumber,String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("listType", listType);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("orderType", orderType);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("orderNumber", orderNumber);
            jsonObject.put("orderId", orderId);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?OrderList");
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each element of the data array into an OrderItem, reformats its date and derives a
     * month section title for grouping. The list is always set, and it is empty on failure or when
     * there is no reply text.
     */
    public void parseOrderList(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        OrderItem item = null;
        ArrayList items = new ArrayList();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            // Missing keys make the reply count as failed, with an empty message and code "0".
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONArray modelArray = jsonObj.optJSONArray("data");
                if (modelArray != null && !modelArray.equals("")) {
                    for (int i = 0; i < modelArray.length(); i++) {
                        item = new OrderItem();
                        JSONObject pObject = modelArray.getJSONObject(i);
                        item.setOrderId(pObject.optString("orderId",""));
                        item.setOrderNumber(pObject.optString("orderNumber",""));
                        String orderDateString = pObject.optString("orderTime","");
                        // replaceAll takes "-" as a pattern and "\\." as a replacement in which
                        // the backslash escapes the dot, so a dash-separated date becomes
                        // dot-separated; without a dash, orderTime is not set.
                        if (!StringUtil.isNull(orderDateString)&&orderDateString.contains("-")) {
                            item.setOrderTime(orderDateString.replaceAll("-", "\\."));
                        }
                        // money defaults to "0" while quantity defaults to an empty string.
                        item.setMoney(pObject.optString("money","0"));
                        item.setQuantity(pObject.optString("quantity",""));
                        item.setStatus(pObject.optString("orderStatus",""));
                        // The server's terminalName is stored as the item's client name.
                        item.setClientName(pObject.optString("terminalName",""));
                        item.setTelephone(pObject.optString("telephone",""));
                        try {
                            SimpleDateFormat orderDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                            Calendar orderCalendar = Calendar.getInstance();
                            // Parses the dotted date back so the year and month can be read from a
                            // Calendar.
                            orderCalendar.setTime(orderDateFormat.parse(item.getOrderTime()));

                            // Calendar.MONTH counts from 0, so 1 is added; a raw value of 2
                            // becomes month 3, which is padded below to "03".
                            int monthNumber = orderCalendar.get(Calendar.MONTH)+1;
                            String orderMonth = "";
                            if (monthNumber<10) {
                                orderMonth = "0"+monthNumber;
                            }else {
                                orderMonth = ""+monthNumber;
                            }

                            String year =orderCalendar.get(Calendar.YEAR)+"";
                            // The title joins the four-digit year and the two-digit month with the
                            // suffix characters given here, so orders from one month share a
                            // title.
                            item.setSectionTitle(year+"年"+orderMonth+"月");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        items.add(item);
                    }
                }


            }
        }
        result.setOrderList(items);
        exchangeBean.setParseBeanClass(result);
    }

    /**
     * Sends orderId and operatingMode; parseOrderOperating reads back only an orderStatus.
     */
    public void requestOrderOperating(String action, String operatingMode, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("orderId", orderId);
            jsonObject.put("operatingMode", operatingMode);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?orderOperating");
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only orderStatus is copied from the data object; a failed reply leaves the map empty.
     */
    public void parseOrderOperating(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        HashMap map = new HashMap();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONObject modelObject = jsonObj.optJSONObject("data");
                map.put("orderStatus", modelObject.optString("orderStatus",""));
            }
        }
        result.setData(map);
        exchangeBean.setParseBeanClass(result);
    }

    /**
     * Requests one order's summary; its goods are fetched separately with requestOrderGoodList.
     */
    public void requestOrderDetail(String action, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("orderId", orderId);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?orderDetail");
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies thirteen scalar fields of the data object into a string map under the same key names,
     * each defaulting to an empty string.
     */
    public void parseOrderDetail(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        HashMap map = new HashMap();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONObject modelObject = jsonObj.optJSONObject("data");
                    map.put("orderNumber", modelObject.optString("orderNumber",""));
                    map.put("goodCount", modelObject.optString("goodCount",""));
                    map.put("money", modelObject.optString("money",""));
                    map.put("orderTime", modelObject.optString("orderTime",""));
                    map.put("clientName", modelObject.optString("clientName",""));
                    map.put("receivingMobile", modelObject.optString("receivingMobile",""));
                    map.put("receivingName", modelObject.optString("receivingName",""));
                    map.put("receivingAddress", modelObject.optString("receivingAddress",""));
                    map.put("deliveryName", modelObject.optString("deliveryName",""));
                    map.put("deliveryMobile", modelObject.optString("deliveryMobile",""));
                    map.put("orderStatus", modelObject.optString("orderStatus",""));
                    map.put("payStatus", modelObject.optString("payStatus",""));
                    map.put("id", modelObject.optString("id",""));
            }
        }
        result.setData(map);
        exchangeBean.setParseBeanClass(result);
    }

    public void requestOrderGoodList(String action, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", FLZCApplication.preferences.getString("loginToken", ""));
            jsonObject.put("memberNo", FLZCApplication.preferences.getString("memberNo", ""));
            jsonObject.put("orderId", orderId);
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl("http://203.0.113.10:8080/shop/dealerInterface.do?orderGoodList");
            bean.setPostContent("jsonStr=" + jsonObject.toString());
            bean.setAction(action);
            exchange.start(caller, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores each goods row in ItemPrice's numbered value slots: 1 goodId, 2 logo, 3 goodName, 4
     * unitPrice, 7 quantity, 8 package; readers must use the same slot numbers.
     */
    public void parseOrderGoodList(ExchangeBean exchangeBean) throws JSONException {
        ApiResult result = new ApiResult();
        ItemPrice item = null;
        ArrayList items = new ArrayList();
        if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
            JSONObject jsonObj = new JSONObject(exchangeBean.getCallBackContent());
            result.setSuccess(jsonObj.optBoolean("success", false));
            result.setMsg(jsonObj.optString("msg", ""));
            result.setCode(jsonObj.optString("code", "0"));
            if (result.isSuccess()) {
                JSONArray modelArray = jsonObj.optJSONArray("data");
                if (modelArray != null && !modelArray.equals("")) {
                    for (int i = 0; i < modelArray.length(); i++) {
                        item = new ItemPrice();
                        JSONObject pObject = modelArray.getJSONObject(i);
                        item.setValue1(pObject.optString("goodId",""));
                        item.setValue2(pObject.optString("logo",""));
                        item.setValue3(pObject.optString("goodName",""));
                        item.setValue7(pObject.optString("quantity",""));
                        // unitPrice alone defaults to "0" rather than empty, so a missing price
                        // still reads as a number.
                        item.setValue4(pObject.optString("unitPrice","0"));
                        item.setValue8(pObject.optString("package",""));
                        items.add(item);
                    }
                }


            }
        }
        // As in the other list parsers, an empty list rather than null is set on failure.
        result.setGoodList(items);
        exchangeBean.setParseBeanClass(result);
    }



}
