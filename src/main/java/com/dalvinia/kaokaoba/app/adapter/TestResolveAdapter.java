/*
 * Shows each TopicBean in topics as one item_testresolve row whose title is the question content.
 * Creation and binding forward to inflateViewHolder and bindItemView, and the payload overload
 * defers to the library default.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TestResolveAdapter extends RecyclerView.Adapter<TestResolveAdapter.ViewHolder> {
    /**
     * Public and null until assigned from outside. getItemCount calls size() on it, so it must be
     * set before the adapter is laid out.
     */
    public ArrayList<TopicBean> topics = null;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;


        public ViewHolder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.tv_title);

        }
    }

    @Override
    public TestResolveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_testresolve,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindItemView(holder,position);

    }

    public void bindItemView(ViewHolder holder, final int position){

        // Reads the topic by the adapter position, so the position must be below topics.size().
        holder.title.setText(topics.get(position).getQuesContent());

    }



    public void bindItemViewWithPayloads(TestResolveAdapter.ViewHolder holder, final int position, List<Object> payloads){
        // The library default for this overload calls the two-argument onBindViewHolder, so a
        // payload update rebinds the whole title.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        bindItemViewWithPayloads(holder,position,payloads);

    }

    @Override
    public int getItemCount() {
        return topics.size();
    }


}
