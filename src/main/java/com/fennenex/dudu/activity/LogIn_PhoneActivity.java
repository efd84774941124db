/*
 * Runs the phone-number login screen. The user types a mobile number, asks for an SMS code, which
 * starts a 60-second countdown with an optional voice code from 45 seconds left, and then submits
 * the code. bcheckphone picks between two server flows for both the code request and the submit:
 * binding a phone to an already stored user, or a normal login whose encrypted reply holds uid,
 * token and uidmi for UserUtils. Intent extras and a LoginBundleBean set the texts and decide
 * where loginfinish sends the user afterwards. sPhone, userid, hasAddr and mRemainTime are shared
 * between the callbacks, the countdown and loginfinish.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanLoginTask;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ForwardMessageBean;
import com.fennenex.dudu.bean.LoginBundleBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.LoginSuccessEvent;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.receiver.PushMessageReceiver;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.DjRSADecryptMain;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoClearEditView;
import com.fennenex.dudu.views.JZEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogIn_PhoneActivity extends BaseActivity {

    /**
     * Request codes that callers pass in the "code" extra. In this class only LOGIN_MY_sorce,
     * LOGIN_MY_COLLECTION and LOGIN_pushCoupon are compared, in loginfinish, and each of them
     * yields an empty OK result.
     */
    public static final int LOGIN_MEMBER = 100;
    public static final int LOGIN_COUPON = 3;
    public static final int LOGIN_ORDER = 2;
    public static final int LOGIN_CHECKORDERPHNE = 4;
    public static final int LOGIN_PHONECHECK_OK = 4;
    public static final int LOGIN_MY = 6;
    public static final int LOGIN_SHARE = 7;
    public static final int LOGIN_MEMBER_MONEY = 8;
    public static final int LOGIN_SUGGESTION_COMMIT = 9;
    public static final int LOGIN_MANICURE_SOUCANG = 10;
    public static final int LOGIN_MY_COLLECTION = 11;
    public static final int LOGIN_THIRD_SOUCANG = 14;
    public static final int LOGIN_THIRD_NOMI = 22;
    public static final int LOGIN_SCORE = 15;
    public static final int LOGIN_pushCoupon = 16;
    public static final int LOGIN_MY_sorce = 17;
    public static final int LOGIN_NOMI = 21;
    public static final int LOGIN_THIRD_SOUCANG_NEW = 114;

    /**
     * Compared with the trimmed loginfrom inside loginfinish, and only after a successful login or
     * verification, that is, when sPhone is non-empty.
     */
    public static final String FROM_MESSAGE = "from_message";
    /**
     * Cleared in onKeyDown on the first, non-repeated press of back or home.
     */
    private boolean needShow = true;
    private String TAG = "LogIn_PhoneActivity";
    private LoginBundleBean loginBean;
    private AutoClearEditView edt_phone;
    private Button btn_getmsgCode;
    private Button btn_login;
    private TextView tvAgreement;
    private TextView tvAgreementGray;
    private JZEditText edt_msgcode;
    private Animation mShakeAnimation;
    /**
     * Verification mode. initIntentControl sets it only when the title is exactly "验证手机号" and a
     * user id is already stored. It switches getMsgcode to the validate endpoint and checkLogin to
     * the checkbindphone endpoint.
     */
    private Boolean bcheckphone = false;
    private TextView txt_title;
    /**
     * Phone number of a completed login or verification. loginfinish treats an empty value as "no
     * success" and then only finishes. A failed bind resets it to "".
     */
    private String sPhone = "";
    private Button btnSoundValidate;
    private String userid = "";
    Timer gettimer;

    private String loginfrom = "";//登陆来源，当有值且为from_message时，在登录成功后分发其他用来刷新消息列表

    private CommanNewTask updateMessageTask;

    /**
     * Taken from the "code" extra, defaulting to 0, and matched against the LOGIN_* constants in
     * loginfinish.
     */
    private int requestCode;

    /**
     * initControl must run before initEvent, because initEvent attaches listeners to btn_login and
     * btn_getmsgCode, which initControl looks up.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login_phone);
        initControl();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogUtil.getInstance().setContext(this);
    }

    /**
     * The "main" extra marks this screen as opened from the main page. The back icon is then
     * swapped, and both onBackPressed and loginfinish leave with the slide-out-bottom animation.
     * The default title "登录" may be replaced by the bundle title in initIntentControl.
     */
    @Override
    protected void initTitle() {
        mTitleTextView.setText("登录");
        if (getIntent().getBooleanExtra("main", false)) {
            mTitleLeftImageBtn.setImageDrawable(getResources().getDrawable(
                    R.drawable.back_btn_bg));
            layout_back.setOnTouchListener(null);
        }
        // Uses tvAgreementGray, btn_login, edt_phone and txt_title, so initControl must already
        // have bound them.
        initIntentControl();
    }

    protected void initControl() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_getmsgCode = (Button) findViewById(R.id.btn_getmsgcode);
        edt_phone = (AutoClearEditView) findViewById(R.id.edt_phone);
        edt_msgcode = (JZEditText) findViewById(R.id.edt_msgcode);
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        txt_title = (TextView) findViewById(R.id.txt_title);

        btnSoundValidate = (Button) findViewById(R.id.btn_sound_validate);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(this);
        tvAgreementGray = (TextView) findViewById(R.id.tv_agreement_gray);
        btnSoundValidate.setOnClickListener(this);
        edt_phone.addTextChangedListener(textListener);
        edt_msgcode.addTextChangedListener(textListener);
        // Both buttons start disabled. textListener enables them once the phone number passes
        // MyHelp.checkPhone.
        btn_getmsgCode.setEnabled(false);
        btn_login.setEnabled(false);
    }

    /**
     * Copies intent extras into fields. The "webkey" LoginBundleBean customizes the title, tip
     * text, button text, prefilled phone and loginfrom. Any exception is printed and swallowed, so
     * fields after the failing line keep their defaults.
     */
    private void initIntentControl() {
        Intent webIntent = getIntent();
        try {
            mjCode = webIntent.getStringExtra("mjcode");
            requestCode = webIntent.getIntExtra("code", 0);

            youhui = webIntent.getBooleanExtra("youhui", false);
            toOrderList = webIntent.getBooleanExtra("toorderlist", false);
            queryaddr = webIntent.getIntExtra("queryaddr", 0);
            toChat = webIntent.getBooleanExtra("tochat",false);

            loginBean = (LoginBundleBean) webIntent.getSerializableExtra("webkey");
            // Sets the default agreement text for the case where no bundle bean was passed.
            if(loginBean == null) tvAgreementGray.setText(String.format(getString(R.string.login_agreement), "登录"));
            if (!StringUtils.isEmpty(loginBean.getActivity_title())) {
                mTitleTextView.setText(loginBean.getActivity_title());
                // Verification mode needs both this exact title and a stored user id. Without the
                // id the button still reads "绑定手机", but the normal login endpoints are used.
                if (loginBean.getActivity_title().equals("验证手机号")) {
                    btn_login.setText("绑定手机");
                    if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                        bcheckphone = true;
                    }
                }
            }
            if (!StringUtils.isEmpty(loginBean.getMTip())) {
                txt_title.setText(loginBean.getMTip());
            }

            // The agreement sentence is formatted with the same word as the button. For example, a
            // bundle button text of "提交" gives both the button and the agreement "提交"; with no
            // button text both use "登录".
            if (!StringUtils.isEmpty(loginBean.getMbtnStr())) {
                btn_login.setText(loginBean.getMbtnStr());
                tvAgreementGray.setText(String.format(getString(R.string.login_agreement), loginBean.getMbtnStr()));
            } else {
                tvAgreementGray.setText(String.format(getString(R.string.login_agreement), "登录"));
            }

            if (!StringUtils.isEmpty(loginBean.getMphone())) {
                // setText fires textListener, so a valid prefilled number enables both buttons
                // immediately, because mRemainTime is still 0 at this point.
                edt_phone.setText(loginBean.getMphone());
            }
            if (!StringUtils.isEmpty(loginBean.getLoginfrom())) {
                loginfrom = loginBean.getLoginfrom();
                System.out.println("login-from -> "+loginfrom);
            }

            isToGenOrder = getIntent().getBooleanExtra("isToGenOrder", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs BaseActivity's click handling first; the switch then adds this screen's cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
            case R.id.title_left_image_btn:
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                onBackPressed();
                break;
            case R.id.btn_sound_validate:
                // showDialog reads the selected state before it is cleared below. A selected
                // button, which the countdown sets once at 45 seconds left, shows the "获取语音验证码"
                // dialog and sends one voice request. An unselected button only shows the reminder
                // not to tap repeatedly.
                showDialog();
                if (v.isSelected()) {
                    v.setSelected(false);
                    MyHelp.ShowAlertMsg(LogIn_PhoneActivity.this, "发送成功");
                    getSoundCode();
                }
                break;
            case R.id.btn_login:
                try {
                    // 取得用户输入的手机号码
                    String phone = edt_phone.getText().toString().trim();
                    String code = edt_msgcode.getText().toString().trim();
                    // Re-checks the number at tap time, shaking the field and alerting when
                    // MyHelp.checkPhone rejects it.
                    if (!MyHelp.checkPhone(phone)) {
                        edt_phone.requestFocus();
                        edt_phone.startAnimation(mShakeAnimation);
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, getResources().getString(R.string.checkphone));
                        return;
                    }
                    // Only emptiness of the code is checked here; whether the code is correct is
                    // decided by the server reply in checkLogin.
                    if (StringUtils.isEmpty(code)) {
                        edt_msgcode.requestFocus();
                        edt_msgcode.startAnimation(mShakeAnimation);
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack,
                                getString(R.string.msgcodefail));
                        return;
                    }
                    checkLogin(phone, code);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_agreement:
                //服务协议
                MyHelp.showNativeUrl(this, "服务协议", "login");
                break;
        }
    }

    /**
     * Latest voice-code request, kept so that a new request can cancel one still in flight.
     */
    private CommanNewTask soundTask;

    /**
     * Posts the current phone field to api/guest/voicecode. The reply is not acted on; the "发送成功"
     * alert is shown by onClick before the request is sent.
     */
    private void getSoundCode(){
        if (soundTask != null) {
            soundTask.cancel(true);
        }
        Map<Object, Object> params = new HashMap<>();
        params.put("mobile", edt_phone.getText().toString().trim());
        soundTask = new CommanNewTask(this, params, "api/guest/voicecode", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {

            }
        });
        soundTask.execute();
    }

    /**
     * Chooses title and message from btnSoundValidate's selected state. The dialog is not
     * cancelable, so only the "我知道了" button closes it.
     */
    private void showDialog() {
        DialogUtil.getInstance().setContext(LogIn_PhoneActivity.this);
        String title;
        if (!btnSoundValidate.isSelected()) {
            title = "温馨提示";
        } else {
            title = "获取语音验证码";
        }
        String message;
        if (!btnSoundValidate.isSelected()) {
            message = "您已获取过语音验证码，正在接通中，请不要频繁操作哦";
        } else {
            message = "我们将以语音电话的形式告知您验证码,请留意接听语音来电呦~";
        }
        DialogUtil.getInstance().createAlertDiaog(
                title,
                message,
                "我知道了",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }).setCancelable(false);
    }

    /**
     * Shared by both input fields and re-evaluated after every edit. Example: with a valid phone
     * and mRemainTime at 30, the code button stays disabled while login is enabled; the first edit
     * after the countdown reaches 0 or below enables the code button. The login button depends
     * only on the phone number.
     */
    TextWatcher textListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (MyHelp.checkPhone(edt_phone.getText().toString().trim()) && mRemainTime <= 0) {
                btn_getmsgCode.setEnabled(true);
            } else {
                btn_getmsgCode.setEnabled(false);
            }

            if (MyHelp.checkPhone(edt_phone.getText().toString().trim())) {
                btn_login.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
            }
        }
    };

    /**
     * btn_login goes through onClick, while the code button gets its own listener below.
     */
    protected void initEvent() {
        btn_login.setOnClickListener(this);
        btn_getmsgCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The event is logged before validation, so invalid taps are counted too.
                APPYOUMENG.eventLog(LogIn_PhoneActivity.this, "LogIn_PhoneActivity_btn_getmsgCode");
                try {
                    // 取得用户输入的手机号码
                    final String phone = edt_phone.getText().toString().trim();
                    if (!MyHelp.checkPhone(phone)) {
                        edt_phone.requestFocus();
                        edt_phone.startAnimation(mShakeAnimation);
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this,
                                LogIn_PhoneActivity.this.getResources().getString(R.string.checkphone));
                    } else {
                        // getMsgcode starts the countdown and sends the request. The code field
                        // then gets a simulated click.
                        getMsgcode(phone);
                        edt_msgcode.performClick();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * loginTask serves verification mode and loginNewTask serves normal login; checkLogin assigns
     * one of them per submit.
     */
    private CommonPostTask loginTask;
    private CommanLoginTask loginNewTask;

    /**
     * Submits phone and code to one of two endpoints, chosen by bcheckphone. Each branch shows a
     * wait dialog before sending and closes it in its callback on the outcome paths. Failures are
     * routed by throwing into the callback's own catch.
     */
    public void checkLogin(String tmpphone, String code) {
        Map<Object, Object> parmar = new HashMap<>();
        String mUrl;
        if (bcheckphone) {
            mUrl = "https://www.service.example/api/guest/checkbindphone";
            // Verification mode sends "mobile" and "code"; normal login below names the code field
            // "mobilecode".
            parmar.put("mobile", tmpphone);
            parmar.put("code", code);
            DialogUtil.getInstance().createLoginWaitting("正在验证…");
            loginTask = new CommonPostTask(this, mUrl, parmar,
                    new CommanTask.ResultCallBack() {
                        @Override
                        public void ComTaskResult(CommonBean bean) {
                            try {
                                // A null bean means the request itself failed. The throw only
                                // reaches the catch, which closes the wait dialog.
                                if (null == bean) {
                                    MyHelp.showcustomAlert(LogIn_PhoneActivity.this,
                                            R.drawable.toastfailblack, "登录失败\n请检查网络连接");
                                    throw new Exception();
                                }
                                if (!bcheckphone) {
                                    String result = bean.getsHttpResult();
                                    JSONTokener jsontokener = new JSONTokener(result);
                                    JSONObject passobj = (JSONObject) jsontokener.nextValue();
                                    int code = passobj.getInt("code");
                                    String errmsg = passobj.getString("errorMsg");
                                    String uid = passobj.getString("userId");
                                    if (code != 0) {
                                        if (code == 9) {
                                            DialogUtil.getInstance().setContext(LogIn_PhoneActivity.this);
                                            DialogUtil.getInstance()
                                                    .createAlertDiaog(
                                                            "登录失败", "您的帐户存在被盗用风险，需要先提升安全级别才能继续操作，请登录 http://passport.example/login 修改密码",
                                                            "立刻前往", new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    DialogUtil.getInstance().dismissAlertDialog();
                                                                    MyHelp.OpenUrlBybrowser(LogIn_PhoneActivity.this,
                                                                            " http://passport.example/login ");
                                                                }
                                                            });
                                        } else {
                                            MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "登录失败\n" + errmsg);
                                        }
                                        throw new Exception();
                                    }
                                    userid = uid;
                                    sPhone = tmpphone;
                                    sendLoginHandle.sendEmptyMessage(0);
                                } else {
                                    // In verification mode the bean's code decides the outcome. A
                                    // nonzero code shows the server message and throws so the
                                    // catch closes the dialog. Zero records the phone and finishes
                                    // with no discount.
                                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                    if (bean.getCode() != 0) {
                                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "验证失败\n" + bean.getCodeMsg());
                                        throw new Exception();
                                    } else {
                                        sPhone = tmpphone;
                                        loginfinish(0L);
                                    }
                                }
                            } catch (Exception e) {
                                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                            }
                        }
                    });
            loginTask.execute();
        } else {
            mUrl = "https://www.service.example/security/login";
            parmar.put("mobile", tmpphone);
            parmar.put("mobilecode", code);
            parmar.put("type", "3"); // 每次登录，统一3
            // queryaddr is always sent as 1 here. The queryaddr field only decides below whether
            // the returned hasaddr is stored.
            parmar.put("queryaddr", 1);
            DialogUtil.getInstance().createLoginWaitting(getString(R.string.logining));
            // The event name is prefixed with loginfrom, for example "from_message_btnlog"; an
            // empty loginfrom gives "_btnlog".
            APPYOUMENG.eventLog(LogIn_PhoneActivity.this, loginfrom+ "_btnlog");

            loginNewTask = new CommanLoginTask(this, parmar, mUrl, new CommanTask.ResultCallBack() {
                @Override
                public void ComTaskResult(CommonBean bean) {
                    try {
                        // After this alert, the throw reaches the catch, which shows a second
                        // "验证失败" alert with an empty message because bean is null.
                        if (null == bean) {
                            MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack,
                                    "登录失败\n请检查网络连接");
                            throw new Exception();
                        }
                        String errmsg = null;
                        if (!bcheckphone) {
                            int code = bean.getCode();
                            if (code != 0) {
                                errmsg = bean.getCodeMsg();
                            }
                            if (code != 0) {
                                // Code 9 opens a dialog with a button that opens the given page in
                                // a browser; any other nonzero code shows the server message.
                                // Either way the throw then reaches the catch, which closes the
                                // dialog and shows "验证失败" with the bean's message.
                                if (code == 9) {
                                    DialogUtil.getInstance().setContext(LogIn_PhoneActivity.this);
                                    DialogUtil.getInstance()
                                            .createAlertDiaog(
                                                    "登录失败", "您的帐户存在被盗用风险，需要先提升安全级别才能继续操作，请登录 http://passport.example/login 修改密码",
                                                    "立刻前往", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogUtil.getInstance().dismissAlertDialog();
                                                            MyHelp.OpenUrlBybrowser(LogIn_PhoneActivity.this,
                                                                    " http://passport.example/login ");
                                                        }
                                                    });
                                } else {
                                    MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "登录失败\n" + errmsg);
                                }
                                throw new Exception();
                            } else {
                                // The object from bean.getData() carries an encrypted "data"
                                // string. DjRSADecryptMain.main turns it into JSON holding uid,
                                // token and uidmi. A missing key throws JSONException into the
                                // catch.
                                JSONObject passobj = (JSONObject) bean.getData().nextValue();
                                JSONObject uidObj = new JSONObject(DjRSADecryptMain.main(passobj.optString("data")));
                                // optLong returns 0 when a key is absent, so a missing discountid
                                // is left out by loginfinish. Membership becomes true only for a
                                // value of exactly 1.
                                long discountid = passobj.optLong("discountid");
                                long ismember = passobj.optLong("member");
                                passobj.optDouble("balance");
                                sPhone = tmpphone;
                                userid = uidObj.getString("uid");
                                String token = uidObj.getString("token");
                                String uidmi = uidObj.getString("uidmi");
                                // The address flag is stored only when the caller passed a nonzero
                                // queryaddr. It defaults to 0 when the server omits hasaddr, and
                                // hasAddr also travels in loginfinish's result.
                                if (queryaddr != 0) {
                                    if (passobj.has("hasaddr")) {
                                        hasAddr = passobj.getInt("hasaddr");
                                        UserUtils.getInstance().setCommonAddress(hasAddr);
                                    } else {
                                        UserUtils.getInstance().setCommonAddress(0);
                                    }
                                }
                                // Only a non-empty uid counts as a login. The user data is written
                                // to UserUtils before loginfinish, so the next screen already sees
                                // it. loginfinish calls finish(), but that does not stop this
                                // method, so push setup, the LoginSuccessEvent and IM setup still
                                // run afterwards.
                                if (!StringUtils.isEmptyNull(userid)) {
                                    UserUtils.getInstance().SetUerid(userid);
                                    UserUtils.getInstance().SetUerPhone(sPhone);
                                    UserUtils.getInstance().setToken(token);
                                    UserUtils.getInstance().setIsMember(ismember==1L);
                                    UserUtils.getInstance().setUidmi(uidmi);
                                    loginfinish(discountid);
                                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                    PushMessageReceiver.initRalsarioPushService(LogIn_PhoneActivity.this);
                                    EventBus.getDefault().post(new LoginSuccessEvent());
                                    ((JiaZhengApplication) getApplication()).initJZIM();
                                } else {
                                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                    MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "登录失败\n" + bean.getCodeMsg());
                                }
                            }
                        } else {
                            DialogUtil.getInstance().dissmissLoginWaittingDialog();
                            if (bean.getCode() != 0) {
                                throw new Exception();
                            } else {
                                sPhone = tmpphone;
                                loginfinish(0L);
                            }
                        }
                    } catch (Exception e) {
                        // Common failure exit: closes the wait dialog and appends the server
                        // message when a bean exists.
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "验证失败\n"
                                + (null == bean ? "" : bean.getCodeMsg()));
                    }
                }
            });
            loginNewTask.execute();
        }
    }

    /**
     * From the "mjcode" extra. When non-empty, loginfinish returns it as the only result extra.
     */
    private String mjCode;

    private int hasAddr = 0;// 0为不存在，1为存在

    /**
     * On any message, posts sPhone, userid, type "3" and queryaddr to api/guest/mobile/bind.
     * sPhone and userid must be filled before the message is sent, because they are read here.
     */
    public Handler sendLoginHandle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                Map<Object, Object> parmas = new HashMap<Object, Object>();
                parmas.put("mobile", sPhone);
                parmas.put("uid", userid);
                parmas.put("type", "3"); // 每次登录，统一3
                parmas.put("queryaddr", queryaddr);
                CommanNewTask loginposttast = new CommanNewTask(LogIn_PhoneActivity.this, parmas,
                        "api/guest/mobile/bind", new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean bean) {
                        // Closes the wait dialog before checking the outcome, so it closes on
                        // success and failure alike.
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        if (bean != null && bean.getCode() == 0) {
                            // User id and phone are stored and push is started before the reply
                            // body is parsed, so a parse failure still leaves the user logged in.
                            UserUtils.getInstance().SetUerid(userid);
                            UserUtils.getInstance().SetUerPhone(sPhone);
                            PushMessageReceiver.initRalsarioPushService(LogIn_PhoneActivity.this);
                            String result = bean.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(result);
                            try {
                                JSONObject response = (JSONObject) jsonParser.nextValue();
                                // The response's "data" field is a JSON string rather than an
                                // object, so it is tokenized a second time. Here membership is
                                // true for any value above 0.
                                JSONTokener dataTokener = new JSONTokener(response.getString("data"));
                                JSONObject data = (JSONObject) dataTokener.nextValue();
                                long discountid = data.getLong("discountid");
                                long ismember = data.getLong("member");
                                data.getDouble("balance");
                                if (queryaddr != 0) {
                                    if (data.has("hasaddr")) {
                                        hasAddr = data.getInt("hasaddr");
                                        UserUtils.getInstance().setCommonAddress(hasAddr);
                                    } else {
                                        UserUtils.getInstance().setCommonAddress(0);
                                    }
                                }
                                UserUtils.getInstance().setIsMember(ismember>0);
                                loginfinish(discountid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body still completes the flow, with no discount.
                                loginfinish(0L);
                            }

                        } else {
                            // Clearing both fields makes a later loginfinish, for example from the
                            // back key, finish without reporting success.
                            sPhone = "";
                            userid = "";
                            if (bean != null) {
                                MyHelp.showcustomAlert(LogIn_PhoneActivity.this, "登录失败\n" + bean.getCodeMsg());
                            }
                        }
                    }
                });
                loginposttast.execute();
            } catch (Exception e) {
            }
        };
    };

    /**
     * SMS-code requests: regNewTask for normal login, regTask for verification mode.
     */
    private CommanLoginTask regNewTask;
    private CommonPostTask regTask;

    /**
     * Seconds left before a new SMS code may be requested. Zero or below means a request is
     * allowed, which textListener also checks. It starts at 0.
     */
    private int mRemainTime;
    private Handler mHandler = new Handler();
    /**
     * Fires once per second while mRemainTime is positive and shows the value before decrementing.
     * Example: a tick at 60 shows "60" and leaves 59. The tick that sees 0 shows "重新发送",
     * re-enables the button for a valid phone, leaves -1 and does not reschedule.
     */
    private Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mRemainTime > 0) {
                btn_getmsgCode.setText("" + mRemainTime);
                btn_getmsgCode.setEnabled(false);
                // The voice button becomes visible from 45 seconds left and stays visible after
                // the countdown. It is selected only at exactly 45, and onClick deselects it, so
                // each countdown allows one voice request.
                if (mRemainTime <= 45) {
                    btnSoundValidate.setVisibility(View.VISIBLE);
                }
                if (mRemainTime == 45) {
                    btnSoundValidate.setSelected(true);
                }
                mHandler.postDelayed(this, 1000);
            } else {
                btn_getmsgCode.setText("重新发送");
                if (MyHelp.checkPhone(edt_phone.getText().toString().trim())) {
                    btn_getmsgCode.setEnabled(true);
                }
            }
            --mRemainTime;
        }
    };

    /**
     * From the "youhui" extra; makes loginfinish open MyCouponActivity.
     */
    private boolean youhui = false;
    private boolean toOrderList = false;// 是否跳转到订单列表页

    private boolean isSoundCodeSend = false;

    /**
     * The tick is posted before mRemainTime is set to 60. Because it runs on the main looper after
     * this method returns, the first tick sees 60. Failure paths set mRemainTime to 0 and post a
     * tick, which shows "重新发送" at once. The delayed tick already queued later sees a negative
     * value and only repeats that reset.
     */
    public void getMsgcode(String phone) {
        mHandler.post(mTimeRunnable);
        btn_getmsgCode.setEnabled(false);
        DialogUtil.getInstance().createLoginWaitting(getString(R.string.msgcodewait));
        Map<Object, Object> parmar = new HashMap<Object, Object>();
        parmar.put("mobile", phone);
        mRemainTime = 60;
        String checkurl;
        // In verification mode the reply has code and errorMsg at the top level. The raw reply
        // text is passed to updateMessageCode whether the code is zero or not.
        if (bcheckphone) {
            checkurl = "https://www.service.example/api/guest/validate";
            regTask = new CommonPostTask(this, checkurl, parmar, new CommanTask.ResultCallBack() {
                @Override
                public void ComTaskResult(CommonBean bean) {
                    try {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        String errmsg = null;
                        if (null == bean) {
                            MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack,
                                    "获取验证码失败\n请您检查网络连接");
                            mRemainTime = 0;
                            mHandler.post(mTimeRunnable);
                        } else {
                            String result = bean.getsHttpResult();
                            JSONTokener jsontokener = new JSONTokener(result);
                            JSONObject passobj = (JSONObject) jsontokener.nextValue();
                            int code = passobj.getInt("code");
                            if (code != 0) {
                                errmsg = passobj.getString("errorMsg");
                            }
                            if (code != 0) {
                                MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack, "获取验证码失败\n"
                                        + errmsg);
                                mRemainTime = 0;
                                mHandler.post(mTimeRunnable);
                            } else {
                                MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastsuccess,
                                        getString(R.string.msgcodesuccess));
                            }
                            updateMessageCode(bean.getsHttpResult());
                        }
                    } catch (Exception e) {
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack, "获取验证码失败");
                        mRemainTime = 0;
                        mHandler.post(mTimeRunnable);
                    }
                }
            });
            regTask.execute();
        } else {
            // In normal mode code and msg sit in a nested "data" object. If either is missing, the
            // catch logs the error and resets the countdown.
            checkurl = "https://www.service.example/security/gcode";
            APPYOUMENG.eventLog(LogIn_PhoneActivity.this, loginfrom + "_btngetmsgcode");
            regNewTask = new CommanLoginTask(this, parmar, checkurl, new CommanTask.ResultCallBack() {
                @Override
                public void ComTaskResult(CommonBean bean) {
                    try {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        if (null == bean) {
                            MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack,
                                    "获取验证码失败\n请您检查网络连接");
                            mRemainTime = 0;
                            mHandler.post(mTimeRunnable);
                        } else {
                            String result = bean.getsHttpResult();
                            JSONTokener jsontokener = new JSONTokener(result);
                            JSONObject response = (JSONObject) jsontokener.nextValue();
                            JSONObject passobj = response.getJSONObject("data");
                            int code = passobj.getInt("code");
                            String errmsg = passobj.getString("msg");
                            if (code != 0) {
                                MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack, "获取验证码失败\n"
                                        + errmsg);
                                mRemainTime = 0;
                                mHandler.post(mTimeRunnable);
                            } else {
                                MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastsuccess,
                                        getString(R.string.msgcodesuccess));
                            }
                        }
                        // Focus moves to the code field after a null or parsed reply, but not
                        // after an exception.
                        edt_msgcode.requestFocus(); //获取焦点
                        edt_msgcode.setFocusable(true);
                    } catch (Exception e) {
                        APPYOUMENG.errorLog(LogIn_PhoneActivity.this, e);
                        MyHelp.showcustomAlert(LogIn_PhoneActivity.this, R.drawable.toastfailblack, "获取验证码失败");
                        mRemainTime = 0;
                        mHandler.post(mTimeRunnable);
                    }
                }
            });
            regNewTask.execute();
        }

    }

    /**
     * From the "queryaddr" extra. A nonzero value makes the login handlers store the server's
     * hasaddr flag.
     */
    int queryaddr = 0;

    private boolean isToGenOrder = false;

    private boolean toChat = false;

    /**
     * With an empty sPhone, nothing is returned and the screen just finishes. Otherwise a result
     * intent is built with the phone, memberMoney (default -1), the server discount, "main" and
     * hasaddr. The first matching rule below then decides what happens: score extra, order list,
     * coupons, the three request codes, mjCode, the bundle bean, or a plain OK result.
     */
    private void loginfinish(Long discount) {
        if (sPhone.trim().length() > 0) {
            Intent mresult = new Intent();
            mresult.putExtra("checkphone", sPhone);
            mresult.putExtra("memberMoney", getIntent().getIntExtra("memberMoney", -1));
            // Zero means no discount. For example, a discount of 12 is sent as "discountid" 12,
            // while 0 adds nothing.
            if (discount != 0L)
                mresult.putExtra("discountid", discount);
            mresult.putExtra("main", getIntent().getBooleanExtra("main", false));
            mresult.putExtra("hasaddr", hasAddr);
            // The caller's own discount id goes out under "discountId", a different key from the
            // server's "discountid", so both can be present. It and manicurer_sid are added only
            // when positive.
            long _disId = getIntent().getLongExtra("discountid", -1);
            long manicurer_sid = getIntent().getLongExtra("manicurer_sid", -1);

            if (_disId > 0)
                mresult.putExtra("discountId", _disId);
            if (manicurer_sid > 0)
                mresult.putExtra("manicurer_sid", manicurer_sid);
            if(getIntent().getStringExtra("score") != null){
                mresult.putExtra("score", getIntent().getStringExtra("score"));
                mresult.putExtra("scoreWord", getIntent().getStringExtra("scoreWord"));
                setResult(RESULT_OK, mresult);
            }else if (toOrderList) {
                PageJumpClass.getInstance().jumpPagetoOrderList(this);
                JiaZhengApplication.changXiaoshigong = true;
            } else if (youhui) {
                // mresult is reused as the launch intent, so every extra above also reaches
                // MyCouponActivity, together with type, isOrder and the caller's "time" as
                // service_time.
                mresult.setClass(this, MyCouponActivity.class);
                mresult.putExtra("youhui", youhui);
                mresult.putExtra("type", getIntent().getIntExtra("type", 0));
                mresult.putExtra("isOrder", true);
                mresult.putExtra("service_time", getIntent().getStringExtra("time"));
                startActivity(mresult);
            } else if (requestCode == LOGIN_MY_sorce) {
                // These three request codes get a fresh, empty intent, so the extras built above
                // are not returned.
                Intent mresult1 = new Intent();
                setResult(RESULT_OK, mresult1);
            } else if (requestCode == LOGIN_MY_COLLECTION) {
                Intent mresult1 = new Intent();
                setResult(RESULT_OK, mresult1);
            } else if (requestCode == LOGIN_pushCoupon) {
                Intent mresult1 = new Intent();
                setResult(RESULT_OK, mresult1);
            } else if (!StringUtils.isEmpty(mjCode)) {
                // Replaces the result so that only the mjcode goes back to the caller.
                mresult = new Intent();
                mresult.putExtra("mjcode", mjCode);
                setResult(RESULT_OK, mresult);
            } else if (loginBean != null) {
                if (!StringUtils.isEmpty(loginBean.getToActivity())) {
                    try {
                        String className = loginBean.getToActivity();
                        // Any failure in the class lookup, cast or launch falls into the catch,
                        // which finishes the screen.
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
                        mresult.setClass(LogIn_PhoneActivity.this, cls);
                        WebBundleBean bean = (WebBundleBean) loginBean.getParam("login_suc_bean_key", null);
                        if (bean != null) {
                            mresult.putExtra("webkey", bean);
                        }
                        startActivity(mresult);
                    } catch (Exception e) {
                        finish();
                    }
                } else {
                    // When a callback key exists, its string value is returned in the result and
                    // the bean itself is posted on EventBus.
                    if (loginBean.hasLoginSucBeanKey()) {
                        String callBackValue = (String) loginBean.getParam("login_suc_bean_key", "");
                        mresult.putExtra("login_suc_bean_key", callBackValue);
                        setResult(RESULT_OK, mresult);
                        EventBus.getDefault().post(loginBean);
                    } else {
                        setResult(RESULT_OK, mresult);
                    }
                }
            } else {
                setResult(RESULT_OK, mresult);
            }
            // Lets message screens refresh after a login that started from a message.
            if (FROM_MESSAGE.equals(loginfrom.trim())) {
                EventBus.getDefault().post(new ForwardMessageBean());
            }
        }
        // Always finishes, logged in or not. The "main" animation slides the screen out to the
        // bottom.
        finish();
        if (getIntent().getBooleanExtra("main", false)) {
            overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated press clears needShow.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needShow = false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through loginfinish, so a completed login still delivers its
            // result, while an empty sPhone just finishes.
            loginfinish(0L);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getBooleanExtra("main", false)) {
            overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
        }
    }

    /**
     * Posts the phone field and the raw validate reply, sent under "code", to api/guest/log. The
     * reply is not acted on.
     */
    public void updateMessageCode(String messge) {
        Map<Object, Object> parmas = new HashMap<Object, Object>();
        parmas.put("mobile", edt_phone.getText().toString().trim());
        parmas.put("code", "" + messge.toString());
        updateMessageTask = new CommanNewTask(this, parmas, "api/guest/log", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() != 0) {
                }
            }
        });
        updateMessageTask.execute();
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so they do not touch this activity's buttons after it is
        // destroyed.
        mHandler.removeCallbacks(mTimeRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (needShow) {
        }
        super.onStop();
    }
}
