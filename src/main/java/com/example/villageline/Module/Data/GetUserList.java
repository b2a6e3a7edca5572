/*
 * Gson reads a paged user-list response into these classes, and the same Rows type also serves as
 * the item type for a multi-layout list adapter. Gson fills the envelope (code, msg, isTrue), then
 * Data with size, count and a list of Rows, each Rows holding one user's profile strings. Rows
 * implements the adapter library's MultiItemEntity, and getItemType tells the adapter which layout
 * a row uses: the constructors below set 1 for a group row and 2 for a normal user row. Rows
 * parsed by Gson keep itemType 0 until setItemType is called or they are wrapped with the copy
 * constructor.
 */
package com.example.villageline.Module.Data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserList {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Left false when the key is missing; the flag has two accessor pairs, isTrue()/setTrue() and
     * getIsTrue()/setIsTrue().
     */
    @SerializedName("isTrue")
    public boolean isTrue;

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

    /**
     * Returns the same field as isTrue(), and setIsTrue writes the same field as setTrue, so the
     * two pairs are interchangeable.
     */
    public boolean getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    /**
     * Null when the response has no data object; callers must check it before calling getRows().
     */
    @SerializedName("data")
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Leaves code out and shows isTrue inside quotes, so true prints as 'true'; data is joined
        // by concatenation, so a null data does not throw.
        return "GetUserList{" +
                "msg='" + msg + '\'' +
                ", isTrue='" + isTrue + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, as is Rows, so both can be built with new GetUserList.Data(...) and no outer
     * instance.
     */
    public static class Data {

        /**
         * Both size and count are kept as strings, so a caller must parse them before comparing or
         * adding; both stay null when their keys are absent.
         */
        @SerializedName("size")
        public String size;

        @SerializedName("count")
        public String count;
        /**
         * Null when the key is absent, and empty when the JSON array is empty; Gson builds an
         * ArrayList because the field is declared with that type.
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

        @Override
        public String toString() {
            return "Data{" +
                    "size='" + size + '\'' +
                    ", count='" + count + '\'' +
                    ", rows=" + rows +
                    '}';
        }

        /**
         * One list item, either a user row or a group row, told apart by itemType and not by the
         * group flag.
         */
        public static class Rows implements MultiItemEntity {

            /**
             * 是否是首字母
             */
            public boolean group = false;
            /**
             * Not annotated, but Gson still maps a JSON key named itemType to it if one is
             * present; otherwise a Gson-built row keeps 0, a value that matches neither 1 nor 2
             * set below.
             */
            private int itemType;
            /**
             * Package-private with default 0; read through getGroupId and set by the Rows(long)
             * constructor or setGroupId.
             */
            long groupId = 0;

            /**
             * Gson uses this no-arg constructor, so fields start at their declared defaults (group
             * false, groupId 0, itemType 0) before the JSON values are applied.
             */
            public Rows(){

            }
            /**
             * Makes a row carrying only a groupId, with itemType 2 and all profile fields null;
             * for example, new Rows(5) gives groupId 5 and itemType 2.
             */
            public Rows(long groupId){
                this.groupId = groupId;
                itemType = 2;
            }

            /**
             * Copies a row and sets its layout type: with isGroup true, itemType becomes 1; with
             * false, it becomes 2. A null rows argument throws NullPointerException on the first
             * field read, after itemType is already set.
             */
            public Rows(Rows rows, boolean isGroup) {
                if (isGroup){
                    itemType = 1;
                }else {
                    itemType = 2;
                }
                // Copies all eighteen serialized profile fields by reference. The group flag and
                // groupId are not copied, so the copy keeps false and 0 whatever the source holds.
                this.userName = rows.userName;
                this.headImg = rows.headImg;
                this.userGrade = rows.userGrade;
                this.official = rows.official;
                this.wxOperid = rows.wxOperid;
                this.fist = rows.fist;
                this.userId = rows.userId;
                this.userAge = rows.userAge;
                this.realName = rows.realName;
                this.createTime = rows.createTime;
                this.cardId = rows.cardId;
                this.userGender = rows.userGender;
                this.communication = rows.communication;
                this.userRole = rows.userRole;
                this.isParty = rows.isParty;
                this.villageId = rows.villageId;
                this.remarks = rows.remarks;
                this.userMobile = rows.userMobile;
            }

            @SerializedName("userName")
            public String userName;

            /**
             * Independent of itemType: the copy constructor with isGroup true sets itemType 1 but
             * leaves this flag false, so code that checks one does not see the other.
             */
            public boolean isGroup() {
                return group;
            }

            public void setGroup(boolean group) {
                this.group = group;
            }

            /**
             * Accepts any int without checking it; the adapter decides which values have a layout.
             */
            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            @Override
            public int getItemType() {
                // The adapter calls this to choose a layout for the row; it returns the stored
                // itemType unchanged.
                return itemType;
            }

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

            /**
             * Boxes the primitive field into a Long, so the result is never null, but comparing
             * two results with == compares objects and not values.
             */
            public Long getGroupId() {
                return groupId;
            }

            public void setGroupId(long groupId) {
                this.groupId = groupId;
            }

            @Override
            public String toString() {
                // Includes itemType and groupId but not the group flag; groupId is shown in
                // quotes, and null profile fields print as 'null'.
                return "Rows{" +
                        "headImg='" + headImg + '\'' +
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
                        ", itemType=" + itemType +
                        ", groupId='" + groupId + '\'' +
                        '}';
            }
        }
    }
}
