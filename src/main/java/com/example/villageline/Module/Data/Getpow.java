/*
 * Holds a permission reply whose whole payload is the single String data, beside the shared
 * success flag, code and message; callers read data once the reply is parsed.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response for the chat permission of a user: data "0" or null means the user may not send
 * messages.
 */
public class Getpow {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * A JSON number 0 is also stored as "0", and "0".equals(data) returns false for null without
     * throwing, so null needs its own check.
     */
    @SerializedName("data")
    public String data;

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Getpow{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
