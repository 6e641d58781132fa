package com.dalrario.lanfutun.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 means paid, 8000 means still being confirmed; anything else failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null result leaves both fields null, so no status matches.
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    // The value runs to the first "}" that ends the pair, so braces inside a JSON result stay in.
    private static String getValue(String rawResult, String key) {
        // The key must start the string or follow a ";". A key that is absent gives null.
        Matcher matcher = Pattern.compile("(^|;)" + key + "=\\{(.*?)\\}(;|$)").matcher(rawResult);
        return matcher.find() ? matcher.group(2) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
