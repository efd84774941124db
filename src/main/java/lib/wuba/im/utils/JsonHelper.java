/*
 * Converts a MessageBean to and from the JSON text sent over the message channel. toJSONString
 * writes the id, type, time and both parties, plus the nickname, avatar and msgcontent when
 * present; toMessageBean reads the same keys back and uses defaults for missing ones.
 */
package lib.wuba.im.utils;

import org.json.JSONException;
import org.json.JSONObject;

import lib.wuba.im.core.MessageBean;

/**
 * 聊天消息与消息通道传输文本之间的转换。
 * 文本为 JSON：msgid、type、senddate、发送方和接收方的 uid/appcode、发送方昵称和头像，
 * msgcontent 为消息体的 JSON（文本消息的内容是 Base64）。
 */
public class JsonHelper {

    public static String toJSONString(MessageBean bean) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", bean.getMsgid());
            // A null type is sent as TXT, and toMessageBean also falls back to TXT, so both ends
            // agree on messages without a type.
            json.put("type", bean.getType() == null ? MessageBean.Type.TXT.getType() : bean.getType().getType());
            json.put("senddate", bean.getSenddate());
            json.put("from_uid", bean.getFrom_uid());
            json.put("from_appcode", bean.getFrom_appcode());
            json.put("to_uid", bean.getTo_uid());
            json.put("to_appcode", bean.getTo_appcode());
            // Optional fields are left out rather than written as null. toMessageBean sets them
            // only when the key exists, so a missing nickname stays null and no contact is saved
            // from that message.
            if (bean.getFrom_nikename() != null) {
                json.put("from_nikename", bean.getFrom_nikename());
            }
            if (bean.getAvatar() != null) {
                json.put("avatar", bean.getAvatar());
            }
            String content = bean.getMsgcontent();
            if (content != null) {
                json.put("msgcontent", content);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the JSON built up to that point is still returned.
            LogHelp.writeLog("toJSONString " + e);
        }
        return json.toString();
    }

    /**
     * 由传输文本还原消息；消息体在 getBody 时按 type 从 msgcontent 解析
     */
    public static MessageBean toMessageBean(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        MessageBean bean = new MessageBean();
        // Missing numeric keys read as 0 through optLong and optInt; a malformed string throws
        // JSONException to the caller.
        bean.setMsgid(json.optLong("msgid"));
        MessageBean.Type type = MessageBean.Type.getType(json.optInt("type", MessageBean.Type.TXT.getType()));
        bean.setType(type == null ? MessageBean.Type.TXT : type);
        bean.setSenddate(json.optLong("senddate"));
        bean.setFrom_uid(json.optLong("from_uid"));
        bean.setFrom_appcode(json.optInt("from_appcode"));
        bean.setTo_uid(json.optLong("to_uid"));
        bean.setTo_appcode(json.optInt("to_appcode"));
        if (json.has("from_nikename")) {
            bean.setFrom_nikename(json.optString("from_nikename"));
        }
        if (json.has("avatar")) {
            bean.setAvatar(json.optString("avatar"));
        }
        if (json.has("msgcontent")) {
            bean.setMsgcontent(json.optString("msgcontent"));
        }
        return bean;
    }
}
