/*
 * A Serializable list item that carries one data object. It also records the SlideView currently
 * showing it, so code can close or reset that row.
 */
package com.fennenex.dudu.base.view.listview.slideview;

import java.io.Serializable;

/**
 * 可侧滑删除列表的一项：携带一个可序列化的数据对象（如 AddressVo），
 * slideView 为当前显示该项的行视图。
 */
public class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only through the constructor and read through getSerializable.
	 */
	private Serializable serializable;
	/** 当前显示该项的侧滑视图，由适配器在 getView 中设置 */
	public transient SlideView slideView;

	public MessageItem(Serializable serializable) {
		this.serializable = serializable;
	}

	public Serializable getSerializable() {
		return serializable;
	}
}
