/*
 * Holds a server reply whose data part is a CardInfo, along with a numeric code, a message, a
 * token and a randomcode. It has only plain setters and getters, and its toString embeds data
 * through that object's own toString.
 */
package com.fennenex.dudu.bean;

public class Response {

    private CardInfo data;
    private int code;
    private String token;
    private String codeMsg;
    private String randomcode;

    public void setData(CardInfo data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }

    public CardInfo getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public String getRandomcode() {
        return randomcode;
    }

    /**
     * Null fields appear as the text "null", and data is rendered by CardInfo's own toString.
     */
    @Override
    public String toString() {
        return "Response{" +
                "data=" + data +
                ", code=" + code +
                ", token='" + token + '\'' +
                ", codeMsg='" + codeMsg + '\'' +
                ", randomcode='" + randomcode + '\'' +
                '}';
    }
}
