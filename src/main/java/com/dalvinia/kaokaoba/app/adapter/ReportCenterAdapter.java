/*
 * Lists report rows by paper name and submit time, and opens TestResolveActivity for a paper when
 * its row is tapped. The constructor stores the child mobile once, and every launch sends it along
 * with the paper id and try count from the tapped row's ReportsBean. Both onBindViewHolder forms
 * end in bindItem, because the payload form defers to the base class, which rebinds the whole row.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.activity.TestResolveActivity;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩中心Adapter
 */
public class ReportCenterAdapter extends RecyclerView.Adapter {

    public ArrayList<ReportsBean> reportList = null;
    public Context context;
    /**
     * Set once in the constructor and sent unchanged as the "childMobile" extra on every launch.
     */
    private String mobile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((ViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ReportCenterAdapter(Context context,
                               ArrayList<ReportsBean> reports, String mobile) {
        this.context = context;
        this.reportList = reports;
        this.mobile = mobile;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_center, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.titleView.setText(reportList.get(position).getTestPaperName());
        holder.timeView.setText(reportList.get(position).getPaperdetailSubmittime());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read inside onClick, so the extras come from the list entry at the
                // captured position at tap time, not at bind time. If the list changed in between,
                // the activity gets the new entry's paper id and try count.
                Intent intent = new Intent(context,TestResolveActivity.class);
                intent.putExtra("childMobile", mobile);
                intent.putExtra("testPaperId",reportList.get(position).getTestPaperId());
                intent.putExtra("userpaperTrys",reportList.get(position).getUserpaperTrys());
                // Starts the activity through the context passed to the constructor, not the row
                // view's own context.
                context.startActivity(intent);
            }
        });
    }

    public void bindItemWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation drops the payloads and calls the two-argument onBindViewHolder,
        // which reaches bindItem.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * Holds five views from item_report_center; bindItem sets only the title, the time and the row
     * click, so the other two show what the layout gives them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public ImageView resolveIcon;
        public TextView resolveView;
        public LinearLayout itemLayout;

        public ViewHolder(View v) {
            super(v);
            titleView = (TextView)v.findViewById(R.id.tv_text);
            timeView = (TextView)v.findViewById(R.id.tv_time);
            resolveView = (TextView)v.findViewById(R.id.tv_jiexi);
            resolveIcon = (ImageView)v.findViewById(R.id.iv_jiexi);
            itemLayout = (LinearLayout)v.findViewById(R.id.ll_item);
        }
    }
}
