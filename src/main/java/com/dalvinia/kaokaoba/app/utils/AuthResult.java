/*
 * Copies resultStatus from the raw map. It then walks the result text pair by pair and keeps the
 * last result_code and auth_code it finds. A null map, or a missing result, leaves the fields that
 * have not been read as null.
 */
package com.dalvinia.kaokaoba.app.utils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus, and result_code and auth_code read from the result text
 * ("key=value" pairs joined by '&', values in quotes when removeBrackets is set).
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // The limit of 2 keeps any later '=' inside the value, so "auth_code=ab=c" gives
            // "ab=c". A pair with no '=' is skipped.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            // replace strips every double quote in the value, not only the outer ones, so "\"x\""
            // becomes x.
            String value = removeBrackets ? keyValue[1].replace("\"", "") : keyValue[1];
            if ("result_code".equals(keyValue[0])) {
                resultCode = value;
            } else if ("auth_code".equals(keyValue[0])) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
