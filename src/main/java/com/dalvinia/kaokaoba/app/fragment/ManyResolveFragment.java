/*
 * Shows an answered multiple-choice question for review. It displays the question and its analysis
 * as rich text with inline images, the options as a fixed list, a correct or wrong label, and the
 * correct and user's answers. bindViews draws everything from the topic set through setTopic,
 * first in onCreateView and again on each reset. Image markers in both texts become numbered
 * attachment placeholders before "math#" markers and doubled backslashes are cleaned. Without a
 * topic, only the two text views are looked up and nothing is filled.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.adapter.ManyResolveAdapter;
import com.dalvinia.kaokaoba.app.bean.ManyTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class ManyResolveFragment extends BaseFragment {

    /**
     * Null until onCreateView; bindViews then does nothing, so a reset before creation draws
     * nothing.
     */
    private View rootView;
    private FlexibleRichTextView contentText;
    private FlexibleRichTextView analysisText;
    private XRecyclerView optionList;
    private ManyResolveAdapter optionAdapter;
    private ArrayList<ManyTopicBean> optionItems;
    private TopicBean topic;
    private String[] options;
    private List<String> selected;
    private String answerText="";
    private List<AttachmentItem> contentImages;
    private List<AttachmentItem> analysisImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_manyresolve, null);
        selected=new ArrayList<>();
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView){
        if(rootView!=null){
            contentText = (FlexibleRichTextView)rootView.findViewById(R.id.tv_quesContent);
            analysisText = (FlexibleRichTextView)rootView.findViewById(R.id.tv_quesContent2);
            // New lists on every bind, so attachment numbers start at 0 and match the
            // [attachment:n] placeholders produced in this pass.
            contentImages=new ArrayList<>();
            analysisImages=new ArrayList<>();
            if(topic!=null){
                String content=topic.getQuesContent();
                content=parseContentImages(content);
                content=content.replace("math#","");
                content=content.replace("\\\\","\\");
                contentText.setText(content,contentImages);
                String analysis=topic.getQuesAnalys();
                analysis=parseAnalysisImages(analysis);
                analysis=analysis.replace("math#","");
                analysis=analysis.replace("\\\\","\\");
                analysisText.setText(analysis,analysisImages);
            }
            // A fragment the system restores has no topic; it shows nothing until the activity
            // sets one.
            if(topic==null){
                return;
            }
            optionItems=new ArrayList<>();
            // Options are split on "||", e.g. "x||y||z" gives three. Only six icons exist, so a
            // seventh option overflows the array.
            options=topic.getQuesOptions().split("\\|\\|");
            int[] ids=new int[]{R.mipmap.a1,R.mipmap.b1,R.mipmap.c1,R.mipmap.d1,R.mipmap.e1,R.mipmap.f1};
            for(int i=0;i<options.length;i++){
                ManyTopicBean item=new ManyTopicBean();
                // Icons go by position: the first option gets a1 and the third gets c1.
                item.setImg(ids[i]);
                item.setText(options[i]);
                // Every option is created with type "0".
                item.setType("0");
                optionItems.add(item);
            }

            optionList = (XRecyclerView)rootView.findViewById(R.id.recyclerview);
            optionAdapter = new ManyResolveAdapter(getActivity(), topic,optionItems);
            optionList=new RecyclerViewHelper(getActivity(),optionList,optionAdapter).build();
            optionList.setNestedScrollingEnabled(false);
            // Pull-to-refresh and load-more are both off, because the list is built once from the
            // options.
            optionList.setPullRefreshEnabled(false);
            optionList.setLoadingMoreEnabled(false);
            optionList.refreshComplete();
            optionList.refresh();

            TextView jieguo=(TextView)rootView.findViewById(R.id.tv_jieguo);
            // Only an answer score of exactly "1" counts as correct; any other value, including
            // null, shows the wrong label in red.
            if("1".equals(topic.getAnswerScores())){
                jieguo.setText("回答正确");
                jieguo.setTextColor(Color.parseColor("#41CF41"));
            }else{
                jieguo.setText("回答错误");
                jieguo.setTextColor(Color.parseColor("#FF0000"));
            }
            TextView zqda=(TextView)rootView.findViewById(R.id.tv_zqda);
            // Answers are upper-cased for display: "a||c" shows as "A||C".
            zqda.setText(topic.getQuesAnswer().toUpperCase());
            TextView ndda=(TextView)rootView.findViewById(R.id.tv_ndda);
            ndda.setText(topic.getUserAnswer().toUpperCase());
        }
    }

    public void setTopic(TopicBean topic){
        this.topic=topic;
    }


    /**
     * Blanks the question, clears selections and redraws from the current topic, so calling
     * setTopic and then reset shows a new question in the same view.
     */
    public void reset(){
        if(contentText!=null) {
            contentText.setText("");
        }
        if(selected!=null){
            selected.clear();
        }
        bindViews(rootView);
        onResume();
    }

    /**
     * No views here register clicks, so every id falls to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    // Replaces $image#...$ markers with [attachment:n] placeholders and collects the images
    private String parseContentImages(String content){
        List<String> images=new ArrayList<String>();
        // Null content is not parsed; it becomes a fixed placeholder text instead.
        if(content!=null){
            images.addAll(RegexUtils.findAll(content,"\\$image#(.*?)\\$"));
            // The i-th found image becomes attachment "i" with its URL from UserManager: text with
            // two markers yields attachments 0 and 1.
            for(int i=0;i<images.size();i++){
                contentImages.add(new AttachmentItem("Image",""+i,true,UserManager.getInstance().getQuesImageUrl(images.get(i))));
            }
            for(int i=0;i<images.size();i++){
                // replaceFirst swaps the markers one at a time in found order, so the n-th marker
                // becomes [attachment:n]; the image name is put into the pattern as written.
                content=content.replaceFirst("\\$image#"+images.get(i)+"\\$","[attachment:"+i+"]");
            }
        }else{
            content="暂无解析。";
        }

        return content;
    }

    /**
     * Same steps as parseContentImages, but fills analysisImages, so the analysis numbers its own
     * attachments from 0. A missing analysis shows the placeholder text.
     */
    private String parseAnalysisImages(String analysis){
        List<String> images=new ArrayList<String>();
        if(analysis!=null){
            images.addAll(RegexUtils.findAll(analysis,"\\$image#(.*?)\\$"));
            for(int i=0;i<images.size();i++){
                analysisImages.add(new AttachmentItem("Image",""+i,true,UserManager.getInstance().getQuesImageUrl(images.get(i))));
            }
            for(int i=0;i<images.size();i++){
                analysis=analysis.replaceFirst("\\$image#"+images.get(i)+"\\$","[attachment:"+i+"]");
            }
        }else{
            analysis="暂无解析。";
        }

        return analysis;
    }
}
