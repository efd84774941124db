/*
 * Static helpers that store single values in SharedPreferences. The key name is also used as the
 * preferences file name, so every value gets its own private file (mode 0). Getters return false,
 * "", 0 or 0L when the key is missing or anything throws, and writers commit synchronously and
 * drop any exception. Lists are stored as a size entry plus one string entry per index.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

public class PreferenceUtil {
	public static boolean getBoolean(Context mcontext,String colum){
		boolean result=false;
		try
		{
			SharedPreferences pre= mcontext.getSharedPreferences(colum, 0);
			result=pre.getBoolean(colum, false);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	public static void WriteBoolean(Context mcontext,String colum,boolean value){
		try
		{
			SharedPreferences pre=mcontext.getSharedPreferences(colum, 0);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean(colum,value);
			editor.commit();
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	public static String getString(Context mcontext,String colum){
		String result="";
		try
		{
			SharedPreferences pre= mcontext.getSharedPreferences(colum, 0);
			result=pre.getString(colum, "");
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	public static void WriteString(Context mcontext,String colum,String value){
		try
		{
			SharedPreferences pre=mcontext.getSharedPreferences(colum, 0);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString(colum, value);
			editor.commit();
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * A null value fails when unboxed for putLong; the exception is swallowed and nothing is
	 * written.
	 */
	public static void WriteLong(Context mcontext,String colum,Long value){
		try
		{
			SharedPreferences pre=mcontext.getSharedPreferences(colum, 0);
			SharedPreferences.Editor editor = pre.edit();
			editor.putLong(colum, value);
			editor.commit();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static Long getLong(Context mcontext,String colum){
		Long result=0L;
		try
		{
			SharedPreferences pre= mcontext.getSharedPreferences(colum, 0);
			result=pre.getLong(colum, 0);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	public static void WriteInt(Context mcontext,String colum,int value){
		try
		{
			SharedPreferences pre=mcontext.getSharedPreferences(colum, 0);
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt(colum, value);
			editor.commit();
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	public static int getInt(Context mcontext,String colum){
		int result=0;
		try
		{
			SharedPreferences pre= mcontext.getSharedPreferences(colum, 0);
			result=pre.getInt(colum, 0);
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	/**
	 * Reads the size stored under colum + "_size", then entries colum + 0 up to size - 1; with
	 * colum "hist" and size 2 it reads "hist0" and "hist1". A missing entry adds null. Unlike the
	 * other getters, this one does not catch exceptions.
	 */
	public static CopyOnWriteArrayList<String> getArrayList(Context mcontext,String colum){  
		SharedPreferences pre= mcontext.getSharedPreferences(colum, 0); 
		CopyOnWriteArrayList<String> sKey=new CopyOnWriteArrayList<String>(); 
		sKey.clear();
		int size = pre.getInt(colum + "_size", 0);  
		for(int i=0;i<size;i++){
			sKey.add(pre.getString(colum + i, null));
		}
		return sKey;
	}   
	/**
	 * Writes the new size and one entry per item. When a shorter list replaces a longer one, the
	 * extra entries stay in the file: writing 2 items over 3 leaves "hist2", but reads stop at the
	 * stored size.
	 */
	public static void setArrayList(Context mcontext,String colum, CopyOnWriteArrayList<String> list){ 
		try
		{
			SharedPreferences pre=mcontext.getSharedPreferences(colum, 0);  
			SharedPreferences.Editor editor = pre.edit();  
			editor.putInt(colum + "_size", list.size());
			for(int i=0;i<list.size();i++) {  
				editor.remove(colum + i);
				editor.putString(colum + i, list.get(i));  
			}  
			editor.commit();  
		}
		catch(Exception e)
		{
			
		}
	    
	}  
	
}
