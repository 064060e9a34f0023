/*
 * A custom view that draws a fixed frame of four blue lines and eight constant numeric labels. Its
 * two Paint objects are set up once in the constructor and reused on every draw. The shorter
 * constructors chain into the three-argument one, so every construction path configures both
 * paints.
 */
package com.quadetix.system.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class SegmentView extends View {
    private final Paint linePaint = new Paint();
    private final Paint txtPaint;



    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.parseColor("#4C37D1"));
        linePaint.setStrokeWidth(5f);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setStrokeWidth(2f);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG|Paint.SUBPIXEL_TEXT_FLAG);
        txtPaint.setColor(Color.parseColor("#4C37D1"));
        // 12sp is converted to pixels once at construction using the device's scaled density, and
        // the label size does not change afterwards.
        txtPaint.setTextSize(SizeUtils.sp2px(12));

    }

    // Draws a frame of two horizontal and two vertical lines with fixed value labels at the corners
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // All positions are pixel offsets from the view's edges; in a 400 px wide view the top
        // line runs from x 60 to 340 and the right vertical sits at x 320.
        float min = 60f;
        canvas.drawLine(min, min, width-min, min, linePaint);
        canvas.drawLine((width-min)-20f, 40f, (width-min)-20f, height-30f, linePaint);

        canvas.drawLine(min, height-50f, width-min, height-50f, linePaint);

        canvas.drawLine(min+20f, 40f, min+20f, height-30f, linePaint);

        // drawText's y is the text baseline, so the labels drawn at y = height have their baseline
        // on the view's bottom edge.
        canvas.drawText("0.5",0,min+10,txtPaint);
        canvas.drawText("1.5",50,30,txtPaint);
        canvas.drawText("1.6",width-50f,min+10,txtPaint);
        canvas.drawText("1.7",width-100f,40,txtPaint);
        canvas.drawText("0.6",0,height-40,txtPaint);
        canvas.drawText("0.7",50,height,txtPaint);
        canvas.drawText("0.8",width-50f,height-40,txtPaint);
        canvas.drawText("0.9",width-100f,height,txtPaint);

    }

}
