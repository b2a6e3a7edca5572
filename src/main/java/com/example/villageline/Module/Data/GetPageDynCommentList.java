/*
 * Holds the parsed reply for a page of comments on a post: the usual success flag, code and
 * message wrap a Data page. Each Rows entry joins one comment's id, text and time with its
 * author's profile. Gson fills the public fields from their @SerializedName keys, leaving any
 * missing key null, or false for the flag; the accessors and toString play no part in parsing.
 * Callers check isTrue, then read data.rows.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response for a page of comments on a post; count is the total number of comments.
 */
public class GetPageDynCommentList {

    /**
     * A reply without isTrue parses as false.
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
        return "GetPageDynCommentList{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * rows is never null in a successful answer.
     */
    public static class Data {

        /**
         * size and count are Strings; a JSON number is stored as its digits, and Integer.parseInt
         * on either throws when the key was absent and the field is null.
         */
        @SerializedName("size")
        public String size;
        @SerializedName("count")
        public String count;
        /**
         * Gson builds an ArrayList only when rows is present; an empty JSON array gives an empty
         * list, a missing key leaves null.
         */
        @SerializedName("rows")
        public ArrayList<Rows> rows;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public ArrayList<Rows> getRows() {
            return rows;
        }

        public void setRows(ArrayList<Rows> rows) {
            this.rows = rows;
        }

        /**
         * One comment with its author's profile; time is the display time.
         */
        public static class Rows {

            /**
             * id identifies the comment while userId identifies its author; both are text, so
             * equality checks need equals, not ==.
             */
            @SerializedName("id")
            public String id;
            @SerializedName("userId")
            public String userId;
            @SerializedName("content")
            public String content;
            /**
             * time is kept exactly as sent; nothing here parses it into a date.
             */
            @SerializedName("time")
            public String time;
            /**
             * The author fields are copied into every row, so several comments by the same user
             * each hold their own copy of the profile values.
             */
            @SerializedName("headImg")
            public String headImg;
            @SerializedName("realName")
            public String realName;
            @SerializedName("userName")
            public String userName;
            @SerializedName("villageName")
            public String villageName;
            @SerializedName("remarks")
            public String remarks;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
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
        }
    }
}
