/*
 * Wraps one writable SQLite handle from the shared DatabaseHelper and offers generic row
 * operations plus queries on a per-city table whose text columns hold JSON. The home-page readers
 * parse that JSON with Gson or org.json into beans or maps, and getHomeMenu assembles them into an
 * ordered list of typed sections. updateDatabase runs updateTransaction on a pool thread, which
 * writes an incremental config into the city's row inside one transaction, then rebuilds the home
 * menu and posts it on EventBus. Most methods catch exceptions and return a default (empty string,
 * false, empty list or null) instead of throwing. Prices live in a separate table keyed by city id
 * and hour.
 */
package com.fennenex.dudu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.bean.Category;
import com.fennenex.dudu.bean.CategoryBean;
import com.fennenex.dudu.bean.CityBean;
import com.fennenex.dudu.bean.HomeThemeBean;
import com.fennenex.dudu.bean.HotChannelBean;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.OperationBean;
import com.fennenex.dudu.bean.PidBean;
import com.fennenex.dudu.bean.PriceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database
 * 
 */
public class DatabaseUtil {
	private static final String TAG = "DatabaseUtil";

	/**
	 * One row per city, matched by city_id or city_name, carrying city_code, the raw category JSON
	 * and the home-page JSON columns below.
	 */
	public static final String TABLE_HOME_CONTENT = "city_category";

	/**
	 * Each of these columns stores the JSON text of one home-page section, written by
	 * updateContent and parsed back by getContent, getHotChannels, getThemes and getUrls.
	 */
	private static final String COLUMN_BANNER = "home_banner";
	private static final String COLUMN_CATEGORY = "home_category";
	private static final String COLUMN_OPERATION = "home_operation";
	private static final String COLUMN_HOT = "home_hot";
	private static final String COLUMN_THEME = "home_theme";
	private static final String COLUMN_URL = "dynamic_url";
	/**
	 * Its rows are read and written through the columns cityid, hour, price and goldprice.
	 */
	private final String TB_CITY_PRICE = "city_price"; //城市价格表

	/**
	 * Both columns are written only at the end of updateTransaction, from the top-level
	 * currentVersion and userGroup fields.
	 */
	private static final String COLUMN_USER_GROUP = "user_group";
	private static final String COLUMN_VERSION = "version";

	private DatabaseHelper dbHelper;
	private Context mContext;
	public SQLiteDatabase database;

	/**
	 * Shared cursor slot used only by getPrice and closed again by close(); the other queries use
	 * local cursors.
	 */
	private Cursor cursor;

