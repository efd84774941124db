/*
 * Holds one service worker's data: name, two distance strings, picture, ids and a phone number as
 * a long, age and work age, rating and comment counts, type codes and a few flags. It has no logic
 * beyond getters, setters and a toString.
 */
package com.fennenex.dudu.bean;

public class WorkerBean extends CommonBean {

	/**
	 * Static, so one value is shared by every instance, including subclasses such as YuesaoerBean.
	 */
	public static String KEY_TAG = "WorkerBean";

	// 服务人员姓名
	private String name;
	// 服务人员的距离
	private String distance;
	// 服务人员头像
	private String pic;

	private long uid;

	/**
	 * Stored as a long, so a number with a leading zero, a plus sign or separators loses them, and
	 * toString prints it without quotes.
	 */
	private long mobile;

	private String province;

	private long age;
	private long type;
	private long workage;
	private String vin;
	private String dienty;
	/**
	 * A second distance string kept apart from distance; this class derives neither from the
	 * other.
	 */
	private String distance_with_unit;

	private int valid;
	private int evalutNum;
	private int sex;
	/**
	 * A double while the other counts are ints, so a fractional value such as 4.5 is kept exactly.
	 */
	private double start_num;
	private int commnet_num;
	private int cleanerType; //保姆阿姨类型

	/**
	 * 是否是支持大区域的服务人员1：属于大区域
	 */
	private int issupportarea = 1;
	
	/**
	 * Primitive flags default to false and cannot be null, unlike the Boolean fields in
	 * ShareInfoBean.
	 */
	private boolean haveService;
	
	private boolean startIndicator = false;
	
	public boolean isStartIndicator() {
		return startIndicator;
	}

	public void setStartIndicator(boolean startIndicator) {
		this.startIndicator = startIndicator;
	}

	public String getDienty() {
		return dienty;
	}

	public void setDienty(String dienty) {
		this.dienty = dienty;
	}

	public int getCleanerType() {
		return cleanerType;
	}

	public void setCleanerType(int cleanerType) {
		this.cleanerType = cleanerType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int _sex) {
		this.sex = _sex;
	}

	public int getEvalutNum() {
		return evalutNum;
	}

	public void setEvalutNum(int evalutNum) {
		this.evalutNum = evalutNum;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public double getStart_num() {
		return start_num;
	}

	public void setStart_num(double start_num) {
		this.start_num = start_num;
	}

	public int getCommnet_num() {
		return commnet_num;
	}

	public void setCommnet_num(int commnet_num) {
		this.commnet_num = commnet_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public String getDistance_with_unit() {
		return distance_with_unit;
	}

	public void setDistance_with_unit(String distance_with_unit) {
		this.distance_with_unit = distance_with_unit;
	}

	public long getWorkage() {
		return workage;
	}

	public void setWorkage(long workage) {
		this.workage = workage;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setIssupportarea(int _issupportarea) {
		this.issupportarea = _issupportarea;
	}

	/**
	 * Returns 1 until setIssupportarea is called, because of the field's initializer, so a bean
	 * never given the value counts as a large-area worker in the sense of the field's note.
	 */
	public int getIssupportarea() {
		return issupportarea;
	}

	public boolean getHaveService() {
		return haveService;
	}

	public void setHaveService(boolean _haveService) {
		this.haveService = _haveService;
	}

	@Override
	public String toString() {
		// Includes every instance field declared in this class, in a different order from the
		// declarations, but no fields from CommonBean.
		return "WorkerBean{" +
				"name='" + name + '\'' +
				", type=" + type +
				", distance='" + distance + '\'' +
				", pic='" + pic + '\'' +
				", uid=" + uid +
				", mobile=" + mobile +
				", province='" + province + '\'' +
				", age=" + age +
				", distance_with_unit='" + distance_with_unit + '\'' +
				", workage=" + workage +
				", vin='" + vin + '\'' +
				", dienty='" + dienty + '\'' +
				", valid=" + valid +
				", evalutNum=" + evalutNum +
				", sex=" + sex +
				", start_num=" + start_num +
				", commnet_num=" + commnet_num +
				", cleanerType=" + cleanerType +
				", issupportarea=" + issupportarea +
				", haveService=" + haveService +
				", startIndicator=" + startIndicator +
				'}';
	}
}
