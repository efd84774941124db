package com.fennenex.dudu.manager;

/**
 * 退出登录
 *
 */
public class ExitAccountEvent {
}
