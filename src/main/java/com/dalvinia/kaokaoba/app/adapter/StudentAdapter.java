/*
 * Lists students with a name, an avatar and a checked or unchecked mark, and keeps one selected
 * position for the whole list. A tap stores that position in selectedPosition and calls the
 * optional listener. The marks change only when rows are bound again, since the adapter makes no
 * notify calls. If the student record has an image path, the avatar is loaded from
 * headImageBaseUrl plus that path; otherwise a built-in image is chosen from the sex field.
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

import java.util.List;

/**
 * 学生列表Adapter
 */
public class StudentAdapter extends RecyclerView.Adapter {

    public List<ChildsBean> students = null;
    private Context context;
    /**
     * Starts at 0, so the first student shows as checked before any tap; setSelectedPosition and
     * direct writes both change it.
     */
    public int selectedPosition = 0;

    private StudentItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((ViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setOnItemClickListener(StudentItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public StudentAdapter(Context context, List<ChildsBean> students) {
        this.context = context;
        this.students = students;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.nameView.setText(students.get(position).getUserName());
        // Only the row equal to selectedPosition gets the checked icon. After a tap on row 2 and a
        // rebind, row 2 shows R.mipmap.xuanzhong and the rest show R.mipmap.weixuan.
        if (selectedPosition == position) {
            holder.checkedIcon.setBackgroundResource(R.mipmap.xuanzhong);
        } else {
            holder.checkedIcon.setBackgroundResource(R.mipmap.weixuan);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // A non-null image path is appended to ApiUrls.headImageBaseUrl and loaded into avatarView
        // through ImageLoader; an empty string still takes this branch.
        if (students.get(position).getUserHeadimage() != null) {
            String url = ApiUrls.headImageBaseUrl + students.get(position).getUserHeadimage();
            ImageLoader.loadImage(context, url, holder.avatarView);
        }else{
            // "0" picks one built-in avatar; any other value, including null, picks the other,
            // since "0".equals(null) is false.
            if ("0".equals(students.get(position).getUserSex())) {
                holder.avatarView.setBackgroundResource(R.mipmap.nanhai);
            } else {
                holder.avatarView.setBackgroundResource(R.mipmap.nvhai);
            }
        }

    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public void bindItemWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation ignores the payloads and calls the two-argument
        // onBindViewHolder, so this ends in a full bindItem.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout itemLayout;
        public ImageView checkedIcon;
        public ImageView avatarView;

        public ViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.tv_name);
            itemLayout = (LinearLayout)v.findViewById(R.id.ll_student);
            checkedIcon = (ImageView)v.findViewById(R.id.iv_checked);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
        }
    }

    public interface StudentItemClickListener {
        void onItemClick(int position);
    }

}
