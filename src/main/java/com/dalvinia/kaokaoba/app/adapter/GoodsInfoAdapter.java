/*
 * A single-choice list of goods showing each item's name and price, with a selected or unselected
 * icon. The choice is kept as a position in selectedPosition, which starts at 0, so the first row
 * shows as selected. A tap stores the new position and tells the optional GoodsItemListener. This
 * class does not rebind rows itself, so the icons only change when the rows are bound again.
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

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.GoodsInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoAdapter extends RecyclerView.Adapter<GoodsInfoAdapter.ViewHolder> {

    private Context context;

    /**
     * The backing list, indexed by position. It must not be null, because getItemCount reads its
     * size.
     */
    public ArrayList<GoodsInfoBean> goods = null;

    private GoodsItemListener listener;

    /**
     * The position of the selected row, public so the caller can read or preset it. The default 0
     * marks the first row. If the list is empty, no row matches.
     */
    public int selectedPosition = 0;

    public GoodsInfoAdapter(Context context, ArrayList<GoodsInfoBean> goods) {
        this.goods = goods;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(GoodsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The string concatenation turns a null name into the text "null" instead of throwing in
        // setText.
        holder.nameView.setText(goods.get(position).getGoodsName() + "");
        if(goods.get(position).getGoodsName().contains("")){
            holder.priceView.setText(goods.get(position).getGoodsPrice() + "");
        }else{
            holder.priceView.setText(goods.get(position).getGoodsPrice() + "");
        }
        // Only the row whose position equals selectedPosition shows xuanzhong. Every other row is
        // reset to weixuan, so a recycled row does not keep an old check mark.
        if(selectedPosition == position){
            holder.selectedIcon.setBackgroundResource(R.mipmap.xuanzhong);
        }else{
            holder.selectedIcon.setBackgroundResource(R.mipmap.weixuan);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is updated. The previously selected row keeps its icon until it
                // is bound again.
                selectedPosition = position;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goodsinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;
        public ImageView selectedIcon;
        public LinearLayout itemLayout;

        /**
         * Caches the name, price, check icon and clickable container views of item_goodsinfo once
         * per holder.
         */
        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            priceView = (TextView) view.findViewById(R.id.tv_jiage);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_Selected);
            itemLayout = (LinearLayout)view.findViewById(R.id.ll_childs);
        }
    }

    /**
     * RecyclerView的监听回调接口
     */
    public interface GoodsItemListener {
        /**
         * Called with the tapped row's position, after selectedPosition has been set to it.
         */
        void onItemClick(int position);

    }

}
