package com.example.villageline.UtilityClass;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. The body sent to the backend is the parameters (null values left out) plus
 * {@link #TIMESTAMP_KEY} and {@link #SIGN_KEY}, where
 * sign = lower-case hex MD5 of "k1=v1&k2=v2&...&timestamp=T" + SECRET, over all those entries in
 * ascending key order. The secret must match the server's; set it with -Dvillageline.signSecret.
 */
public class SignUtil {

    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String SIGN_KEY = "sign";
    private static final String SECRET = System.getProperty("villageline.signSecret", "VILLAGELINE_SIGN_SECRET");

    /** The request body: the non-null params, the timestamp (ms as text) and the signature. */
    @SuppressWarnings("unchecked")
    public static <V> TreeMap<String, V> getSign(Map<String, V> params, String timestamp) {
        TreeMap<String, V> result = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, V> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        result.put(TIMESTAMP_KEY, (V) timestamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, V> entry : result.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        result.put(SIGN_KEY, (V) md5(text.append(SECRET).toString()));
        return result;
    }

    /**
     * 数据加密 for the web page: the same signed shape as {@link #getSign} as JSON text, values as
     * text, with the page's own timestamp if it sent one, else the current time.
     */
    public static String getSign_mui(Map<String, ?> params) {
        TreeMap<String, String> values = new TreeMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String timestamp = values.remove(TIMESTAMP_KEY);
        values.remove(SIGN_KEY);
        return new Gson().toJson(getSign(values, timestamp != null ? timestamp : System.currentTimeMillis() + ""));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
