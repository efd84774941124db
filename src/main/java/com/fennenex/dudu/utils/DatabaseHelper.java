package com.fennenex.dudu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennenex.dudu.log.RalsarioLog;

/**
 * Creates the app database used by DatabaseUtil: the city table with its home page content
 * columns, the table version (md5) rows, the business circles per city, the city price table and
 * the action log table of RalsarioLog.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "dudu.db";
	private static final int DB_VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * One helper per process, built on the application context.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DatabaseUtil.TABLE_HOME_CONTENT + " ("
				+ "id integer primary key autoincrement, city_id text, city_code text, city_name text, "
				+ "category text, home_banner text, home_category text, home_operation text, "
				+ "home_hot text, home_theme text, dynamic_url text, version text, user_group text)");
		db.execSQL("create table if not exists table_version (id integer primary key autoincrement, "
				+ "table_name text unique, md5 text)");
		ContentValues values = new ContentValues();
		values.put("table_name", DatabaseUtil.TABLE_HOME_CONTENT);
		values.put("md5", "");
		db.insert("table_version", null, values);
		db.execSQL("create table if not exists business (id integer primary key autoincrement, "
				+ "city_id text, business_content text)");
		db.execSQL("create table if not exists city_price (id integer primary key autoincrement, "
				+ "cityid text, hour text, price text, goldprice text, unique (cityid, hour))");
		db.execSQL("create table if not exists " + RalsarioLog.LOG_TABLENAME + " ("
				+ "id integer primary key autoincrement, " + RalsarioLog.COLUM_KEY + " text, "
				+ RalsarioLog.COLUM_TIME + " text, " + RalsarioLog.COLUM_CITYID + " text, "
				+ RalsarioLog.COLUM_CITYCODE + " text, " + RalsarioLog.COLUM_ACTION + " text, "
				+ RalsarioLog.COLUM_TYPE + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
