/*
 * Binds KnowPointBean rows into cards with a rich-text name, a description, a result label, two
 * counts and an expandable sub-section. Each row's button reports its position through the
 * KnowPointItemListener given to setListener. Whether the sub-section shows is read from the
 * bean's type on every bind, so expanding or collapsing a row means changing the bean and binding
 * the row again. Partial binds do a full bind through the base adapter.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.KnowPointBean;

import java.util.ArrayList;
import java.util.List;

public class KnowPointAdapter extends RecyclerView.Adapter {

    public ArrayList<KnowPointBean> items = null;

    private Context context;

    /**
     * Null until setListener is called; clicks made before then are dropped.
     */
    private KnowPointItemListener listener;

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

    public interface KnowPointItemListener {
        void onItemClick(int position);
    }

    public void setListener(KnowPointItemListener listener) {
        this.listener = listener;
    }

    public KnowPointAdapter(Context context, ArrayList<KnowPointBean> items){
        this.items = items;
        this.context = context;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowpoint, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        // Strips "math#" and turns doubled backslashes into single ones before the rich view
        // renders the name, e.g. math#\\alpha becomes \alpha.
        String name = items.get(position).getName().replace("math#","").replace("\\\\","\\");
        viewHolder.nameView.setText(name);

        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        viewHolder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener != null ){
                    listener.onItemClick(position);
                }
            }
        });

        // Red when getMiaoshu contains any of the substrings tested in these two branches, green
        // otherwise. The color is set on every bind, so a recycled row never keeps an old color.
        if( items.get(position).getMiaoshu().contains("再学") ){
            viewHolder.descView.setTextColor(context.getResources().getColor(R.color.red));
        }else if( items.get(position).getMiaoshu().contains("好好")
                || items.get(position).getMiaoshu().contains("没")
                || items.get(position).getMiaoshu().contains("未") ){
            viewHolder.descView.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            viewHolder.descView.setTextColor(context.getResources().getColor(R.color.green));
        }
        viewHolder.descView.setText(items.get(position).getMiaoshu());

        // A getKaohe value of "0" gives the red label; any other value, null included, gives the
        // green one.
        viewHolder.resultView.setText( "0".equals(items.get(position).getKaohe()) ? "未掌握" : "已掌握" );
        viewHolder.resultView.setTextColor( "0".equals(items.get(position).getKaohe()) ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.green) );

        // The count is shown as is with the unit suffix appended by string concatenation.
        viewHolder.historyCountView.setText(items.get(position).getLishi()+"次");

        viewHolder.correctCountView.setText(items.get(position).getZhengque()+"次");

        // A null type means collapsed, with the sub-layout gone and the right arrow. Any non-null
        // type expands it and shows the downward arrow.
        if( items.get(position).getType() == null ){
            viewHolder.subLayout.setVisibility(View.GONE);
            viewHolder.arrowView.setBackgroundResource(R.mipmap.rightarrow);
        }else{
            viewHolder.subLayout.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setBackgroundResource(R.mipmap.below);
        }
    }

    public void bindPartial(ViewHolder viewHolder, final int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // items must not be null here; there is no empty fallback.
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView descView,resultView,historyCountView,correctCountView;

        public FlexibleRichTextView nameView;

        public LinearLayout itemLayout,subLayout;

        private Button itemButton;

        public ImageView arrowView;

        public ViewHolder(View v) {
            super(v);

            itemButton = (Button) v.findViewById(R.id.bt_item);

            nameView = (FlexibleRichTextView) v.findViewById(R.id.tv_name);
            descView = (TextView) v.findViewById(R.id.tv_miaoshu);
            resultView = (TextView) v.findViewById(R.id.tv_kaohe);
            historyCountView = (TextView) v.findViewById(R.id.tv_lishi);
            correctCountView = (TextView) v.findViewById(R.id.tv_zhengque);
            arrowView = (ImageView) v.findViewById(R.id.iv_arrow);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            subLayout = (LinearLayout) v.findViewById(R.id.ll_item2);
        }

    }
}
