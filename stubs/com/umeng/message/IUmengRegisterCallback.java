/*
 * Stand-in for the Umeng push SDK (com.umeng.message): the served AAR (umsdk:push) lacks
 * UmengRegistrar and carries native code, so this package stands in. There is no push server:
 * enable() makes a registration id once, keeps it locally (SharedPreferences "umeng_push_stand_in")
 * and reports it to the callback on the main thread.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
