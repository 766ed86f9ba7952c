/*
 * Toolbar that inflates its own layout with a left icon, title, right text and right icon, and
 * fills them from the mytoolbar styleable. The title setters are overridden to write to the
 * inflated title view instead of Toolbar's own title. The getters hand out the child views so
 * callers can style them further.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;

public class MyToolBar extends Toolbar {
    ImageView ivLeft;
    TextView  tvTitle;
    TextView  tvRight;
    ImageView ivRight;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mytoolbar);
        // Attributes are read by their index in the mytoolbar styleable; -1 marks a missing
        // resource id, and that icon is then left untouched.
        CharSequence title = typedArray.getText(10);
        CharSequence rightText = typedArray.getText(6);
        int iconRight = typedArray.getResourceId(5, -1);
        int leftIcon = typedArray.getResourceId(3, -1);

        //初始化布局
        initViews();
        // initViews has to run first, because setTitle and setRightText write to the inflated
        // child views, which are null until then.
        setTitle(title);
        setRightText(rightText);
        if (iconRight != -1) {
            setRightIcon(iconRight);
        }
        if (leftIcon != -1) {
            setLeftIcon(leftIcon);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_toolbar, this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);

    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    @Override
    public void setTitle(@StringRes int resId) {
        tvTitle.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Unlike the CharSequence version, this leaves visibility alone, so a hidden label stays
     * hidden.
     */
    public void setRightText(@StringRes int resId) {
        tvRight.setText(resId);
    }

    public void setRightText(CharSequence text) {
        // Null or empty text hides the label with GONE so it takes no space; any other text shows
        // it.
        if (!TextUtils.isEmpty(text)) {
            tvRight.setText(text);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setText("");
            tvRight.setVisibility(View.GONE);
        }
    }

    public void setLeftIcon(@DrawableRes int resId) {
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(resId);
    }

    public void setRightIcon(@DrawableRes int resId) {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
    }

    public void setIvRightOnClickListener(OnClickListener l) {
        ivRight.setOnClickListener(l);
    }

    public void setIvLeftOnClickListener(OnClickListener l) {
        ivLeft.setOnClickListener(l);
    }

    /**
     * Click listener for the right text label, matching the two icon listener setters.
     */
    public void setvRightOnClickListener(OnClickListener l) {
        tvRight.setOnClickListener(l);
    }
}
