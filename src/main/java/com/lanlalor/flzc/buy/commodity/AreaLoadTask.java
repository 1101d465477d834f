/*
 * Runs on a worker thread and copies region data from a JSON result into the local database. The
 * JSON must hold four arrays: areaList, provinceList, cityList and villagesList. Each entry
 * becomes an ItemSummary holding the id, the name and the parent id, and it is saved through the
 * activity's addressDbHelper, which has one save method per level. After all four levels are
 * stored, the area list is read back from the database and posted to the activity's areaHandler. A
 * JSONException ends the run at once: rows saved before it stay saved, and no message is posted.
 */
package com.lanlalor.flzc.buy.commodity;

import android.os.Message;

import com.lanlalor.flzc.model.ItemSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在子线程中把地区数据写入数据库，完成后通知Activity
 */
class AreaLoadTask implements Runnable {
	
	/**
	 * Activity whose addressDbHelper receives the rows and whose areaHandler is told when saving
	 * is done.
	 */
	final LocaAddressActivity activity;
	
	/**
	 * 请求结果集
	 */
	private final JSONObject json;
	
	AreaLoadTask(final LocaAddressActivity activity,final JSONObject json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			int i, len;
			// All four arrays are fetched before any row is written, so a missing key stops the
			// run before anything is saved.
			JSONArray areaArray = json.getJSONArray("areaList");
			JSONArray provinceArray = json.getJSONArray("provinceList");
			JSONArray cityArray = json.getJSONArray("cityList");
			JSONArray villageArray = json.getJSONArray("villagesList");
			
		
			/* 保存取到的全部地区信息 */
			for (i = 0, len = areaArray.length(); i < len; i++) {
				JSONObject jobj = areaArray.getJSONObject(i);
				ItemSummary region = new ItemSummary();
				// A missing field is saved as an empty string rather than failing. The parent id
				// goes into value3, which is what links a row to the level above it.
				region.setId(jobj.optString("cityId", ""));
				region.setName(jobj.optString("cityName", ""));
				region.setValue3(jobj.optString("parentId", ""));
			
				activity.addressDbHelper.saveArea(region);
			}
			
			/* 保存取到的省份信息 */
			for (i = 0, len = provinceArray.length(); i < len; i++) {
				JSONObject jobj = provinceArray.getJSONObject(i);
				ItemSummary region = new ItemSummary();
				region.setId(jobj.optString("cityId", ""));
				region.setName(jobj.optString("cityName", ""));
				region.setValue3(jobj.optString("parentId", ""));
			
				activity.addressDbHelper.saveProvince(region);
			}
			
			/* 保存取到的城市信息 */
			for (i = 0, len = cityArray.length(); i < len; i++) {
				JSONObject jobj = cityArray.getJSONObject(i);
				ItemSummary region = new ItemSummary();
				region.setId(jobj.optString("cityId", ""));
				region.setName(jobj.optString("cityName", ""));
				region.setValue3(jobj.optString("parentId", ""));
			
				activity.addressDbHelper.saveCity(region);
			}
			
			/* 保存取到的乡镇信息 */
			for (i = 0, len = villageArray.length(); i < len; i++) {
				JSONObject jobj = villageArray.getJSONObject(i);
				ItemSummary region = new ItemSummary();
				region.setId(jobj.optString("cityId", ""));
				region.setName(jobj.optString("cityName", ""));
				region.setValue3(jobj.optString("parentId", ""));
			
				activity.addressDbHelper.saveVillage(region);
			}
			
			/* 通知界面：数据已保存 */
			if (activity.areaHandler != null) {
				ArrayList<ItemSummary> areas = activity.addressDbHelper.getAreaList();
				Message msg = new Message();
				// what = 1 is the code the receiving handler must check to find the area list in
				// msg.obj.
				msg.what = 1;
				msg.obj = areas;
				
				activity.areaHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
