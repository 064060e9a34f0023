// Stand-in for the Getui push SDK's bind-alias result (action 10010): the request's serial number
// and the result code ("0" = bound).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10010;

    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        super(ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
