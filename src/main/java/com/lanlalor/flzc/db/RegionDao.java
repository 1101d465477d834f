package com.lanlalor.flzc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlalor.flzc.model.ItemSummary;

import java.util.ArrayList;

/**
 * 本地地区库：大区、省、市、乡镇四张表，每行 id、name、parent_id
 */
public class RegionDao extends SQLiteOpenHelper {
	private static final String[] TABLES = { "area", "province", "city", "village" };

	public RegionDao(Context context, int version) {
		super(context, "region.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table
					+ " (id TEXT PRIMARY KEY, name TEXT, parent_id TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/** 保存一行，同 id 的旧行被替换 */
	private void save(String table, ItemSummary item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("parent_id", item.getValue3());
		getWritableDatabase().insertWithOnConflict(table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveArea(ItemSummary item) {
		save("area", item);
	}

	public void saveProvince(ItemSummary item) {
		save("province", item);
	}

	public void saveCity(ItemSummary item) {
		save("city", item);
	}

	public void saveVillage(ItemSummary item) {
		save("village", item);
	}

	/** where 为空时取整张表；inClause 是现成的 SQL 列表 ('a','b') */
	private ArrayList<ItemSummary> query(String table, String where) {
		ArrayList<ItemSummary> list = new ArrayList<ItemSummary>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, name, parent_id FROM " + table + where
						+ " ORDER BY rowid", null);
		try {
			while (cursor.moveToNext()) {
				ItemSummary item = new ItemSummary();
				item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setValue3(cursor.getString(2));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 全部大区 */
	public ArrayList<ItemSummary> getAreaList() {
		return query("area", "");
	}

	/** id 在列表中的省 */
	public ArrayList<ItemSummary> queryProvinces(String inClause) {
		return query("province", " WHERE id IN " + inClause);
	}

	/** 上级（省）id 在列表中的市 */
	public ArrayList<ItemSummary> queryCities(String inClause) {
		return query("city", " WHERE parent_id IN " + inClause);
	}

	/** 上级（市）id 在列表中的乡镇；没有时返回 null */
	public ArrayList<ItemSummary> queryVillages(String inClause) {
		ArrayList<ItemSummary> list = query("village", " WHERE parent_id IN " + inClause);
		return list.isEmpty() ? null : list;
	}
}
