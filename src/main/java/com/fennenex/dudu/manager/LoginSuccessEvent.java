package com.fennenex.dudu.manager;

/**
 * 登录成功
 *
 */
public class LoginSuccessEvent {
}
