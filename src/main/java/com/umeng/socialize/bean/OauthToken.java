/*
 * Extends SnsPair's key and value with the authorization data for a platform. Instances are built
 * only by the static factories, which copy key and value from an existing SnsPair and set the
 * access token and, in ofTokenAndOpenId, the openId. isValid decides whether the stored data is
 * complete enough to use.
 */
package com.umeng.socialize.bean;

import android.text.TextUtils;

/**
 * 平台授权信息
 */
public final class OauthToken extends SnsPair {
    /**
     * 用户在平台开放平台上授权码
     */
    private String accessToken;
    /**
     * 用户过期时间
     */
    private String expiration;
    /**
     * 用户id(QQ空间和腾讯微博需要)
     */
    private String openId;
    /**
     * refresh_token
     */
    private String refreshToken;
    /**
     * 用户昵称
     */
    private String nickname;

    private OauthToken(String key, String value) {
        super(key, value);
    }

    public String getAccessToken() {
        return accessToken;
    }

    private void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    private void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    private void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getNickname() {
        return nickname;
    }

    private void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public boolean isValid() {
        // An empty or null accessToken, key or value makes the token invalid.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            return false;
        }

        // For a key matching QZONE or TENCENT, openId is also required; e.g. a QZONE token with an
        // access token but no openId returns false, while other platforms pass without one.
        if ((key.equals(SocialPlatform.QZONE.toString()) || key
                .equals(SocialPlatform.TENCENT.toString()))
                && TextUtils.isEmpty(openId)) {
            return false;
        }

        return true;
    }
    /**
     * 通过SnsPair和accessToken生成一个OauthToken
     */
    private static OauthToken ofToken(SnsPair token, String accessToken) {
        OauthToken oauthToken = new OauthToken(token.key, token.value);
        oauthToken.setAccessToken(accessToken);
        return oauthToken;
    }
    /**
     * 通过SnsPair、accessToken和openId生成一个OauthToken
     */
    public static OauthToken ofTokenAndOpenId(SnsPair token, String accessToken, String openId) {
        // A null token throws NullPointerException here; accessToken and openId are stored as
        // given, without checks.
        OauthToken oauthToken = new OauthToken(token.key, token.value);
        oauthToken.setAccessToken(accessToken);
        oauthToken.setOpenId(openId);
        return oauthToken;
    }
}
