/*
 * Extends PayConfigBean with an order's identifiers, creation time, card info, a periodic cut
 * amount and a last-update time, and travels between Android components as a Parcelable.
 * writeToParcel writes the superclass data and then these six values. CREATOR rebuilds an instance
 * through the private Parcel constructor, which reads them back in that same order.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennenex.dudu.utils.DateUtils;

public class ConsumeConfigBean extends PayConfigBean {
	private String orderId;
	private String billId;
	private String orderCreateTime;
	private String cardsInfo;
	private float periodicCut = 0;

	public ConsumeConfigBean() {
	}

	/**
	 * Must read exactly what writeToParcel writes, in the same order, after the superclass part.
	 */
	private ConsumeConfigBean(Parcel in) {
		super(in);
		this.orderId = in.readString();
		this.billId = in.readString();
		this.orderCreateTime = in.readString();
		this.lastUpdateTime = in.readString();
		this.cardsInfo = in.readString();
		this.periodicCut = in.readFloat();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getCardsInfo() {
		return cardsInfo;
	}

	public void setCardsInfo(String cardsInfo) {
		this.cardsInfo = cardsInfo;
	}

	public float getPeriodicCut() {
		return periodicCut;
	}

	public void setPeriodicCut(float periodicCut) {
		this.periodicCut = periodicCut;
	}

	/**
	 * The field receives not the string passed in but the millisecond value from getTime() on what
	 * DateUtils.StringtoDate returns, as text, and getOrderCreateTime returns that converted form.
	 * The Parcel constructor assigns the field directly, so a parceled copy is not converted a
	 * second time.
	 */
	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = String.valueOf(DateUtils.StringtoDate(orderCreateTime).getTime());
	}

	private String lastUpdateTime;

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.orderId);
		dest.writeString(this.billId);
		dest.writeString(this.orderCreateTime);
		dest.writeString(this.lastUpdateTime);
		dest.writeString(this.cardsInfo);
		dest.writeFloat(this.periodicCut);
	}

	public static final Parcelable.Creator<ConsumeConfigBean> CREATOR = new Parcelable.Creator<ConsumeConfigBean>() {
		@Override
		public ConsumeConfigBean createFromParcel(Parcel source) {
			return new ConsumeConfigBean(source);
		}

		@Override
		public ConsumeConfigBean[] newArray(int size) {
			// Math.max turns a negative size into an empty array rather than a
			// NegativeArraySizeException.
			return new ConsumeConfigBean[Math.max(size, 0)];
		}
	};

	@Override
	public String toString() {
		// cardsInfo, lastUpdateTime and periodicCut are not included in this text.
		return super.toString() + " ConsumeConfigBean{" +
				"orderId='" + orderId + '\'' +
				", billId='" + billId + '\'' +
				", orderCreateTime='" + orderCreateTime + '\'' +
				'}';
	}
}
