package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response shared by the calls that only report an outcome. data is the new boolean state
 * (liked, followed, blacklisted); requestToken is the next one-time token for a like.
 */
public class Data {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public boolean data;
    @SerializedName("requestToken")
    public String requestToken;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    @Override
    public String toString() {
        return "Data{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", requestToken='" + requestToken + '\'' +
                '}';
    }
}
