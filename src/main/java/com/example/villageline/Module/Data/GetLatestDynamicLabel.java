/*
 * Gson reads a response that returns a single label into these classes: the envelope holds isTrue
 * and code, and Data holds the label's name, time, id, image and content as strings. Fields are
 * filled from the keys named in @SerializedName, and the accessors only wrap them.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

public class GetLatestDynamicLabel {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Calls data.toString() directly, so logging a response that has no data object throws
        // NullPointerException; a present data with null fields prints them as 'null'.
        return "GetLatestDynamicLabel{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    /**
     * An inner class, not static, so creating one in code needs an enclosing GetLatestDynamicLabel
     * instance (outer.new Data()).
     */
    public class Data {

        /**
         * The quoted keys must equal the server's JSON keys exactly; a mismatch leaves the field
         * null with no error from Gson.
         */
        @SerializedName("lableName")
        public String lableName;
        @SerializedName("times")
        public String times;
        @SerializedName("labelId")
        public String labelId;
        @SerializedName("labelImg")
        public String labelImg;
        @SerializedName("lableContent")
        public String lableContent;

        public String getLableName() {
            return lableName;
        }

        public void setLableName(String lableName) {
            this.lableName = lableName;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getLabelId() {
            return labelId;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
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

        @Override
        public String toString() {
            return "Data{" +
                    "lableName='" + lableName + '\'' +
                    ", times='" + times + '\'' +
                    ", labelId='" + labelId + '\'' +
                    ", labelImg='" + labelImg + '\'' +
                    ", lableContent='" + lableContent + '\'' +
                    '}';
        }
    }
}
