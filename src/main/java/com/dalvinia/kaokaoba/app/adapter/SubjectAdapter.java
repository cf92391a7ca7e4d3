/*
 * Binds a list of UnitsInfo rows into item_subject cards, each showing the unit name above a
 * nested XRecyclerView of that unit's knowledge list. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to inflateViewHolder and bindItemView. For each row,
 * bindItemView builds a fresh KnowListAdapter and shows or hides the nested list, divider and
 * arrow depending on whether the knowledge list is null. Row clicks go to the OnItemClickListener
 * given to setListener, if one has been set.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. getItemCount calls size() on it, so it must be non-null once
     * the adapter is attached.
     */
    public ArrayList<UnitsInfo> units = null;
    private OnItemClickListener listener;
    private Context context;
    private String  childMobile;
    /**
     * Replaced on every bind, so it refers only to the inner adapter of the most recently bound
     * row.
     */
    private KnowListAdapter knowListAdapter;

    public SubjectAdapter(Context context, ArrayList<UnitsInfo> units,String childMobile){
        this.units = units;
        this.context =context;
        this.childMobile =childMobile;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public LinearLayout itemLayout;

        public XRecyclerView recyclerView;
        public View divider;
        public ImageView arrow;

        public ViewHolder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.tv_title);
            itemLayout = (LinearLayout)view.findViewById(R.id.ll_item);
            recyclerView = (XRecyclerView)view.findViewById(R.id.recyclerview);
            divider =  view.findViewById(R.id.v_item);
            arrow = (ImageView)view.findViewById(R.id.iv_right);
        }
    }

    @Override
    public SubjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindItemView(holder,position);

    }

    public void bindItemView(ViewHolder holder, final int position){
        holder.title.setText(units.get(position).getUnitName());
        // The click reports the position captured when the row was bound. With no listener set,
        // clicks do nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        // A new inner adapter is made on every bind. RecyclerViewHelper.build returns the list
        // view, which is stored back into the holder, so the calls below act on that returned
        // view.
        knowListAdapter = new KnowListAdapter(context,units.get(position).getKnowList());
        holder.recyclerView = new RecyclerViewHelper(context,holder.recyclerView,knowListAdapter).build();

        // Pull-to-refresh and load-more are both turned off, so the nested list only shows the
        // knowledge list passed in.
        holder.recyclerView.setPullRefreshEnabled(false);
        holder.recyclerView.setLoadingMoreEnabled(false);
        knowListAdapter.notifyDataSetChanged();
        holder.recyclerView.refreshComplete();
        holder.recyclerView.refresh();
        // Only null hides the nested list. A non-null but empty list still shows the divider, the
        // list and the downward arrow.
        if(units.get(position).getKnowList() != null){
            holder.divider.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.arrow.setBackgroundResource(R.mipmap.below);
        }else{
            holder.divider.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
            holder.arrow.setBackgroundResource(R.mipmap.rightarrow);
        }
    }



    /**
     * The library's three-argument onBindViewHolder falls through to the two-argument one, so
     * payloads are ignored and the whole row is rebound.
     */
    public void bindItemViewWithPayloads(SubjectAdapter.ViewHolder holder, final int position, List<Object> payloads){
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        bindItemViewWithPayloads(holder,position,payloads);

    }

    @Override
    public int getItemCount() {
        return units.size();
    }


    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
