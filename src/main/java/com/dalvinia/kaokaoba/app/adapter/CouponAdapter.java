/*
 * Binds each coupon to a row in a RecyclerView. The display name is taken from the coupon, or from
 * a default label chosen by coupon type when the name is exactly empty. The row style is chosen
 * from the overdue flag first and the used flag second. Because overdue is checked first, a coupon
 * flagged both expired and used is shown as expired. The payload bind path falls back to a full
 * bind via the base class.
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
import com.dalvinia.kaokaoba.app.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for coupons: expired and used coupons are greyed with a status label; every row shows
 * the first token of the validity text.
 */
public class CouponAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference from the constructor; getItemCount and bindCoupon read it directly.
     */
    public ArrayList<CouponBean> coupons = null;

    public CouponAdapter(Context context, ArrayList<CouponBean> coupons){
        this.coupons = coupons;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newCouponViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCouponPayload((ViewHolder) holder, position, payloads);
    }

    public ViewHolder newCouponViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }

    public void bindCoupon(final ViewHolder holder, final int position) {

        // The validity text must not be null, or split throws. With no space, strings[0] is the
        // whole text; for "X Y" it is "X".
        String[] strings = coupons.get(position).getCouponsTermofvalidity().split(" ");

        //优惠券名称
        String couponsName = "";
        // Type "0" selects one default label and any other type the other. Only an exactly empty
        // name is replaced; a null name is passed to setText unchanged.
        if ("0".equals(coupons.get(position).getCouponsType())) {
            couponsName = "".equals(coupons.get(position).getCouponsName()) ? "一元优惠券" : coupons.get(position).getCouponsName();
        } else {
            couponsName = "".equals(coupons.get(position).getCouponsName()) ? "折扣券" : coupons.get(position).getCouponsName();
        }

        // Checked before the used flag, so the overdue style takes precedence whenever overdueFlag
        // is "1".
        if ("1".equals(coupons.get(position).getOverdueFlag())) {
            holder.nameView.setText(couponsName);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usageView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.descView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usageView.setText("已过期");
            holder.timeView.setText(strings[0]);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.validityView.setTextColor(context.getResources().getColor(R.color.gray));
        } else if ("1".equals(coupons.get(position).getCouponsFlag())) {
            holder.nameView.setText(couponsName);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usageView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.descView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usageView.setText("已使用");
            holder.timeView.setText(strings[0]);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.validityView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            // Valid rows undo what a grey branch set on a recycled holder: the text colour and the
            // status label.
            holder.timeView.setText(strings[0]);
            holder.nameView.setText(couponsName);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.usageView.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.descView.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.usageView.setText("");
            holder.timeView.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.validityView.setTextColor(context.getResources().getColor(R.color.textColor));

            // Only rows in the valid branch get a click listener set during binding.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public void bindCouponPayload(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so payload
        // updates rebind the whole row through bindCoupon.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public LinearLayout itemContainer;
        public TextView nameView;
        public TextView descView;
        public TextView validityView;
        public TextView usageView;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            itemContainer = (LinearLayout) view.findViewById(R.id.ll_item);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_shuoming);
            validityView = (TextView) view.findViewById(R.id.tv_youxiaoqi);
            usageView = (TextView) view.findViewById(R.id.tv_shiyong);
            imageView = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
