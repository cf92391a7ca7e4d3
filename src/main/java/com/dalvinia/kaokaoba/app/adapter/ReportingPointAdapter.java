/*
 * Shows each string in the points list as one text row, inflating R.layout.item_report_point for
 * each holder. No constructor sets the list, so the owner must assign the public points field
 * before the RecyclerView counts or binds rows. The payload bind goes through the base class back
 * to bindItem.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

import java.util.ArrayList;
import java.util.List;

public class ReportingPointAdapter extends RecyclerView.Adapter {

    /**
     * Read by getItemCount and bindItem; row i shows points.get(i) exactly as stored.
     */
    public ArrayList<String> points;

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

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_point, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.textView.setText(points.get(position));
    }

    public void bindItemWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation discards the payloads and calls onBindViewHolder(holder,
        // position), which lands in bindItem.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView)v.findViewById(R.id.tv_text);
        }
    }

}
