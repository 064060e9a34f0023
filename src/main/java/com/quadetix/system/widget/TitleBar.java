/*
 * Title bar layout that is inflated from a layout resource and configured by XML attributes. It
 * has a back button, a title, a right button, a rule button and a bottom line. The constructor
 * first copies the attributes into fields, and then builds the child views from those fields. A
 * single click listener routes clicks to the caller's callbacks by view id. If no back callback is
 * set and the view sits in an Activity, a back click calls that Activity's onBackPressed. After
 * construction, the public setters and getters change the child views directly.
 */
package com.quadetix.system.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.quadetix.system.R;
import com.quadetix.system.utils.UiUtils;

public class TitleBar extends RelativeLayout {
    private static final String TAG = "TitleBar";
    /**
     * Default title color resource, used when the layout gives no tb_titleColor.
     */
    private static int TITLECOLOR = R.color.col_333;
    private TextView mTitle, mBackButton, mRightButton;
    private TextView mRuleButton;
    private OnBackClickListener mOnBackClickListener;
    private OnRightClickListener mOnRightClickListener;
    private onRuleClickListner mRuleClickListner;
    private View mBottomLine;
    /**
     * The back-click fallback reads this field. It is set at the end of the constructor, so it is
     * in place before any click can arrive.
     */
    private Context context;
    private boolean mTitleBold;
    private String mTitleText;
    private int mTitleColor = TITLECOLOR;
    private float mTitleTextSize;
    private int mTitleColorResId;
    private boolean mEnableBack;
    private int mBackIconResId;
    private boolean mEnableRight;
    private int mRightIconResId;
    private boolean mEnableRule;
    private int mRuleResId;
    private boolean mShowBottomLine;
    private String rightText, leftText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The attributes must be read before initViews, because initViews styles the children
        // entirely from the fields filled here.
        handleAttributes(context, attrs);
        initViews(context);
        this.context = context;
    }

    private void handleAttributes(Context context, AttributeSet attrs) {
        // If any step throws, the error is logged. Fields that were not yet read keep their
        // initial values, so the bar is still built with defaults.
        try {
            // tb_titleColor is read twice, for both title color fields.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            mTitleBold = typedArray.getBoolean(R.styleable.TitleBar_tb_titleTextBold, false);
            mTitleColor = typedArray.getResourceId(R.styleable.TitleBar_tb_titleColor, TITLECOLOR);
            // The default of 18 is a raw pixel value, because getDimension returns the fallback
            // unconverted when the attribute is absent.
            mTitleTextSize = typedArray.getDimension(R.styleable.TitleBar_tb_titleSize, 18);
            mEnableRight = typedArray.getBoolean(R.styleable.TitleBar_tb_enableRight, false);
            mEnableBack = typedArray.getBoolean(R.styleable.TitleBar_tb_enableBack, true);
            mTitleColorResId = typedArray.getResourceId(R.styleable.TitleBar_tb_titleColor, R.color.col_333);
            mBackIconResId = typedArray.getResourceId(R.styleable.TitleBar_tb_backIcon, R.mipmap.ic_back);
            // A value of 0 means no right icon. initViews skips the background in that case.
            mRightIconResId = typedArray.getResourceId(R.styleable.TitleBar_tb_rightIcon, 0);
            mRuleResId = typedArray.getResourceId(R.styleable.TitleBar_tb_enableRuleIcon, 0);
            mTitleText = typedArray.getString(R.styleable.TitleBar_tb_titleText);
            mEnableRule = typedArray.getBoolean(R.styleable.TitleBar_tb_enableRule, false);
            mShowBottomLine = typedArray.getBoolean(R.styleable.TitleBar_tb_showBottomLine, false);
            rightText = typedArray.getString(R.styleable.TitleBar_tb_rightText);
            leftText = typedArray.getString(R.styleable.TitleBar_tb_leftText);

            typedArray.recycle();

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        mBackButton = findViewById(R.id.title_back);
        // The layout editor preview skips the UiUtils call and shows the back button without its
        // icon.
        if (!isInEditMode())
            UiUtils.setCompoundDrawables(mBackButton, UiUtils.getDrawable(mBackIconResId), null, null, null);
        mRightButton = findViewById(R.id.title_right);
        mRuleButton = findViewById(R.id.title_rule);
        if (mRightIconResId != 0) {
            mRightButton.setBackgroundResource(mRightIconResId);
        }
        // The right button's text is applied only when it is enabled. Otherwise the button keeps
        // the visibility set in the layout resource.
        if (mEnableRight) {
            mRightButton.setText(rightText);
            mRightButton.setVisibility(View.VISIBLE);
        }
        if (mEnableRule) {
            mRuleButton.setVisibility(VISIBLE);
        }
        if (!mEnableBack) {
            mBackButton.setVisibility(GONE);
        }
        // The left text is applied even when the back button is hidden or the attribute is absent.
        mBackButton.setText(leftText);
        mTitle = findViewById(R.id.title_tv);
        mTitle.setText(mTitleText);
        mTitle.getPaint().setFakeBoldText(mTitleBold);
        // The title color comes from the resource id read from tb_titleColor.
        mTitle.setTextColor(context.getResources().getColor(mTitleColorResId));
        mBottomLine = findViewById(R.id.bottom_line);
        if (!mShowBottomLine)
            mBottomLine.setVisibility(GONE);
        // All four views share one listener. The title has no case in its switch, so title clicks
        // fall to the default branch and do nothing.
        mBackButton.setOnClickListener(mOnClickListener);
        mTitle.setOnClickListener(mOnClickListener);
        mRightButton.setOnClickListener(mOnClickListener);
        mRuleButton.setOnClickListener(mOnClickListener);
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    // A custom back callback replaces the default back behaviour. Without one,
                    // back is forwarded only when the context is an Activity.
                    if (null != mOnBackClickListener) {
                        mOnBackClickListener.onBackClick();
                    } else {
                        if (null != context && context instanceof Activity)
                            ((Activity) context).onBackPressed();
                    }
                    break;
                case R.id.title_right:
                    if (null != mOnRightClickListener) {
                        mOnRightClickListener.onRightClick();
                    }
                    break;
                case R.id.title_rule:
                    if (null != mRuleClickListner) {
                        mRuleClickListner.onRuleClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The argument is a resolved color value, not a resource id as in the XML attribute.
     */
    public void setTitleColor(int mTitleColor) {
        this.mTitle.setTextColor(mTitleColor);
    }

    /**
     * Unlike initViews, this redraws the icon without checking for edit mode.
     */
    public void setBackIconResId(int mBackIconResId) {
        this.mBackIconResId = mBackIconResId;
        UiUtils.setCompoundDrawables(mBackButton, UiUtils.getDrawable(mBackIconResId), null, null, null);
    }

    public void setRightIconResId(int mRightIconResId) {
        this.mRightIconResId = mRightIconResId;
        // Passing 0 removes the right button's background.
        mRightButton.setBackgroundResource(mRightIconResId);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mOnBackClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        this.mOnRightClickListener = listener;
    }

    public void setOnRuleClickListener(onRuleClickListner listener) {
        this.mRuleClickListner = listener;
    }

    /**
     * Only the displayed text changes; mTitleText keeps the value from the attributes.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    /**
     * The button is returned so callers can change its text, visibility or other properties
     * directly.
     */
    public TextView getRightButton() {
        return mRightButton;
    }

    public TextView getRuleButton() {
        return mRuleButton;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface onRuleClickListner {
        void onRuleClick();
    }
}
