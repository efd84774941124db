/*
 * Carries the login parameters a client supplies: user id, client version string and a token
 * string. Fields are set through the three-argument constructor or setters, with no checks, so the
 * strings may be null.
 */
package com.ralsario.platform.msgchannel.bean.user;

/**
 * 用户登录时请求必备参数
 * 
 */
public class UserLoginRequest {

    /**
     * 要进行登录的用户id
     */
    private long uid;

    /**
     * 平台客户端的版本
     */
    private String clientVersion;

    /**
     * 接口结果 token
     */
    private String tokenObj;


    public UserLoginRequest() {

    }

    /**
     * Arguments map in order to uid, clientVersion and tokenObj.
     */
    public UserLoginRequest(long userid, String clientversion, String tokenObjStr) {
        this.uid = userid;
        this.clientVersion = clientversion;
        this.tokenObj = tokenObjStr;
    }

    @Override
    public String toString() {
        return "UserLoginRequest [uid=" + uid + ", clientVersion=" + clientVersion + ", tokenObj=" + tokenObj + "]";
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getTokenObj() {
        return tokenObj;
    }

    /**
     * Stores the given token string unchanged in tokenObj.
     */
    public void setTokenObj(String token) {
        this.tokenObj = token;
    }

}
