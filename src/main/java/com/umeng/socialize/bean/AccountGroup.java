/*
 * Bundles a platform with one account and a list of accounts.
 */
package com.umeng.socialize.bean;

import java.util.List;

public final class AccountGroup {

	public SocialPlatform platform;
	public SnsAccount account;
	public List<SnsAccount> accounts;

}
