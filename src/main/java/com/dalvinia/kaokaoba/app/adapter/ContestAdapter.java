/*
 * Shows contests in a RecyclerView as rows with the competition name and its begin–end period, and
 * reports row taps by position through OnContestClickListener. Rows are created and bound through
 * newContestViewHolder and bindContest. The payload bind path goes back to a full bind via the
 * base class.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.ContestBean;

import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every bind and count.
     */
    public List<ContestBean> contests = null;

    public interface OnContestClickListener{
        void onContestClick(int position);
    }

    private OnContestClickListener listener;

    public void setOnContestClickListener(OnContestClickListener listener){
        this.listener = listener;
    }

    public ContestAdapter(Context context, List<ContestBean> contests){
        this.contests = contests;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newContestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContest((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContestPayload((ViewHolder) holder, position, payloads);
    }

    public ViewHolder newContestViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contest, parent, false);
        return new ViewHolder(view);
    }

    public void bindContest(ViewHolder holder, final int position) {
        holder.titleView.setText(contests.get(position).getCompetitionName());
        // The period is plain concatenation: begin "A" and end "B" give "A - B". A null begin or
        // end is printed as the text "null".
        holder.timeView.setText(contests.get(position).getCompetitionBegin() + " - " + contests.get(position).getCompetitionEnd());

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set. The position passed is the one
                // captured when the row was bound.
                if (listener != null) {
                    listener.onContestClick(position);
                }
            }
        });
    }

    public void bindContestPayload(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so payload updates do a
        // full bindContest.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return contests.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public FrameLayout itemContainer;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_name);
            itemContainer = (FrameLayout) view.findViewById(R.id.ll_item);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
