/*
 * First-run guide: three image pages in a JazzyViewPager. A skip button shows on the first two
 * pages and an intro button on the last; either one opens LoginActivity and finishes this
 * activity. It also calls StartupPresenter.authenticate so the SDK is initialised. Its
 * navigateToLogin and navigateToUpgrade are empty, so only the presenter's own launch of
 * BindingActivity could move away from this screen.
 */
package com.fenvato.smarthome.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jazzyviewpager.JazzyViewPager;
import com.jazzyviewpager.OutlineContainer;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.module.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, StartupPresenter.StartupView {

    private ImageView skipButton;
    private JazzyViewPager pager;
    /**
     * The initial empty list is replaced by the built pages in setupPager.
     */
    private List<View> guidePages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide);

        // initViews must run before setSkipButtonListener because it assigns skipButton; in the
        // other order the listener call would throw a NullPointerException.
        initViews();

        setSkipButtonListener();
        // The SDK is initialised here as on the splash, so that register and reset can ask for codes.
        new StartupPresenter(this, this).authenticate(false);
    }

    /**
     * Left empty so the guide stays until the user taps skip or the intro button, whatever the
     * presenter reports.
     */
    @Override
    public void navigateToLogin() {
    }

    @Override
    public void navigateToUpgrade() {
    }

    /**
     * Toast requests from the presenter are dropped on this screen.
     */
    @Override
    public void showToast(String message) {
    }

    @Override
    public void showToast(int resId) {
    }

    private void initViews() {
        setupPager();
        findSkipButton();
    }

    private void setupPager() {
        pager = (JazzyViewPager) findViewById(R.id.vp_welcome_guide);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        pager.setFadeEnabled(true);
        pager.setPageMargin(0);
        guidePages = buildGuidePages();
        GuideAdapter adapter = new GuideAdapter(pager, guidePages);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    private List<View> buildGuidePages() {
        List<View> pages = new ArrayList<View>();

        //引导页一
        View page1 = View.inflate(this,R.layout.item_guide,null);
        ((ImageView)page1.findViewById(R.id.iv_guide)).setImageResource(R.mipmap.guide_pages_one);
        // Only the third page shows and wires the intro button; the first two pages hide it.
        page1.findViewById(R.id.iv_intro_btn).setVisibility(View.GONE);
        //引导页二
        View page2 = View.inflate(this,R.layout.item_guide,null);
        ((ImageView)page2.findViewById(R.id.iv_guide)).setImageResource(R.mipmap.guide_pages_two);
        page2.findViewById(R.id.iv_intro_btn).setVisibility(View.GONE);
        //引导页三
        View page3 = View.inflate(this,R.layout.item_guide,null);
        ((ImageView)page3.findViewById(R.id.iv_guide)).setImageResource(R.mipmap.guide_pages_three);
        page3.findViewById(R.id.iv_intro_btn).setOnClickListener(this);

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        return pages;
    }

    private void findSkipButton() {
        skipButton = (ImageView) findViewById(R.id.btn_skip);
    }

    private void setSkipButtonListener() {
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same action; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_skip:
                openLoginAndFinish();
                break;
            case R.id.iv_intro_btn:
                openLoginAndFinish();
                break;
        }
    }

    private void openLoginAndFinish() {
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the third and last page, where the intro button is the way forward, so the
        // skip button is hidden there and shown on every other page.
        if (position == 2) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Serves the prebuilt page views without recreating them, so the same view objects are added
     * to and removed from the container as the pager moves.
     */
    static class GuideAdapter extends PagerAdapter {
        private JazzyViewPager pager;
        private List<View> pages;

        public GuideAdapter(JazzyViewPager pager, List<View> pages) {
            this.pager = pager;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            boolean isViewFromObject = false;
            // The pager may wrap a page in an OutlineContainer, so for such a view its first child
            // is compared with the page object instead.
            if (view instanceof OutlineContainer) {
                isViewFromObject = ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                isViewFromObject = view == object;
            }
            return isViewFromObject;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            // With a null or empty page list nothing is added and null is returned.
            if (pages != null && !pages.isEmpty()) {
                view = pages.get(position);
                container.addView(view);
                pager.a(view, position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            if (pages != null && !pages.isEmpty()) {
                // Removes the view the pager returns for this position rather than obj; nothing is
                // removed when the page list is empty.
                container.removeView(pager.a(position));
            }
        }
    }

}
