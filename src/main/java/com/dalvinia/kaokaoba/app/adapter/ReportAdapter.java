/*
 * Shows a list of past reports, each row with a submit time and paper name from a shared
 * ReportsBean list, and passes row taps to an optional listener. RecyclerView calls
 * onCreateViewHolder and both onBindViewHolder forms, which hand off to createItemHolder, bindItem
 * and bindItemWithPayloads. The payload form goes back through the base class, so it also ends in
 * a full bindItem. The constructor keeps the caller's list reference, so the owner must issue a
 * notify call after changing that list.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩历史Adapter
 */
public class ReportAdapter extends RecyclerView.Adapter {

    /**
     * Public, and read directly by getItemCount and bindItem, so it must be set before the
     * RecyclerView asks for a count.
     */
    public ArrayList<ReportsBean> reportList = null;
    private Context context;

    /**
     * Optional; while it is null, a tap on a row does nothing.
     */
    private ReportItemClickListener itemClickListener;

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

    public void setItemClickListener(ReportItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public ReportAdapter(Context context,
                         ArrayList<ReportsBean> reports) {
        this.reportList = reports;
        this.context = context;
    }

    /**
     * Inflates R.layout.item_report with the parent's layout params but without attaching it,
     * because RecyclerView attaches rows itself.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Fills one row from reportList at position. Each view property is set on every path, so a
     * recycled holder keeps nothing from its previous row.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        holder.timeView.setText(reportList.get(position).getPaperdetailSubmittime());
        holder.titleView.setText(reportList.get(position).getTestPaperName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener gets the position captured when this row was bound, not a fresh
                    // adapter position.
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // Only the last row hides its divider and takes the rounded background, so the list ends
        // on a closed shape; other rows (a recycled last row too) show the divider and no background.
        if (position == reportList.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.view_round_bg));
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackground(null);
        }
    }

    public void bindItemWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        // The base RecyclerView.Adapter version ignores payloads and calls
        // onBindViewHolder(holder, position), so a partial update becomes a full bindItem.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding needs no further
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView timeView;
        public TextView titleView;
        public LinearLayout lineView;

        public ViewHolder(View v) {
            super(v);
            timeView = (TextView)v.findViewById(R.id.tv_time);
            titleView = (TextView)v.findViewById(R.id.tv_title);
            itemLayout = (LinearLayout)v.findViewById(R.id.ll_item);
            lineView = (LinearLayout)v.findViewById(R.id.ll_line);
        }
    }

    public interface ReportItemClickListener {
        void onItemClick(int position);
    }

}
