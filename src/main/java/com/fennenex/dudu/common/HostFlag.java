/*
 * Environment constants carry no address or data of their own.
 */
package com.fennenex.dudu.common;

/**
 * 服务器环境：正式、预发布、测试、开发、其他（自定义地址）
 */
public enum HostFlag {
	RELEASE, PRERELEASE, TEST, DEVELOP, OTHERS
}
