/*
 * Binds the home fragment's views from its inflated layout and hands clicks on two buttons back to
 * the fragment. The constructor looks up each required view by id, stores it in the matching field
 * of the target, and gives the widget-manager and download-plugin buttons a listener that calls
 * target.onViewClicked. It keeps its own references to those two clickable views so that unbind
 * can later detach their listeners. unbind must be called at most once, after the binding is
 * built; a second call throws.
 */
package com.fenvato.smarthome.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; set to null by unbind, which is how a repeated unbind is detected.
     */
    private HomeFragment target;

    /**
     * Kept only so unbind can remove this button's click listener, which holds a reference to the
     * target.
     */
    private View widgetManagerView;
    private View downloadPluginView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // A required lookup fails at once if the layout lacks the id or the view is not of the
        // given class, so a missing view shows up here and not as a later null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.tvHomeTitleTips = Utils.findRequiredViewAsType(source, R.id.tv_home_title_tips, "field 'tvHomeTitleTips'", TextView.class);
        // The same View is both stored in a field and given a click handler, so it is looked up
        // once and then cast separately.
        View view = Utils.findRequiredView(source, R.id.bt_widget_manager, "field 'widgetManager' and method 'onViewClicked'");
        target.widgetManager = Utils.castView(view, R.id.bt_widget_manager, "field 'widgetManager'", Button.class);
        widgetManagerView = view;
        // The debouncing listener drops rapid repeat clicks, so one burst of taps reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CustomSwipeRefreshLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_scene, "field 'recyclerView'", RecyclerView.class);
        // The local view variable is reused for the second clickable button; its earlier value is
        // already saved in widgetManagerView.
        view = Utils.findRequiredView(source, R.id.bt_download_plugin, "field 'downloadPlugin' and method 'onViewClicked'");
        target.downloadPlugin = Utils.castView(view, R.id.bt_download_plugin, "field 'downloadPlugin'", Button.class);
        downloadPluginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llEmptyWidget = Utils.findRequiredViewAsType(source, R.id.ll_empty_widget, "field 'llEmptyWidget'", LinearLayout.class);
        // Bound as a plain View with no cast, because the field only needs View methods.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.container = Utils.findRequiredViewAsType(source, R.id.smart_device_info_container, "field 'container'", LinearLayout.class);
        target.tvSceneExcuted = Utils.findRequiredViewAsType(source, R.id.tv_sence_excuted, "field 'tvSceneExcuted'", TextView.class);
        target.rlSceneDesc= Utils.findRequiredViewAsType(source, R.id.rl_scene_desc, "field 'rlSceneDesc'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind fails here because the first call cleared this.target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so even if a later step throws, this binding
        // counts as already unbound.
        this.target = null;

        target.toolbar = null;
        target.tvHomeTitleTips = null;
        target.widgetManager = null;
        target.refreshLayout = null;
        target.banner = null;
        target.recyclerView = null;
        target.downloadPlugin = null;
        target.llEmptyWidget = null;
        target.line = null;
        target.container = null;
        target.tvSceneExcuted = null;
        target.rlSceneDesc = null;

        // Removing the listeners drops the anonymous handlers that capture the fragment, so these
        // views can no longer keep it reachable or call it after unbind.
        widgetManagerView.setOnClickListener(null);
        widgetManagerView = null;
        downloadPluginView.setOnClickListener(null);
        downloadPluginView = null;
    }
}
