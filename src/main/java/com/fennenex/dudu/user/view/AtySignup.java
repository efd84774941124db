/*
 * Shows a sign-up screen built around a LoginForm. After the layout is set, initData runs before
 * initViews, which relabels the form's submit button, prefills it with the mobile number held by
 * UserManager and attaches a SignupCallback. The banner shows AdManager's bitmap only when one is
 * available. showMessageDialog opens a message dialog that only its own button can close, and back
 * presses call ActivityStack.finishAll first.
 */
package com.fennenex.dudu.user.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.ActivityStack;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.view.dialog.MessageDialog;
import com.fennenex.dudu.common.AdManager;
import com.fennenex.dudu.model.UserManager;
import com.fennenex.dudu.widget.login.LoginForm;

/**
 * 注册登录Activity
 */
public class AtySignup extends BaseActivity {

    LoginForm loginForm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.dudu_aty_user_signup);
        initData();
        initViews();
    }
    
    private void initViews() {
    	
    	loginForm = new LoginForm(this);
        ((TextView)loginForm.findView(R.id.common_login_submit)).setText("提交");
        loginForm.setMobile(UserManager.getInstance().getMobile());
        loginForm.setCallback(new SignupCallback(this));
    	findViewById(R.id.signup_look).setOnClickListener(new SignupLookClickListener(this));
        
        bannerImage = (ImageView) this.findViewById(R.id.signup_banner);
        Bitmap bitmap = AdManager.getBannerBitmap();
        if (bitmap != null) {
        	bannerImage.setImageBitmap(bitmap);
        }
    }
    
    final void showMessageDialog(String message) {
    	Dialog dialog = new MessageDialog(this, message, new MessageDialogListener(this));
       	// Together these two settings ignore touches outside the dialog and the back key.
       	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(false);
    	dialog.show();
       	// The confirm label is set after show(), so the dialog's content view exists to look it
       	// up.
       	TextView view = (TextView)dialog.findViewById(R.id.customized_message_dialog_confirm);
       	view.setText("确定");
    }

    private ImageView bannerImage;
    
    @Override
    public void onBackPressed() {
    	// finishAll is given this activity before the default back handling runs.
    	ActivityStack.finishAll(this);
    	super.onBackPressed();
    }
}
