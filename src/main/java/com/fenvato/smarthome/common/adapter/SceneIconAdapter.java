/*
 * Shows SelectSceneIconActivity.SceneIcon entries in a RecyclerView, one adapter_scene_icon row
 * each with an image and a name. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindViewHolder. Clicks are reported to the ItemClickListener given through
 * setItemClickListener.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.module.smarthome.smartscene.SelectSceneIconActivity;

import java.util.List;

public class SceneIconAdapter extends RecyclerView.Adapter
{

    private List<SelectSceneIconActivity.SceneIcon> icons;
    private Context context;
    /**
     * Package-visible and checked at bind time, so it has to be set before rows are bound for them
     * to get a click handler.
     */
    ItemClickListener listener;

    public SceneIconAdapter(List<SelectSceneIconActivity.SceneIcon> icons, Context context)
    {
        this.icons = icons;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because createHolder only produces SceneIconViewHolder.
        bindViewHolder((SceneIconViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public SceneIconViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_icon, parent, false);
        SceneIconViewHolder viewHolder = new SceneIconViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(final SceneIconViewHolder holder, final int position)
    {
        SelectSceneIconActivity.SceneIcon icon = icons.get(position);

        // getIconRes is passed straight to setImageResource as a drawable id.
        holder.icon.setImageResource(icon.getIconRes());

        holder.title.setText(icon.getName());

        if (listener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getLayoutPosition is read when the click happens, so the position matches
                    // the row's current place in the layout.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // A null icon list counts as zero rows.
        return null == icons ? 0 : icons.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.listener = itemClickListener;
    }

    /**
     * 场景图标条目ViewHolder
     */
    class SceneIconViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;

        TextView title;


        public SceneIconViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_scene_icon);
            title = (TextView) itemView.findViewById(R.id.tv_scene_icon);
        }
    }

}
