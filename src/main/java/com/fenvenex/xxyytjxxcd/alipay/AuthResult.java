/*
 * Reads an authorization result map into fields, picking the code out of the "&"-joined result
 * string.
 */
package com.fenvenex.xxyytjxxcd.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus, 以及 result 中的 result_code
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (!TextUtils.isEmpty(result)) {
            for (String value : result.split("&")) {
                if (value.startsWith("result_code")) {
                    // Keeps everything after the first '='. For example, result_code="200" gives
                    // "200" with its quotes, and 200 after removeBrackets. A later matching
                    // segment overwrites an earlier one.
                    resultCode = value.substring(value.indexOf('=') + 1);
                    if (removeBrackets) {
                        resultCode = resultCode.replace("\"", "");
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
