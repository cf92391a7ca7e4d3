/*
 * Lists the options of a multiple-choice question for answering, one row per ManyTopicBean; a bean
 * type of "1" marks the option as chosen. Tapping the row's container or its button flips that
 * flag in the bean, then passes the position to the ManyTopicItemListener. The icon is read from
 * the flag on each bind, so a tap shows only after the row is bound again. Several options can be
 * chosen at once, since a tap changes only its own bean.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.ManyTopicBean;

import java.util.ArrayList;

public class ManyTopicAdapter extends RecyclerView.Adapter {

    public ArrayList<ManyTopicBean> items = null;

    private Context context;

    /**
     * Icons for chosen options, indexed by row position, so there can be at most six rows.
     */
    private int[] icons = new int[] { R.mipmap.a,R.mipmap.b,R.mipmap.c,R.mipmap.d,R.mipmap.e,R.mipmap.f };

    private ManyTopicItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface ManyTopicItemListener {
        void onItemClick(int position);
    }

    public ManyTopicAdapter(Context context, ArrayList<ManyTopicBean> items){
        this.items = items;
        this.context = context;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        // Removes "math#" and collapses doubled backslashes; image tokens are not resolved here.
        String s = items.get(position).getText().replace("math#","").replace("\\\\","\\");
        viewHolder.contentView.setText(s);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the entry at the bound position changes: "0" becomes "1", and any other
                // value, null included, becomes "0". The bean is changed in place, so the set call
                // stores the same object back.
                for (int i = 0; i < items.size(); i++) {
                    if( position == i ){
                        if( "0".equals(items.get(i).getType()) ){
                            ManyTopicBean bean = items.get(i);
                            bean.setType("1");
                            items.set(i, bean );
                        }else{
                            ManyTopicBean bean = items.get(i);
                            bean.setType("0");
                            items.set(i, bean );
                        }
                    }
                }
                // The flag is already flipped when the listener runs, so it can read the new state
                // from items.
                if( listener != null ){
                    listener.onItemClick(position);
                }
            }
        });

        if( "1".equals(items.get(position).getType()) ){
            // Unchosen rows show the bean's own image resource, which must be a valid drawable id.
            viewHolder.optionIcon.setBackgroundResource(icons[position]);
        }else{
            viewHolder.optionIcon.setBackgroundResource(items.get(position).getImg());
        }

        // Rows whose text holds an image are fixed at 62dp high and full width. The else branch
        // resets the height so a recycled row doesn't keep the fixed one.
        if( items.get(position).getText().contains("$image") ){
            ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, context.getResources().getDisplayMetrics());
            viewHolder.container.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.container.setLayoutParams(layoutParams);
        }

        // Runs the same toggle and callback as the container click, so either target selects the
        // option.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    if( position == i ){
                        if( "0".equals(items.get(i).getType()) ){
                            ManyTopicBean bean = items.get(i);
                            bean.setType("1");
                            items.set(i, bean );
                        }else{
                            ManyTopicBean bean = items.get(i);
                            bean.setType("0");
                            items.set(i, bean );
                        }
                    }
                }
                if( listener != null ){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(ManyTopicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView optionIcon;

        public FlexibleRichTextView contentView;

        public LinearLayout container;

        public Button button;

        public ViewHolder(View v) {
            super(v);

            optionIcon = (ImageView) v.findViewById(R.id.iv_xuanxiang);
            contentView = (FlexibleRichTextView) v.findViewById(R.id.tv_quesContent);
            container = (LinearLayout) v.findViewById(R.id.ll_single);
            button = (Button) v.findViewById(R.id.bt_item);
        }

    }
}
