/*
 * Ordered key-value record for one log line. kvs holds the values and keyList holds the print
 * order, and append keeps the two in step, moving a re-appended key to the end. The public
 * constructor seeds the time, type, position and client IP, and toString joins the pairs in
 * keyList order.
 */
package com.ralsario.platform.logcollector.androidsdk.collector;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogContentKeyConst;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * LogContent
 *
 * 日志内容
 */
public class LogContent {
 
	private Map<String, String> kvs;
	private List<String> keyList;
	
	//仅供内部复制使用
	private LogContent(){
		kvs = new LinkedHashMap<String, String>();
		keyList = new LinkedList<String>();
	}
	
	//构造方法
	public LogContent(LogType logType, String lat, String lon){
		this();
		
		// A null type falls back to OTHER, so the logtype field is never skipped.
		if(logType == null){
			logType = LogType.OTHER;
		}
		 
		append(LogContentKeyConst.UPLOADLOGTIME, String.valueOf(System.currentTimeMillis()))
		.append(LogContentKeyConst.LOGTYPE, logType.getValue())
		.append(LogContentKeyConst.LAT, lat)
		.append(LogContentKeyConst.LON, lon)
		.append(LogContentKeyConst.CLIENTIP, NetUtil.getLocalHostIp()); 
	}
	 
	
	/**
	 * 添加日志内容的一些kv
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public LogContent append(String key, String value){
		
		if(!CheckNullUtil.isEmpty(key)){
			// Empty values become BLANK_PLACEHOLDER, so kvs never holds an empty or null value.
			if(CheckNullUtil.isEmpty(value)){
				value = GlobalConsts.BLANK_PLACEHOLDER;
			}
			
			try {
				// Removing first moves a repeated key to the end: appending a=1, b=2, a=3 leaves
				// keyList as [b, a] and prints b=2 before a=3.
				keyList.remove(key);
				keyList.add(key);
				kvs.put(key, value);
			} catch (Throwable e) {}
		}
		
		return this;
	}
	
	/**
	 * 从map中输入
	 * 
	 * @param map
	 * @return
	 */
	public LogContent appendKvMap(Map<String, String> map){
		
		try {
			// A null map throws here and is swallowed, leaving the content unchanged.
			for(String key : map.keySet()){
				append(key, map.get(key));
			} 
		} catch (Throwable e) {}
		
		return this; 
	}
	
	
	public LogContent remove(String key){
		if(!CheckNullUtil.isEmpty(key)){
			keyList.remove(key);
			kvs.remove(key);
		}
		
		return this;
	}
	
	public LogContent clear(){
		keyList.clear();
		kvs.clear();
		return this;
	}
	
	public static LogContent copy(LogContent source){
		LogContent logContent = new LogContent();
		// The copy rebuilds keyList from kvs, whose order is first insertion. After a=1, b=2, a=3
		// the copy therefore prints a before b.
		logContent.appendKvMap(source.kvs);
		return logContent;
	}
	
	public boolean isEmpty(){
		return kvs.isEmpty();
	}
	
	@Override
	public String toString() {
		String rtnS = "";
		
		if(isEmpty()){
			return rtnS;  
		}
		
		StringBuffer sb = new StringBuffer();
		 
		for(String key : keyList){
			if(CheckNullUtil.isNotEmpty(key)){
				//默认空字段也需要进行打印
				sb.append(key).append("=").append(kvs.get(key)).append(GlobalConsts.KV_SEPARTOR);
			}
		}
		
		rtnS = sb.toString();
		
		return rtnS;
	} 
}
