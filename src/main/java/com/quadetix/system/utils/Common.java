package com.quadetix.system.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.quadetix.system.beans.UserBean;

/**
 * The logged-in user, kept as JSON in the default SPUtils store.
 */
public class Common {

    public static void saveUser(UserBean user) {
        SPUtils.getInstance().put(Constants.USER_INFO, new Gson().toJson(user));
    }

    /**
     * Null when no user is stored.
     */
    public static UserBean getUser() {
        String json = SPUtils.getInstance().getString(Constants.USER_INFO, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBean.class);
    }

    /**
     * Clears the user, the token and the login flag.
     */
    public static void exitLogin() {
        SPUtils.getInstance().remove(Constants.USER_INFO);
        SPUtils.getInstance().remove(Constants.ACCESS_TOKEN);
        SPUtils.getInstance().remove(Constants.IS_LOGIN);
    }
}
