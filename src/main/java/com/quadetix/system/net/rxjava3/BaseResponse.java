/*
 * Envelope the server wraps every reply in: a status code, a message and a typed payload that Gson
 * fills through these public fields.
 */
package com.quadetix.system.net.rxjava3;

import com.blankj.utilcode.util.ActivityUtils;
import com.quadetix.system.ui.common.LoginActivity;

public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;



    public boolean isSuccess() {
        if (code == 200) {
            return true;
        }
        else if (code == 1002) {
            // Runs on every check that sees 1002, opening the login screen each time, while still
            // reporting failure.
            ActivityUtils.startActivity(LoginActivity.class);
        }

        return false;
    }
}
