/*
 * Shows a solved question with its review: the question text with its images in a separate view,
 * the option text with blank slots, the analysis, a correct or incorrect label, and the correct
 * and user answers. setTopic must be called before onCreateView or reload, because bindViews fills
 * these views only when topic is non-null. Each text drops math# markers and turns each pair of
 * backslashes into one. Image tokens and option slots become [attachment:i] placeholders, indexed
 * into lists of AttachmentItem that are passed to the view together with the text.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class  ApplyResolveFragment extends BaseFragment {
    private View rootView;
    private FlexibleRichTextView quesContentView1;
    private FlexibleRichTextView quesContentView;
    private FlexibleRichTextView quesOptionsView;
    private FlexibleRichTextView quesAnalysView;

    private Context context;
    private String pendingText = "";
    private String optionsText;

    private TopicBean topic;
    private List<AttachmentItem> imageAttachments;
    private List<AttachmentItem> optionList;
    private List<AttachmentItem> analysisAttachments;
    private String[] optionAnswers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_applyresolve, null);
        context = getActivity();
        imageAttachments = new ArrayList<>();
        optionList = new ArrayList<>();
        analysisAttachments = new ArrayList<>();
        bindViews(rootView);
        return rootView;
    }

    /**
     * Clears both content views first, so they show empty when there is no topic; rootView must be
     * non-null or nothing is bound.
     */
    private void bindViews(View rootView) {
        if (rootView != null) {
            quesContentView = (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent);
            quesContentView.setText("");
            quesContentView1 = (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent1);

            quesAnalysView = (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent3);

            if (topic != null) {
                // Rewrites each ||word# to ||, strips math# and collapses each pair of backslashes
                // into one before any image tokens are searched for.
                String quesContent = topic.getQuesContent().replace("||word#", "||").replace("math#", "").replace("\\\\","\\");
                List<String> imageNames = RegexUtils.findAll(quesContent, "\\$image#(.*?)\\$");
                String imageContent = "";
                // Moves every image token out of the question text into imageContent: if findAll
                // yields p1 and p2 for "A$image#p1$B$image#p2$", quesContent becomes "AB" and
                // imageContent becomes "$image#p1$$image#p2$".
                for (int i = 0; i < imageNames.size(); i++) {
                    AttachmentItem attachmentItem = new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(imageNames.get(i)));
                    imageAttachments.add(attachmentItem);
                    imageContent += "$image#" + imageNames.get(i) + "$";
                    quesContent = quesContent.replaceFirst("\\$image#" + imageNames.get(i) + "\\$", "");
                }
                // Replaces the tokens in order, so the example becomes
                // "[attachment:0][attachment:1]" and index i matches the i-th entry of
                // imageAttachments.
                for (int i = 0; i < imageNames.size(); i++) {
                    imageContent = imageContent.replaceFirst("\\$image#" + imageNames.get(i) + "\\$", "[attachment:" + i + "]");
                }
                quesContentView1.setText(imageContent, imageAttachments);
                quesContentView.setText(quesContent);
                // replaceImages runs before the math# and backslash clean-up and fills
                // analysisAttachments, which goes to the view together with the text.
                String analysis = replaceImages(topic.getQuesAnalys()).replace("math#","").replace("\\\\","\\");
                quesAnalysView.setText(analysis, analysisAttachments);
                TextView tv_jieguo = (TextView) rootView.findViewById(R.id.tv_jieguo);
                // Only an answer score of exactly "1" shows the green correct label; any other
                // value, null included, shows the red incorrect label.
                if ("1".equals(topic.getAnswerScores())) {
                    tv_jieguo.setText("回答正确");
                    tv_jieguo.setTextColor(Color.parseColor("#41CF41"));
                } else {
                    tv_jieguo.setText("回答错误");
                    tv_jieguo.setTextColor(Color.parseColor("#FF0000"));
                }
                FlexibleRichTextView tv_zqda = (FlexibleRichTextView) rootView.findViewById(R.id.tv_zqda);
                tv_zqda.setText(topic.getQuesAnswer().replace("math#", "").replace("\\\\","\\"));
                FlexibleRichTextView tv_ndda = (FlexibleRichTextView) rootView.findViewById(R.id.tv_ndda);
                tv_ndda.setText(topic.getUserAnswer().replace("math#", "").replace("\\\\","\\"));
            }

            quesOptionsView = (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent2);
            quesOptionsView.setText("");
            if (topic != null) {
                // Each || left after clean-up marks one blank option slot; ||word# slots are
                // reduced to || first, so they are counted too.
                optionsText = topic.getQuesOptions().replace("||word#", "||").replace("math#", "").replace("\\\\","\\");
                int slotCount = countMatches(optionsText, "\\|\\|");
                for (int i = 0; i < slotCount; i++) {
                    AttachmentItem attachmentItem = new AttachmentItem("      ", "" + i, false, "");
                    optionList.add(attachmentItem);
                }
                // Stores the slot list under the key "attachments" through ObjectStore and sizes
                // optionAnswers to hold one entry per slot.
                ObjectStore.saveObject(context, optionList, "attachments");
                optionAnswers = new String[optionList.size()];
                // Replaces the slots from left to right, so "x=||, y=||" gives two slots and
                // becomes "x=[attachment:0], y=[attachment:1]", matching optionList by index.
                for (int i = 0; i < optionList.size(); i++) {
                    optionsText = optionsText.replaceFirst("\\|\\|", "[attachment:" + i + "]");
                }
                quesOptionsView.setText(optionsText, optionList);
            }
        }
    }

    public void setTopic(final TopicBean topic) {
        this.topic = topic;
    }

    /**
     * Clears pendingText, rebinds the views from the stored rootView using the current topic, then
     * calls onResume.
     */
    public void reload() {
        if (optionAnswers != null) {
            optionAnswers.clone();
        }
        pendingText = "";
        bindViews(rootView);
        onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Counts non-overlapping matches of regex in input. Zero matches gives 0.
     */
    public static int countMatches(String input, String regex) {
        int count = 0;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        // Each search starts after the previous match, so "||||" with the pattern for || counts 2,
        // not 3.
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Adds one image AttachmentItem per token to analysisAttachments and replaces the tokens in
     * order with [attachment:i] placeholders; with no analysis it returns a fixed fallback message
     * and adds nothing.
     */
    private String replaceImages(String analysis) {
        String result;
        List<String> imageNames = new ArrayList<>();
        if (analysis != null) {
            imageNames.addAll(RegexUtils.findAll(analysis, "\\$image#(.*?)\\$"));
            for (int i = 0; i < imageNames.size(); i++) {
                AttachmentItem attachmentItem = new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(imageNames.get(i)));
                analysisAttachments.add(attachmentItem);
            }
            for (int i = 0; i < imageNames.size(); i++) {
                analysis = analysis.replaceFirst("\\$image#" + imageNames.get(i) + "\\$", "[attachment:" + i + "]");
            }
            result = analysis;
        } else {
            result = "暂无解析。";
        }
        return result;
    }
}
