/*
 * Holds a reply whose data value is kept as raw text rather than a nested type, so callers parse
 * data themselves after checking isTrue; the other fields match the common reply envelope.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Parsed with fastjson: data is the text of a JSON object (fastjson keeps an object value as its
 * text).
 */
public class GetUserListIsUsed {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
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
        return "GetUserListIsUsed{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
