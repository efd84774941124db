/*
 * Only forwards its arguments, so it behaves exactly like PayPasswordVerifyCallback on the same
 * screen.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;

/**
 * 账户密码（即支付密码）验证，同 PayPasswordVerifyCallback。
 */
class AccountPasswordVerifyCallback extends PayPasswordVerifyCallback {

	AccountPasswordVerifyCallback(AtyPayPasswordSet screen, Context context) {
		super(screen, context);
	}
}
