// Stand-in for com.tencent.mm.sdk.constants.ConstantsAPI (old WeChat SDK, not served by any registry).
// The request/response type codes that getType() answers.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
