/*
 * Keeps the messages of one chat in step with a SQLite view made for one contact, and sends new
 * messages to that contact. The constructor creates the view and counts its rows. getMessages
 * loads the last page, loadHisMsg pages backward, loadNewMsg appends rows added since the last
 * count, and each of them updates the shared in-memory list and the startId/endId window. Outgoing
 * messages are stamped with a per-instance increasing time, saved first, then sent on a background
 * thread, and the send result is written back to the stored row. The object registers itself with
 * JZIMNotifyManager for contact changes, and close drops the view and unregisters.
 */
package lib.wuba.im.managers;

import android.net.Uri;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.view.MCLogicCallbackListener;
import com.ralsario.platform.msgchannel.view.MCLogicManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.dao.SQLiteManager;
import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.LogHelp;

import org.wuba.photolib.util.ImageItem;

/**
 * 会话的管理，当前正在聊天的所有消息在这里管理
 */

public class JZIMConversation implements Observer{
    final String LOGTG = getClass().getSimpleName();
    private long mUserId = -1;
    private int mAppcode = -1;
    /**
     * startId and endId bound the window of view rows that the list holds, as offsets into the
     * view; endId is exclusive.
     */
    private int startId = 0;// 起始id
    private int endId = 0;// 最大id
    private int pageSize = 8;
    /**
     * Number of view rows already taken into account, compared against a fresh count to find new
     * rows.
     */
    private int msgCount = 0;
    List<MessageBean> list = new ArrayList<>();
    /**
     * Largest time handed out by getSendTime, so later stamps stay above it.
     */
    long maxTime = 0;
    Gson gson = new Gson();
    ContactBean contactBean;
    /**
     * 视图，为当前对话所用
     */
    String V_NAME;

    public JZIMConversation(ContactBean contactBean) {
        this.contactBean = contactBean;
        mUserId = contactBean.getUid();
        mAppcode = contactBean.getAppcode();
        // The view name is unique per contact uid and appcode, so two conversations with different
        // contacts do not share a view.
        V_NAME = "V_MESSAGE_" + mUserId + "_" + mAppcode;
        SQLiteManager manager = JZIMManager.getInstance().getSQLiteManager();
        if (manager != null) {
            manager.createView(V_NAME, mAppcode, mUserId);
        }

        // If no manager is available the count stays 0, and getMessages then returns an empty
        // list.
        msgCount = manager != null ? manager.getMsgViewCount(V_NAME) : 0;
        JZIMNotifyManager.getInstance().addObserver(this);
    }

    public long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public int getmAppcode() {
        return mAppcode;
    }

    public void setmAppcode(int mAppcode) {
        this.mAppcode = mAppcode;
    }

    public List<MessageBean> getAllMessages() {
        return list;
    }

    /**
     * 获取更多消息
     */
    public List<MessageBean> loadHisMsg() {
        List<MessageBean> ret;
        // startId 0 means the window already starts at the oldest row, so there is nothing older
        // to load.
        if (startId == 0) {
            ret = new ArrayList<>();
        } else {
            //分页加载，先往前移动
            int newStart = startId - pageSize;
            // Example: startId 5 and pageSize 8 give newStart -3, clamped to 0, so the query asks
            // for 5 rows from offset 0.
            newStart = newStart < 0 ? 0 : newStart;
            //获取该移动指针到末尾的数据
            ret = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(V_NAME, startId - newStart, newStart);
            // 在前面加过的消息。
            if (list != null && ret != null) {
                // Older rows are inserted at the front of the list so that it stays in view order.
                list.addAll(0, ret);
            }
            // The window's lower bound moves back only after the rows are fetched.
            startId = newStart;

        }
        return ret;
    }

    public List<MessageBean> loadNewMsg() {
        List<MessageBean> ret;
        //更新最新消息
        int viewCount = JZIMManager.getInstance().getSQLiteManager().getMsgViewCount(V_NAME);
        //如果最新消息的数量等于本地维护的数量，则认为没有新消息，否则把多余的数据返回
        if (msgCount == viewCount) {
            ret = new ArrayList<>();
        } else {
            ret = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(V_NAME, viewCount - msgCount, msgCount);
            //所有消息中尾部加相应的数据
            if (list != null && ret != null) {
                list.addAll( ret);
            }
            endId = viewCount;
            msgCount = viewCount;
        }
        return ret;
    }

