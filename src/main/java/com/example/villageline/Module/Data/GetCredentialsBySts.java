/*
 * Gson maps the STS reply: the outer object carries the outcome fields isTrue, code and msg, and
 * the nested Data carries the temporary key pair, session token, upload endpoint and time string.
 * Fields are public and also reachable through plain getters and setters.
 */
package com.example.villageline.Module.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response with temporary OSS credentials for the video upload. time goes into the object key.
 */
public class GetCredentialsBySts {

    @SerializedName("isTrue")
    public boolean isTrue;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Data here is the nested class below, which shadows the package's Data outcome class within
     * this file. It is null when the reply has no data object.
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
        // The nested Data defines no toString, so this prints only its class name and hash, not
        // the credential fields.
        return "GetCredentialsBySts{" +
                "isTrue=" + isTrue +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * endpoint is the address the OSS client uploads to.
     */
    public static class Data {

        /**
         * accessKeyId, accessKeySecret and securityToken form one temporary credential and are
         * used together.
         */
        @SerializedName("accessKeyId")
        public String accessKeyId;
        @SerializedName("accessKeySecret")
        public String accessKeySecret;
        @SerializedName("securityToken")
        public String securityToken;
        /**
         * Passed as given; no check or default is applied here.
         */
        @SerializedName("endpoint")
        public String endpoint;
        @SerializedName("time")
        public String time;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
