/*
 * Holds the parsed reply for a list of topic labels: a success flag, code and message wrap a Data
 * page whose rows are the labels. Gson fills the public fields by reflection through the
 * @SerializedName keys, so the getters and setters play no part in parsing. Any key absent from
 * the JSON leaves its field null, or false for the boolean. Callers read data, then data.rows,
 * then each Rows' fields.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response for a page of topic labels. The keys mix the lable and label spellings.
 */
public class GetDynamicLabelList {

    /**
     * isTrue has no explicit initializer, so a reply without this key parses as false, the same as
     * a failed one.
     */
    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Data data;

    /**
     * The accessor pair follows the bean pattern for a boolean field named isTrue, which yields
     * isTrue() and setTrue(); Gson reads fields, not methods, so renaming these does not change
     * parsing.
     */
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
        return "GetDynamicLabelList{" +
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
         * size and count are Strings even when the server sends numbers: Gson keeps a JSON
         * number's text, so 10 becomes "10", and arithmetic needs Integer.parseInt, which throws
         * on null or non-digit text.
         */
        @SerializedName("size")
        public String size;
        @SerializedName("count")
        public String count;
        /**
         * Gson builds an ArrayList here only when the key is present; an empty JSON array gives an
         * empty list, while a missing or null rows key leaves the field null.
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
         * One topic label; count is the number of posts under it.
         */
        public static class Rows {

            @SerializedName("labelId")
            public String labelId;
            @SerializedName("lableName")
            public String lableName;
            @SerializedName("labelImg")
            public String labelImg;
            @SerializedName("lableContent")
            public String lableContent;
            @SerializedName("times")
            public String times;
            @SerializedName("count")
            public String count;

            public String getLabelId() {
                return labelId;
            }

            public void setLabelId(String labelId) {
                this.labelId = labelId;
            }

            public String getLableName() {
                return lableName;
            }

            public void setLableName(String lableName) {
                this.lableName = lableName;
            }

            public String getLabelImg() {
                return labelImg;
            }

            public void setLabelImg(String labelImg) {
                this.labelImg = labelImg;
            }

            public String getLableContent() {
                return lableContent;
            }

            public void setLableContent(String lableContent) {
                this.lableContent = lableContent;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }
    }
}
