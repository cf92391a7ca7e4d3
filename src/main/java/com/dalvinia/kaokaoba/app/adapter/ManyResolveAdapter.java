/*
 * Shows the options of a multiple-choice question in review mode, one row per ManyTopicBean,
 * marking each option as chosen, correct or neither. The constructor parses the topic's answer key
 * and the user's answer into lists of option indices, from a=0 to f=5. bindItem compares each
 * row's position against both lists. Row text may embed images, which resolveImages replaces with
 * attachment placeholders collected in the shared images list before the rich view renders them.
 * Position must stay below 6, the length of each icon array.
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
import com.dalvinia.kaokaoba.app.bean.ManyTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ManyResolveAdapter extends RecyclerView.Adapter {

    /**
     * Source of the answer key and the user's answer; read only in the constructor.
     */
    private TopicBean topic;

    public List<Integer> correctAnswers, userAnswers;

    public ArrayList<ManyTopicBean> items = null;

    private Context context;

    /**
     * All three icon arrays are indexed by option position, 0 for a through 5 for f.
     */
    private int[] correctIcons = new int[] { R.mipmap.jxa1,R.mipmap.jxb1,R.mipmap.jxc1,R.mipmap.jxd1,R.mipmap.jxe1,R.mipmap.jxf1 };

    private int[] selectedIcons = new int[] { R.mipmap.jxa,R.mipmap.jxb,R.mipmap.jxc,R.mipmap.jxd,R.mipmap.jxe,R.mipmap.jxf };

    private int[] defaultIcons = new int[] { R.mipmap.a1,R.mipmap.b1,R.mipmap.c1,R.mipmap.d1,R.mipmap.e1,R.mipmap.f1 };
    /**
     * Rebuilt on each bind and filled by resolveImages, so it holds only the attachments of the
     * row being bound.
     */
    private List<AttachmentItem> images;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ManyResolveAdapter(Context context, TopicBean topic, ArrayList<ManyTopicBean> items){
        this.topic = topic;
        this.items = items;
        this.context = context;

        images = new ArrayList<>();

        correctAnswers = new ArrayList<Integer>();
        // The lookahead splits between every pair of characters, e.g. "acd" becomes a, c, d and
        // gives indices 0, 2, 3. Letters outside a to f, uppercase included, add nothing, and an
        // empty answer gives an empty list. Both answer strings must be non-null.
        String[] letters = topic.getQuesAnswer().split("(?!^)");
        for (int i = 0; i < letters.length; i++) {
            String s = letters[i];
            if( "a".equals(s) ){
                correctAnswers.add(0);
            }else if( "b".equals(s) ){
                correctAnswers.add(1);
            }else if( "c".equals(s) ){
                correctAnswers.add(2);
            }else if( "d".equals(s) ){
                correctAnswers.add(3);
            }else if( "e".equals(s) ){
                correctAnswers.add(4);
            }else if( "f".equals(s) ){
                correctAnswers.add(5);
            }
        }

        userAnswers = new ArrayList<Integer>();
        // Parsed the same way as the answer key; e.g. "ab" gives 0 and 1.
        letters = topic.getUserAnswer().split("(?!^)");
        for (int i = 0; i < letters.length; i++) {
            String s = letters[i];
            if( "a".equals(s) ){
                userAnswers.add(0);
            }else if( "b".equals(s) ){
                userAnswers.add(1);
            }else if( "c".equals(s) ){
                userAnswers.add(2);
            }else if( "d".equals(s) ){
                userAnswers.add(3);
            }else if( "e".equals(s) ){
                userAnswers.add(4);
            }else if( "f".equals(s) ){
                userAnswers.add(5);
            }
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        // A fresh list is needed before resolveImages appends, so attachment numbers start at 0
        // for each row and match the placeholders it writes.
        images = new ArrayList<>();
        String text = items.get(position).getText();
        text = resolveImages(text);
        text = text.replace("math#","").replace("\\\\","\\");
        viewHolder.contentView.setText(text, images);

        // Later steps override earlier ones: the default icon, then the selected icon if the user
        // picked this option, then the correct icon if the option is in the key. With key "ac" and
        // answer "ab", row 1 shows selected, rows 0 and 2 show correct, and row 3 shows the
        // default.
        viewHolder.optionIcon.setBackgroundResource(defaultIcons[position]);

        for (int i = 0; i < userAnswers.size(); i++) {
            if( position == userAnswers.get(i) ){
                viewHolder.optionIcon.setBackgroundResource(selectedIcons[position]);
            }
        }

        for (int i = 0; i < correctAnswers.size(); i++) {
            if( position == correctAnswers.get(i) ){
                viewHolder.optionIcon.setBackgroundResource(correctIcons[position]);
            }
        }

        // Rows whose text contains an image get a fixed height of 62dp, converted to pixels, and
        // full width; other rows (a recycled image row too) take the layout's wrap_content height.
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

        public ViewHolder(View v) {
            super(v);

            optionIcon = (ImageView) v.findViewById(R.id.iv_xuanxiang);
            contentView = (FlexibleRichTextView) v.findViewById(R.id.tv_quesContent);
            container = (LinearLayout) v.findViewById(R.id.ll_single);
        }

    }

    /**
     * Finds every $image#path$ token with a lazy match and adds one attachment per path, numbered
     * in order. Each token is then replaced with [attachment:n]. For example, "x$image#p.png$y"
     * gives one attachment numbered 0 and returns "x[attachment:0]y". The attachment's address is
     * the value UserManager's getQuesImageUrl returns for the path.
     */
    private String resolveImages(final String content){
        String result = content;

        List<String> urls = RegexUtils.findAll(result, "\\$image#(.*?)\\$");

        for (int i = 0; i < urls.size(); i++) {
            images.add(new AttachmentItem("Image",""+i,true,(UserManager.getInstance().getQuesImageUrl(urls.get(i)))));
        }

        // Each replaceFirst takes the earliest remaining token. If two tokens share a path, the
        // first gets 0 and the second 1, in step with the images list.
        for (int i = 0; i < urls.size(); i++) {
            // The path is quoted, so regex characters in a path match literally.
            result = result.replaceFirst("\\$image#"+Pattern.quote(urls.get(i))+"\\$","[attachment:" + i + "]");
        }

        return result;
    }
}
