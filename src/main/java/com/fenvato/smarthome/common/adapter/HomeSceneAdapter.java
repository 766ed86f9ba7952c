/*
 * Shows a list of NamedCount scenes in a RecyclerView, one adapter_home_scene row each with a
 * title and an icon. The RecyclerView callbacks delegate to the public createHolder and
 * bindViewHolder. Clicks are reported to the ItemClickListener given through setItemClickListener.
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
import com.fenvato.smarthome.common.entity.NamedCount;

import java.util.List;

public class HomeSceneAdapter extends RecyclerView.Adapter
{
    private List<NamedCount> scenes;
    private Context context;

    /**
     * Package-visible and read at bind time, so a listener set after rows are bound reaches only
     * rows bound afterwards.
     */
    ItemClickListener listener;

    public HomeSceneAdapter(Context context, List<NamedCount> scenes)
    {
        this.scenes = scenes;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates HomeSceneViewHolder.
        bindViewHolder((HomeSceneViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public HomeSceneViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_scene, parent, false);
        HomeSceneViewHolder viewHolder = new HomeSceneViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(final HomeSceneViewHolder holder, final int position)
    {
        holder.title.setText(scenes.get(position).getName());
        if(scenes.get(position).isSelected()){
            // getCount is used here as a drawable resource id. Both branches set the same image
            // and differ only in the ImageView's selected state.
            holder.icon.setImageResource(scenes.get(position).getCount());
            holder.icon.setSelected(true);
        }else{
            holder.icon.setImageResource(scenes.get(position).getCount());
            holder.icon.setSelected(false);
        }
        if (listener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read when the click happens, so it gives the row's current
                    // layout place, not the position it had when it was bound.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // A null list shows as empty instead of throwing.
        return null == scenes ? 0 : scenes.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.listener = itemClickListener;
    }

    /**
     * 场景条目ViewHolder
     */
    class HomeSceneViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView title;


        public HomeSceneViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_image);
            title = (TextView) itemView.findViewById(R.id.tv_item_text);
        }
    }

}
