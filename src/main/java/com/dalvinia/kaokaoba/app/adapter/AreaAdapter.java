/*
 * Feeds a RecyclerView with AreaBean names and highlights one selected row in white, with the rest
 * in light gray. A tap stores the row as selectedPosition and sends the handler passed in a
 * Message whose what field is the row index. The adapter does not refresh itself, so the highlight
 * moves only when the rows are rebound.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.AreaBean;

import java.util.ArrayList;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {

    /**
     * Public and read directly by bindItem and getItemCount, so it must not be null.
     */
    public ArrayList<AreaBean> areas = null;

    private Context context;

    private Handler handler = null;
    /**
     * Row 0 is highlighted until the first tap.
     */
    private int selectedPosition = 0;


    public AreaAdapter(Context ctx, ArrayList<AreaBean> areaList, Handler handler) {
        areas = areaList;
        context = ctx;
        this.handler = handler;
    }

    @Override
    public AreaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AreaAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_area, parent, false);

        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {

        // The highlight is decided at bind time, so rows already on screen keep their old color
        // until they are bound again.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
        }

        holder.areaView.setText(areas.get(position).getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Message.obtain(handler, what) puts the position into msg.what; the receiving
                // handler gets only the index, not the AreaBean.
                Message.obtain(AreaAdapter.this.handler, position).sendToTarget();
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView areaView;
        public LinearLayout itemLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            areaView = (TextView) itemView.findViewById(R.id.tv_area);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_area);
        }
    }
}
