/*
 * Builds the whole bar in code in initViews, before the layout attributes are read, so the
 * constructor can apply android:src and android:text to views that already exist. The left group
 * sits at the left edge, the centre group is centred in the whole bar, the outer right frame sits
 * at the right edge, and the inner right frame is placed left of it by id. Listeners go on the
 * containers, so the whole 44dp box responds. Every optional piece starts GONE and the setters
 * turn pieces on; the tip dots can be reached only through their getters.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back icon (with an optional text beside it) on the left, the title with an optional
 * icon in the middle, and two icon buttons on the right (the outer one with a tip dot and a count
 * badge, the inner "first right" one with a tip dot). The title comes from android:text and the
 * right icon from android:src in the layout; everything else is set in code.
 */
public class CustomTitleBar extends RelativeLayout {

    private LinearLayout viewLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private ImageView ivCenter;
    private FrameLayout viewRight;
    private ImageView ivRight;
    private ImageView ivRightTip;
    private TextView bvCount;
    private FrameLayout viewFirstRight;
    private ImageView ivFirstRight;
    private ImageView ivFirstRightTip;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are applied, because setRightIcon and the title write
        // into views created here.
        initViews();
        // Attribute ids in ascending order, as obtainStyledAttributes needs them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            new int[] {android.R.attr.src, android.R.attr.text});
        // 0 means no src was given; setRightIcon is then skipped and the right icon stays hidden.
        int rightIcon = typedArray.getResourceId(0, 0);
        CharSequence title = typedArray.getText(1);
        typedArray.recycle();
        if (rightIcon != 0) {
            setRightIcon(rightIcon);
        }
        // Without android:text the title stays empty until setTitle is called.
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    private void initViews() {
        Context context = getContext();
        // One 44dp square is shared by the back and right buttons, so their touch areas match.
        int buttonSize = dp(44);

        viewLeft = new LinearLayout(context);
        // Only viewLeft and viewRight get ids; generateViewId returns ids that do not clash with
        // resource-generated ones.
        viewLeft.setId(View.generateViewId());
        viewLeft.setOrientation(LinearLayout.HORIZONTAL);
        viewLeft.setGravity(Gravity.CENTER_VERTICAL);
        ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        ivLeft.setImageDrawable(AppCompatResources.getDrawable(context,
            android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material));
        viewLeft.addView(ivLeft, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        tvLeft = new TextView(context);
        tvLeft.setSingleLine(true);
        tvLeft.setEllipsize(TextUtils.TruncateAt.END);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Hidden until setLeftText is given non-empty text.
        tvLeft.setVisibility(View.GONE);
        viewLeft.addView(tvLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(viewLeft, leftParams);

        // Centred across the whole bar whatever the side groups hold; the 200dp maximum title
        // width with an end ellipsis keeps long titles bounded.
        LinearLayout viewCenter = new LinearLayout(context);
        viewCenter.setOrientation(LinearLayout.HORIZONTAL);
        viewCenter.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxWidth(dp(200));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        viewCenter.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivCenter = new ImageView(context);
        ivCenter.setScaleType(ImageView.ScaleType.CENTER);
        ivCenter.setVisibility(View.GONE);
        viewCenter.addView(ivCenter, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(viewCenter, centerParams);

        viewRight = new FrameLayout(context);
        // The id is needed because viewFirstRight is placed LEFT_OF this frame.
        viewRight.setId(View.generateViewId());
        ivRight = new ImageView(context);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);
        // While every child of this frame is GONE it wraps to zero size, so viewFirstRight, placed
        // left of it, ends up at the right edge.
        ivRight.setVisibility(View.GONE);
        viewRight.addView(ivRight, new FrameLayout.LayoutParams(buttonSize, buttonSize));
        // Both tip dots come from createTip and tipParams: a hidden 10dp dot inset 8dp from the
        // top-right corner of its button.
        ivRightTip = createTip(context);
        viewRight.addView(ivRightTip, tipParams());
        bvCount = new TextView(context);
        bvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bvCount.setTextColor(Color.WHITE);
        bvCount.setGravity(Gravity.CENTER);
        bvCount.setMinWidth(dp(16));
        bvCount.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        // A corner radius of half the 16dp height rounds the ends, so one digit, at the 16dp
        // minimum width, gives a circle and wider text gives a pill.
        badge.setCornerRadius(dp(8));
        bvCount.setBackground(badge);
        bvCount.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
        // The badge and the tip dot both anchor at the top right; the badge is added later, so it
        // draws over the dot where they overlap.
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        badgeParams.topMargin = dp(4);
        viewRight.addView(bvCount, badgeParams);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(viewRight, rightParams);

        viewFirstRight = new FrameLayout(context);
        ivFirstRight = new ImageView(context);
        ivFirstRight.setScaleType(ImageView.ScaleType.CENTER);
        viewFirstRight.addView(ivFirstRight, new FrameLayout.LayoutParams(buttonSize, buttonSize));
        ivFirstRightTip = createTip(context);
        viewFirstRight.addView(ivFirstRightTip, tipParams());
        // Hidden until setViewFirstRightOnClickListener shows it.
        viewFirstRight.setVisibility(View.GONE);
        LayoutParams firstRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // LEFT_OF looks up viewRight by its generated id, so the two frames sit side by side at
        // the right.
        firstRightParams.addRule(RelativeLayout.LEFT_OF, viewRight.getId());
        firstRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(viewFirstRight, firstRightParams);
    }

    private ImageView createTip(Context context) {
        ImageView tip = new ImageView(context);
        // FIT_CENTER scales the dot's image to fit the 10dp box.
        tip.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tip.setVisibility(View.GONE);
        return tip;
    }

    private FrameLayout.LayoutParams tipParams() {
        // A new object on each call, so the two tips never share one LayoutParams instance.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(10), dp(10));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = dp(8);
        params.rightMargin = dp(8);
        return params;
    }

    private int dp(int value) {
        // Truncates to whole pixels; for example, 44dp at density 1.5 gives 66px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getResources().getDisplayMetrics());
    }

    public void setTitle(@StringRes int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows text beside the left icon; null or empty text hides it.
     */
    public void setLeftText(String text) {
        tvLeft.setText(text);
        // TextUtils.isEmpty treats null as empty, so null also hides the text.
        tvLeft.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows an icon right of the title.
     */
    public void setCenterIcon(@DrawableRes int resId) {
        ivCenter.setImageResource(resId);
        // Once shown, the centre icon is hidden again only through getIvCenter.
        ivCenter.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the icon of the right button.
     */
    public void setRightIcon(@DrawableRes int resId) {
        // Also called by the constructor when the layout sets android:src.
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
    }

    /**
     * The count badge on the right button; a count of 0 or less hides it.
     */
    public void setBvCount(int count) {
        if (count > 0) {
            // Counts above 99 show as "99+" to keep the badge narrow; for example, 5 shows "5" and
            // 120 shows "99+".
            bvCount.setText(count > 99 ? "99+" : String.valueOf(count));
            bvCount.setVisibility(View.VISIBLE);
        } else {
            // A count of 0 or less hides the badge and leaves its old text in place.
            bvCount.setVisibility(View.GONE);
        }
    }

    public void setIvLeftOnClickListener(OnClickListener listener) {
        // Set on the container, so taps on the left text count as well.
        viewLeft.setOnClickListener(listener);
    }

    public void setViewRightOnClickListener(OnClickListener listener) {
        // Set on the frame, so its whole area responds, but a frame whose children are all GONE
        // has zero size and cannot be tapped.
        viewRight.setOnClickListener(listener);
    }

    /**
     * Listener of the inner right button; setting one shows the button.
     */
    public void setViewFirstRightOnClickListener(OnClickListener listener) {
        viewFirstRight.setOnClickListener(listener);
        // Setting any listener, even null, makes the inner button visible.
        viewFirstRight.setVisibility(View.VISIBLE);
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvCenter() {
        return ivCenter;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public ImageView getIvRightTip() {
        return ivRightTip;
    }

    public View getViewFirstRight() {
        return viewFirstRight;
    }

    public ImageView getIvFirstRightTip() {
        return ivFirstRightTip;
    }
}
