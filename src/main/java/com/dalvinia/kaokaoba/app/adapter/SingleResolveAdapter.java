/*
 * Shows the options of one answered single-choice question and marks them: the correct option, the
 * user's option and all the others each get their own icon set. The constructor turns the letter
 * answers "a" to "f" into option indexes 0 to 5 once. bindItem then compares each row position
 * with those two indexes. Option text goes through buildRichText, which swaps image markers for
 * attachment placeholders and fills richImages; the text and image list then go to the rich text
 * view together. Rows whose text has an image get a fixed 62dp height, and other rows wrap their
 * content.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.SingleTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 单个题目解析Adapter
 */
public class SingleResolveAdapter extends RecyclerView.Adapter {

    public ArrayList<SingleTopicBean> topics = null;
    private Context context;

    private SingleResolveItemClickListener itemClickListener;
    /**
     * Replaced at the start of every bindItem and filled by buildRichText, so it holds only the
     * current row's images when handed to the view.
     */
    private List<AttachmentItem> richImages;

    /**
     * The three icon arrays are indexed by option position 0 to 5, and bindItem picks one per row
     * by comparing the position with correctIndex and userIndex.
     */
    private int[] correctBackgrounds = {R.mipmap.jxa1, R.mipmap.jxb1, R.mipmap.jxc1,
            R.mipmap.jxd1, R.mipmap.jxe1, R.mipmap.jxf1};
    private int[] wrongBackgrounds = {R.mipmap.jxa, R.mipmap.jxb, R.mipmap.jxc,
            R.mipmap.jxd, R.mipmap.jxe, R.mipmap.jxf};
    private int[] normalBackgrounds = {R.mipmap.a1, R.mipmap.b1, R.mipmap.c1,
            R.mipmap.d1, R.mipmap.e1, R.mipmap.f1};
    private TopicBean topic;
    /**
     * Both indexes stay 0 when an answer is null or not one of "a" to "f", because every equals
     * call is then false; option a is then the one marked.
     */
    private int correctIndex = 0;
    private int userIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SingleResolveAdapter(Context context,
                                TopicBean topicBean,
                                ArrayList<SingleTopicBean> topics) {
        this.topic = topicBean;
        this.topics = topics;
        this.context = context;
        richImages = new ArrayList<>();

        // Maps a letter to its index, for example "c" to 2 and "f" to 5; the match is
        // case-sensitive, so "C" leaves the index unchanged.
        if ("a".equals(topicBean.getQuesAnswer())) {
            correctIndex = 0;
        } else if ("b".equals(topicBean.getQuesAnswer())) {
            correctIndex = 1;
        } else if ("c".equals(topicBean.getQuesAnswer())) {
            correctIndex = 2;
        } else if ("d".equals(topicBean.getQuesAnswer())) {
            correctIndex = 3;
        } else if ("e".equals(topicBean.getQuesAnswer())) {
            correctIndex = 4;
        } else if ("f".equals(topicBean.getQuesAnswer())) {
            correctIndex = 5;
        }

        if ("a".equals(topicBean.getUserAnswer())) {
            userIndex = 0;
        } else if ("b".equals(topicBean.getUserAnswer())) {
            userIndex = 1;
        } else if ("c".equals(topicBean.getUserAnswer())) {
            userIndex = 2;
        } else if ("d".equals(topicBean.getUserAnswer())) {
            userIndex = 3;
        } else if ("e".equals(topicBean.getUserAnswer())) {
            userIndex = 4;
        } else if ("f".equals(topicBean.getUserAnswer())) {
            userIndex = 5;
        }

    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Must be reset before buildRichText runs, or the previous row's attachments would be
        // added to this row's.
        richImages = new ArrayList<>();

        String content = buildRichText(topics.get(position).getText());
        // Removes every "math#" and collapses each pair of backslashes into one, so the characters
        // \\frac become \frac before the text reaches FlexibleRichTextView.
        content = content.replace("math#", "").replace("\\\\", "\\");

        holder.contentView.setText(content, richImages);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });


        // Example with answer "c" and user answer "a": position 2 gets correctBackgrounds[2],
        // position 0 gets wrongBackgrounds[0], and positions 1, 3, 4 and 5 get normal icons. When
        // the two indexes are equal, only that position gets the correct icon and no row shows a
        // wrong one.
        if (userIndex == correctIndex && position == correctIndex) {
            holder.optionIcon.setBackgroundResource(correctBackgrounds[position]);
        } else {
            if (position == correctIndex) {
                holder.optionIcon.setBackgroundResource(correctBackgrounds[position]);
            }
            if (position == userIndex) {
                holder.optionIcon.setBackgroundResource(wrongBackgrounds[position]);
            }
            if (position != correctIndex && position != userIndex) {
                holder.optionIcon.setBackgroundResource(normalBackgrounds[position]);
            }
        }

        // Option text containing "$image" gets a fixed height of 62dp, converted to pixels with
        // the screen density (124 px at density 2.0). The else branch sets WRAP_CONTENT back, so a
        // recycled holder does not keep the fixed height.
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

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * 将 $image#...$ 标记替换为 [attachment:n]，并收集对应的图片附件
     */
    private String buildRichText(String source) {
        // Example: for "x $image#p.png$ y" the name p.png gives one AttachmentItem with id "0",
        // and the text comes back as "x [attachment:0] y". Attachment ids and placeholder numbers
        // both come from the same i, so they line up.
        List<String> list = RegexUtils.findAll(source, "\\$image#(.*?)\\$");
        for (int i = 0; i < list.size(); i++) {
            richImages.add(new AttachmentItem("Image", i + "", true, UserManager.getInstance().getQuesImageUrl(list.get(i))));
        }
        for (int i = 0; i < list.size(); i++) {
            // The captured text is quoted into the regex, so it replaces the first match in
            // order and lines up with index i, whatever characters the image name has.
            source = source.replaceFirst("\\$image#" + Pattern.quote(list.get(i)) + "\\$", "[attachment:" + i + "]");

        }
        return source;
    }

    /**
     * Holds the option icon, rich text view and row layout from item_single, the same layout
     * SingleTopicAdapter inflates.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public FlexibleRichTextView contentView;
        public ImageView optionIcon;

        public ViewHolder(View v) {
            super(v);
            optionIcon = (ImageView) v.findViewById(R.id.iv_xuanxiang);
            contentView = (FlexibleRichTextView) v.findViewById(R.id.tv_quesContent);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_single);
        }
    }

    /**
     * bindItem calls this only when itemClickListener is non-null, passing the position captured
     * at bind time.
     */
    public interface SingleResolveItemClickListener {
        void onItemClick(int position);
    }
}
