/*
 * Shows a dialog listing the requested permissions by readable name before the permission library
 * asks the system. The positive button resumes the request through the RequestExecutor, and the
 * negative button cancels it.
 */
package com.quadetix.system.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Explains the permissions about to be asked for; the user goes on or cancels the request.
 */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> names = Permission.transformText(context, permissions);
        // Not cancelable, so the back key or an outside tap cannot close it without execute or
        // cancel being called.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("需要以下权限才能继续：\n" + TextUtils.join("\n", names))
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
