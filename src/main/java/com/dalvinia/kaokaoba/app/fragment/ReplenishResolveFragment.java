/*
 * Shows a fill-in-the-blank question after it was answered. It renders the stem with each blank
 * turned into an attachment slot, the stem's images in a separate view, and the analysis with its
 * images. It also shows a result text, the correct answer and the user's answer. setTopic must be
 * called before onCreateView or refresh, because bindView shows nothing when topic is null.
 * bindView appends to the three attachment lists, so onCreateView and refresh create fresh lists
 * before each call. The blank list is also saved in ObjectStore under "attachments", the same key
 * ReplenishTopicFragment reads and writes.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplenishResolveFragment extends BaseFragment {

    private View rootView;
    private Context context;

    private FlexibleRichTextView quesContentView;
    private FlexibleRichTextView quesContentView2;
    private FlexibleRichTextView quesContentView3;

    /**
     * Sized to the number of blanks in bindView; no slot of it is assigned in this class.
     */
    private String[] attachmentTags;

    /**
     * One placeholder per "||" blank in the stem, each with its index as id, matching the
     * "[attachment:i]" tag put in that blank's place.
     */
    private List<Attachment> attachmentItems;//下划线
    private List<Attachment> analysisImageItems;//解析图片展示

    /**
     * Images moved out of the stem and shown in quesContentView2; their ids restart at 0 because
     * that view gets its own list.
     */
    private List<Attachment> imageItems;
    private TopicBean topic;

    private String content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_replenishresolve, null);
        context = getActivity();
        attachmentItems = new ArrayList<Attachment>();
        imageItems = new ArrayList<>();
        analysisImageItems = new ArrayList<>();

        bindView(rootView);

        return rootView;
    }

    private void bindView(View view) {
        if (view != null) {
            quesContentView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent);
            quesContentView.setText("");
            quesContentView2 = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent2);
            quesContentView3 = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent3);


            if (topic != null) {
                // Turns "||word#" blanks into plain "||" so both kinds count as blanks, drops
                // "math#" markers and collapses doubled backslashes, e.g. "a||word#b" becomes
                // "a||b".
                content = topic.getQuesContent().replace("||word#", "||").replace("math#","").replace("\\\\","\\");

                // content is not changed inside this loop, so the count stays fixed; for "x||y||z"
                // it is 2, giving ids "0" and "1".
                for (int i = 0; i < countMatches(content, "\\|\\|"); i++) {
                    attachmentItems.add(new AttachmentItem("      ", "" + i, false, ""));
                }
                ObjectStore.saveObject(context, attachmentItems, "attachments");//保存

                this.attachmentTags = new String[attachmentItems.size()];

                for (int i = 0; i < attachmentItems.size(); i++) {
                    // replaceFirst works left to right, so the i-th "||" gets "[attachment:i]":
                    // "x||y||z" becomes "x[attachment:0]y[attachment:1]z".
                    content = content.replaceFirst("\\|\\|", "[attachment:" + i + "]");
                }


                String quesImage = ""; //问题中的图片
                // Each "$image#name$" token yields its name; the tokens are then moved from the
                // stem into quesImage in the same order.
                List<String> patternImage = RegexUtils.findAll(content, "\\$image#(.*?)\\$");
                for (int i = 0; i < patternImage.size(); i++) {
                    this.imageItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));

                    quesImage += "$image#" + patternImage.get(i) + "$";
                    content = content.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "");
                }

                for (int i = 0; i < patternImage.size(); i++) {
                    // Second pass swaps each moved token for its tag, so images p and q give
                    // "[attachment:0][attachment:1]", ids matching imageItems.
                    quesImage = quesImage.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "[attachment:" + i + "]");
                }
                quesContentView2.setText(quesImage, imageItems);

                quesContentView.setText(content, attachmentItems);//下划线
                // A null analysis shows a fixed "no analysis" text.
                String quesAnalysis = buildAnalysis(topic.getQuesAnalys()).replace("math#","").replace("\\\\","\\");
                quesContentView3.setText(quesAnalysis, analysisImageItems);


                TextView tv_jieguo = (TextView) view.findViewById(R.id.tv_jieguo);
                // Compared as the string "1"; any other value, null included, takes the second
                // branch.
                if ("1".equals(topic.getAnswerScores())) {
                    tv_jieguo.setText("回答正确");
                    tv_jieguo.setTextColor(Color.parseColor("#41CF41"));
                } else {
                    tv_jieguo.setText("回答错误");
                    tv_jieguo.setTextColor(Color.parseColor("#FF0000"));
                }

                FlexibleRichTextView zqx = (FlexibleRichTextView) view.findViewById(R.id.tv_zqda);
                // The correct answer gets the same "math#" and backslash clean-up as the stem.
                zqx.setText(topic.getQuesAnswer().replace("math#","").replace("\\\\","\\"));
                FlexibleRichTextView nda = (FlexibleRichTextView) view.findViewById(R.id.tv_ndda);
                // A user answer stored as the literal string "null" is shown as empty.
                String text = "null".equals(topic.getUserAnswer()) ? "" : topic.getUserAnswer();
                nda.setText(text.replace("math#","").replace("\\\\","\\"));

            }


        }
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    /**
     * Rebuilds the views from the current topic, on new lists so no earlier topic's blanks or images
     * stay, then calls onResume directly.
     */
    public void refresh() {
        if (attachmentTags != null) {
            this.attachmentTags.clone();
        }
        attachmentItems = new ArrayList<Attachment>();
        imageItems = new ArrayList<>();
        analysisImageItems = new ArrayList<>();

        bindView(rootView);
        onResume();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Counts non-overlapping matches, e.g. "\\|\\|" in "a||b||||" gives 3, because "||||" counts
     * as two.
     */
    public static int countMatches(String input, String regex) {
        // 1、创建Pattern对象(正则表达式):
        Pattern p = Pattern.compile(regex);
        // 2、创建匹配器
        Matcher m = p.matcher(input);
        // 3、查找所有的匹配项
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Turns each image token in the analysis into "[attachment:i]" in place and adds a matching
     * item to analysisImageItems, ids starting at 0.
     */
    private String buildAnalysis(String analysis){
        List<String> patternImage = new ArrayList<>(); //问题中的图片
        if(analysis != null) {
            patternImage.addAll(RegexUtils.findAll(analysis, "\\$image#(.*?)\\$"));
            for (int i = 0; i < patternImage.size(); i++) {
                this.analysisImageItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));
            }
            for (int i = 0; i < patternImage.size(); i++) {
                analysis = analysis.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "[attachment:" + i + "]");
            }
        } else {
            analysis = "暂无解析。";
        }
        return analysis;
    }
}
