/*
 * Fills the question views from the topic held in a field. setTopic stores the topic, onCreateView
 * draws it, and refresh draws it again once the view exists.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.TopicBean;

/**
 * Shows one question's index and content as rich text; the topic must be set before the view is
 * created.
 */
public class LanguageResolveFragment extends BaseFragment {

    /**
     * Null until onCreateView; refresh uses it to tell whether there is a view to update.
     */
    private View rootView;
    private TextView indexText;
    private FlexibleRichTextView contentText;
    private TopicBean topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_languagetopic, null);
        showContent(rootView);

        return rootView;
    }

    private void showContent(View rootView){
        indexText= (TextView) rootView.findViewById(R.id.tv_quesIndex);
        contentText= (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent);
        // Blanked first, so a null topic leaves the content empty while the index text keeps
        // whatever it had.
        contentText.setText("");
        if(topic!=null){
            String content=topic.getQuesContent();
            // Strips "math#" markers, then collapses each doubled backslash into a single one.
            content=content.replace("math#","");
            content=content.replace("\\\\","\\");
            // The index is followed by "、": index 3 shows as "3、".
            indexText.setText(topic.getQuesIndex()+"、");
            contentText.setText(content);
        }
    }

    public void setTopic(TopicBean topic){
        this.topic=topic;
    }

    /**
     * Before onCreateView has run there is no view yet; onCreateView then shows the topic.
     */
    public void refresh(){
        if(rootView!=null){
            showContent(rootView);
        }
    }

    /**
     * No views in this class register clicks, so every id falls to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
}
