/*
 * Shows the options of an unanswered single-choice question and tracks which one the user picks. A
 * tap on the row or on its button stores the position in selectedPosition and notifies the
 * optional listener. When rows are bound again, that row shows its selected icon and every other
 * row shows the icon its SingleTopicBean supplies. Option text is prepared by buildRichText, which
 * turns image markers into attachment placeholders and fills richImages, and rows with images get
 * a fixed 62dp height. The adapter makes no notify calls itself, so a new selection shows only
 * after the rows are bound again.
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
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.SingleTopicBean;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 单选题选项Adapter
 */
public class SingleTopicAdapter extends RecyclerView.Adapter {

    public ArrayList<SingleTopicBean> topics = null;
    private Context context;

    private SingleTopicItemClickListener itemClickListener;
    /**
     * Replaced with a new list at the start of each bindItem and filled by buildRichText before it
     * goes to contentView with the text.
     */
    private List<AttachmentItem> richImages;

    /**
     * Indexed by option position 0 to 5 and used only for the row at selectedPosition.
     */
    private int[] selectedBackgrounds = {R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d, R.mipmap.e, R.mipmap.f};
    /**
     * 999 matches no row position below 999, so no row shows as selected until the first tap or
     * until the owner writes this public field.
     */
    public int selectedPosition = 999;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SingleTopicAdapter(Context context,
                                ArrayList<SingleTopicBean> topics) {
        this.topics = topics;
        this.context = context;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, final int position) {
        richImages = new ArrayList<>();

        String content = buildRichText(topics.get(position).getText());
        // Removes every "math#" and turns each doubled backslash into a single one before the text
        // is displayed.
        content = content.replace("math#", "").replace("\\\\", "\\");
        holder.contentView.setText(content, richImages);

        // The button and the row run the same action, so a tap on either records the position and
        // reaches the listener once.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        // selectedPosition also indexes selectedBackgrounds: a tap on the second option sets it to
        // 1, and that row then gets selectedBackgrounds[1] when rebound.
        if (position == selectedPosition) {
            holder.optionIcon.setBackgroundResource(selectedBackgrounds[position]);
        } else {
            holder.optionIcon.setBackgroundResource(topics.get(position).getImg());
        }

        // Text with "$image" gets a fixed height of 62dp; other text gets WRAP_CONTENT, which
        // undoes the fixed height on a recycled holder.
        if (topics.get(position).getText().contains("$image")) {
            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62,context.getResources().getDisplayMetrics());
            holder.itemLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemLayout.setLayoutParams(params);
        }
    }

    public void setOnItemClickListener(SingleTopicItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * 将 $image#...$ 标记替换为 [attachment:n]，并收集对应的图片附件
     */
    private String buildRichText(String source) {
        // If a name appears twice in the list, each replaceFirst takes the next marker still left
        // in the text, so the placeholders read [attachment:0] and then [attachment:1] in text
        // order.
        List<String> list = RegexUtils.findAll(source, "\\$image#(.*?)\\$");
        for (int i = 0; i < list.size(); i++) {
            richImages.add(new AttachmentItem("Image", i + "", true, UserManager.getInstance().getQuesImageUrl(list.get(i))));
        }
        for (int i = 0; i < list.size(); i++) {
            source = source.replaceFirst("\\$image#" + Pattern.quote(list.get(i)) + "\\$", "[attachment:" + i + "]");

        }
        return source;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public FlexibleRichTextView contentView;
        public ImageView optionIcon;
        public Button selectButton;

        public ViewHolder(View v) {
            super(v);
            optionIcon = (ImageView) v.findViewById(R.id.iv_xuanxiang);
            contentView = (FlexibleRichTextView) v.findViewById(R.id.tv_quesContent);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_single);
            selectButton = (Button) v.findViewById(R.id.bt_item);
        }
    }

    public interface SingleTopicItemClickListener {
        void onItemClick(int position);
    }
}