    public void removeMessage(int msgId) {
        JZIMManager.getInstance().getSQLiteManager().deleteMessage(msgId);
    }

    /**
     * 重发指定消息,之前失败的消息重发时使用
     */
    public void reSendMessage(MessageBean message) {
        // The rebuilt message is marked in progress in the database before any upload or send, so
        // the row shows as sending while the retry runs.
        final MessageBean sendingMessage = JZIMManager.getInstance().buildSendMessage(message);
        sendingMessage.setDirect(MessageBean.Direct.SEND);
        sendingMessage.setTo_appcode(mAppcode);
        sendingMessage.setTo_uid(mUserId);
        LogHelp.writeLog("重发 消息:" + message.toString());
        //更新此条记录状态为发送中
        JZIMManager.getInstance().getSQLiteManager().updateSstate(mUserId, mAppcode, sendingMessage.getMsgid(), MessageBean.Status.INPROGRESS.getStatus());
        if (sendingMessage.getType() == MessageBean.Type.IMAGE) {
            final ImageMessageBody imageMessageBody = (ImageMessageBody) sendingMessage.getBody();
            String remoteUrl = imageMessageBody.getRemoteUrl();
            //图片未上传成功
            if (remoteUrl == null || remoteUrl.equals("")) {
                ImageItem item = new ImageItem();
                item.setImagePath(imageMessageBody.getLocalUrl());
                JZIMManager.getInstance().getImageloadManager().toUploadFile(item, new ImageloadManager.OnImageUploadCallback() {

                    @Override
                    public void onImageUploadCallback(ImageItem imageitem, int responseCode, String responseMsg) {
                        LogHelp.writeLog("重发 图片消息 onImageUploadCallback:" + responseMsg);
                        // A nonzero code, a null item or an empty URL all mark the message FAIL
                        // and store it. Only a valid URL leads to sendMessage.
                        if (responseCode != 0 || imageitem == null || imageitem.getUrl() == null || imageitem.getUrl().equals("")) {
                            sendingMessage.setStatus(MessageBean.Status.FAIL);
                            LogHelp.writeLog("重发 文件上传错误:" + sendingMessage.toString());
                            JZIMManager.getInstance().getSQLiteManager().replaceMsg(sendingMessage);
                        } else {
                            imageMessageBody.setRemoteUrl(imageitem.getUrl());
                            imageMessageBody.setThumbnailUrl(imageitem.getMiniurl());
                            sendMessage(sendingMessage);
                        }
                    }
                });
                // Returning here leaves sending to the upload callback, so the message is not sent
                // twice.
                return;
            }
        } else {
            TextMessageBody body = (TextMessageBody) sendingMessage.getBody();
            String content = body.getMessage();
            // The text body's message is Base64-decoded and put back on the message before it is
            // sent.
            body.setMessage(new String(Base64.decode(content)));
            sendingMessage.addBody(body);
        }

        sendMessage(sendingMessage);
    }

    public List<MessageBean> getMessages() {
        List<MessageBean> ret;
        if (msgCount == 0) {
            ret = new ArrayList<>();
        } else {
            // Resets the window to the last pageSize rows. Example: msgCount 20 gives startId 12
            // and endId 20, so 8 rows from offset 12; msgCount 3 gives startId 0.
            startId = msgCount - pageSize;
            startId = startId < 0 ? 0 : startId;
            endId = msgCount;
            ret = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(V_NAME, endId - startId, startId);
            if (list != null){
                // The list is replaced, not appended to, so any pages loaded earlier are dropped.
                list.clear();

                if (ret != null) {
                    list.addAll(ret);
                }
            }
        }
        return ret;
    }

    public List<MessageBean> getRefreshList() {
        List<MessageBean> ret;
        if (msgCount == 0) {
            ret = new ArrayList<>();
        } else {
            // Reloads the current window without moving it. Before getMessages has run, startId
            // and endId are both 0, so zero rows are asked for.
            ret = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(V_NAME, endId - startId, startId);
            if (list != null) {
                list.clear();
                if (ret != null) {
                    list.addAll(ret);
                }
            }
        }
        return ret;
    }

