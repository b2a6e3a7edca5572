package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response for one post's details, with the avatars of its first likers in headImgs.
 */
public class GetDynamicDetails {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetDynamicDetails{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The post as seen by the requester, as a feed row carries it; headImgs holds at most three
     * liker avatars.
     */
    public static class Data extends GetPageDynamicListByCondition.Data.Rows {

        @SerializedName("headImgs")
        public List<String> headImgs;

        public List<String> getHeadImgs() {
            return headImgs;
        }

        public void setHeadImgs(List<String> headImgs) {
            this.headImgs = headImgs;
        }
    }
}
