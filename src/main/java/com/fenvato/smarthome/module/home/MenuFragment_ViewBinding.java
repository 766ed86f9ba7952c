/*
 * Binds the side menu fragment's views from its layout and sends clicks on the header block and
 * the add-family text to the fragment's onViewClicked. The constructor fills each annotated field
 * of the target by id and attaches a debouncing click listener to the two clickable views, which
 * it also keeps itself. unbind nulls the target's fields and detaches those listeners; it may run
 * only once, and a second call throws.
 */
package com.fenvato.smarthome.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;

public class MenuFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a repeated unbind detectable.
     */
    private MenuFragment target;
    /**
     * Kept only so unbind can detach this view's click listener.
     */
    private View llMenuHeadView;
    private View tvAddhomeView;

    @UiThread
    public MenuFragment_ViewBinding(final MenuFragment target, View source) {
        this.target = target;

        // Each required lookup fails at once if the id is missing or the view is of another class.
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        target.tvMenuTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'tvMenuTitle'", TextView.class);
        target.tvMenuContent = Utils.findRequiredViewAsType(source, R.id.tv_menu_content, "field 'tvMenuContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ll_menu_head, "field 'llMenuHead' and method 'onViewClicked'");
        target.llMenuHead = Utils.castView(view, R.id.ll_menu_head, "field 'llMenuHead'", LinearLayout.class);
        llMenuHeadView = view;
        // Both clickable views route to the same onViewClicked, which tells them apart by view id;
        // rapid repeat clicks are dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvMenuContentTips = Utils.findRequiredViewAsType(source, R.id.tv_menu_content_tips, "field 'tvMenuContentTips'", TextView.class);
        target.familyListView = Utils.findRequiredViewAsType(source, R.id.family_list, "field 'familyListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.tv_addhome, "field 'tvAddhome' and method 'onViewClicked'");
        target.tvAddhome = Utils.castView(view, R.id.tv_addhome, "field 'tvAddhome'", TextView.class);
        tvAddhomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MenuFragment target = this.target;
        // A second unbind fails here because the first one cleared this.target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.civHead = null;
        target.tvMenuTitle = null;
        target.tvMenuContent = null;
        target.llMenuHead = null;
        target.tvMenuContentTips = null;
        target.familyListView = null;
        target.tvAddhome = null;

        // Removing the listeners stops these views from holding the fragment through the anonymous
        // handlers after unbind.
        llMenuHeadView.setOnClickListener(null);
        llMenuHeadView = null;
        tvAddhomeView.setOnClickListener(null);
        tvAddhomeView = null;
    }
}