    public void markAllMessagesAsRead() {
        // Sets the read state to 1 for every stored message of this contact.
        JZIMManager.getInstance().getSQLiteManager().updateRstate(mUserId, mAppcode, 1);
    }

    private long getSendTime() {
        long ret = System.currentTimeMillis();
        // With a non-empty list, the result is one more than the largest of the clock, the last
        // message's send date and the previous stamp. Example: clock 900, last date 1000 and
        // maxTime 0 give 1001.
        if (list != null && list.size() >= 1) {
            long lastSendDate = list.get(list.size() - 1).getSenddate();
            ret = Math.max(ret, lastSendDate);
            maxTime = Math.max(maxTime, ret);
            ++maxTime;
            ret = maxTime;
        } else {
            // With an empty list the clock value is used unless it does not pass the last value
            // given out, and it becomes the new base.
            ret = Math.max(ret, maxTime + 1);
            maxTime = ret;
        }
        return ret;
    }

    /**
     * 添加图片消息
     */
    public void addImageItem(ImageItem imageItem) {
        final MessageBean imageMessage = JZIMManager.getInstance().buildSendMessage(MessageBean.Type.IMAGE);
        imageMessage.setChatType(MessageBean.ChatType.Chat);
        // The same stamp is used as both send date and msgid, so each message from this instance
        // gets a different id.
        long sendTime = getSendTime();
        imageMessage.setSenddate(sendTime);
        imageMessage.setMsgid(sendTime);
        final ImageMessageBody imageBody = new ImageMessageBody();
        //todo 转换成SRC路径
        imageBody.setLocalUrl(imageItem.getImagePath());
        imageMessage.addBody(imageBody);
        imageMessage.setDirect(MessageBean.Direct.SEND);
        imageMessage.setTo_appcode(mAppcode);
        imageMessage.setTo_uid(mUserId);
        // The message is saved before its upload or send, so it is stored even if the upload later
        // fails.
        saveMessage(imageMessage);
        // An item that already has a URL skips the upload and is sent at once.
        if (imageItem.getUrl() != null && !imageItem.getUrl().equals("")) {
            imageBody.setRemoteUrl(imageItem.getUrl());
            imageBody.setThumbnailUrl(imageItem.getMiniurl());
            sendMessage(imageMessage);
        } else {
            JZIMManager.getInstance().getImageloadManager().toUploadFile(imageItem, new ImageloadManager.OnImageUploadCallback() {

                @Override
                public void onImageUploadCallback(ImageItem imageitem, int responseCode, String responseMsg) {
                    LogHelp.writeLog("onImageUploadCallback:" + responseMsg);
                    // A null item or URL is a failure; the message is stored as FAIL and nothing
                    // is sent.
                    if (imageitem == null || imageitem.getUrl() == null) {
                        imageMessage.setStatus(MessageBean.Status.FAIL);
                        LogHelp.writeLog("文件上传错误:" + imageMessage.toString());
                        JZIMManager.getInstance().getSQLiteManager().replaceMsg(imageMessage);
                        return;
                    }
                    // Sending needs a zero response code and a non-empty URL; any other result is
                    // stored as FAIL.
                    if (responseCode == 0 && !"".equals(imageitem.getUrl())) {
                        imageBody.setRemoteUrl(imageitem.getUrl());
                        imageBody.setThumbnailUrl(imageitem.getMiniurl());
                        sendMessage(imageMessage);
                    } else {
                        imageMessage.setStatus(MessageBean.Status.FAIL);
                        LogHelp.writeLog("文件上传错误:" + imageMessage.toString());
                        JZIMManager.getInstance().getSQLiteManager().replaceMsg(imageMessage);
                    }
                }
            });
        }
    }

    private void saveMessage(MessageBean message) {
        JZIMManager.getInstance().getSQLiteManager().saveMsgData(message);
    }

