/*
 * Serializable bean of five string fields for the common part of log records, each with a plain
 * getter and setter. Nothing is validated or defaulted, so unset fields are null.
 */
package com.fennenex.android.lib.commons;

import java.io.Serializable;

/**
 * 日志公共信息：版本、机型、系统版本、平台、网络类型
 */
public class SystemLogInfo implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable as long as the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String version;
	private String asm;
	private String asv;
	private String af;
	private String abt;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAsm() {
		return asm;
	}

	public void setAsm(String asm) {
		this.asm = asm;
	}

	public String getAsv() {
		return asv;
	}

	public void setAsv(String asv) {
		this.asv = asv;
	}

	public String getAf() {
		return af;
	}

	public void setAf(String af) {
		this.af = af;
	}

	public String getAbt() {
		return abt;
	}

	public void setAbt(String abt) {
		this.abt = abt;
	}
}
