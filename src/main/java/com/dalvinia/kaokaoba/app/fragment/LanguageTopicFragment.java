/*
 * Shows one question's index and content as rich text, filled from a topic that setTopic stores.
 * refresh fills the views again once they exist, and getTitle always returns an empty string.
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

public class LanguageTopicFragment extends BaseFragment {

    /**
     * Stays null until onCreateView, which is how refresh knows whether a view exists.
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

    private void showContent(View rootView) {
        indexText= (TextView) rootView.findViewById(R.id.tv_quesIndex);
        contentText= (FlexibleRichTextView) rootView.findViewById(R.id.tv_quesContent);
        // Blanked first; with no topic it stays blank while the index keeps its old text.
        contentText.setText("");
        if(topic!=null){
            String content=topic.getQuesContent();
            // Removes "math#" markers and turns each pair of backslashes into one before display.
            content=content.replace("math#","");
            content=content.replace("\\\\","\\");
            // The index gets "、" appended: index 5 shows as "5、".
            indexText.setText(topic.getQuesIndex()+"、");
            contentText.setText(content);
        }
    }

    public String getTitle() {
        return "";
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
