package com.dalvinia.kaokaoba.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.adapter.SingleResolveAdapter;
import com.dalvinia.kaokaoba.app.bean.SingleTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleResolveFragment extends BaseFragment {

    /**
     * Parts of getQuesOptions split on "||", one list row each.
     */
    private String[] options;

    private View rootView;

    private FlexibleRichTextView quesContentView;
    private FlexibleRichTextView analysisView;

    private ArrayList<SingleTopicBean> optionItems;

    private List<Attachment> contentItems;
    private List<Attachment> analysisItems;

    private TopicBean topic;

    private XRecyclerView recyclerView;
    private SingleResolveAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_singleresolve, null);
        bindView(rootView);

        return rootView;
    }

    private void bindView(View view) {
        if (view != null) {
            quesContentView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent);
            analysisView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent2);
            contentItems = new ArrayList<>();
            analysisItems = new ArrayList<>();

            if (topic != null) {
                // resolveContent fills contentItems before setText reads it, so this order is
                // required; the same holds for the analysis below.
                String ques = resolveContent(topic.getQuesContent()).replace("math#", "").replace("\\\\", "\\");
                quesContentView.setText(ques, contentItems);
                String analysis = resolveAnalysis(topic.getQuesAnalys()).replace("math#", "").replace("\\\\", "\\");
                analysisView.setText(analysis, analysisItems);
            }
            // A fragment the system restores has no topic; it shows nothing until the activity
            // sets one.
            if (topic == null) {
                return;
            }
            optionItems = new ArrayList<>();
            // imageIds holds six icons, so the options string may have at most six parts;
            // "A||B||C" gives three rows with the first three icons.
            options = topic.getQuesOptions().split("\\|\\|");
            int[] imageIds = {R.mipmap.a1, R.mipmap.b1, R.mipmap.c1, R.mipmap.d1, R.mipmap.e1, R.mipmap.f1};
            for (int i = 0; i < options.length; i++) {
                SingleTopicBean tempBean = new SingleTopicBean();
                tempBean.setImg(imageIds[i]);
                tempBean.setText(options[i]);
                optionItems.add(tempBean);
            }

            recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

            adapter = new SingleResolveAdapter(getActivity(), topic, optionItems);
            recyclerView = new RecyclerViewHelper(getActivity(), recyclerView, adapter).build();
            recyclerView.setNestedScrollingEnabled(false);
            // Pull-to-refresh and load-more are both turned off, since the option list has a fixed
            // size.
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.refreshComplete();
            recyclerView.refresh();

            TextView tv_jieguo = (TextView) view.findViewById(R.id.tv_jieguo);
            // Compared as the string "1"; any other value, null included, shows the second text
            // and colour.
            if ("1".equals(topic.getAnswerScores())) {
                tv_jieguo.setText("回答正确");
                tv_jieguo.setTextColor(Color.parseColor("#41CF41"));
            } else {
                tv_jieguo.setText("回答错误");
                tv_jieguo.setTextColor(Color.parseColor("#FF0000"));
            }

            FlexibleRichTextView zqx = (FlexibleRichTextView) view.findViewById(R.id.tv_zqda);
            // Lower-case letters such as "a" show as "A"; both answers must be non-null here.
            zqx.setText(topic.getQuesAnswer().toUpperCase());
            FlexibleRichTextView nda = (FlexibleRichTextView) view.findViewById(R.id.tv_ndda);
            nda.setText(topic.getUserAnswer().toUpperCase());
        }
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public void reset() {
        // The views exist only after onCreateView; clearing them first leaves nothing old on
        // screen when topic is null.
        if (quesContentView != null) {
            quesContentView.setText("");
            analysisView.setText("");
        }
        bindView(rootView);
        onResume();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Same scheme as resolveAnalysis; a null stem shows the fixed "暂无解析。" text.
     */
    private String resolveContent(String ques) {
        List<String> patternImage = new ArrayList<>(); //问题中的图片
        if (ques != null) {
            patternImage.addAll(RegexUtils.findAll(ques, "\\$image#(.*?)\\$"));
            for (int i = 0; i < patternImage.size(); i++) {
                this.contentItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));
            }
            for (int i = 0; i < patternImage.size(); i++) {
                ques = ques.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "[attachment:" + i + "]");
            }
        } else {
            ques = "暂无解析。";
        }
        return ques;
    }

    /**
     * Images become attachments with ids 0, 1, … in order of appearance, e.g. "see $image#p$"
     * becomes "see [attachment:0]" with the URL from getQuesImageUrl("p").
     */
    private String resolveAnalysis(String analysis) {
        List<String> patternImage = new ArrayList<>(); //问题中的图片
        if (analysis != null) {
            patternImage.addAll(RegexUtils.findAll(analysis, "\\$image#(.*?)\\$"));
            for (int i = 0; i < patternImage.size(); i++) {
                this.analysisItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));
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
