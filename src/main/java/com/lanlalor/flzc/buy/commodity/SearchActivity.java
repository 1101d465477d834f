/*
 * Keeps a newest-first search history for one of two search types and starts the result screen for
 * a typed term. The type extra, default 2, picks the history file under
 * FLZCApplication.appDataDir: c_search.txt for type 1, s_search.txt otherwise. The history is
 * loaded from that file into historyList, which the adapter shows. Every change is written back as
 * a JSON object whose vallage array holds one name entry per term. Taps on the list and on the bar
 * buttons are handled by separate listener classes that receive this activity.
 */
package com.lanlalor.flzc.buy.commodity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.utils.FileUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.flzc.FLZCApplication;
import com.lanlalor.flzc.MemberLoginActivity;
import com.lanlalor.flzc.R;
import com.lanlalor.flzc.adapter.SearchAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 搜索页面
 */
public class SearchActivity extends MemberLoginActivity {

	private TextView cancelText;
	private ListView searchList = null;
	/**
	 * Newest term first, capped at 100 entries when added through the Enter key. The same instance
	 * is shared with historyAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<String> historyList;
	EditText searchEdit;
	TextView cleanText;

	TextView cleanSearchText;

	SearchAdapter historyAdapter = null;

	private File historyFile;
	
	int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_layout);
		cleanText = (TextView) findViewById(R.id.clean_text);
		searchList = (ListView) findViewById(R.id.search_list);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		cancelText = (TextView) findViewById(R.id.cancle_text);
		cleanSearchText = (TextView) findViewById(R.id.clean_seach_text);
		searchList.setOnItemClickListener(itemClickListener);
		cancelText.setOnClickListener(searchBarClickListener);
		cleanSearchText.setOnClickListener(searchBarClickListener);
		searchType = getIntent().getIntExtra("type", 2);
		if(searchType == 1)
		{
			historyFile = new File(FLZCApplication.appDataDir + "c_search.txt");
		}
		else
		{
			historyFile = new File(FLZCApplication.appDataDir + "s_search.txt");
		}
		historyList = new ArrayList();
		historyAdapter = new SearchAdapter(SearchActivity.this, historyList);
		searchList.setAdapter(historyAdapter);
		loadHistory();
		// Saving right after loading rewrites the file in the same JSON shape that saveHistory
		// produces, so a newly created empty file gets a vallage array with no entries.
		saveHistory();
		if (historyList.size() == 0) {
			cleanText.setText("无搜索历史！");
			cleanSearchText.setVisibility(View.GONE);
		} else {
			cleanText.setText("搜索历史");
			cleanSearchText.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Both listeners are field initializers, so they already exist when onCreate registers them.
	 */
	private View.OnClickListener searchBarClickListener = new SearchBarClickListener(
			SearchActivity.this);


	private AdapterView.OnItemClickListener itemClickListener = new SearchHistoryItemClickListener(
			SearchActivity.this);


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up events and closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(SearchActivity.this
						.getCurrentFocus().getWindowToken(), 0);
			}
			// A term already in the history is neither added again nor moved to the front, but the
			// search still runs.
			if (historyList.contains(searchEdit.getText().toString())) {

			} else if (!(searchEdit.getText().toString() == null)
					&& !(searchEdit.getText().toString().equals(""))) {
				// At the cap the last entry, the oldest, is removed before the new term goes in at
				// index 0, so the list stays at 100.
				if (historyList.size() == 100) {
					// drop the oldest entry to make room at the front
					historyList.remove(historyList.size() - 1);
					historyList.add(0, searchEdit.getText().toString());
				} else {
					historyList.add(0, searchEdit.getText().toString());
				}
				historyAdapter.notifyDataSetChanged();
				if (historyList.size() == 0) {
					cleanText.setText("无搜索历史！");
					cleanSearchText.setVisibility(View.GONE);
				} else {
					cleanText.setText("搜索历史");
					cleanSearchText.setVisibility(View.VISIBLE);
				}
			}
			// Empty input shows a toast and starts nothing. Otherwise SearchResultActivity
			// receives the same type and the term.
			if(TextUtils.isEmpty(searchEdit.getText().toString())){
				ToastUtils.showTextToast(SearchActivity.this, "请输入搜索关键字！");
			}else{
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("type", searchType);
				intent.putExtra("searchName", searchEdit.getText().toString());
				startActivity(intent);
			}
			// The file is rewritten on every Enter, even when the list did not change.
			saveHistory();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * 保存搜索历史记录
	 */
	public void saveHistory() {
		// Example: the history tea, shoes is written as
		// {"vallage":[{"name":"tea"},{"name":"shoes"}]}, keeping list order.
		try {
			StringBuilder builder = new StringBuilder();
			JSONArray array = new JSONArray();
			JSONObject subObject;
			for (int i = 0; i < historyList.size(); i++) {
				String itemString = historyList.get(i);
				subObject = new JSONObject();
				subObject.put("name", itemString);
				array.put(subObject);
			}
			JSONStringer datajss = new JSONStringer().object().key("vallage").value(array).endObject();
			String historyJson = datajss.toString();
			System.out.println(historyJson);
			writeHistoryFile(historyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private void writeHistoryFile(String historyJson) {
		try {
			BufferedReader reader = new BufferedReader(new StringReader(
					historyJson));
			// FileWriter without append replaces the previous contents, so the file always holds
			// only the latest snapshot. The JSON is copied in 1024-character chunks.
			BufferedWriter writer = new BufferedWriter(new FileWriter(
					historyFile));
			char[] buffer = new char[1024];
			int count = 0;
			while ((count = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, count);
			}
			writer.flush();
			writer.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取搜索历史记录
	 */
	public void loadHistory() {
		try {
			// A missing file is first created empty, along with its parent folder if absent. mkdir
			// creates only one level. This gives the read below a file to open.
			if (!historyFile.exists()) {
				try {
					if (!historyFile.getParentFile().exists()) {
						historyFile.getParentFile().mkdir();
					}
					historyFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String historyJson = FileUtils.readFileToString(historyFile
					.getAbsolutePath());
			// An empty file yields no entries, and a missing name field loads as an empty string.
			// A JSONException stops loading but keeps the entries already added.
			if (!StringUtil.isNull(historyJson)) {
				JSONObject object = new JSONObject(historyJson);
				JSONArray array = object.getJSONArray("vallage");
				for (int i = 0; i < array.length(); i++) {
					JSONObject subObject = array.getJSONObject(i);
					historyList.add(subObject.optString("name"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
