/*
 * Persists details of the payment in progress in a private SharedPreferences file so other code
 * can read them back later, including after a restart: amount, order type, order id, trade number,
 * source and process. Each setter opens the file and commits one value synchronously. Each getter
 * returns a default when its key was never written: 0 for the amount and order type, and an empty
 * string for the rest.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WxPayUtil {
    /**
     * Name of the preferences file shared by every accessor here; changing it leaves values saved
     * under the old name unread.
     */
    private static final String PF_NAME = "com.wuba.jiazheng.wx_pay";

    //本次生成的支付金额
    private static final String PAY_FINALPAY = "pay_fianl";

    //本次生成的订单类型
    private static final String PAY_ORDER_TYPE = "pay_order_type";

    //本次生成的订单
    private static final String PAY_ORDERID = "order_id";

    private static final String PAY_TRADENO = "trade_no";

    private static final String PAY_FROM = "pay_from";

    private static final String PAY_PROCESS = "pay_process";


    public static void setPayFinalpay(Context context, float finalpay) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes before returning, so a getter called right after sees the value; its
        // boolean result is not checked.
        editor.putFloat(PAY_FINALPAY, finalpay).commit();
    }

    public static float getPayFinalpay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getFloat(PAY_FINALPAY, 0);
    }


    public static void setPayOrderType(Context context, int orderType) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PAY_ORDER_TYPE, orderType).commit();
    }

    public static int getPayOrderType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 when no order type has been saved.
        return prefs.getInt(PAY_ORDER_TYPE, 0);
    }

    public static void setPayOrderid(Context context, String orderid) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PAY_ORDERID, orderid).commit();
    }

    public static String getPayOrderid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        // Returns an empty string rather than null when no order id has been saved.
        return prefs.getString(PAY_ORDERID, "");
    }

    public static void setPayTradeno(Context context, String tradeno) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PAY_TRADENO, tradeno).commit();
    }


    public static void setPayFrom(Context context, String payFrom) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PAY_FROM, payFrom).commit();
    }

    public static void setPayProcess(Context context, String payProcess) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PAY_PROCESS, payProcess).commit();
    }

    public static String getPayFrom(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getString(PAY_FROM, "");
    }

    public static String getPayTradeno(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getString(PAY_TRADENO, "");
    }

    public static String getPayProcess(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getString(PAY_PROCESS, "");
    }


}
