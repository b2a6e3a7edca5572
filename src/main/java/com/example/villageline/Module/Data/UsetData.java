/*
 * Plain holder for one member's profile: eight private String fields behind getters and setters,
 * with a no-argument constructor so an instance can be created empty and then filled one setter at
 * a time.
 */
package com.example.villageline.Module.Data;

/**
 * Profile of a group member, filled field by field from the user/getUserListData map.
 */
public class UsetData {

    /**
     * Every field stays null until its setter runs, so a source map that lacks a key leaves that
     * getter returning null.
     */
    private String realName;
    private String headImg;
    private String userMobile;
    private String userGender;
    private String villageName;
    /**
     * userId and villageId are text, so matching members by id uses equals.
     */
    private String userId;
    private String villageId;
    private String remarks;

    public UsetData() {
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
