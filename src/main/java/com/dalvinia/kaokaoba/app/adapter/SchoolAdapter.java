/*
 * Lists school names and turns a tap on a row into a Handler message whose what field is that
 * row's position. The Handler passed to the constructor decides what a selection means, so the
 * adapter keeps no selection state of its own. Only the two-argument onBindViewHolder is
 * overridden here.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.SchoolBean;

import java.util.ArrayList;

/**
 * 学校列表Adapter
 */
public class SchoolAdapter extends RecyclerView.Adapter {

    public ArrayList<SchoolBean> schools = null;
    private Context context;
    /**
     * Receives every tap message; the messages run on the thread of this Handler's looper, not
     * necessarily the thread that delivered the tap.
     */
    private Handler handler = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SchoolAdapter(Context context,
                           ArrayList<SchoolBean> schools, Handler handler) {
        this.schools = schools;
        this.context = context;
        this.handler = handler;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.nameView.setText(schools.get(position).getSchoolname());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain(handler, what) takes a pooled Message with what set to the bound
                // position, so a tap on the third school sends what = 2. sendToTarget then queues
                // it on handler.
                Message.obtain(handler, position).sendToTarget();
            }
        });
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout itemLayout;

        public ViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.tv_school);
            itemLayout = (LinearLayout)v.findViewById(R.id.ll_school);
        }
    }
}
