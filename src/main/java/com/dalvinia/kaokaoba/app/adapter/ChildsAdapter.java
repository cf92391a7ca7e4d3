/*
 * Lists children in a RecyclerView, each row with a name, an avatar and a selected or unselected
 * marker, and reports taps through OnChildSelectedListener. selectedPosition is shared between
 * binding and clicks: a tap stores the row's position and calls the listener, but the adapter
 * calls no notify method itself. Marker icons therefore change only when rows are bound again. The
 * payload bind path falls back to a full bind through the base class.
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
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChildsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is held by reference, so later changes to it are reflected in getItemCount
     * and binding once the owner notifies the adapter.
     */
    public ArrayList<ChildsBean> childs = null;
    /**
     * Defaults to 0, so the first row is marked selected before any tap or setSelectedPosition
     * call.
     */
    public int selectedPosition = 0;

    public interface OnChildSelectedListener {
        void onChildSelected(int position);
    }

    private OnChildSelectedListener listener;

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }

    public ChildsAdapter(Context context, ArrayList<ChildsBean> childs) {
        this.childs = childs;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChild((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindChildPayload((ViewHolder) holder, position, payloads);
    }

    public ViewHolder newChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_childs, parent, false);
        return new ViewHolder(view);
    }

    public void bindChild(ViewHolder holder, final int position) {
        // A null name falls back to the mobile number. An empty name is shown as is.
        holder.nameView.setText((childs.get(position).getUserName() == null ? childs.get(position).getUserMobile() : childs.get(position).getUserName()));

        if (childs.get(position).getUserHeadimage() != null) {
            String url = ApiUrls.headImageBaseUrl + childs.get(position).getUserHeadimage();
            ImageLoader.loadImage(context,url,holder.avatarView);
        } else {
            // Clears any image drawable left on a recycled holder so the sex-based background is
            // not hidden by an earlier row's avatar.
            holder.avatarView.setImageDrawable(null);
            if ("0".equals(childs.get(position).getUserSex())){
                holder.avatarView.setBackgroundResource(R.mipmap.nanhai);
            } else {
                holder.avatarView.setBackgroundResource(R.mipmap.nvhai);
            }
        }

        // For example, with selectedPosition 2, only the row bound at position 2 gets xuanzhong
        // and every other row gets weixuan.
        if (selectedPosition == position) {
            holder.selectedIcon.setBackgroundResource(R.mipmap.xuanzhong);
        } else {
            holder.selectedIcon.setBackgroundResource(R.mipmap.weixuan);
        }
        holder.childContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. If rows move without a rebind, the
                // stored selection can point at a different child.
                selectedPosition = position;
                if (listener != null) {
                    listener.onChildSelected(selectedPosition);
                }
            }
        });
    }

    public void bindChildPayload(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so any payload
        // update rebinds the whole row through bindChild.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return childs.size();
    }

    /**
     * Only stores the value; the owner must refresh the rows for the markers to follow.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView selectedIcon;
        public TextView nameView;
        public LinearLayout childContainer;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_Selected);
            childContainer = (LinearLayout) view.findViewById(R.id.ll_childs);
        }
    }
}
