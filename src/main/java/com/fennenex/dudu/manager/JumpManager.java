/*
 * Turns protocol strings into JumpBean objects and starts the matching screen. protocolParses
 * splits the URI into scheme, host, path and query parameters. If that throws, it parses again
 * using only the part before '?'. jumpWithNativeData handles the chat host itself and passes every
 * other bean to jump(JumpBean), which branches on the host. Some branches send a user without a
 * stored id to the phone login screen instead. Target screens read the bean back from the "jump"
 * extra through getIntentData, getNewIntentData and getNativeData.
 */
package com.fennenex.dudu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.activity.CustomerServiceChatActivity;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.LogIn_PhoneActivity;
import com.fennenex.dudu.activity.MyMemberCardActivity;
import com.fennenex.dudu.activity.OrderConfirmActivityV34;
import com.fennenex.dudu.activity.PushOrderActivity;
import com.fennenex.dudu.activity.ServiceIntroductionWebActivity;
import com.fennenex.dudu.activity.SuggestCommitActivity;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.bean.LoginBundleBean;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.SetUnreadNumBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.AppJumpConfig;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.ThirdPayUtil;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

/**
 * 跳转管理类(协议跳转处理管理类)
 *
 */
public class JumpManager {

    /**
     * Lazily created, unsynchronized singleton; its only other state is iten.
     */
    private static JumpManager instance;
    /**
     * Shared by the usecard branch and the generic branch; the membertab branch declares a local
     * of the same name that hides it.
     */
    private Intent iten;

    private JumpManager() {
    }

    public static JumpManager getInstance() {
        if (instance == null) {
            instance = new JumpManager();
        }
        return instance;
    }

    /**
     * Passes no native data, so usecard falls through to its configured target and membertab opens
     * FragmentTabPager.
     */
    public void jump(Context mContext, String protocol) {
        jumpWithNativeData(mContext, protocol, null);
    }

