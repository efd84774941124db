/*
 * Collects the callback interfaces that report progress and results of authorization, posting,
 * data fetching and platform clicks, plus an adapter whose methods are empty. The outer class is
 * only a container: its private constructor means no code outside it can create or extend it, so
 * callers implement the nested interfaces directly. Four interfaces extend
 * CallbackConfig.ICallbackListener, so they can be passed wherever that type is expected: the
 * authorization, posting, multi-status and client-info listeners. The fetch, data and click
 * interfaces do not.
 */
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.IndexedItem;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;
import java.util.Map;

/**
 * 封装所有的Listener
 */
public abstract class SocializeListeners {

    /**
     * Private, so the class serves only as a namespace for the nested types and is never
     * instantiated.
     */
    private SocializeListeners() {
    }

    /**
     * 授权回调接口，会在对应的回调方法返回相应的授权信息
     */
    public interface UMAuthListener extends CallbackConfig.ICallbackListener {
        /** 授权回调开始时调用 */
        public void onStart(SocialPlatform platform);

        /**
         * 授权回调完成时调用
         * 
         * @param value
         *            返回授权成功的Bundle类型的参数
         * @param platform
         *            授权的平台
         */
        public void onComplete(Bundle value, SocialPlatform platform);

        /**
         * 授权回调发生错误时调用
         * 
         * @param e
         *            异常信息
         */

        public void onError(SocializeException e, SocialPlatform platform);

        /**
         * 授权操作取消时调用
         */
        public void onCancel(SocialPlatform platform);
    }

    /**
     * Unlike UMAuthListener, it has no error or cancel method, so an implementation learns the
     * outcome only from the eCode passed to onComplete.
     */
    public interface SnsPostListener extends CallbackConfig.ICallbackListener {
        /**
         * 分享开始时调用
         */
        public void onStart();

        /**
         * 分享完成时调用
         * 
         * @param eCode
         *            分享状态码
         * @param cont
         *            分享内容
         */
        public void onComplete(int eCode, ShareContent cont);

    }

    /**
     * Has the same start and complete pair as SnsPostListener, but onComplete carries no status or
     * content, so it only marks that the operation ended.
     */
    public interface MulStatusListener extends CallbackConfig.ICallbackListener {
        /**
         * 分享开始时调用
         */
        public void onStart();

        /**
         * 分享完成时调用
         */
        public void onComplete();
    }

    /** 获取社会化组件信息回调接口 */
    public interface SocializeClientListener extends CallbackConfig.ICallbackListener {
        /**
         * 获取操作开始时调用
         */
        public void onStart();

        /**
         * 获取操作完成时调用
         * 
         * @param status
         *            获取结果的状态码
         * @param entity
         *            获取到的实体
         */
        public void onComplete(int status, ShareContent entity);
    }

    /** 获取用户信息回调接口 */
    public interface FetchUserListener {
        /**
         * 获取用户信息操作开始时调用
         */
        public void onStart();

        /**
         * Takes no arguments, so the fetched user data is not delivered through this callback.
         */
        public void onComplete();
    }

    /** 获取评论信息回调接口 */
    public interface FetchCommetsListener {
        /**
         * 获取评论操作开始时调用
         */
        public void onStart();

        /**
         * Also takes no arguments, so the fetched comments are not handed over here.
         */
        public void onComplete();
    }

    /** 默认的Listener适配器 */
    public static abstract class DefaultListenerAdapter {
        /**
         * Empty, so subclasses override only the callbacks they need.
         */
        public void onStart() {
        }

        /**
         * Reports the platform an operation finished on and whether it succeeded; it does nothing
         * unless overridden.
         */
        public void onResult(SocialPlatform platform, boolean success) {
        }

        private static void noOp() {
        }

    }

    /**
     * Friend-list callback: onFriendsFetched delivers a status code together with the friends as
     * IndexedItem entries.
     */
    public interface FetchFriendsListener {
        public void onStart();

        public void onFriendsFetched(int status, List<IndexedItem> friends);
    }

    /**
     * Delivers loaded data as a String-to-Object map in onDataLoaded, with onFinish as a separate
     * end signal that carries no data.
     */
    public interface UMDataListener {
        public void onDataLoaded(Map<String, Object> dataMap);

        public void onFinish();
    }
    
    /**
     * Hook for a click on a platform entry: it receives the context and the content to share, plus
     * the SnsPostListener through which the share outcome can be reported.
     */
    public interface OnSnsPlatformClickListener{

        public void onClick(Context mContext, ShareContent shareContent,
                SnsPostListener listener);
    
    }

}
