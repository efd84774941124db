/*
 * Dialog-style activity bound to a bill id from the "billid" extra. Its OK button opens that
 * order's detail page through PageJumpClass, and either button closes the dialog.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.PageJumpClass;

/**
 * 待支付订单推送的弹窗（extra billid）：去支付打开订单详情，取消关闭。
 */
public class DialogActivity extends Activity implements View.OnClickListener {

	private String billId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		billId = getIntent().getStringExtra("billid");
		Button btnOk = (Button) findViewById(R.id.btn_dialog_ok);
		Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no bill id, OK only closes the dialog, just as cancel does. Every click ends in
		// finish().
		if (v.getId() == R.id.btn_dialog_ok && !TextUtils.isEmpty(billId)) {
			PageJumpClass.getInstance().jumpPagetoOrderDetailActivity(this, billId, 0);
		}
		finish();
	}
}
