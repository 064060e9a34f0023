// Stand-in for the Getui push SDK's command result message: the action says which command it
// answers (10010 = bind alias, see BindAliasCmdMessage).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