    /**
     * Any exception, including the one raised when the protocol could not be parsed into a bean,
     * is caught and only printed, so the jump does nothing.
     */
    public void jumpWithNativeData(Context mContext, String protocol, Map<String, Object> nativeData) {
        JumpBean jump = protocolParses(protocol);
        try {
            jump.setNativeParams(nativeData);
            // The chat host is handled only here, so calls that hand a JumpBean straight to
            // jump(JumpBean) never reach it.
            if (jump.getHost().equals("djim")) {
                // Without a stored user id, the login screen opens tagged from_message and no chat
                // starts.
                if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    Intent loginIntent = new Intent(mContext, LogIn_PhoneActivity.class);
                    LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                    bean.setLoginfrom("from_message");
                    loginIntent.putExtra("webkey", bean);
                    mContext.startActivity(loginIntent);
                    APPYOUMENG.eventLog(mContext, "more_login");
                } else {
                    // The IM library is set up on the first chat jump only.
                    if (!JZIMManager.getInstance().isHasInited()) {
                        ((JiaZhengApplication) mContext.getApplicationContext()).initJZIM();
                    }
                    Map<String, Object> map = jump.getParams();
                    ContactBean contactBean = new ContactBean();
                    // appcode and uid must be present and numeric; otherwise parsing throws and
                    // the outer catch drops the jump.
                    contactBean.setAppcode(Integer.valueOf((String) map.get("appcode")));
                    contactBean.setUid(Long.valueOf((String) map.get("uid")));
                    contactBean.setUname((String) map.get("nickname"));
                    contactBean.setAvatar((String) map.get("avatar"));
                    JZIMManager.getInstance().jump2Chat(mContext, contactBean);
                }
            } else {
                jump(mContext, jump);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host checks run before the scheme check, so gotoLandpage, changeCity, customerservicechat,
     * feedback and the three pay hosts act under any scheme. Other hosts act only under ralsario
     * or daojiafe and otherwise do nothing.
     */
    public void jump(Context mContext, JumpBean jump) {
        if (jump.getHost().equals("gotoLandpage")) {
            NewMenuBean bean = new NewMenuBean();
            try {
                // type must be numeric: a missing type becomes an empty string, parseInt throws,
                // and the catch skips the whole landing-page jump. jt defaults to 0 when absent.
                int type = Integer.parseInt(jump.getParams().get("type") == null ? "" : jump.getParams().get("type").toString());
                bean.setLogicId(type);
                // url is URL-decoded before use, and title fills both name and parentName.
                bean.setJumpUrl(jump.getParams().get("url") == null ? "" : URLDecoder.decode(jump.getParams().get("url").toString()));
                bean.setName(jump.getParams().get("title") == null ? "" : jump.getParams().get("title").toString());
                bean.setParentName(jump.getParams().get("title") == null ? "" : jump.getParams().get("title").toString());
                // The parent id comes from the application's pid table, keyed by the numeric type
                // as a string.
                String pid = ((JiaZhengApplication) mContext.getApplicationContext()).getPids().getPidByType("" + type);
                bean.setParentId(pid);
                bean.setEncryptkey(jump.getParams().get("key") == null ? "" : jump.getParams().get("key").toString());
                bean.setPhone(jump.getParams().get("phone") == null ? "" : jump.getParams().get("phone").toString());
                bean.setJumpType(Integer.parseInt(jump.getParams().get("jt") == null ? "0" : jump.getParams().get("jt").toString()));
                ForwardHelper.subMenuClick(mContext, bean, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (jump.getHost().equals("changeCity")) {
            OrderHelper.web2CityList(mContext);
        } else if ("customerservicechat".equals(jump.getHost())) {
            // Only the /chat and /getunreadnum paths act; other paths under this host do nothing.
            if ("/chat".equals(jump.getPath())) {
                if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    Intent loginIntent = new Intent(mContext, LogIn_PhoneActivity.class);
                    LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                    bean.setToActivity(CustomerServiceChatActivity.class.getName());
                    loginIntent.putExtra("webkey", bean);
                    mContext.startActivity(loginIntent);
                    return;
                }
                Intent intent = new Intent(mContext, CustomerServiceChatActivity.class);
                mContext.startActivity(intent);
                return;
            } else if ("/getunreadnum".equals(jump.getPath())) {
                if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    return;
                }
                // The count is delivered as a SetUnreadNumBean on the default EventBus and no
                // screen is started; a logged-out user gets no event.
                int count = CustomerServiceChatManager.getUnReadMessageCount();
                SetUnreadNumBean bean = new SetUnreadNumBean();
                bean.setNum(count);
                EventBus.getDefault().post(bean);
            }

        } else if ("feedback".equals(jump.getHost())) {
            if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                Intent loginIntent = new Intent(mContext, LogIn_PhoneActivity.class);
                LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                loginIntent.putExtra("webkey", bean);
                // The bean changes after putExtra and the change still reaches the login screen,
                // because the Bundle keeps the reference and serializes it only when startActivity
                // runs.
                bean.setToActivity(SuggestCommitActivity.class.getName());
                mContext.startActivity(loginIntent);
                return;
            }
            Intent intent = new Intent(mContext, SuggestCommitActivity.class);
            mContext.startActivity(intent);
            return;
        } else if (jump.getHost().equals("orderPay")) {
            // orderPay and additionalPay share one handler.
            OrderHelper.web2OrderPay(mContext, jump);
        } else if (jump.getHost().equals("additionalPay")) {
            OrderHelper.web2OrderPay(mContext, jump);
        } else if (jump.getHost().equals("orderPrepay")) {
            OrderHelper.web2OrderPrepay(mContext, jump);
        } else if (jump != null && (jump.getScheme().equals("ralsario") || jump.getScheme().equals("daojiafe"))) {
            if (jump.getHost().equals("usecard")) {
                // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target on the
                // back stack instead of stacking a new one.
                jump.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // getIntent supplies the "jump" extra and the flags, then the native from value
                // picks the class: confirm, push, cycle and web each pick their screen, and any
                // other value falls back to MyMemberCardActivity. Without a from value the jump
                // continues to the configured target below.
                if (jump.getNativeParams() != null && jump.getNativeParams().get("from") != null && !TextUtils.isEmpty(jump.getNativeParams().get("from").toString())) {
                    iten = getIntent(mContext, jump);
                    if ("confirm".equals(jump.getNativeParams().get("from").toString())) {
                        iten.setClass(mContext, OrderConfirmActivityV34.class);
                    } else if ("push".equals(jump.getNativeParams().get("from").toString())) {
                        iten.setClass(mContext, PushOrderActivity.class);
                    } else if ("cycle".equals(jump.getNativeParams().get("from").toString())) {
                        iten.setClass(mContext, MyMemberCardActivity.class);
                    } else if ("web".equals(jump.getNativeParams().get("from").toString())) {
                        iten.setClass(mContext, ServiceIntroductionWebActivity.class);
                        iten.putExtra("from", "web");
                    } else {
                        iten.setClass(mContext, MyMemberCardActivity.class);
                    }
                    mContext.startActivity(iten);
                    return;
                }
            } else if (jump.getHost().equals("paysdk")) {
                // Both orderinfo and type are needed; otherwise an alert is shown and nothing
                // launches.
                ThirdPayUtil payUtil = new ThirdPayUtil(mContext);
                if (jump.getParams().get("orderinfo") != null && jump.getParams().get("type") != null) {
                    payUtil.gotoPay(jump.getParams().get("orderinfo").toString(), jump.getParams().get("type").toString());
                    return;
                } else {
                    MyHelp.showcustomAlert(mContext, "支付调起失败");
                    return;
                }
            } else if (jump.getHost().equals("membertab")) {
                // A native from value takes priority and opens MyMemberCardActivity. Otherwise
                // backfrom decides: cycle opens MyMemberCardActivity, while mytab and any other
                // value open FragmentTabPager after writing from=3 or from=6 into the bean's
                // params.
                jump.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent iten = new Intent();
                if (jump.getNativeParams() != null && jump.getNativeParams().get("from") != null) {
                    iten.setClass(mContext, MyMemberCardActivity.class);
                } else if (jump.getNativeParams() != null && jump.getNativeParams().get("backfrom") != null) {
                    String from = jump.getNativeParams().get("backfrom").toString();
                    if (from.equals("mytab")) {
                        jump.getParams().put("from", 3);
                        iten.setClass(mContext, FragmentTabPager.class);
                    } else if (from.equals("cycle")) {
                        iten.setClass(mContext, MyMemberCardActivity.class);
                    } else {
                        jump.getParams().put("from", 6);
                        iten.setClass(mContext, FragmentTabPager.class);
                    }
                } else {
                    iten.setClass(mContext, FragmentTabPager.class);
                }
                iten.putExtra("jump", jump);
                // The flag was just set to a non-zero value, so this branch always applies the
                // reuse flags.
                if (jump.getFlag() != 0)
                    iten.setFlags(jump.getFlag());
                mContext.startActivity(iten);
                return;
            }
            // Generic route: AppJumpConfig maps the host to an activity; if that fails getIntent
            // returns null and nothing starts.
            iten = getIntent(mContext, jump);
            if (iten != null) {
                try {
                    mContext.startActivity(iten);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Retries with FLAG_ACTIVITY_NEW_TASK, which Android requires when the
                        // context is not an Activity.
                        iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(iten);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }

                }

            }

        }
    }

    /**
     * Resolves the host to a class name through AppJumpConfig and loads it by reflection; if the
     * name cannot be loaded, null is returned. The whole bean goes into the serializable "jump"
     * extra.
     */
    public Intent getIntent(Context mContext, JumpBean jump) {
        Intent iten = new Intent();
        try {
            iten.putExtra("jump", jump);
            String name = AppJumpConfig.getJumpTarget(jump.getHost());
            Class activity = Class.forName(name);
            iten.setClass(mContext, activity);
            if (jump.getFlag() != 0)
                iten.setFlags(jump.getFlag());
        } catch (Exception e) {
            iten = null;
        }
        return iten;
    }

    /**
     * Parses without dispatching, for callers that start the intent themselves; an unparseable
     * protocol ends in null.
     */
    public Intent getIntent(Context mContext, String protocol) {
        JumpBean jump = protocolParses(protocol);
        return getIntent(mContext, jump);
    }

    /**
     * Returns null if both parse attempts fail.
     */
    private JumpBean protocolParses(String protocol) {
        JumpBean jump = null;
        try {
            URI uri = new URI(protocol);
            jump = new JumpBean();

            jump.setScheme(uri.getScheme());
            jump.setHost(uri.getHost());
            jump.setPath(uri.getPath());
            // Query parameters always come from the full protocol string, even in the fallback, so
            // only scheme, host and path depend on which parse succeeded.
            jump.setParams(UrlUtils.getNewQueryParams(protocol));
            // membertab hosts get the reuse flags up front; memberShip also gets them, and its
            // query params are thrown away and replaced by from=1.
            if (uri.getHost().contains("membertab")) {
                jump.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            if ("memberShip".equals(uri.getHost())) {
                jump.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Map<String, Object> para = new HashMap<String, Object>();
                para.put("from", 1);
                jump.setParams(para);
            }

        } catch (Exception e) {
            try {
                // Parsing only the part before '?' still yields scheme, host and path when the
                // query holds characters that URI rejects, such as a space.
                String[] urlParts = protocol.split("\\?");
                URI uri = new URI(urlParts[0]);
                jump = new JumpBean();
                jump.setScheme(uri.getScheme());
                jump.setHost(uri.getHost());
                jump.setPath(uri.getPath());
                jump.setParams(UrlUtils.getNewQueryParams(protocol));
            } catch (Exception e1) {
            }
        }
        return jump;
    }

    public HashMap<String, Object> getIntentData(Activity mContext) {
        Intent intent = mContext.getIntent();

        return getNewIntentData(intent);
    }

    /**
     * Returns the bean's query params, or null when there is no "jump" extra; the cast throws
     * ClassCastException if the stored map is not a HashMap.
     */
    public HashMap<String, Object> getNewIntentData(Intent intent) {
        HashMap<String, Object> map = null;
        if (intent != null) {
            Serializable jump = intent.getSerializableExtra("jump");
            if (jump != null)
                map = (HashMap<String, Object>) ((JumpBean) jump).getParams();
        }
        return map;
    }

    /**
     * Reads the native params passed to jumpWithNativeData the same way; the result is null when
     * none were given.
     */
    public HashMap<String, Object> getNativeData(Activity mContext) {
        HashMap<String, Object> map = null;
        if (mContext.getIntent() != null) {
            Serializable jump = mContext.getIntent().getSerializableExtra("jump");
            if (jump != null)
                map = (HashMap<String, Object>) ((JumpBean) jump).getNativeParams();
        }
        return map;
    }
}
