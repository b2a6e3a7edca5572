/*
 * Gson reads a label-detail response into these classes: an envelope with isTrue and code, then a
 * Data object holding a like count and a nested TopicInfo with the label's own fields. Gson fills
 * each public field from the JSON key named in its @SerializedName annotation. The accessors only
 * wrap those fields, and a missing key leaves its field null or false.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

public class GetDynamicLabelDetails {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    /**
     * Null when the response has no data object; the outer toString still works in that case
     * because it joins data by concatenation.
     */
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
        return "GetDynamicLabelDetails{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Declared without static, like TopicInfo inside it, so code outside Gson can only create one
     * through an enclosing instance, as in outer.new Data().
     */
    public class Data {

        @SerializedName("topicInfo")
        public TopicInfo topicInfo;
        /**
         * Held as text, so a count must be parsed before any arithmetic; null if the key is
         * absent.
         */
        @SerializedName("likeTopicCount")
        public String likeTopicCount;

        public String getLikeTopicCount() {
            return likeTopicCount;
        }

        public void setLikeTopicCount(String likeTopicCount) {
            this.likeTopicCount = likeTopicCount;
        }

        public TopicInfo getTopicInfo() {
            return topicInfo;
        }

        public void setTopicInfo(TopicInfo topicInfo) {
            this.topicInfo = topicInfo;
        }

        @Override
        public String toString() {
            // Calls topicInfo.toString() directly, so a Data whose topicInfo is null throws
            // NullPointerException here, unlike the concatenation used for the other fields.
            return "Data{" +
                    "likeTopicCount='" + likeTopicCount + '\'' +
                    ", topicInfo=" + topicInfo.toString() +
                    '}';
        }

        public class TopicInfo {

            /**
             * Each annotation value must match the server's JSON key letter for letter; the Java
             * field can be renamed freely, but changing the quoted key makes that field stay null.
             */
            @SerializedName("labelImg")
            public String labelImg;
            @SerializedName("lableName")
            public String lableName;
            @SerializedName("times")
            public String times;
            @SerializedName("labelId")
            public String labelId;
            @SerializedName("lableContent")
            public String lableContent;

            public String getLabelImg() {
                return labelImg;
            }

            public void setLabelImg(String labelImg) {
                this.labelImg = labelImg;
            }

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

            public String getLableContent() {
                return lableContent;
            }

            public void setLableContent(String lableContent) {
                this.lableContent = lableContent;
            }

            @Override
            public String toString() {
                // Only concatenates the five label fields, so null values print as 'null' and
                // never throw.
                return "TopicInfo{" +
                        "labelImg='" + labelImg + '\'' +
                        ", lableName='" + lableName + '\'' +
                        ", times='" + times + '\'' +
                        ", labelId='" + labelId + '\'' +
                        ", lableContent='" + lableContent + '\'' +
                        '}';
            }
        }
    }
}
