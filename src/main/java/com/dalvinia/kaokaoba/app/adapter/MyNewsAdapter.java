/*
 * Shows NewsBean entries as plain text rows of time, type and text, read straight from each bean
 * with no formatting. The constructor keeps a reference to the caller's list rather than copying
 * it, so changes made to that list show after the adapter is notified.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class MyNewsAdapter extends RecyclerView.Adapter {

    public ArrayList<NewsBean> items = null;

    private NewsItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((ViewHolder)holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Declares no methods; a listener passed to setListener is only stored.
     */
    public interface NewsItemListener {
    }

    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }

    public MyNewsAdapter(ArrayList<NewsBean> items){
        this.items = items;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mynews, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        viewHolder.timeView.setText(items.get(position).getTime());

        viewHolder.typeView.setText(items.get(position).getType());

        viewHolder.textView.setText(items.get(position).getText());
    }

    public void bindPartial(ViewHolder viewHolder, final int position, List<Object> payloads) {
        // The base adapter's version calls the two-argument onBindViewHolder, so payloads are
        // ignored and every update rebinds the whole row.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // items must not be null; the constructor does not check it.
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView,typeView,textView;

        public ViewHolder(View v) {
            super(v);

            timeView = (TextView) v.findViewById(R.id.tv_time);
            typeView = (TextView) v.findViewById(R.id.tv_type);
            textView = (TextView) v.findViewById(R.id.tv_text);
        }

    }
}
