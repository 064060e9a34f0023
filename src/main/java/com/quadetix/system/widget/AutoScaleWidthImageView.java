/*
 * Image view that sets its own height from the width it is given, keeping the drawable's
 * height-to-width ratio, then passes the adjusted height spec to the normal ImageView measurement.
 */
package com.quadetix.system.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 根据图片宽度自适应高度
 */
public class AutoScaleWidthImageView extends AppCompatImageView {

    public AutoScaleWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a drawable, or with one of no width, the normal ImageView measurement is used.
        Drawable d = getDrawable();
        if (d != null && d.getMinimumWidth() > 0) {
            int width = d.getMinimumWidth();
            float scale = (float) d.getMinimumHeight() / width;
            // For example, a 200x100 drawable and a 1080 px width spec give a scale of 0.5 and an
            // exact height of 540; any fraction is truncated.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
