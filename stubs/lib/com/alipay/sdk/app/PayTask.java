// Stand-in for com.alipay.sdk.app.PayTask (Alipay payment SDK, not served by any registry).
// A plain billing stand-in: no payment is made; every payment answers as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers unpaid: resultStatus "6001" (user cancelled), a memo, and an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
