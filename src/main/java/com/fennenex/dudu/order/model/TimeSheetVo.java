/*
 * Builds a schedule object from a JSON response. The "manicurists" field is read as a string and
 * parsed again as a JSON object, and each key with its string value becomes one
 * TimeSheetManicuritVo. Each object element of the "timesheet" array becomes one TimeSheetUnitVo.
 * A list stays null when its field is missing or empty.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户时间表
 */
public class TimeSheetVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<TimeSheetUnitVo> timeSheetUnitVo;
	private ArrayList<TimeSheetManicuritVo> timeSheetManicuritVo;
	
	public ArrayList<TimeSheetUnitVo> getTimeSheetUnitVo() {
		return timeSheetUnitVo;
	}

	public void setTimeSheetUnitVo(ArrayList<TimeSheetUnitVo> timeSheetUnitVo) {
		this.timeSheetUnitVo = timeSheetUnitVo;
	}

	public ArrayList<TimeSheetManicuritVo> getTimeSheetManicuritVo() {
		return timeSheetManicuritVo;
	}

	public void setTimeSheetManicuritVo(ArrayList<TimeSheetManicuritVo> timeSheetManicuritVo) {
		this.timeSheetManicuritVo = timeSheetManicuritVo;
	}

	public TimeSheetVo(JSONObject jsonObject) {
		// 获取美甲师详情
		String manicurits = jsonObject.optString("manicurists");
		// A malformed manicurists string throws before the list is created, so the list stays
		// null, and the timesheet array below is still parsed.
		if (!StringUtil.isEmpty(manicurits)) {
			try {
				JSONObject manicuristsJson = new JSONObject(manicurits);
				timeSheetManicuritVo = new ArrayList<TimeSheetManicuritVo>();
				Iterator iterator = manicuristsJson.keys();

				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					// This local shadows the field of the same name, which is why the next line
					// adds through this.
					TimeSheetManicuritVo timeSheetManicuritVo = new TimeSheetManicuritVo(key,manicuristsJson.optString(key));
					this.timeSheetManicuritVo.add(timeSheetManicuritVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 获取美甲师相关时间表的信息
		JSONArray timesheetArray = jsonObject.optJSONArray("timesheet");
		// An absent or empty array leaves timeSheetUnitVo null rather than an empty list, so
		// callers must check for null.
		if (timesheetArray != null && timesheetArray.length() > 0) {
			timeSheetUnitVo = new ArrayList<TimeSheetUnitVo>();
			for (int k = 0; k < timesheetArray.length(); k++) {
				JSONObject unitJson = timesheetArray.optJSONObject(k);
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array or even empty.
				if (unitJson == null) {
					continue;
				}
				timeSheetUnitVo.add(new TimeSheetUnitVo(unitJson));
			}
		}
	}
}
