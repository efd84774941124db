/*
 * Wraps one process-wide SQLite database and the app's shared preferences behind static helpers.
 * Every database helper goes through getDb, which opens the database file lazily, first copying it
 * from assets or upgrading it, and keeps the handle in a static field until closeDb. Most writers
 * and the transaction helpers are synchronized on the class, while getDb and closeDb also take
 * objLock. Preferences go through one cached SharedPreferences, and whole objects can be
 * serialized to files in the app data path. Nearly every helper swallows errors and reports them
 * as null, false, -1 or a default value.
 */
package com.pelrimex.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.context.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DataUtils
{
	/**
	 * Run right after an insert on the same connection, this gives that insert's row id under the
	 * column name id, which getLastInsertId reads back.
	 */
	private static final String SELECT_LAST_INSERT_ID = "SELECT LAST_INSERT_ROWID() AS id";
	
	/**
	 * Cached on first use by getPreferences and never cleared.
	 */
	private static SharedPreferences pelrimexPreferences = null;
	
	/**
	 * Shared handle; closeDb nulls it so the next getDb opens the file again.
	 */
	private static SQLiteDatabase pelrimexDb = null; 
	
	/**
	 * Resolved once from the app data path and the database name, then kept even across closeDb.
	 */
	private static String dataFilePath = null;
	private static File dataFile = null;
	  
	/**
	 * Guards opening and closing of pelrimexDb; closeDb takes only this lock, not the class lock
	 * that getDb also holds.
	 */
	private static Object objLock = new Object();

	/**
	 * Opens the shared database lazily, and again after closeDb. On first use the asset
	 * "PelrimexCommonDb" is copied into the data path and stamped with the current version code, so
	 * a fresh copy runs no upgrade scripts. An existing file is upgraded step by step to the
	 * current version code. The copy and the upgrade scripts read assets through
	 * AppContext.activeActivity.
	 */
	private static synchronized SQLiteDatabase getDb() 
	{
		synchronized(objLock) 
		{
			if (pelrimexDb == null || !pelrimexDb.isOpen())
			{
				if(dataFilePath == null)
				{
					dataFilePath = StringUtils.contactForFile(AppContext.getAppDataPath(true), Constants.CommonString.DataBase_Name);
				}				
				
				if(dataFile == null)
				{
					dataFile = new File(dataFilePath);
				}
				
				if(!dataFile.exists())
				{
					InputStream fromFile = null;
					OutputStream toFile = null;
					try 
					{
						fromFile = AppContext.activeActivity.getResources().getAssets().open(Constants.CommonString.DataBase_Name);
						 
						toFile = new FileOutputStream(dataFilePath); 
						
						byte[] buffer = new byte[1024];     
                        int length;     
                        while( (length = fromFile.read(buffer))>0)     
                        {     
                            toFile.write(buffer, 0, length);     
                        }     

						// Closed here so the copy is complete before the file is opened; the
						// finally block repeats the close quietly.
						fromFile.close();     
						toFile.close();      
					} 
					catch (Exception e) 
					{
						// A half-copied file is removed so the next call copies again instead of
						// opening a truncated database.
						dataFile.delete();
						throw new RuntimeException(e);
					}
					finally
					{
						closeQuietly(fromFile);
						closeQuietly(toFile);
					}
					
					pelrimexDb = SQLiteDatabase.openDatabase(dataFilePath, null, SQLiteDatabase.OPEN_READWRITE);
					if(pelrimexDb != null)
					{
						pelrimexDb.setVersion(AppContext.getAppVersionCode());
					}
				}
				else
				{
					pelrimexDb = SQLiteDatabase.openOrCreateDatabase(dataFile,null);
					// Example: a stored version of 3 with a version code of 5 runs the scripts for
					// 4 and then 5; an equal or higher stored version is left alone.
					if(pelrimexDb != null && pelrimexDb.getVersion() < AppContext.getAppVersionCode())
					{
						upgradeDatabase(pelrimexDb.getVersion(),AppContext.getAppVersionCode());
						pelrimexDb.setVersion(AppContext.getAppVersionCode());
					}
				}
			}
			
			try 
			{
				// Errors from freeing memory or from the short wait are ignored, so the open
				// handle is still returned.
				SQLiteDatabase.releaseMemory();
				// When another thread holds the lock, pausing 10 ms gives it a chance to finish
				// before this caller uses the handle.
				if(pelrimexDb.isDbLockedByOtherThreads())
					Thread.sleep(10);
			}
			catch(Exception ex)
			{
				
			}
			
			return pelrimexDb;
		}
	}

	/**
	 * Steps one version at a time and stamps each version after its script commits, so if a later
	 * step throws, the stored version stays at the last step that succeeded.
	 */
	private static void upgradeDatabase(int iOldVersion, int iNewVersion) 
	{
		for(int i = iOldVersion + 1; i <= iNewVersion; i++)
		{
			upgradeToVersion(i);
			pelrimexDb.setVersion(i);
		}
	}
	
	/**
	 * Used wherever a failing close must not hide the real result or exception.
	 */
	private static void closeQuietly(Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Looks for the asset DBUpgradeScripts_<version>.xml. If it is absent, that version needs no
	 * changes. Each text inside an <sql> element runs as one statement. All statements of one
	 * version share a transaction, so a failing statement rolls back the whole script. The error
	 * is rethrown, so the caller does not stamp that version.
	 */
	private static void upgradeToVersion(int iVersion)
	{  
        try 
        {  
        	
        	String strDBUpgradeScriptFile =  String.format(Constants.CommonString.DBUpgradeScripts_FileName, iVersion);
        	
        	if (Arrays.asList(AppContext.activeActivity.getResources().getAssets().list("")).contains(strDBUpgradeScriptFile)) 
            {
		        InputStream assetsIn =  AppContext.activeActivity.getResources().getAssets().open(strDBUpgradeScriptFile);
		        XmlPullParser parser = Xml.newPullParser(); 
	
		        parser.setInput(assetsIn,"UTF-8"); 
		
		        int event; 
		        
		        String tag = "";
		        String text = "";
		        
		        try
		        {
		        	pelrimexDb.beginTransaction();
		            
		        	while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) 
			        { 
			        	switch (event) 
			        	{  
			        		case XmlPullParser.START_DOCUMENT:  
			        			break;  
			        		case XmlPullParser.START_TAG:
			        			tag = parser.getName();
			        			break;
			        		case XmlPullParser.TEXT:
			        			// Only text directly inside sql runs; END_TAG resets the tag, so
			        			// whitespace after a closing tag is skipped.
			        			if(tag.equals("sql"))
			        			{
			        				text = parser.getText().trim();
			        				pelrimexDb.execSQL(text);
			        			}
			        			break;
			        		case XmlPullParser.END_TAG:
			        			tag = "";
			        			break;
			        	}
			        }
			         
			        pelrimexDb.setTransactionSuccessful();
		        }
		        finally
		        {
		        	closeQuietly(assetsIn);
		        	pelrimexDb.endTransaction();
		        }
            }
        }  
        catch (Exception e){
        	throw new RuntimeException(e);
        }  
    } 

	/**
	 * Looks the name up in sqlite_master by tbl_name, which also matches the table's indexes and
	 * triggers. Any failure, including a null cursor from rawQuery, yields false.
	 */
	public static boolean checkTableExists(String strTableName)
	{
		Cursor rs = null;
		boolean bResult = true;
		
		try
		{
			rs = rawQuery("select * from sqlite_master where tbl_name=?", strTableName);
			
			if (rs.getCount() == 0) 
			{
				bResult = false;
			}
			
			return bResult;
		}
		catch(Exception ex){
			return false;
		}
		finally
		{
			if (rs != null && !rs.isClosed()) 
			{
				rs.close();
			}
		}
	}
	
	/**
	 * Returns null when opening the database or running the query throws; otherwise the caller
	 * owns the cursor and must close it.
	 */
	public static Cursor rawQuery(String sql, String... selectionArgs)
	{
		Cursor cs = null;
		try
		{
			cs = getDb().rawQuery(sql, selectionArgs);
		}
		catch(Exception ex)
		{
		}
		
		return cs;
	}
	
	public static synchronized boolean execSQL(String sql, Object... selectionArgs)
	{
		try
		{
			// A call with no arguments uses the plain form; varargs called with none arrive as an
			// empty array, not null.
			if(selectionArgs == null || selectionArgs.length == 0)
			{
				getDb().execSQL(sql);
			}
			else
			{
				getDb().execSQL(sql, selectionArgs);
			}
			
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Gives -1 both when SQLiteDatabase reports a failed insert and when the call throws.
	 */
	public static synchronized long insert(String table, String nullColumnHack, ContentValues values) 
	{
		try
		{
			return getDb().insert(table, nullColumnHack, values);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
	/**
	 * All rows go in one transaction. An exception skips setTransactionSuccessful, so
	 * endTransaction rolls back every row of the batch; a row that insert rejects without throwing
	 * is just left out.
	 */
	public static synchronized void insertBatch(String table, String nullColumnHack, List<ContentValues> listValues) 
	{
		if(listValues == null || listValues.isEmpty())
			return;
		
		try
		{
			getDb().beginTransaction();
			
			for(ContentValues value : listValues)
			{
				getDb().insert(table, nullColumnHack, value);
			}
			
			getDb().setTransactionSuccessful();
		}
		catch(Exception ex)
		{
		}
		finally
		{
			// Checked because beginTransaction itself may have thrown, leaving no transaction to
			// end.
			if(getDb().inTransaction())
			{
				getDb().endTransaction();
			}
		}
	}

	/**
	 * Returns the number of rows removed, or -1 if the call throws, so 0 means nothing matched.
	 */
	public static synchronized long delete(String table, String whereClause, String... whereArgs) 
	{
		try
		{
			return getDb().delete(table, whereClause, whereArgs);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
	/**
	 * Returns the number of rows changed, or -1 on an exception.
	 */
	public static synchronized int update(String table,	ContentValues values, String whereClause, String... whereArgs)
	{
		try
		{
			return getDb().update(table, values, whereClause, whereArgs);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
	/**
	 * Each row becomes a map from column name to its text value. Returns null when the query
	 * yields no rows, and the rows read so far if reading fails partway; an error from getDb or
	 * from the query itself is not caught here.
	 */
	public static ArrayList<HashMap<String, String>> getSqlResult(String sql, String... selectionArgs)
	{
		Cursor rs = getDb().rawQuery(sql, selectionArgs);
		ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		
		try
		{
			if (rs == null || rs.getCount() == 0) 
			{
				return null;
			}
	
			while (rs.moveToNext()) 
			{
				HashMap<String, String> item = new HashMap<String, String>();
	
				for (int i = 0; i < rs.getColumnCount(); i++) 
				{
					item.put(rs.getColumnName(i), rs.getString(i));
				}
	
				dataList.add(item);
			}			
		}
		catch(Exception ex)
		{
		}
		finally
		{ 
			if (rs != null && !rs.isClosed()) 
			{
				rs.close();
			}			
		}		
				
		return dataList;
	}
	
	public static void closeDb() 
	{
		synchronized(objLock) 
		{
			if (pelrimexDb != null && pelrimexDb.isOpen()) 
			{
				pelrimexDb.close();
				pelrimexDb = null;
			}
		}
	}
	
	/**
	 * Must run on the same connection right after an insert; it reads the id column of the single
	 * result row.
	 */
	public static String getLastInsertId()
	{
		ArrayList<HashMap<String, String>> dataList = getSqlResult(SELECT_LAST_INSERT_ID, new String[]{});
		
		return dataList.get(0).get("id");
	}

	/**
	 * Callers pair this with endTransaction and call setTransactionSuccessful in between to
	 * commit; without that call the end rolls back.
	 */
	public static synchronized void beginTransaction()
	{
		getDb().beginTransaction();
	}
	
	public static synchronized void setTransactionSuccessful()
	{
		getDb().setTransactionSuccessful();
	}
	
	public static synchronized void endTransaction()
	{
		getDb().endTransaction();
	}
	
	/**
	 * Returns null while no activity is active. The callers below rely on their catch blocks for
	 * that case, so saves do nothing and reads give the default.
	 */
	private static SharedPreferences getPreferences()
	{
		if(pelrimexPreferences == null)
		{
			if(AppContext.activeActivity == null)
				return null;
			
			pelrimexPreferences = AppContext.activeActivity.getSharedPreferences(Constants.CommonString.SharedPreferences_Name, Context.MODE_PRIVATE);
		}
		
		return pelrimexPreferences;
	}
	
	public static void savePreference(String key, Boolean value)
	{
		try
		{
			// commit writes synchronously; its success flag is ignored.
			getPreferences().edit().putBoolean(key, value).commit();
		}
		catch(Exception ex)
		{
		}
	}
	
	public static boolean getPreference(String key, boolean defaultValue)
	{
		try
		{
			return getPreferences().getBoolean(key, defaultValue);
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}
	
	public static void savePreference(String key, float value)
	{
		try
		{
			getPreferences().edit().putFloat(key, value).commit();
		}
		catch(Exception ex)
		{
		}
	}
	
	public static float getPreference(String key, float defaultValue)
	{
		try
		{
			return getPreferences().getFloat(key, defaultValue);
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}
	
	
	public static void savePreference(String key, int value)
	{
		try
		{
			getPreferences().edit().putInt(key, value).commit();
		}
		catch(Exception ex)
		{
		}
	}
	
	public static int getPreference(String key, int defaultValue)
	{
		try
		{
			return getPreferences().getInt(key, defaultValue);
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}
	
	public static void savePreference(String key, long value)
	{
		try
		{
			getPreferences().edit().putLong(key, value).commit();
		}
		catch(Exception ex)
		{
		}
	}
	
	public static long getPreference(String key, long defaultValue)
	{
		try
		{
			return getPreferences().getLong(key, defaultValue);
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}
	
	public static void savePreference(String key, String value)
	{
		try
		{
			getPreferences().edit().putString(key, value).commit();
		}
		catch(Exception ex)
		{
		}
	}
	
	public static String getPreference(String key, String defaultValue)
	{
		try
		{
			return getPreferences().getString(key, defaultValue);
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}
	
	/**
	 * The key is appended to the data path as is, so it names the file; any write failure is
	 * dropped silently.
	 */
	public static void saveSerializable(String key,Serializable object)
	{				
		try
		{
			String path = AppContext.getAppDataPath(true) + key; 
			
			FileOutputStream fos = new FileOutputStream(path);
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
				oos.close();
			}
			finally
			{
				closeQuietly(fos);
			}
		}
		catch(Exception ex)
		{
		}
		
	}
	
	/**
	 * Returns null when the file is missing or cannot be read. The cast is unchecked, so a stored
	 * object of another type fails with ClassCastException at the caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public static<T> T getSerializable(String key)
	{
		T result = null;
		
		try
		{
			String path = AppContext.getAppDataPath(true) + key;
			File file = new File(path);

			if(file.exists())
			{
				FileInputStream fis = new FileInputStream(file);
				try
				{
					ObjectInputStream ois = new ObjectInputStream(fis);				
					result = (T)ois.readObject();
				}
				finally
				{
					closeQuietly(fis);
				}
			}
		}
		catch(Exception ex)
		{			
		}
		
		return result;		
		
	}
}
