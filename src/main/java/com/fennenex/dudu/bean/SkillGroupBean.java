/*
 * Models a selectable group with a numeric id and a name, built from JSON. The array factory calls
 * the object factory once per element, which reads id and name from a nested "cardinfo" object.
 * clone yields a copy that starts unselected.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能组
 */
public class SkillGroupBean implements Serializable,Cloneable {
	private long id;
	private String name; 
	private boolean selected;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Returns an empty list, never null, when the array is null or empty. A JSONException, such as
	 * an element that is not an object, ends the loop but keeps the beans added before it.
	 */
	public static ArrayList<SkillGroupBean> createByJson(JSONArray array){
		ArrayList<SkillGroupBean> result = new ArrayList<SkillGroupBean>();
		if(array != null && array.length() != 0){
			try {
				JSONObject data = null;
				for (int i = 0; i < array.length(); i++) {
					data = array.getJSONObject(i);
					SkillGroupBean skillGroupBean = createByJson(data);
					if(skillGroupBean != null){
						result.add(skillGroupBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns null when jo is null or has no "cardinfo" object. If "cardinfo" exists but id or
	 * name is missing, the bean made before the failure is still returned, with id 0 or name null.
	 */
	public static SkillGroupBean createByJson(JSONObject jo){
		SkillGroupBean bean = null;
		if(jo != null){
			 JSONObject data = null;
			try {
				data = jo.getJSONObject("cardinfo");
				bean = new SkillGroupBean();
				bean.id= data.getLong("id");
				
				bean.name = data.getString("name");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return bean;
	}
	
	@Override
	public SkillGroupBean clone() throws CloneNotSupportedException {
		// A shallow copy from Object.clone, with selected forced to false so the copy is
		// unselected whatever the source's state.
		SkillGroupBean copy = (SkillGroupBean)super.clone();
		copy.setSelected(false);
		return copy;
	}
}
