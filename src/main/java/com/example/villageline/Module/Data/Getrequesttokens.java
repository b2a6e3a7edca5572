/*
 * Holds a reply that carries one token string in data next to the common success flag, code and
 * message; nothing in this class stores or reuses the token.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response carrying the first one-time request token for likes in data.
 */
public class Getrequesttokens {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * A missing or null data key leaves this null, so a caller checks both isTrue and data before
     * sending the token on.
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
        return "Getrequesttokens{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
