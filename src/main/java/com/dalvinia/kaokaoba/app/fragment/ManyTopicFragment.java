/*
 * Lets the user answer a multiple-choice question: the question with its index and inline images
 * as rich text, and up to six options as a tappable list. Taps toggle the letters a to f in the
 * selected list in tap order, and getAnswer joins them for submission. bindViews draws everything
 * from the topic set through setTopic, in onCreateView and again on reset, and rebuilds the option
 * list and adapter each time. Without a topic, only the content view is looked up.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.adapter.ManyTopicAdapter;
import com.dalvinia.kaokaoba.app.bean.ManyTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class ManyTopicFragment extends BaseFragment {

    /**
     * Null until onCreateView, so a reset before then leaves bindViews with nothing to do.
     */
    private View rootView;
    private FlexibleRichTextView contentText;
    private XRecyclerView recyclerView;
    private ManyTopicAdapter optionAdapter;
    private ArrayList<ManyTopicBean> optionItems;
    private TopicBean topic;
    private String[] options;
    /**
     * Letters of the chosen options in the order tapped; each letter appears at most once because
     * it is added only when absent.
     */
    private List<String> selected;
    private String answerText="";
    private List<AttachmentItem> contentImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_manytopic, null);
        selected=new ArrayList<>();
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView){
        if(rootView!=null){
            contentText = (FlexibleRichTextView)rootView.findViewById(R.id.tv_quesContent);
            // Recreated on every bind so attachment numbering restarts at 0 for this question.
            contentImages=new ArrayList<>();
            if(topic!=null){
                String content=topic.getQuesContent();
                content=parseImages(content);
                content=content.replace("math#","");
                content=content.replace("\\\\","\\");
                // The index is prefixed to the content: index 2 and text T give "2、T".
                content=topic.getQuesIndex()+"、"+content;
                contentText.setText(content,contentImages);
            }
            // A fragment the system restores has no topic; it shows nothing until the activity
            // sets one.
            if(topic==null){
                return;
            }
            optionItems=new ArrayList<>();
            // More than six options overflows the icon array.
            options=topic.getQuesOptions().split("\\|\\|");
            int[] ids=new int[]{R.mipmap.a1,R.mipmap.b1,R.mipmap.c1,R.mipmap.d1,R.mipmap.e1,R.mipmap.f1};
            for(int i=0;i<options.length;i++){
                ManyTopicBean item=new ManyTopicBean();
                // Icons go by position, so option i gets the i-th letter icon.
                item.setImg(ids[i]);
                item.setText(options[i]);
                item.setType("0");
                optionItems.add(item);
            }

            recyclerView = (XRecyclerView)rootView.findViewById(R.id.recyclerview);
            optionAdapter = new ManyTopicAdapter(getActivity(), optionItems);
            // Tapping an option toggles its letter in the selection
            optionAdapter.setListener(new ManyTopicAdapter.ManyTopicItemListener() {
                @Override
                public void onItemClick(int index) {
                    // The redraw runs before the selection changes; an index past 5 redraws but
                    // selects nothing.
                    optionAdapter.notifyDataSetChanged();
                    // Index 0 maps to "a", 1 to "b", and so on up to 5 to "f". Tapping 2 then 0
                    // gives [c, a], and getAnswer returns "c||a".
                    if(index==0){
                        if(selected.contains("a")){
                            removeSelection("a");
                        }else{
                            selected.add("a");
                        }
                    }else if(index==1){
                        if(selected.contains("b")){
                            removeSelection("b");
                        }else{
                            selected.add("b");
                        }
                    }else if(index==2){
                        if(selected.contains("c")){
                            removeSelection("c");
                        }else{
                            selected.add("c");
                        }
                    }else if(index==3){
                        if(selected.contains("d")){
                            removeSelection("d");
                        }else{
                            selected.add("d");
                        }
                    }else if(index==4){
                        if(selected.contains("e")){
                            removeSelection("e");
                        }else{
                            selected.add("e");
                        }
                    }else if(index==5){
                        if(selected.contains("f")){
                            removeSelection("f");
                        }else{
                            selected.add("f");
                        }
                    }
                }
            });
            recyclerView=new RecyclerViewHelper(getActivity(),recyclerView,optionAdapter).build();
            recyclerView.setNestedScrollingEnabled(false);
            // Pull-to-refresh and load-more are off; the list comes only from the options.
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.refreshComplete();
            recyclerView.refresh();
        }
    }

    public void setTopic(TopicBean topic){
        this.topic=topic;
    }

    /**
     * Joins the letters with "||", e.g. ["a","c"] gives "a||c". answerText starts empty on every
     * call, so asking twice (the hand-in dialog cancelled once) gives the same answer.
     */
    public String getAnswer(){
        answerText="";
        for(int i=0;i<selected.size();i++){
            if(i<(selected.size()-1)){
                answerText+=selected.get(i)+"||";
            }else{
                answerText+=selected.get(i);
            }
        }
        return answerText;
    }

    /**
     * Clears content, selections and answerText before rebinding, so an answer read afterwards is
     * empty until new taps.
     */
    public void reset(){
        if(contentText!=null) {
            contentText.setText("");
        }
        if(selected!=null){
            selected.clear();
        }
        answerText="";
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

    /**
     * Removes each entry equal to letter; since a letter is held at most once, at most one entry
     * goes.
     */
    private void removeSelection(String letter){
        for(int i=0;i<selected.size();i++){
            if(letter.equals(selected.get(i))){
                selected.remove(i);
            }
        }
    }

    // Replaces $image#...$ markers with [attachment:n] placeholders and collects the images
    private String parseImages(String content){
        List<String> images;
        images= RegexUtils.findAll(content,"\\$image#(.*?)\\$");
        // The i-th found image becomes attachment "i" with its URL from UserManager, so two
        // markers give attachments 0 and 1.
        for(int i=0;i<images.size();i++){
            contentImages.add(new AttachmentItem("Image",""+i,true,UserManager.getInstance().getQuesImageUrl(images.get(i))));
        }
        for(int i=0;i<images.size();i++){
            // Markers are swapped one at a time in found order, so the n-th becomes
            // [attachment:n], matching the attachment ids above.
            content=content.replaceFirst("\\$image#"+images.get(i)+"\\$","[attachment:"+i+"]");
        }

        return content;
    }
}
