/*
 * Maps short jump keys to fully qualified class names. A static map is filled once in the static
 * initialiser and read through getJumpTarget. Several keys share one target: seven resolve to
 * NewBaseWebActivity, three to FragmentTabPager and three to ThirdWebActivity. Not every constant
 * declared here is put into the map, and lookups for those keys return null.
 */
package com.fennenex.dudu.utils;

import java.util.HashMap;

/**
 * @Description 跳转配置
 */
public class AppJumpConfig {

    // 存放相应的key 与类名的映射
    private static HashMap<String, String> jump = new HashMap<>();

    /** jump 的相应的配置 */
    public final static String jumpOrderDetail = "orderDetail";

    public final static String jumpWebTabActivity = "showTab";

    public final static String jumpCouponActivity="myCoupon";

    /** 服务简介服务页 */
    public final static String jumpServiceIntroductionWebActivity="ServiceIntroduction";
    /**
     * 第三方订单详情页
     */
    public static final String jumpWebOrderDetail="ThirdOrderDetailWebActivity";
    /**
     * 搜索逻辑
     */
    public static final  String jumpMJserachActivity="manicureSearch";
    // 首页
    public static final String jumpMainActivity = "mainActivity";

    // 会员界面
    public static final String jumpMemberTab = "membertab";

    // 购买会员卡
    public static final String jumpPaycard ="paycard";

    public static final String jumpMeijiaActivity="meijia";

    public static final String jumpMeijiaDetail="meijiadetail";

    public static final String jumpMeijieActivity="meijiemao";


    public static final String jumpXiejiaActivity = "xiejiaxiuhu";

    public static final String jumpZubuActivity="zubu";

    // 点击优惠卡跳转标签
    public static final String jumpUseCard  = "usecard";

    /*
     * 点击订单结果 跳转标签
     */
    public static final String jumpOrderResultActivity  = "orderresult";

    /**
     * "showWebg" and "showWeb" differ by one trailing letter, and both are mapped to the same web
     * activity.
     */
    public final static String jumpWebActivity = "showWebg";

    public final static String jumpWebActivity1 = "showWeb";

    public final static String jumpWeb2cardbuy = "web2cardbuy";

    //积分商城
    public final static String jumpIntegralWebActivity = "showWebIntegral";

    /**
     * 特殊打开webview
     */
    public static final String jumpWideViewPortWebActivity= "showWideViewPortWeb";
    /**
     * 阿姨详情页
     */
    public final static String jumpYuesaoActivity="webyuesao";

    /** 会员 */
    public final static String jumpMemberShipActivity="memberShip";

    /** 美甲打开网页 */
    final public static String jumpManicureWebActivity="webmanicure";
    /** 美甲打开网页 */
    final public static String jumpManicureWebActivity1="webmanicure1";

    /** 价格 */
    final public static String jumpPriceWebActivity="webprice";

    /**
     * HashMap keys are case-sensitive, so "openUrl" and "openURL" need separate constants and
     * separate map entries.
     */
    final public static String jumpOpenUrl="openUrl";

    final public static String jumpOpenURL="openURL";

    /** 批量订单详情 */
    final public static String jumpCycOrderActivity="batchOrderDetail";

    public static final String jumpPaySdk = "paysdk";

    /** 第三方 */
    public static final String jumpPartener = "partner";

    public static final String jumpThirdWebActivity = "webthird";

    /**
     * 即时聊天
     */
    public static final String jumpIM = "djim";


    /** 得到相应跳转的类名 */
    public static String getJumpTarget(String key) {
        // Returns the class name as a string, or null for any key without an entry. Lookups are
        // exact: "openurl" returns null, while "openUrl" and "openURL" both resolve.
        return jump.get(key);
    }

    /**
     * Runs once at class initialisation, before any getJumpTarget call can read the map. Nothing
     * in this class changes the entries afterwards.
     */
    static
    {
        jump.put(jumpOrderDetail, "com.fennenex.dudu.activity.OrderDetailActivity");
        jump.put(jumpWebTabActivity, "com.fennenex.dudu.activity.WebTabActivity");
        jump.put(jumpMJserachActivity, "com.fennenex.dudu.manicurist.view.AtyManicuristSearch");
        // "mainActivity", "membertab" and, further down, "memberShip" all resolve to the same tab
        // pager class. The returned name alone cannot tell them apart.
        jump.put(jumpMainActivity, "com.fennenex.dudu.activity.FragmentTabPager");
        jump.put(jumpMemberTab , "com.fennenex.dudu.activity.FragmentTabPager");
        jump.put(jumpCouponActivity, "com.fennenex.dudu.activity.MyCouponActivity");
        jump.put(jumpWebOrderDetail, "com.fennenex.dudu.activity.ThirdOrderDetailWebActivity");
        // This line and the five after it, plus the ServiceIntroduction entry, send seven keys to
        // NewBaseWebActivity.
        jump.put(jumpWebActivity, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpWebActivity1, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpWeb2cardbuy, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpOpenUrl, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpOpenURL, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpMeijiaDetail, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpPriceWebActivity, "com.fennenex.dudu.activity.PriceWebActivity");
        // "webmanicure1", "partner" and "webthird" share ThirdWebActivity. The separate
        // "webmanicure" constant is not mapped.
        jump.put(jumpManicureWebActivity1, "com.fennenex.dudu.activity.ThirdWebActivity");
        jump.put(jumpPartener, "com.fennenex.dudu.activity.ThirdWebActivity");
        jump.put(jumpThirdWebActivity, "com.fennenex.dudu.activity.ThirdWebActivity");
        jump.put(jumpOrderResultActivity, "com.fennenex.dudu.activity.AppointmentResultActivity");
        jump.put(jumpMemberShipActivity, "com.fennenex.dudu.activity.FragmentTabPager");
        jump.put(jumpPaycard, "com.fennenex.dudu.activity.PurchaseCardActivity");
        jump.put(jumpIntegralWebActivity,"com.fennenex.dudu.activity.IntegralWebActivity");
        jump.put(jumpWideViewPortWebActivity,"com.fennenex.dudu.activity.WideViewPortWebActivity");
        jump.put(jumpUseCard, "com.fennenex.dudu.activity.OrderConfirmActivityV34");
        jump.put(jumpServiceIntroductionWebActivity, "com.fennenex.dudu.activity.NewBaseWebActivity");
        jump.put(jumpCycOrderActivity, "com.fennenex.dudu.activity.CycleOrderDetailActivity");
        // The only target outside the app's own activity package.
        jump.put(jumpIM,"lib.wuba.im.activities.ChatActivity");
    }
}