    private void sendMessage(final MessageBean bean) {
        // Each send runs on its own new thread, so the callbacks below may run off the calling
        // thread.
        new Thread() {
            public void run() {
                final ChatMessage msg = new ChatMessage();
                msg.setToUid(mUserId);
                msg.setToAppCode(AppCodeEnum.getAppByCode(mAppcode));
                // The content is the bean's encoded form, built when the thread runs, after any
                // image URLs have been set.
                msg.setContent(bean.encode());
                MCLogicManager.getInstance().sendChatMessage(msg, new MCLogicCallbackListener() {

                    @Override
                    public void responseCallback(BaseCallbackEntity response) {
                        int errorCode = response.getResponseCode();
                        //更新发送消息的状态
                        bean.setSenddate(response.getTimestamp());
                        // Only these five codes count as delivered. replaceMsg then stores the
                        // whole bean, including the new date. Any other code changes only the
                        // stored status, to FAIL.
                        if (errorCode == 301000 || errorCode == 301003
                            || errorCode == 301002 || errorCode == 301001 || errorCode == 301004) {
                            bean.setStatus(MessageBean.Status.NORMAL);
                            JZIMManager.getInstance().getSQLiteManager().replaceMsg(bean);
                        } else {
                            bean.setStatus(MessageBean.Status.FAIL);
                            JZIMManager.getInstance().getSQLiteManager().updateSstate(mUserId, mAppcode, bean.getMsgid(), MessageBean.Status.FAIL.getStatus());
                        }
                        LogHelp.writeLog("发送消息:response=" + response.toString());
                    }

                    @Override
                    public void responseErrorCodeCallback(int errorCode) {
                        LogHelp.writeLog("发送消息:errorCode=" + errorCode);
                        // The same five codes leave the message as it is. Any other code marks it
                        // FAIL in memory and in the database.
                        if (errorCode == 301000 || errorCode == 301003
                            || errorCode == 301002 || errorCode == 301001 || errorCode == 301004)  {
                        } else {
                            bean.setStatus(MessageBean.Status.FAIL);
                            JZIMManager.getInstance().getSQLiteManager().updateSstate(mUserId, mAppcode, bean.getMsgid(), MessageBean.Status.FAIL.getStatus());
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * 添加文本消息
     */
    public void addMessage(MessageBean message) {
        // A null message is ignored. Otherwise it is addressed to this contact, stamped, saved and
        // then sent.
        if (message != null) {
            message.setTo_appcode(mAppcode);
            message.setTo_uid(mUserId);
            long sendTime = getSendTime();
            message.setSenddate(sendTime);
            message.setMsgid(sendTime);
            saveMessage(message);
            sendMessage(message);
        }
    }

    public ContactBean getContactBean() {
        // If no contact is set, it is read from the JSON stored under the current-conversation
        // key.
        if (contactBean == null) {
            contactBean = gson.fromJson(DataManager.getString(JZIMManager.getInstance().getContext(), DataManager.KEY_CURCONVERSATION), ContactBean.class);
        }
        return contactBean;
    }

    public void setContactBean(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof ContactBean) {
            ContactBean bean = (ContactBean) data;
            // Only updates for this conversation's uid and appcode are handled. Others are
            // ignored.
            if (contactBean.getUid() == bean.getUid()
                    && contactBean.getAppcode() == bean.getAppcode()) {
                List<Uri> changeUris = new ArrayList<>();
                // The changes are found before contactBean is replaced, and notified after. A null
                // avatar or name on the new bean never triggers a notice.
                if (bean.getAvatar() != null && !bean.getAvatar().equals(contactBean.getAvatar())) {
                    changeUris.add(JZIMNotifyManager.MESSAGESTATECHANGEURI);
                }
                if (bean.getUname() != null && !bean.getUname().equals(contactBean.getUname())) {
                    changeUris.add(JZIMNotifyManager.USERNAMECHAGNE);
                }
                contactBean = bean;
                for (Uri uri : changeUris) {
                    JZIMNotifyManager.getInstance().postNotify(uri);
                }
            }
        }
    }

    public void close() {
        SQLiteManager manager = JZIMManager.getInstance().getSQLiteManager();
        if (manager != null) {
            // Dropping the view and unregistering should be done once the conversation is
            // finished; without it, the notify manager keeps calling update on this object.
            manager.dropView(V_NAME);
        }
        JZIMNotifyManager.getInstance().deleteObserver(this);
    }
}
