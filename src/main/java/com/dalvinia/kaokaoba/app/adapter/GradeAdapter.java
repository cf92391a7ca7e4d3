/*
 * Shows each grade name on a button. A button tap sends the row position to the optional
 * GradeItemListener. The adapter keeps no selection state, so the listener decides what a tap
 * does.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.GradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级的adapter
 */
public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.ViewHolder> {


    /**
     * The backing list, indexed by position. It must not be null, because getItemCount reads its
     * size.
     */
    public ArrayList<GradeBean> grades = null;

    private GradeItemListener listener;

    public GradeAdapter(ArrayList<GradeBean> grades) {
        this.grades = grades;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(GradeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A new listener is attached on every bind, so a recycled button always reports its
        // current row's position.
        holder.gradeButton.setText(grades.get(position).getGradeName());
        holder.gradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Ignores payloads and defers to the superclass, which calls the two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_grade against the parent without attaching, so RecyclerView gets correct
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button gradeButton;

        public ViewHolder(View view) {
            super(view);
            gradeButton = (Button) view.findViewById(R.id.bt_grade);
        }
    }

    /**
     * RecyclerView的监听回调接口
     */
    public interface GradeItemListener {
        /**
         * Receives the position of the tapped grade button.
         */
        void onItemClick(int position);

    }


}
