/*
 * Contract a screen implements so presenters can show or hide a waiting dialog, switch the screen
 * among empty, error, content and list-loading states, and tie Rx streams to its lifecycle.
 */
package com.quadetix.system.base;

import android.app.Dialog;
import android.view.View;

import com.trello.rxlifecycle4.LifecycleTransformer;

public interface IBaseView {

    /**
     * Both overloads return the Dialog they show, so the caller can keep a reference to it.
     */
    Dialog showWaitingDialog();

    Dialog showWaitingDialog(String waitStr);

    void hideWaitingDialog();

    void showEmpty();

    void showEmpty(String errText);

    void showEmpty(String errText, int image);

    void showError(View.OnClickListener onClickListener);

    void showContent();

    void showListLoading();

    <T>LifecycleTransformer<T>  bindToLife();
}
