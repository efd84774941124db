/*
 * Edits the user's nickname. The stored phone number is shown in 3-4-4 groups, and the field is
 * pre-filled with the saved nickname. Input is limited to 20 characters of CJK ideographs, letters
 * and digits. Save strips spaces and posts the name with the uid to "api/user/updatenickname". On
 * success it stores the name through UserUtils and closes. Back with unsaved non-empty text asks
 * for confirmation first. isSaved connects the save result to the back handling.
 */
package com.fennenex.dudu.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.TextCoverManager;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoClearEditView;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;

import java.util.HashMap;

public class NickNameActivity extends BaseActivity {
    private RelativeLayout layoutUserPhone;
    private JZTextView tvPhoneLabel;
    private JZTextView tvUserPhone;
    private RelativeLayout layoutNickname;
    private JZTextView tvNickLabel;
    private AutoClearEditView etNickname;
    private JZButton btnSave;
    /**
     * Set only after the server accepts the name, which lets back close without the discard
     * prompt.
     */
    private boolean isSaved;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_nick_name);
        findViews();
    }

    @Override
    protected void creatLog() {

    }
    @Override
    protected void initTitle() {
        mTitleTextView.setText("个人信息");
    }
    private void findViews() {
        layoutUserPhone=(RelativeLayout) findViewById(R.id.layout_user_phone);
        tvPhoneLabel=(JZTextView) findViewById(R.id.tv_phone_label);
        tvUserPhone=(JZTextView) findViewById(R.id.tv_user_phone);
        layoutNickname=(RelativeLayout) findViewById(R.id.layout_nickname);
        tvNickLabel=(JZTextView) findViewById(R.id.tv_nick_label);
        etNickname=(AutoClearEditView) findViewById(R.id.et_nickname);
        etNickname.setTypeface(TextCoverManager.getInstance(this).getTypeface());
        // setFilters replaces the field's filter array, so TypeFilter is the only input filter.
        etNickname.setFilters(new InputFilter[]{new TypeFilter(20)});
        String phone = UserUtils.getInstance().getUserPhone();
        btnSave=(JZButton) findViewById(R.id.btn_save);
        // Formats the first 11 digits, for example "12345678901" becomes "123 4567 8901"; extra
        // digits are dropped, and shorter numbers leave the view as laid out.
        if (phone.length() >= 11) {
            String phoneString = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
            tvUserPhone.setText(phoneString);
        }
        btnSave.setOnClickListener(this);
        if(!TextUtils.isEmpty(UserUtils.getInstance().getNickName())){
            etNickname.setText(UserUtils.getInstance().getNickName());
            // Places the cursor after the pre-filled name.
            etNickname.setSelection(UserUtils.getInstance().getNickName().length());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes to BaseActivity.onClick first, then the save button is checked.
        super.onClick(v);
        if(v.getId()==R.id.btn_save){
            saveNickName();
        }
    }

    private void saveNickName() {
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",UserUtils.getInstance().getUserid());
        // Every space is removed, for example "a b c" becomes "abc"; a name of only spaces counts
        // as empty.
        String nickname=etNickname.getText().toString().replace(" ","");
        if(TextUtils.isEmpty(nickname)){
            MyHelp.showcustomAlert(this,"请输入昵称");
        }else{
            // DialogUtil is a shared instance, so its context is set to this screen before each
            // dialog is built.
            DialogUtil.getInstance().setContext(NickNameActivity.this);
            DialogUtil.getInstance().createLoginWaitting("正在设置...");
            map.put("nickname",nickname);
            NetworkProxy.getInstance().getProxy(this, map, "api/user/updatenickname", null, new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean commanBean) {
                   // The waiting dialog is dismissed on every response, before success is checked.
                   DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    if(commanBean!=null&&commanBean.getCode()==0){
                        isSaved=true;
                        MyHelp.showcustomAlert(NickNameActivity.this,"设置成功");
                        // Reads the field again with the same space stripping rather than reusing
                        // the value that was sent.
                        UserUtils.getInstance().setUserNickname(etNickname.getText().toString().replace(" ",""));
                        finish();
                    }else{
                        MyHelp.showcustomAlert(NickNameActivity.this,"昵称设置失败, 请稍候再试");
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation appears only for non-empty text not yet saved; otherwise the default back
        // behaviour runs.
        if(!TextUtils.isEmpty(etNickname.getText().toString())&&!isSaved){
            DialogUtil.getInstance().setContext(NickNameActivity.this);
            DialogUtil.getInstance().createAlertDiaog("退出此次编辑?", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                }
            }, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                    finish();
                }
            }).setCancelable(false);
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Matches one or more characters, each from the CJK ideograph range U+4E00 to U+9FA5, an ASCII
     * letter or a digit.
     */
    private static final String reg="[\\u4E00-\\u9FA5a-zA-Z0-9]+";
    /**
     * LengthFilter that also rejects any inserted text containing a character outside reg.
     */
    class TypeFilter extends InputFilter.LengthFilter {

        /**
         * Constructor.
         *
         * @param max 入力可能な最大文字数を指定して初期化します
         */
        public TypeFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result;
            // Empty source, as in a deletion, always passes. The whole inserted chunk must match,
            // so pasting "ab!" is rejected entirely, not trimmed to "ab".
            if ((source.toString().length() == 0) || (source.toString().matches(reg))) {
                // Accepted text still goes through the length limit, which keeps the field at the
                // maximum given to the constructor.
                result = super.filter(source, start, end, dest, dstart, dend);
            } else {
                // reject the input by keeping the replaced text unchanged
                result = dest.subSequence(dstart, dend);
            }
            return result;
        }
    }
}
