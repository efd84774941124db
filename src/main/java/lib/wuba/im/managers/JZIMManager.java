/*
 * Runs the IM session of one signed-in user. init opens that user's database through
 * SQLiteManager, turns messages left in progress into failed ones, registers three listeners with
 * the channel's MCLogicManager and logs in; a successful login then pulls offline messages. Live
 * and offline chats both pass through toReceivedMessage, which parses the JSON text and stamps
 * direction, receiver and read state; the sender contact and the message are then saved. Login
 * results are posted through JZIMNotifyManager, while a kick-out only sets a flag. The open
 * conversation is kept here, and its contact is stored in DataManager so it can be restored.
 */
package lib.wuba.im.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.bean.pull.PullMsg;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.view.ILogicIMNotifyListener;
import com.ralsario.platform.msgchannel.view.ILogicKickOutListener;
import com.ralsario.platform.msgchannel.view.MCLogicCallbackListener;
import com.ralsario.platform.msgchannel.view.MCLogicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.dao.SQLiteManager;
import lib.wuba.im.utils.JsonHelper;
import lib.wuba.im.utils.LogHelp;

/**
 * IM 入口：用当前用户登录消息通道（com.ralsario.platform.msgchannel），把收到的聊天消息和离线消息存入
 * 本用户的数据库，管理当前打开的会话。
 */
public class JZIMManager {

    /**
     * Created lazily in the synchronized getInstance and then shared by every caller.
     */
    private static JZIMManager instance;

    /** 本端在消息通道中的应用编码 */
    private final AppCodeEnum mAppCodeEnum = AppCodeEnum.MAIN_APP;

    private Context mContext;

    /**
     * Stays -1 until init parses the user id. It becomes the sender of built messages and the
     * receiver of parsed ones.
     */
    private long mUid = -1;

    private String mToken;

    /** 数据库当前对应的用户 */
    private long mDbUid = -1;

    /**
     * Copied into every message made by buildSendMessage and set from outside through setNikeName.
     */
    private String nikeName;

    private String avatar;

    /**
     * True from init until logout; forceLogin refuses to log in while it is false.
     */
    private boolean hasInited = false;

    /**
     * Set by the kick-out listener. It is cleared by init, forceLogin, a successful login and
     * logout.
     */
    private boolean kickOut = false;

    private SQLiteManager sqLiteManager;

    /**
     * The chat that is open now. Messages from its contact are stored as read as soon as they
     * arrive.
     */
    private JZIMConversation mConversation;

    private final Gson gson = new Gson();

    private JZIMManager() {
    }

    public static synchronized JZIMManager getInstance() {
        if (instance == null) {
            instance = new JZIMManager();
        }
        return instance;
    }

    /**
     * 初始化：打开该用户的数据库，初始化消息通道（取线上地址）并登录
     *
     * @param context 上下文
     * @param userId  当前用户 id
     * @param token   当前用户 token
     */
    public void init(Context context, String userId, String token) throws Exception {
        // A null or empty id is rejected here; a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("userId is empty");
        }
        // The application context is kept rather than the caller's, so this long-lived singleton
        // holds no Activity.
        mContext = context.getApplicationContext();
        mUid = Long.parseLong(userId);
        mToken = token;

        int appcode = mAppCodeEnum.getAppcode();
        sqLiteManager = SQLiteManager.getInstance(mContext, appcode, mUid);
        // If the database was last opened for a different user (mDbUid 100, now mUid 200), reOpen
        // switches it to this user. On the first init mDbUid is -1, so no reOpen happens.
        if (mDbUid != -1 && mDbUid != mUid) {
            sqLiteManager.reOpen(mContext, appcode, mUid);
        }
        mDbUid = mUid;
        // 上次退出时仍在发送中的消息改为发送失败
        sqLiteManager.updateP2F();

