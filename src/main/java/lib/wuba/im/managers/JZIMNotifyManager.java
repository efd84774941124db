/*
 * Sends IM events to java.util.Observable observers, always on the main thread. postNotify calls
 * the observers directly when it is already on the main thread, and otherwise posts the call to a
 * main-looper Handler. The event object is passed to notifyObservers as the argument.
 */
package lib.wuba.im.managers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * IM 事件的通知中心：数据库变化、联系人变化、登录结果等，观察者在主线程收到通知。
 * 事件对象按引用比较。
 */
public class JZIMNotifyManager extends Observable {

    /** 消息表有变化 */
    public static final Uri MESURI = Uri.parse("content://lib.wuba.im/message");

    /** 收到新消息 */
    public static final Uri NEWMESURI = Uri.parse("content://lib.wuba.im/message/new");

    /** 消息状态（发送中/失败/成功）或头像有变化 */
    public static final Uri MESSAGESTATECHANGEURI = Uri.parse("content://lib.wuba.im/message/state");

    /** 联系人昵称有变化 */
    public static final Uri USERNAMECHAGNE = Uri.parse("content://lib.wuba.im/user/name");

    /** 要打开新的会话，当前聊天页关闭 */
    public static final Uri JUMP2NEWCHAT = Uri.parse("content://lib.wuba.im/chat/new");

    /** 登录消息通道成功 */
    public static final Uri LOGIN_SUCCESS = Uri.parse("content://lib.wuba.im/login/success");

    /** 登录消息通道失败 */
    public static final Uri LOGIN_FAIL = Uri.parse("content://lib.wuba.im/login/fail");

    private static JZIMNotifyManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JZIMNotifyManager() {
    }

    public static synchronized JZIMNotifyManager getInstance() {
        if (instance == null) {
            instance = new JZIMNotifyManager();
        }
        return instance;
    }

    /**
     * 通知所有观察者；不在主线程时转到主线程
     */
    public void postNotify(final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyNow(obj);
        } else {
            // A posted notify runs later, after the caller has returned. Events still reach
            // observers in the order they were posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyNow(obj);
                }
            });
        }
    }

    private void notifyNow(Object obj) {
        // setChanged is needed before each notify; without it, Observable skips the observers.
        setChanged();
        notifyObservers(obj);
    }
}
