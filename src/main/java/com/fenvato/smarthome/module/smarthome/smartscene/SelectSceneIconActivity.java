/*
 * Shows a three-column grid of fixed scene icons and returns the chosen one to the caller.
 * onCreate builds the icon list and hands it to the adapter. A tap puts that icon's drawable
 * resource id under "icon_res_id" with RESULT_OK and finishes the activity. The title bar's left
 * button finishes without setting a result.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.adapter.SceneIconAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Each icon comes from addDefaultIcons, so the grid content is fixed for every launch.
 */
public class SelectSceneIconActivity extends BaseActivity {
    RecyclerView recyclerView;
    SceneIconAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_icon);
        CustomTitleBar customTitleBar = (CustomTitleBar) findViewById(R.id.scene_icon_title_bar);
        customTitleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectSceneIconActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.icon_recycler_view);
        // The same list goes to the adapter and is read in the click handler, so a tapped position
        // indexes the icon shown in that cell.
        final List<SceneIcon> icons = new ArrayList<>();
        addDefaultIcons(icons);
        adapter = new SceneIconAdapter(icons, this);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the resource id is returned, not the label, so the caller gets the drawable
                // to show for the scene.
                int iconResId = icons.get(position).getIconRes();
                final Intent intent = new Intent();
                intent.putExtra("icon_res_id", iconResId);
                setResult(Activity.RESULT_OK, intent);
                SelectSceneIconActivity.this.finish();
            }
        });

        // With three columns the fourteen icons fill five rows, and the last row holds two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends the fourteen built-in icons in display order, each pairing a localized label with a
     * drawable resource.
     */
    private void addDefaultIcons(List<SceneIcon> list) {
        list.add(new SceneIcon(getString(R.string.default_home_scene), R.drawable.scene_home_selector));
        list.add(new SceneIcon(getString(R.string.default_away_scene), R.drawable.scene_awayhome_selector));
        list.add(new SceneIcon(getString(R.string.scene_get_up), R.drawable.scene_get_up_selector));
        list.add(new SceneIcon(getString(R.string.scene_sleep), R.drawable.scene_sleep_selector));
        list.add(new SceneIcon(getString(R.string.scene_game), R.drawable.scene_game_selector));
        list.add(new SceneIcon(getString(R.string.scene_relax), R.drawable.scene_relax_selector));
        list.add(new SceneIcon(getString(R.string.scene_party), R.drawable.scene_party_selector));
        list.add(new SceneIcon(getString(R.string.scene_eat), R.drawable.scene_eat_selector));
        list.add(new SceneIcon(getString(R.string.scene_movie), R.drawable.scene_movie_selector));
        list.add(new SceneIcon(getString(R.string.scene_on_light), R.drawable.scene_on_light_selector));
        list.add(new SceneIcon(getString(R.string.scene_off_light), R.drawable.scene_off_light_selector));
        list.add(new SceneIcon(getString(R.string.scene_bufang), R.drawable.scene_bufang_selector));
        list.add(new SceneIcon(getString(R.string.scene_chefang), R.drawable.scene_chefang_selector));
        list.add(new SceneIcon(getString(R.string.scene_other), R.drawable.scene_other_selector));
    }

    /**
     * A label and drawable resource pair for one grid cell. It is an inner class, so each instance
     * holds a reference to the enclosing activity.
     */
    public class SceneIcon {
        private String name;
        private int iconRes;

        public SceneIcon(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
