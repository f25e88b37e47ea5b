// Stand-in for com.alipay.sdk.app.PayTask (Alipay payment SDK, not served by any registry).
// A plain billing stand-in: no payment is made; every payment answers as cancelled by the user.
// Test switch: paidForTests (default false, never set by the app or the start command) makes payV2 answer
// paid ("9000"). Only a test's own code sets it, together with the stand-in server's setPaid(true), and
// resets it afterwards.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** Answers unpaid: resultStatus "6001" (user cancelled), a memo, and an empty result; "9000" under the test switch. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTests) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        }
        result.put("result", "");
        return result;
    }
}
