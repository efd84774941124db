package com.ralsario.platform.logcollector.androidsdk.entity;

/**
 * 上传结果：HTTP 返回码（或 11xx 内部错误码）与返回内容
 */
public class PostResult {

    private int resultCode;
    private byte[] resultBytes;
    private String resultString;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getResultBytes() {
        return resultBytes;
    }

    public void setResultBytes(byte[] resultBytes) {
        this.resultBytes = resultBytes;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        return "PostResult [resultCode=" + resultCode + ", resultString=" + resultString + "]";
    }
}
