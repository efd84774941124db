/*
 * Lazily created singleton with no members of its own; getInstance uses no locking.
 */
package com.fennenex.dudu.api;

/**
 * 美甲师相关接口（单例）
 */
public class ManicuristApi {

	private static ManicuristApi instance;

	public static ManicuristApi getInstance() {
		if (instance == null) {
			instance = new ManicuristApi();
		}
		return instance;
	}
}
