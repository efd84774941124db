/*
 * Plain-text message payload. toString writes the wire form {"message": Base64 of the text's
 * default-charset bytes}, which ContactBean.getLastContent later decodes. getAllString writes the
 * raw text. A null message gives {} in both.
 */
package lib.wuba.im.beans;

import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.core.MessageBody;
import lib.wuba.im.utils.Base64;

import org.json.JSONObject;

public class TextMessageBody extends MessageBody {
    private String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        Map<String, String> map = new HashMap<String, String>();
        if (message != null) {
            map.put("message", Base64.encode(message.getBytes()));
        }
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    @Override
    public String getAllString() {
        Map<String, String> map = new HashMap<String, String>();
        if (message != null) {
            map.put("message", message);
        }
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

}
