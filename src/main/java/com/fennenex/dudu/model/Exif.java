/*
 * Mutable, serializable pair of image width and height as ints, both 0 until set.
 */
package com.fennenex.dudu.model;

import java.io.Serializable;

/**
 * 图片尺寸信息
 */
public class Exif implements Serializable {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
