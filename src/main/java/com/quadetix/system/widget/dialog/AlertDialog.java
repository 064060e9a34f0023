/*
 * Dialog around one inflated layout. Builder collects content, gravity, size, animation and cancel
 * flags, and create applies them to the new dialog's window; show also displays the dialog.
 * Afterwards getView and setText reach views in the layout by id.
 */
package com.quadetix.system.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * A dialog showing one layout; its views are reached through getView and setText.
 */
public class AlertDialog extends Dialog {

    private final View mContentView;

    /**
     * FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first. The
     * transparent window background lets the layout draw its own shape and corners.
     */
    private AlertDialog(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The generic return spares callers a cast; the wrong type throws ClassCastException at the
     * caller, and an unknown id gives null.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        return mContentView.findViewById(viewId);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        // viewId must name a TextView or a subclass of it.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setText(@IdRes int viewId, @StringRes int resId) {
        TextView textView = getView(viewId);
        textView.setText(resId);
    }

    public static class Builder {
        private final Context mContext;
        private View mContentView;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private int mGravity = Gravity.CENTER;
        /**
         * 0 means no custom animation, so create leaves the window's default.
         */
        private int mAnimation;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(@LayoutRes int layoutId) {
            // Inflated with no parent, so the root's layout_width and layout_height are dropped
            // and the window size comes from mWidth and mHeight. This must be called before
            // create, which takes whatever mContentView holds.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        /**
         * Centred; isAnimation fades it in and out.
         */
        public Builder showInCenter(boolean isAnimation) {
            mGravity = Gravity.CENTER;
            mAnimation = isAnimation ? android.R.style.Animation_Dialog : 0;
            return this;
        }

        /**
         * At the bottom edge; isAnimation slides it up and down.
         */
        public Builder fromBottom(boolean isAnimation) {
            // showInCenter and fromBottom each set both gravity and animation, so the one called
            // last wins both.
            mGravity = Gravity.BOTTOM;
            mAnimation = isAnimation ? android.R.style.Animation_InputMethod : 0;
            return this;
        }

        public Builder fullWidth() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder fullScreen() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, mContentView);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            Window window = dialog.getWindow();
            window.setGravity(mGravity);
            // Example: fromBottom(true).fullWidth() gives a sheet at the bottom edge, as wide as
            // the screen, that slides in and is as tall as its layout.
            window.setLayout(mWidth, mHeight);
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
