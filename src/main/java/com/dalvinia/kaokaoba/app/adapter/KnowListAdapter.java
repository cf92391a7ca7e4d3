/*
 * Shows a RecyclerView list of KnowListBean rows, each with a name and a colored status label. A
 * name containing "math#" is drawn by the rich text view, and other names go to the plain
 * TextView; the unused view of the pair is hidden. Partial binds do a full bind through the base
 * adapter.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.KnowListBean;

import java.util.ArrayList;
import java.util.List;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class KnowListAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows and bindItem does nothing.
     */
    public ArrayList<KnowListBean> items = null;

    private Context context;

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

    public KnowListAdapter(Context context, ArrayList<KnowListBean> items){
        this.items = items;
        this.context = context;

        // Sets up the jlatexmath library with this context before any row renders a formula
        // through FlexibleRichTextView.
        AjLatexMath.init(context);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowlist, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        // The branches below hide one view but never make it visible again, so holders are kept
        // out of recycling; a reused holder would otherwise keep a view hidden by an earlier row.
        viewHolder.setIsRecyclable(false);

        if( items != null ) {
            if(items.get(position).getKnowName().contains("math#")) {
                viewHolder.nameView.setVisibility(View.GONE);
                // Removes every "math#" marker and turns each doubled backslash into one, e.g.
                // math#\\frac{1}{2} becomes \frac{1}{2}.
                String s = items.get(position).getKnowName().replace("math#", "").replace("\\\\", "\\");
                viewHolder.nameRichView.setText(s);
            } else {
                viewHolder.nameView.setText(items.get(position).getKnowName());
                viewHolder.nameRichView.setVisibility(View.GONE);
            }

            // Flag "1" gives a green label, "0" a red one, and any other value, null included, a
            // gray one.
            if( "1".equals(items.get(position).getResultFlag()) ){
                viewHolder.typeView.setText("掌握");
                viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.green));
            }else if( "0".equals(items.get(position).getResultFlag()) ){
                viewHolder.typeView.setText("未掌握");
                viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                viewHolder.typeView.setText("未测评");
                viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    public void bindPartial(ViewHolder viewHolder, final int position, List<Object> payloads) {
        // The base adapter's version calls the two-argument onBindViewHolder, so payloads are
        // ignored and bindItem runs again.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return (items == null)? 0 : items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView,typeView;
        public FlexibleRichTextView nameRichView;

        public ViewHolder(View v) {
            super(v);

            nameRichView = (FlexibleRichTextView) v.findViewById(R.id.tv_name2);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            typeView = (TextView) v.findViewById(R.id.tv_type);
        }

    }
}
