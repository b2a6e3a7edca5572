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
     * The post as seen by the requester; headImgs holds at most three liker avatars.
     */
    public static class Data {

        @SerializedName("id")
        public String id;
        @SerializedName("userId")
        public String userId;
        @SerializedName("content")
        public String content;
        @SerializedName("labelId")
        public String labelId;
        @SerializedName("lableName")
        public String lableName;
        @SerializedName("dynamicType")
        public String dynamicType;
        @SerializedName("imgArr")
        public List<String> imgArr;
        @SerializedName("dynamicAdd")
        public String dynamicAdd;
        @SerializedName("addDetails")
        public String addDetails;
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;
        @SerializedName("likes")
        public String likes;
        @SerializedName("hits")
        public String hits;
        @SerializedName("comment")
        public String comment;
        @SerializedName("isLikeDynamic")
        public String isLikeDynamic;
        @SerializedName("isLikeUser")
        public String isLikeUser;
        @SerializedName("dynamicStatus")
        public String dynamicStatus;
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
        @SerializedName("times")
        public String times;
        @SerializedName("headImgs")
        public List<String> headImgs;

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

        public String getDynamicType() {
            return dynamicType;
        }

        public void setDynamicType(String dynamicType) {
            this.dynamicType = dynamicType;
        }

        public List<String> getImgArr() {
            return imgArr;
        }

        public void setImgArr(List<String> imgArr) {
            this.imgArr = imgArr;
        }

        public String getDynamicAdd() {
            return dynamicAdd;
        }

        public void setDynamicAdd(String dynamicAdd) {
            this.dynamicAdd = dynamicAdd;
        }

        public String getAddDetails() {
            return addDetails;
        }

        public void setAddDetails(String addDetails) {
            this.addDetails = addDetails;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getIsLikeDynamic() {
            return isLikeDynamic;
        }

        public void setIsLikeDynamic(String isLikeDynamic) {
            this.isLikeDynamic = isLikeDynamic;
        }

        public String getIsLikeUser() {
            return isLikeUser;
        }

        public void setIsLikeUser(String isLikeUser) {
            this.isLikeUser = isLikeUser;
        }

        public String getDynamicStatus() {
            return dynamicStatus;
        }

        public void setDynamicStatus(String dynamicStatus) {
            this.dynamicStatus = dynamicStatus;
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

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public List<String> getHeadImgs() {
            return headImgs;
        }

        public void setHeadImgs(List<String> headImgs) {
            this.headImgs = headImgs;
        }
    }
}
