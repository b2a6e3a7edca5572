/*
 * Gson reads a user-lookup response into these classes: a top-level status part (isTrue, code,
 * msg) and a nested Data object holding one user's profile as strings. Gson matches each JSON key
 * to the field whose @SerializedName gives that exact key, and sets the fields directly. The
 * getters and setters only wrap those public fields, so reading a field directly or through its
 * accessor gives the same value. There is no validation, so any key missing from the JSON leaves
 * its field at the Java default: null for strings and data, false for isTrue.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

public class FindByUserId {

    /**
     * Gson sets this field directly, so the isTrue()/setTrue() accessor pair has no effect on
     * parsing; a response without the key leaves it false.
     */
    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Stays null when the response carries no data object or carries JSON null, so callers must
     * check it before reading any user field.
     */
    @SerializedName("data")
    public Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Bean-style boolean accessor pair: isTrue() and setTrue() both work on the isTrue field,
     * which other code may also change directly because it is public.
     */
    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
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
        // Builds a debug text from isTrue, msg and data only; code is not included. Since data is
        // joined by string concatenation, a null data prints as "null" and does not throw.
        return "FindByUserId{" +
                "isTrue=" + isTrue +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be created without an outer FindByUserId instance; Gson builds it
     * through its implicit no-arg constructor and then fills the fields key by key.
     */
    public static class Data {

        /**
         * Every profile value is held as a String, including ones such as userAge and createTime.
         * Gson's string adapter also accepts a JSON number for these keys and stores its text, so
         * callers do any numeric or date parsing themselves. An absent key stays null.
         */
        @SerializedName("isVillage")
        public String isVillage;
        @SerializedName("headImg")
        public String headImg;
        @SerializedName("userGrade")
        public String userGrade;
        @SerializedName("official")
        public String official;
        @SerializedName("wxOperid")
        public String wxOperid;
        @SerializedName("fist")
        public String fist;
        @SerializedName("userName")
        public String userName;
        @SerializedName("userId")
        public String userId;
        @SerializedName("userAge")
        public String userAge;
        @SerializedName("realName")
        public String realName;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("cardId")
        public String cardId;
        @SerializedName("userGender")
        public String userGender;
        @SerializedName("communication")
        public String communication;
        @SerializedName("userRole")
        public String userRole;
        @SerializedName("isParty")
        public String isParty;
        @SerializedName("villageId")
        public String villageId;
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("userMobile")
        public String userMobile;
        @SerializedName("villageName")
        public String villageName;

        /**
         * The accessors add no checks or defaults, so a null field comes back as null and a setter
         * accepts null.
         */
        public String getIsVillage() {
            return isVillage;
        }

        public void setIsVillage(String isVillage) {
            this.isVillage = isVillage;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getUserGrade() {
            return userGrade;
        }

        public void setUserGrade(String userGrade) {
            this.userGrade = userGrade;
        }

        public String getOfficial() {
            return official;
        }

        public void setOfficial(String official) {
            this.official = official;
        }

        public String getWxOperid() {
            return wxOperid;
        }

        public void setWxOperid(String wxOperid) {
            this.wxOperid = wxOperid;
        }

        public String getFist() {
            return fist;
        }

        public void setFist(String fist) {
            this.fist = fist;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserAge() {
            return userAge;
        }

        public void setUserAge(String userAge) {
            this.userAge = userAge;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getUserGender() {
            return userGender;
        }

        public void setUserGender(String userGender) {
            this.userGender = userGender;
        }

        public String getCommunication() {
            return communication;
        }

        public void setCommunication(String communication) {
            this.communication = communication;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public String getIsParty() {
            return isParty;
        }

        public void setIsParty(String isParty) {
            this.isParty = isParty;
        }

        public String getVillageId() {
            return villageId;
        }

        public void setVillageId(String villageId) {
            this.villageId = villageId;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getVillageName() {
            return villageName;
        }

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        @Override
        public String toString() {
            // Lists all twenty fields in declaration order; because concatenation turns null into
            // the text null, a missing field shows as 'null' inside quotes and does not look
            // different from the literal string null.
            return "Data{" +
                    "isVillage='" + isVillage + '\'' +
                    ", headImg='" + headImg + '\'' +
                    ", userGrade='" + userGrade + '\'' +
                    ", official='" + official + '\'' +
                    ", wxOperid='" + wxOperid + '\'' +
                    ", fist='" + fist + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userAge='" + userAge + '\'' +
                    ", realName='" + realName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", cardId='" + cardId + '\'' +
                    ", userGender='" + userGender + '\'' +
                    ", communication='" + communication + '\'' +
                    ", userRole='" + userRole + '\'' +
                    ", isParty='" + isParty + '\'' +
                    ", villageId='" + villageId + '\'' +
                    ", remarks='" + remarks + '\'' +
                    ", userMobile='" + userMobile + '\'' +
                    ", villageName='" + villageName + '\'' +
                    '}';
        }
    }
}
