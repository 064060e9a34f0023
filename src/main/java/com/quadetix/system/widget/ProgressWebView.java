/*
 * WebView that hosts its own horizontal ProgressBar as a child view. A WebChromeClient installed
 * in the constructor drives the bar.
 */
package com.quadetix.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A WebView with a thin progress bar along its top edge while a page loads.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // WebView's LayoutParams take x and y, so the 3dp bar is placed at 0,0, the top-left
        // corner, across the full width.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(3), 0, 0));
        // Setting another WebChromeClient later replaces this one and the bar stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when the next page reports less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
