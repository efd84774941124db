/*
 * A web activity that overrides gotoCreateOrderActivityOld with an empty body, so calls to it do
 * nothing.
 */
package com.fennenex.dudu.activity;

public class GeneralDetailedListWebActivity extends BaseWebActivity {
	@Override
	public void gotoCreateOrderActivityOld() {

	};
}
