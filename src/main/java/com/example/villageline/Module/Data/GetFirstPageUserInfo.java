/*
 * Holds the parsed reply for one user's home page: a success flag, code and message around a Data
 * object that nests the user's profile as UserInfo beside the follow state and two follow counts.
 * Unlike the list replies there are no rows; data.userInfo is a single object. Gson maps each
 * public field from its @SerializedName key and leaves absent keys null or false, without touching
 * the accessors.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response for a user's home page: the profile, whether the requester follows the user
 * (isLike, blank on the own page) and the follow counts.
 */
public class GetFirstPageUserInfo {

    /**
     * False when the key is missing.
     */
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
        return "GetFirstPageUserInfo{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * attentionCount is the number of users this user follows, fansCount the number of followers.
     */
    public static class Data {

        /**
         * Null if the reply has no userInfo object, so reading data.userInfo.realName without a
         * check throws NullPointerException even when data itself is present.
         */
        @SerializedName("userInfo")
        public UserInfo userInfo;
        /**
         * isLike is a String, not a boolean: Gson keeps the text of a JSON string or number here.
         * A blank value has to be told apart from null, for example with isEmpty after a null
         * check.
         */
        @SerializedName("isLike")
        public String isLike;
        /**
         * Both counts are kept as text; a JSON number 12 becomes "12", and Integer.parseInt throws
         * on null or non-digit text.
         */
        @SerializedName("attentionCount")
        public String attentionCount;
        @SerializedName("fansCount")
        public String fansCount;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public String getFansCount() {
            return fansCount;
        }

        public void setFansCount(String fansCount) {
            this.fansCount = fansCount;
        }

        /**
         * UserInfo has the same six keys as a liker row in GetDynamicLikeList but is a separate
         * class, so a change to one must be made to the other by hand.
         */
        public static class UserInfo {

            @SerializedName("userId")
            public String userId;
            @SerializedName("realName")
            public String realName;
            @SerializedName("userName")
            public String userName;
            @SerializedName("villageName")
            public String villageName;
            @SerializedName("remarks")
            public String remarks;
            @SerializedName("headImg")
            public String headImg;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getVillageName() {
                return villageName;
            }

            public void setVillageName(String villageName) {
                this.villageName = villageName;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }
    }
}