        // The listeners are registered before login so that anything the channel delivers after
        // login reaches the database; logout unregisters all three.
        MCLogicManager mcLogicManager = MCLogicManager.getInstance();
        mcLogicManager.init(mAppCodeEnum, mContext, true);
        mcLogicManager.registerImNotify(imNotifyListener);
        mcLogicManager.registerKickOutNotify(kickOutListener);
        mcLogicManager.registerOfflineNotify(offlineListener);

        // hasInited is set before login so that forceLogin can retry even if this first login
        // fails.
        hasInited = true;
        kickOut = false;
        login();
    }

    /**
     * 登录消息通道，成功后拉取离线消息；结果以 LOGIN_SUCCESS / LOGIN_FAIL 通知
     */
    private void login() {
        // The request carries the parsed uid, the app's versionName (empty if it cannot be read)
        // and the token from init.
        UserLoginRequest request = new UserLoginRequest(mUid, getClientVersion(), mToken);
        final MCLogicManager mcLogicManager = MCLogicManager.getInstance();
        mcLogicManager.login(request, 2, new MCLogicCallbackListener() {
            @Override
            public void responseCallback(BaseCallbackEntity responseObject) {
                LogHelp.writeLog("登录成功:" + responseObject);
                kickOut = false;
                // Offline messages are pulled only after a successful login. They arrive in
                // offlineListener and are saved like live ones.
                mcLogicManager.pullOfflineMessage(offlineListener);
                JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.LOGIN_SUCCESS);
            }

            @Override
            public void responseErrorCodeCallback(int errorCode) {
                LogHelp.writeLog("登录失败 错误码:" + errorCode);
                JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.LOGIN_FAIL);
            }
        });
    }

    /**
     * 被踢下线后重新登录
     */
    public void forceLogin() {
        // Without init there is no uid or token to log in with, so LOGIN_FAIL is posted and
        // observers react as they would to a failed login.
        if (!hasInited) {
            JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.LOGIN_FAIL);
            return;
        }
        kickOut = false;
        login();
    }

    /**
     * 退出消息通道并关闭当前会话
     */
    public void logout() {
        // The token and hasInited are cleared, so forceLogin fails until init runs again.
        // sqLiteManager and mDbUid are left as they are, so a later init for the same user skips
        // reOpen.
        MCLogicManager mcLogicManager = MCLogicManager.getInstance();
        mcLogicManager.logout();
        mcLogicManager.unregisterImNotify();
        mcLogicManager.unregisterKickOutNotify();
        mcLogicManager.unregisterOfflineNotify();
        closeConversation();
        hasInited = false;
        kickOut = false;
        mToken = null;
    }

    /**
     * Called for each live chat message. A message that fails to parse comes back null and is
     * dropped, and nothing is saved before init has created the database manager.
     */
    private final ILogicIMNotifyListener imNotifyListener = new ILogicIMNotifyListener() {
        @Override
        public void notifyCallBack(ChatInfo chatInfo) {
            MessageBean bean = toReceivedMessage(chatInfo);
            if (bean != null && sqLiteManager != null) {
                saveSender(bean);
                sqLiteManager.saveMsgData(bean);
            }
        }
    };

    /**
     * Only records the state; no notification is posted and no new login is attempted here.
     */
    private final ILogicKickOutListener kickOutListener = new ILogicKickOutListener() {
        @Override
        public void notifyCallBack(String content) {
            LogHelp.writeLog("被踢下线:" + content);
            kickOut = true;
        }
    };

    /**
     * Handles a pulled offline batch. Entries that fail to parse are skipped and the rest are
     * saved with one saveMsgList call; a non-PullMsg response, an empty or null list, or a missing
     * database saves nothing.
     */
    private final MCLogicCallbackListener offlineListener = new MCLogicCallbackListener() {
        @Override
        public void responseCallback(BaseCallbackEntity responseObject) {
            if (!(responseObject instanceof PullMsg) || sqLiteManager == null) {
                return;
            }
            List<ChatInfo> infos = ((PullMsg) responseObject).getMsgList();
            if (infos == null || infos.isEmpty()) {
                return;
            }
            List<MessageBean> list = new ArrayList<>();
            for (ChatInfo info : infos) {
                MessageBean bean = toReceivedMessage(info);
                if (bean != null) {
                    saveSender(bean);
                    list.add(bean);
                }
            }
            sqLiteManager.saveMsgList(list);
        }

        @Override
        public void responseErrorCodeCallback(int errorCode) {
            LogHelp.writeLog("拉取离线消息失败 错误码:" + errorCode);
        }
    };

    /**
     * 收到的消息文本还原为消息；正在和发送方聊天时直接记为已读。内容无法解析时返回 null
     */
    private MessageBean toReceivedMessage(ChatInfo info) {
        if (info == null || info.getContent() == null) {
            return null;
        }
        MessageBean bean;
        // Any parse exception drops the message with a log line, so one bad text does not break
        // the listener callback.
        try {
            bean = JsonHelper.toMessageBean(info.getContent());
        } catch (Exception e) {
            LogHelp.writeLog("消息解析失败:" + info);
            return null;
        }
        // Direction, status and receiver from the text are overwritten, because a received message
        // is always addressed to this user and this app code.
        bean.setDirect(MessageBean.Direct.RECEIVE);
        bean.setChatType(MessageBean.ChatType.Chat);
        bean.setStatus(MessageBean.Status.NORMAL);
        bean.setFrom_uid(info.getFromUid());
        // Without an app code enum, the from_appcode parsed from the text is kept; likewise a
        // timestamp of 0 or less keeps the parsed senddate.
        if (info.getFromAppCodeEnum() != null) {
            bean.setFrom_appcode(info.getFromAppCodeEnum().getAppcode());
        }
        bean.setTo_uid(mUid);
        bean.setTo_appcode(mAppCodeEnum.getAppcode());
        if (info.getTimestamp() > 0) {
            bean.setSenddate(info.getTimestamp());
        }
        // getBody builds the body from msgcontent by type, so a message whose body comes back null
        // is dropped.
        if (bean.getBody() == null) {
            LogHelp.writeLog("消息内容为空:" + info);
            return null;
        }
        // Example: while chatting with uid 42 and app code 1, a message from 42/1 is stored as
        // RSTATE_READED and one from uid 43 as RSTATE_NEW.
        if (mConversation != null && mConversation.getmUserId() == bean.getFrom_uid()
                && mConversation.getmAppcode() == bean.getFrom_appcode()) {
            bean.setRstate(MessageBean.RSTATE_READED);
        } else {
            bean.setRstate(MessageBean.RSTATE_NEW);
        }
        return bean;
    }

    /**
     * 消息带有发送方昵称时更新联系人
     */
    private void saveSender(MessageBean bean) {
        // Only messages that carry a sender nickname update TB_USER, so a nameless message leaves
        // the stored contact as it is.
        if (bean.getFrom_nikename() != null) {
            sqLiteManager.saveUserData("TB_USER", bean.getFromContact());
        }
    }

    /**
     * 打开和联系人的聊天页
     */
    public void jump2Chat(Context context, ContactBean contactBean) {
        // A contact without a name is not saved, and before init sqLiteManager is null, so nothing
        // is saved either.
        if (sqLiteManager != null && contactBean.getUname() != null) {
            sqLiteManager.saveUserData("TB_USER", contactBean);
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ContactBean.TAG_KEY, contactBean);
        // SINGLE_TOP reuses a chat page already on top instead of stacking another. NEW_TASK is
        // required when starting an Activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开会话；contactBean 为 null 时恢复上次保存的会话
     */
    public void openConversation(ContactBean contactBean) {
        // With null, the contact stored by the last non-null call is read back from DataManager;
        // if nothing was stored, no conversation is left open.
        if (contactBean == null) {
            String saved = DataManager.getString(mContext, DataManager.KEY_CURCONVERSATION);
            if (!TextUtils.isEmpty(saved)) {
                contactBean = gson.fromJson(saved, ContactBean.class);
            }
        } else {
            DataManager.setString(mContext, DataManager.KEY_CURCONVERSATION, gson.toJson(contactBean));
        }
        // The previous conversation is closed first in every case, even when the new one is the
        // same contact.
        closeConversation();
        if (contactBean != null) {
            mConversation = new JZIMConversation(contactBean);
        }
    }

    public JZIMConversation getmConversation() {
        return mConversation;
    }

    public void closeConversation() {
        if (mConversation != null) {
            mConversation.close();
            mConversation = null;
        }
    }

    /**
     * 新建一条本用户发出的消息，状态为发送中
     */
    public MessageBean buildSendMessage(MessageBean.Type type) {
        // The receiver, ids, time and body are left for the caller to set.
        MessageBean message = new MessageBean();
        message.setType(type);
        message.setDirect(MessageBean.Direct.SEND);
        message.setChatType(MessageBean.ChatType.Chat);
        message.setStatus(MessageBean.Status.INPROGRESS);
        message.setFrom_uid(mUid);
        message.setFrom_appcode(mAppCodeEnum.getAppcode());
        message.setFrom_nikename(nikeName);
        message.setAvatar(avatar);
        return message;
    }

    /**
     * 重发用：复制原消息的 id、时间和内容（消息体为新对象），发送方为本用户
     */
    public MessageBean buildSendMessage(MessageBean message) {
        MessageBean copy = buildSendMessage(message.getType());
        copy.set_id(message.get_id());
        copy.setMsgid(message.getMsgid());
        copy.setSenddate(message.getSenddate());
        copy.setTo_uid(message.getTo_uid());
        copy.setTo_appcode(message.getTo_appcode());
        // Only text and image bodies are copied; any other body type leaves the copy without a
        // body.
        Object body = message.getBody();
        if (body instanceof TextMessageBody) {
            copy.addBody(new TextMessageBody(((TextMessageBody) body).getMessage()));
        } else if (body instanceof ImageMessageBody) {
            ImageMessageBody old = (ImageMessageBody) body;
            ImageMessageBody image = new ImageMessageBody();
            image.setLocalUrl(old.getLocalUrl());
            image.setRemoteUrl(old.getRemoteUrl());
            image.setThumbnailUrl(old.getThumbnailUrl());
            copy.addBody(image);
        }
        return copy;
    }

    public SQLiteManager getSQLiteManager() {
        return sqLiteManager;
    }

    public ImageloadManager getImageloadManager() {
        ImageloadManager manager = ImageloadManager.getInstance(mContext);
        return manager.init(mUid, manager.url);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isHasInited() {
        return hasInited;
    }

    public boolean isKickOut() {
        return kickOut;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    /**
     * 未读消息总数
     */
    public int getNewMsgNum() {
        // Returns 0 before init instead of failing on a null manager.
        return sqLiteManager == null ? 0 : sqLiteManager.getAllUnreadNum();
    }

    /**
     * 当前用户 IM 数据库文件的大小（字节），未初始化时为 0
     */
    public long getCacheSize() {
        // mDbUid -1 means no database has been opened yet.
        if (mContext == null || mDbUid == -1) {
            return 0;
        }
        // The file name is SQLiteManager.dbName with "UID" replaced by appcode_uid; for example,
        // app code 1 and user 200 put "1_200" in its place.
        File db = mContext.getDatabasePath(SQLiteManager.dbName.replace("UID", mAppCodeEnum.getAppcode() + "_" + mDbUid));
        return db.exists() ? db.length() : 0;
    }

    /**
     * 清空当前用户的联系人和消息
     */
    public void clearCache() {
        if (sqLiteManager != null) {
            sqLiteManager.clearData();
        }
    }

    private String getClientVersion() {
        try {
            // Any failure, such as the package not being found, gives an empty version, so login
            // still goes ahead.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
