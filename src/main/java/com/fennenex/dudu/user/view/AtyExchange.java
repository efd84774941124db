/*
 * Redeems a code together with a password. onCreate binds the code and password fields and
 * attaches ExchangeSubmitListener to the submit button. redeem posts both values to
 * MyApplication.baseUrl + "/user/redeem" through an HttpTask that reports to RedeemCallback. When
 * a REQUEST_REDEEM result comes back and PayUtils.isAvailable() is true, redeem runs again with
 * the current field values.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennenex.net.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.ui.dialog.ExchangeDialog;
import com.fennenex.dudu.service.PayUtils;

/**
 * 兑换
 */
public class AtyExchange extends BaseActivity
{
	/**
	 * Request code that onActivityResult matches to retry a redemption.
	 */
	private static final int REQUEST_REDEEM = 1;

	ExchangeDialog exchangeDialog;
	TextView codeText;
	TextView passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initLayout(savedInstanceState, R.layout.dudu_aty_exchange);
		initTitleBar();

		setTitleText( getString( R.string.exchange ) );

		codeText = (TextView)findViewById( R.id.exchange_code );
		passwordText = (TextView)findViewById( R.id.exchange_password );

		findViewById( R.id.exchange_submit ).setOnClickListener( new ExchangeSubmitListener( this) );

	}

	private void initDialog()
	{
		exchangeDialog = new ExchangeDialog( this , R.layout.dudu_aty_exchange_dialog );
		exchangeDialog.findView( R.id.charge_submit ).setOnClickListener( new ExchangeDialogClickListener( this ) );
		exchangeDialog.show( findViewById( R.id.exchange_window ));
	}

	/**
	 * Package-private and final, so classes in this package can trigger a redemption. Code and
	 * password are sent as POST params exactly as passed in.
	 */
	final void redeem(String code , String password)
	{
		HttpTask task = new HttpTask( this );
		task.setUrl( MyApplication.baseUrl + "/user/redeem" );
		task.setMethod( "POST" );
		task.addParam( "code" , code );
		task.addParam( "password" , password );
		task.setCallback( new RedeemCallback( this , this ) );
		task.showLoading();
	}

	private void initViews()
	{
		codeText = (TextView)findViewById( R.id.exchange_code );
		passwordText = (TextView)findViewById( R.id.exchange_password );

		findViewById( R.id.exchange_submit ).setOnClickListener( new ExchangeSubmitListener( this) );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode , resultCode , data );

		// Any other request code is only passed to super.
		switch ( requestCode )
		{
			case REQUEST_REDEEM:
				if ( PayUtils.isAvailable() )
				{
					// The fields are read and trimmed again when the result arrives, so the
					// request uses whatever the fields hold at that moment.
					String code = codeText.getText().toString().trim();
					String password = passwordText.getText().toString().trim();
					redeem( code , password );
				}
				break;
		}

	}
}