	/**
	 * Initiate database
	 * 
	 * @param context
	 */
	public DatabaseUtil(Context context) {
		// getWritableDatabase is called here, so each instance holds an open handle until close()
		// is called.
		mContext = context;
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Insert
	 * 
	 * @param table
	 * @param values
	 * @return
	 */
	public boolean insert(String table, ContentValues values) {
		long resutl = 0;
		try {
			// SQLiteDatabase.insert reports failure by returning -1, which the final comparison
			// turns into false.
			resutl = database.insert(table, null, values);
		} catch (Exception e) {
			Log.e("insert error", e.getMessage());
		}

		return resutl != -1;
	}
	/**
	 * Insert
	 *
	 * @param table
	 * @param values
	 * @return
	 */
	public boolean insertorReplace(String table, ContentValues values) {
		long resutl = 0;
		try {
			// insertOrThrow raises on a constraint conflict instead of returning -1; the exception
			// is caught and logged here, so callers see only the boolean.
			resutl = database.insertOrThrow(table, null, values);
		} catch (Exception e) {
			Log.e("insert error", e.getMessage());
		}

		return resutl != -1;
	}
	/**
	 * 执行SQL
	 * 
	 * @param sqlstr
	 */
	public void execsql(String sqlstr) {
		try {
			// Errors are swallowed, so the caller gets no sign that the statement failed.
			database.execSQL(sqlstr);
		} catch (Exception e) {
		}
	}

	/**
	 * 读取全表
	 * 
	 * @param table
	 * @return
	 */
	public Cursor readAll(String table) {
		Cursor cursor = null;

		try {
			// The table name is concatenated into the SQL, so it must be a known table name. The
			// caller owns the returned cursor and must close it; it is null if the query threw.
			cursor = database.rawQuery("select * from " + table, null);
		} catch (Exception e) {
			Log.e("read error ", e.getMessage());
		}

		return cursor;
	}

	/**
	 * 更新
	 * 
	 * @param table
	 * @param values
	 * @param id
	 * @return
	 */
	public boolean update(String table, ContentValues values, String id) {
		int resutl = 0;
		try {
			// Rows are matched on a column named id; true means at least one row changed.
			resutl = database.update(table, values, "id = ?", new String[] { id });
		} catch (Exception e) {
		}
		return resutl != 0;
	}

	/**
	 * 根据id删除
	 * 
	 * @param table
	 * @param id
	 * @return
	 */
	public boolean delete(String table, String id) {
		int resutl = 0;
		try {
			// Same id matching as update; true only if a row was removed.
			resutl = database.delete(table, "id = ?", new String[] { id });
		} catch (Exception e) {
		}

		return resutl != 0;
	}

	/**
	 * 清空全表
	 * 
	 * @param table
	 * @return
	 */
	public boolean clearTabel(String table) {
		int resutl = 0;
		try {
			// A null where clause deletes every row and returns the count, so an already empty
			// table yields false.
			resutl = database.delete(table, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutl != 0;
	}

	/**
	 * 关闭
	 */
	public void close() {
		try {
			// The database, the getPrice cursor and the helper are closed in turn; dbHelper is
			// nulled so a second close() skips it. Calls made after close() hit a closed handle,
			// and most of them catch the error and return their default.
			if (database != null && database.isOpen()) {
				database.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 读取某个字段
	 * 
	 * @param table
	 * @param values
	 * @return
	 */
	public String read(String table, String values, String key, String where) {
		// where must hold exactly one ? because one argument is bound. With no matching row,
		// the empty string is returned.
		String resutl = "";
		try {
			// The key column is both the single projected column and the one read back, so only
			// the first matching row's value is returned.
			Cursor cursor = database.query(table, new String[] { key }, where, new String[] { values }, null, null, null);
			if (cursor.moveToFirst()) {
				resutl = cursor.getString(cursor.getColumnIndex(key));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutl;
	}

	/**
	 * 获取新的MD5
	 *
	 * @return
	 */
	public String getMD5() {
		String resutl = "";
		try {
			// Looks up the md5 stored in table_version under the city table's name; an empty
			// string means no such row.
			Cursor cursor = database.rawQuery("select md5 from table_version where table_name = ?", new String[] { TABLE_HOME_CONTENT });
			if (cursor.moveToFirst()) {
				resutl = cursor.getString(cursor.getColumnIndex("md5"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutl;
	}

	/**
	 * 取当前城市的版本号
	 * 
	 * @return
	 */
	public String getCurrentVersion(String cityId) {
		String version = "";
		try {
			// Returns the version column written by updateTransaction for that city, or an empty
			// string if the city has no row.
			Cursor cursor = database.rawQuery("select version from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			if (cursor.moveToFirst()) {
				version = cursor.getString(cursor.getColumnIndex("version"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 更新数据库MD5
	 *
	 * @return
	 */
	public boolean updateMD5(String tablename, String MD5) {
		int resutl = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("md5", MD5);
			// Only updates an existing table_version row and never inserts one, so a missing table
			// name yields false.
			resutl = database.update("table_version", values, "table_name = ?", new String[] { tablename });
		} catch (Exception e) {
		}
		return resutl != 0;
	}

	/**
	 * 更新数据
	 * 
	 * @param cityId
	 * @param values
	 * @param key
	 * @return
	 */
	public boolean updateContent(String cityId, String values, String key) {
		boolean isUpdated = false;
		try {
			// Only updates an existing city row, so the city must already have been inserted by
			// insertCityCategory or updateCity; writing to a city with no row returns false.
			ContentValues vals = new ContentValues();
			vals.put(key, values);
			int rows = database.update(TABLE_HOME_CONTENT, vals, "city_id = ?", new String[] { cityId });
			if (rows > 0) {
				isUpdated = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isUpdated;
	}

	/**
	 * 获取对应城市ID的业务
	 * 
	 * @param cityID
	 * @return
	 */
	public String getBusiness(String cityID) {
		String json = "";
		try {
			// Reads the first column of the first matching business row; no row gives an empty
			// string.
			Cursor cursor = database.rawQuery("select business_content from business where city_id = ?", new String[] { cityID });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				json = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 获取首页内容
	 * 
	 * @param cityId
	 * @param key
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getContent(String cityId, String key, int type) {
		// type selects the element class: 1 gives BannerBean, 2 CategoryBean, 3 OperationBean, and
		// any other value leaves dataType null. The cast to List<T> is unchecked, so callers must
		// pair the key with the matching type, e.g. getContent(id, COLUMN_BANNER, 1) for
		// List<BannerBean>. The key is concatenated into the SQL and must be one of the column
		// constants. getHomeMenu checks the result for null as well as for emptiness.
		List<T> list = new ArrayList<T>();
		String json = "";
		try {
			Cursor cursor = database.rawQuery("select " + key + " from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				json = cursor.getString(0);
			}

			Type dataType = null;
			switch (type) {
			case 1:
				dataType = new TypeToken<List<BannerBean>>() {
				}.getType();
				break;
			case 2:
				dataType = new TypeToken<List<CategoryBean>>() {
				}.getType();
				break;
			case 3:
				dataType = new TypeToken<List<OperationBean>>() {
				}.getType();
				break;

			default:
				break;
			}

			list = new Gson().fromJson(json, dataType);

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取首页URL集合
	 * 
	 * @param cityId
	 * @return
	 */
	public HashMap<String, String> getUrls(String cityId) {
		String json = "";
		HashMap<String, String> urls = new HashMap<String, String>();
		try {
			// The dynamic_url column holds a JSON array, and only its first object is used, read
			// as a flat string-to-string map.
			Cursor cursor = database.rawQuery("select " + COLUMN_URL + " from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				json = cursor.getString(0);
			}
			cursor.close();

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONArray(json).getJSONObject(0);
				Type type = new TypeToken<HashMap<String, String>>() {
				}.getType();
				urls = new Gson().fromJson(obj.toString(), type);
			} else {
				// An empty or missing column yields null, while a parse failure leaves the empty
				// map created above.
				urls = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return urls;
	}

	/**
	 * 获取同城频道
	 * 
	 * @param cityId
	 * @return
	 */
	public HashMap<String, Object> getHotChannels(String cityId) {
		String json = "";
		HashMap<String, Object> item = new HashMap<String, Object>();
		try {
			// The column holds one JSON object with title, subtitle and a data array; a missing
			// field throws and is caught below.
			Cursor cursor = database.rawQuery("select " + COLUMN_HOT + " from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				json = cursor.getString(0);
			}

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				item.put("type", "homepage_hotChannel");
				item.put("title", obj.getString("title"));
				item.put("subtitle", obj.getString("subtitle"));
				Type type = new TypeToken<List<HotChannelBean>>() {
				}.getType();
				item.put("content", new Gson().fromJson(obj.getString("data"), type));
				cursor.close();
			} else {
				cursor.close();
				// No stored JSON means null, so getHomeMenu leaves out the hot-channel section.
				item = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * 获取热门专题
	 * 
	 * @param cityId
	 * @return
	 */
	public List<HashMap<String, Object>> getThemes(String cityId) {
		String json = "";
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		try {
			// The column holds an array of theme objects, each with title, subtitle, template, a
			// data array and an optional more field.
			Cursor cursor = database.rawQuery("select " + COLUMN_THEME + " from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				json = cursor.getString(0);
			}
			cursor.close();

			if (!TextUtils.isEmpty(json)) {
				JSONArray array = new JSONArray(json);

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, Object> item = new HashMap<String, Object>();
					List<HomeThemeBean> beans;
					Type type = new TypeToken<List<HomeThemeBean>>() {
					}.getType();
					beans = new Gson().fromJson(obj.getString("data"), type);
					item.put("title", obj.getString("title"));
					item.put("subtitle", obj.getString("subtitle"));
					if (obj.has("more")) {
						item.put("more", obj.getString("more"));
					}

					// Template 1 keeps the first 3 beans and requires at least 3; template 2 keeps
					// the first 4 and requires at least 4; template 3 keeps all of them. Any other
					// template sets no type. subList returns a view backed by the parsed list.
					switch (obj.getInt("template")) {
					case 1:
						item.put("type", "homepage_theme_horizontal");
						if (beans != null && beans.size() >= 3) {
							item.put("content", beans.subList(0, 3));
						}
						break;

					case 2:
						item.put("type", "homepage_theme_grid");
						if (beans != null && beans.size() >= 4) {
							item.put("content", beans.subList(0, 4));
						}
						break;

					case 3:
						item.put("type", "homepage_theme_vertical");
						if (beans != null && !beans.isEmpty()) {
							item.put("content", beans);
						}
						break;

					}

					// Inclusion depends only on beans being non-empty, so a grid theme with 3
					// beans is still added, with its type set but no content key.
					if (beans != null && !beans.isEmpty()) {
						data.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 新增业务
	 * 
	 * @param content
	 * @return
	 */
	public boolean addBusiness(Map<String, String> content) {
		boolean flag = false;
		try {
			// One business row is inserted per map entry, with the key as city_id; flag reflects
			// only the last insert, and an empty map gives false.
			for (String key : content.keySet()) {
				ContentValues values = new ContentValues();
				values.put("city_id", key);
				values.put("business_content", content.get(key));
				flag = insert("business", values);
			}

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 插入城市表及分类
	 *
	 * @param json
	 * @return
	 */
	public boolean insertCityCategory(String json) {
		boolean flag = false;
		try {
			// All rows are deleted once the data array has parsed, outside any transaction. This
			// includes the home content and version columns.
			JSONObject object = new JSONObject(json);
			// Expected input is {"data":[{cityid, citycode, cityname, cateList}, ...]}; a missing
			// data array throws before the delete runs, so the table is left untouched.
			JSONArray array = object.getJSONArray("data");
			database.delete(TABLE_HOME_CONTENT, null, null);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				// Fields for which MyHelp.jsonNullCheck returns true are stored as empty strings;
				// cateList is stored as raw JSON text for getCateById and getMenuByCityId to
				// parse.
				values.put("city_id", MyHelp.jsonNullCheck(obj, "cityid") ? "" : obj.getString("cityid"));
				values.put("city_code", MyHelp.jsonNullCheck(obj, "citycode") ? "" : obj.getString("citycode"));
				values.put("city_name", MyHelp.jsonNullCheck(obj, "cityname") ? "" : obj.getString("cityname"));
				values.put("category", MyHelp.jsonNullCheck(obj, "cateList") ? "" : obj.getString("cateList"));
				// flag holds only the last row's result, and an empty data array leaves it false.
				flag = insert(TABLE_HOME_CONTENT, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * 根据城市ID获取服务类型
	 *
	 * @param cityId
	 * @return
	 */
	public List<Category> getCateById(String cityId) {
		List<Category> list = new ArrayList<Category>();
		try {
			Cursor cursor = database.rawQuery("select category from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();
			if (cursor.getCount() > 0 && !StringUtils.isEmpty(cursor.getString(0))) {
				// The category column holds a JSON array of objects with logic_id, price and
				// state.
				JSONArray array = new JSONArray(cursor.getString(0));
				Category entity;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					entity = new Category();
					entity.setCategoryId(object.getString("logic_id"));
					entity.setPrice(object.getDouble("price"));
					entity.setStatus(object.getInt("state"));

					// Only these logic_ids are kept; e.g. ids 1, 2 and 26 produce a list of 1 and
					// 26. A logic_id that is not an integer throws, and the list built so far is
					// returned.
					switch (Integer.parseInt(entity.getCategoryId())) {
					case 1:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 10:
					case 26:
						list.add(entity);
						break;

					default:
						break;
					}
				}
				cursor.close();
			} else {
				cursor.close();
				// No row or an empty category column gives null, as opposed to an empty list when
				// no id matches.
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据城市ID获取菜单条目
	 *
	 * @param cityId
	 * @return
	 */
	public List<NewMenuBean> getMenuByCityId(String cityId) {
		List<NewMenuBean> list = new ArrayList<NewMenuBean>();
		try {
			Cursor cursor = database.rawQuery("select category from " + TABLE_HOME_CONTENT + " where city_id = ?", new String[] { cityId });
			cursor.moveToFirst();
			if (cursor.getCount() > 0 && !StringUtils.isEmpty(cursor.getString(0))) {
				JSONArray array = new JSONArray(cursor.getString(0));
				// A single PidBean absorbs every object through parseJson and is stored on the
				// application once the loop has finished, which happens only if no exception was
				// thrown.
				PidBean pidBean = new PidBean();
				NewMenuBean entity;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					pidBean.parseJson(object);
					// Classification 1 yields one menu entry per object, while 2 and 3 yield one
					// entry per itemlist element, passing its index; e.g. one object of type 1 and
					// one of type 2 with 3 items give 4 entries. Other values add nothing.
					switch (object.getInt("classification")) {
					case 1:
						entity = new NewMenuBean();
						entity.parseJson(object, 1);
						list.add(entity);
						break;
					case 2:
					case 3:
						for (int j = 0; j < object.getJSONArray("itemlist").length(); j++) {
							entity = new NewMenuBean();
							entity.parseJson(object, j, object.getInt("classification"));
							list.add(entity);
						}
						break;
					default:
						break;
					}
				}
				((JiaZhengApplication) mContext.getApplicationContext()).setPids(pidBean);
				cursor.close();
			} else {
				cursor.close();
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新城市数据库
	 * 
	 * @param json
	 * @return
	 */
	public boolean updateCity(String json) {
		boolean isNew = false;
		// An empty string and an empty array both return true without touching the table.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray array = new JSONArray(json);

				if (array.length() == 0) {
					return true;
				}

				Type type = new TypeToken<List<CityBean>>() {
				}.getType();
				List<CityBean> cities = new Gson().fromJson(json, type);

				// Existing names are read once before the loop, so cities are matched by name, not
				// id, and a name repeated in the input is inserted each time.
				List<String> existCityNames = getCityNames();

				for (CityBean city : cities) {
					// New rows get only id, code and name; category and the home-page columns stay
					// unset until later writes. E.g. stored [A] with input [A, B] inserts B only
					// and returns true; if every city exists, false.
					if (!existCityNames.contains(city.getCityName())) {
						ContentValues values = new ContentValues();
						values.put("city_id", city.getCityID());
						values.put("city_code", city.getCityCode());
						values.put("city_name", city.getCityName());
						isNew = insert(TABLE_HOME_CONTENT, values);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isNew = true;
		}

		return isNew;
	}

	/**
	 * 获取所有城市名称
	 * 
	 * @return
	 */
	public List<String> getCityNames() {
		List<String> cityNames = new ArrayList<String>();
		try {
			// Reads every row, so names stored as NULL come back as null entries.
			Cursor cursor = database.rawQuery("select city_name from " + TABLE_HOME_CONTENT, null);
			while (cursor.moveToNext()) {
				cityNames.add(cursor.getString(cursor.getColumnIndex("city_name")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityNames;
	}

	/**
	 * 获取所有城市
	 * 
	 * @return
	 */
	public List<CityBean> getCities() {
		List<CityBean> cities = new ArrayList<CityBean>();
		try {
			// Queries the same table as TABLE_HOME_CONTENT, with its name written out literally.
			Cursor cursor = database.rawQuery("select city_id, city_name, city_code from city_category", null);
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				cityBean.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
				cityBean.setCityID(cursor.getString(cursor.getColumnIndex("city_id")));
				cityBean.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
				cities.add(cityBean);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cities;
	}

	/**
	 * 判断城市是否已存在
	 * 
	 * @param cityName
	 * @return
	 */
	public boolean cityExist(String cityName) {
		// A city whose row has an empty city_code counts as absent, just like a missing row.
		String cityCode = getCityCode(cityName);
		return !TextUtils.isEmpty(cityCode);
	}

	/**
	 * 新增业务
	 * 
	 * @param cityId
	 * @param content
	 * @return
	 */
	public boolean addBusiness(String cityId, String content) {
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("city_id", cityId);
			values.put("business_content", content);
			// Stores one business row for a single city; the result comes from insert.
			flag = insert("business", values);

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 获取城市代码
	 * 
	 * @param cityName
	 * @return
	 */
	public String getCityCode(String cityName) {
		String code = "";
		try {
			// The first row matching the name wins; no match gives an empty string.
			Cursor cursor = database.rawQuery("select city_code from " + TABLE_HOME_CONTENT + " where city_name = ?", new String[] { cityName });
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				code = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * 获取城市ID
	 * 
	 * @param cityName
	 * @return
	 */
	public String getCityId(String cityName) {
		String cityId = "";
		try {
			// Same name lookup as getCityCode, returning city_id instead.
			Cursor cursor = database.rawQuery("select city_id from " + TABLE_HOME_CONTENT + " where city_name = ?", new String[] { cityName });
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				cityId = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityId;
	}

	/**
	 * 获取产品价格数据
	 * @param cityId
	 * @return
	 */
	public List<PriceBean> getPriceTable(String cityId) {
		List<PriceBean> list = new ArrayList<PriceBean>();;
		try {
			// Rows come back ordered by the hour column, each column read as a string.
			Cursor cursor = database.rawQuery("select hour, price,goldprice from "+ TB_CITY_PRICE + " where cityid = ? order by hour", new String[] { cityId });
			if (cursor.getCount() <= 0) {
				cursor.close();
				// No rows gives null rather than an empty list; an exception mid-loop returns the
				// rows read so far.
				list = null;
			} else {
				while (cursor.moveToNext()) {
					PriceBean priceBean = new PriceBean();
					priceBean.setHour(cursor.getString(0));
					priceBean.setPrice(cursor.getString(1));
					priceBean.setGoldprice(cursor.getString(2));
					list.add(priceBean);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("db",e.getMessage());
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * 根据city和hour查找记录
	 *
	 * @param cityId
	 * @return
	 */
	public PriceBean getPriceBean(String cityId,String hour ) {
		PriceBean priceBean=null;
		try {
			// Only the first matching row is used; a missing row or any exception gives null.
			Cursor cursor = database.rawQuery("select hour, price,goldprice from "+ TB_CITY_PRICE + " where cityid = ? and hour=? order by hour", new String[] { cityId,hour});
			if (cursor.getCount() <= 0) {
				cursor.close();
				return null;
			} else {
				while (cursor.moveToNext()) {
					priceBean = new PriceBean();
					priceBean.setHour(cursor.getString(0));
					priceBean.setPrice(cursor.getString(1));
					priceBean.setGoldprice(cursor.getString(2));
					cursor.close();
					return priceBean;
				}
			}

			cursor.close();
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 保存城市的价格s
	 *
	 * @param priceBeans
	 * @return
	 */
	public boolean savePriceTable(List<PriceBean> priceBeans, String cityId) {
		boolean flag = false;
		// Every insert runs inside one transaction, and insertorReplace catches its own failures,
		// so the transaction is always marked successful and the rows that did insert commit
		// together. flag reflects only the last item; an empty list gives false.
		database.beginTransaction();
		for(PriceBean item : priceBeans) {
			ContentValues values = new ContentValues();
			values.put("cityid", cityId);
			values.put("hour", item.getHour());
			values.put("price", item.getPrice());
			values.put("goldprice", item.getGoldprice());
			flag = insertorReplace(TB_CITY_PRICE, values);
		}
		database.setTransactionSuccessful();
		database.endTransaction();

		return flag;
	}


	// 查询
	public String getPrice(String cityid, String hour,int pricetype) {
		String selections = "cityid = ? and hour=?";
		try {
			// pricetype 2 selects goldprice and any other value selects price. The result goes
			// into the shared cursor field, which the finally block closes on every path.
			cursor = database.query(TB_CITY_PRICE, new String[] { pricetype== 2 ? "goldprice" : "price" }, selections, new String[] { String.valueOf(cityid), String.valueOf(hour) },null, null, null);
			while (cursor.moveToNext()) {
				// Returns the first match only; no match gives null, as does an SQLException.
				// Other exceptions propagate.
				return cursor.getString(0);
			}
		} catch (SQLException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 更新数据库
	 * 
	 * @param json
	 */
	public void updateDatabase(final String cityId, final String json) {

		// The write and the rebuild run off the calling thread; the rebuilt list is posted to
		// EventBus from the pool thread.
		ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {

			@Override
			public void run() {
				updateTransaction(cityId, json);

				List<HashMap<String, Object>> data = getHomeMenu(cityId);
				if (data != null) {
					EventBus.getDefault().post(data);
				}
			}
		});
	}

	public void updateTransaction(String cityId, String json) {
		database.beginTransaction();

		try {
			// Expected shape: {"incrConfig":{...}, "currentVersion":..., "userGroup":...}. Each
			// key present in incrConfig is written into its column of the city's row, e.g.
			// homepage_banner into home_banner.
			JSONObject object = new JSONObject(json);
			JSONObject config = object.getJSONObject("incrConfig");

			if (config.has("cities")) {
				// New cities are inserted first, on the same handle, so they are part of this
				// transaction as well.
				updateCity(config.getString("cities"));
			}

			if (config.has("homepage_banner")) {
				updateContent(cityId, config.getString("homepage_banner"), COLUMN_BANNER);
			}

			if (config.has("homepage_category")) {
				updateContent(cityId, config.getString("homepage_category"), COLUMN_CATEGORY);
			}

			if (config.has("homepage_theme")) {
				updateContent(cityId, config.getString("homepage_theme"), COLUMN_THEME);
			}

			if (config.has("homepage_operation")) {
				updateContent(cityId, config.getString("homepage_operation"), COLUMN_OPERATION);
			}

			if (config.has("homepage_hotChannel")) {
				updateContent(cityId, config.getString("homepage_hotChannel"), COLUMN_HOT);
			}

			if (config.has(COLUMN_URL)) {
				updateContent(cityId, config.getString(COLUMN_URL), COLUMN_URL);
			}

			// Both fields are required; if either is missing, a JSONException skips
			// setTransactionSuccessful, so every write above rolls back. updateContent catches its
			// own errors, so a single failed column write does not abort the rest.
			updateContent(cityId, object.getString("currentVersion"), COLUMN_VERSION);
			updateContent(cityId, object.getString("userGroup"), COLUMN_USER_GROUP);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "更新数据失败");
		} finally {
			Log.i(TAG, "更新数据成功");
			// The finally block runs on both paths: ending the transaction commits only if it was
			// marked successful, and the user's current version is reset to an empty string either
			// way.
			database.endTransaction();

			UserUtils.getInstance().setCurrentVersion("");
		}
	}

	/**
	 * 获取首页模板
	 * 
	 * @param cityId
	 * @return
	 */
	public List<HashMap<String, Object>> getHomeMenu(String cityId) {
		// 图片
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		// Sections are added in a fixed order (banner, category, operation, hot channel, then
		// themes), each only when it has content.
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("type", "homepage_banner");
		List<BannerBean> banners = getContent(cityId, COLUMN_BANNER, 1);
		item.put("content", banners);

		if (banners != null && !banners.isEmpty()) {
			data.add(item);
		}

		// 分类
		item = new HashMap<String, Object>();
		item.put("type", "homepage_category");
		List<CategoryBean> cates = getContent(cityId, COLUMN_CATEGORY, 2);
		item.put("content", cates);
		if (cates != null && !cates.isEmpty()) {
			data.add(item);
		}

		// 运营位
		item = new HashMap<String, Object>();
		item.put("type", "homepage_operation");
		List<OperationBean> operations = getContent(cityId, COLUMN_OPERATION, 3);

		item.put("content", operations);
		// Operations need at least 2 entries; a single operation leaves the section out.
		if (operations != null && operations.size() >= 2) {
			data.add(item);
		}

		// 同城信息
		item = getHotChannels(cityId);
		if (item != null) {
			data.add(item);
		}

		// getThemes is queried again for the list that is actually added.
		List<HashMap<String, Object>> themes = getThemes(cityId);
		if (themes != null && !themes.isEmpty()) {
			data.addAll(getThemes(cityId));
		}

		return data;
	}
}
