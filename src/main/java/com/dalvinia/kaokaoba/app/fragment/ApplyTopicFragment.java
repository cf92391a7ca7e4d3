/*
 * Shows one fill-in-the-blank question and collects an answer for each blank. bindViews splits the
 * topic's question into text and images, and turns each '||' in its options into a numbered,
 * underlined slot that FlexibleRichTextView renders. Tapping a slot records selectedIndex and
 * opens one of two inputs: the formula keyboard, whose callback writes LaTeX into the slot, or
 * SysKeyboardActivity for word blanks, whose text comes back as an EventBus event handled by
 * updateAnswer. Slot labels are kept in ObjectStore under the key "attachments", and each update
 * reads, relabels and saves that list before re-rendering. getAnswers joins the per-slot answers
 * with '||'.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.activity.SysKeyboardActivity;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.KeyBoardUtils;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyTopicFragment extends BaseFragment {

    private TopicBean topic;

    private FlexibleRichTextView questionView;

    private FlexibleRichTextView imageContentView;

    private FlexibleRichTextView optionsView;

    /**
     * Per-slot answers returned by getAnswers; after bindViews every entry is null until the first
     * answer update fills the whole array from answerTexts.
     */
    private String[] optionAnswers;

    private String joinedAnswers = "";

    private List<AttachmentItem> imageAttachments;

    /**
     * One AttachmentItem per blank, with its id set to the slot index as a string; each update
     * replaces this field with the copy saved in ObjectStore.
     */
    private List<AttachmentItem> attachments;

    /**
     * Current text of each blank, in slot order; the next edit uses it to find the old underline
     * content to replace.
     */
    private List<String> answerTexts;

    /**
     * Slot indices, as strings, of blanks that came from '||word#'; these take plain text through
     * SysKeyboardActivity instead of the formula keyboard.
     */
    private List<String> attachmentMarkers;

    private String optionsText;

    /**
     * Slot last tapped; only this slot gets the selection label and receives the next answer.
     */
    private int selectedIndex;

    private Context context;

    private View rootView;

    private EditText answerEditText;

    private KeyBoardUtils keyBoardUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registers for EventBus events; onDestroyView unregisters, so the fragment receives answer
        // text only while its view exists, and a view made again registers once.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_applytopic, null);
        context = getActivity();
        imageAttachments = new ArrayList<>();
        attachments = new ArrayList<>();
        answerTexts=new ArrayList<>();
        attachmentMarkers=new ArrayList<>();
        bindViews(rootView);
        return rootView;
    }

    /**
     * Only events whose second string is "et_enter" carry a typed answer; the first string becomes
     * the text of the selected slot.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings event){
        if("et_enter".equals(event.second)){
            updateAnswer(event.first);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view) {
        if(view!=null){
            questionView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent);
            questionView.setText("");
            imageContentView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent1);
            answerEditText=(EditText)view.findViewById(R.id.et_test);
            keyBoardUtils=new KeyBoardUtils(getActivity());
            keyBoardUtils.setListener(new KeyBoardUtils.FormulaCallback() {
                @Override
                public void onFormulaReady(String latex) {
                    // The field is replaced by the saved list, so the relabelling below changes
                    // the same list that is then saved again.
                    attachments=(List<AttachmentItem>) ObjectStore.readObject(getActivity(),"attachments");

                    // Gives the selected slot the selection label; any other slot whose label is
                    // empty keeps an empty label, and every remaining slot gets the answer prompt
                    // label.
                    for(int i=0;i<attachments.size();i++){
                        if(i==selectedIndex){
                            attachments.set(i,new AttachmentItem("点击选中",""+i,false,""));
                        }else{
                            if("".equals(attachments.get(i).getText())){
                                attachments.set(i,new AttachmentItem("",""+i,false,""));
                            }else{
                                attachments.set(i,new AttachmentItem("点击答题",""+i,false,""));
                            }
                        }
                        ObjectStore.saveObject(getActivity(),attachments,"attachments");
                    }
                    for(int i=0;i<attachments.size();i++) {
                        if(i==selectedIndex){
                            if(optionsText.contains("$\\underline{}$[attachment:"+i+"]")){
                                optionsText=optionsText.replace("$\\underline{}$[attachment:"+i+"]","$\\underline{"+latex+"}$[attachment:"+i+"]");
                                answerTexts.set(i,latex);
                            }else{
                                if(optionsText.contains("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]")) {
                                    optionsText=optionsText.replace("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]","$\\underline{"+latex+"}$[attachment:"+i+"]");
                                }
                            answerTexts.set(i,latex);
                            }
                            if(!"".equals(latex)){
                                attachments.set(i,new AttachmentItem("","" + i,false,""));
                            }else{
                                attachments.set(i,new AttachmentItem("点击选中","" + i,false,""));
                            }
                            ObjectStore.saveObject(getActivity(), attachments,"attachments");
                        }
                    }
                    // Non-empty formula answers are wrapped in math markup, for example "x^2"
                    // becomes "$math#x^2$". Empty answers stay empty strings rather than null.
                    optionAnswers=new String[answerTexts.size()];
                    for(int j=0;j<answerTexts.size();j++){
                        if(!"".equals(answerTexts.get(j))){
                            optionAnswers[j]="$math#"+answerTexts.get(j)+"$";
                        }else{
                            optionAnswers[j]=answerTexts.get(j);
                        }
                    }
                    optionsView.setText(optionsText, (List<AttachmentItem>) ObjectStore.readObject(getActivity(),"attachments"));
                }
            });
            optionsView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent2);
            optionsView.setText("");
            optionsView.setOnClickListener(new FlexibleRichTextView.OnViewClickListener() {
                @Override
                public void onAttClick(Attachment attachment) {
                    // Slot ids are the decimal index strings assigned in bindViews; if no id
                    // matches, selectedIndex keeps its previous value.
                    for(int i=0;i<optionAnswers.length;i++){
                        if(attachment.getAttachmentId().equals(""+i)){
                            selectedIndex=i;
                        }
                    }
                    answerEditText.setText("");
                // A word blank opens the text entry screen and first calls updateAnswer(""), which
                // clears the slot and gives it the selection label until the typed text arrives
                // through onMessageEvent.
                for(String marker:attachmentMarkers){
                    if(marker.equals(""+selectedIndex)){
                        Intent sKeyboardStartIntent=new Intent(getActivity(), SysKeyboardActivity.class);
                        getActivity().startActivity(sKeyboardStartIntent);
                        getActivity().overridePendingTransition(R.anim.activity_open, 0);
                        updateAnswer("");
                        return;
                    }
                }

                   // Any other slot gets the formula keyboard, and its result arrives in
                   // onFormulaReady.
                   keyBoardUtils.showKeyboard(getActivity().getSupportFragmentManager());
                }

                @Override
                public void onImgClick(ImageView imageView) {

                }

                @Override
                public void onQuoteButtonClick(View view, boolean b) {

                }
            });

            if (topic != null) {
                // Removes the math# prefixes and turns each pair of backslashes into one.
                String quesContent = topic.getQuesContent().replace("math#", "").replace("\\\\", "\\");
                // Image references are pulled out of the question text; the i-th URL becomes image
                // attachment i, resolved to a full URL by UserManager.
                List<String> urls = RegexUtils.findAll(quesContent, "\\$image#(.*?)\\$");
                String quesContent2 = "";
                for (int i = 0; i < urls.size(); i++) {
                    imageAttachments.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(urls.get(i))));

                    quesContent2 += "$image#" + urls.get(i) + "$";
                    quesContent = quesContent.replaceFirst("\\$image#" + urls.get(i) + "\\$", "");
                }
                // A second pass turns each $image#url$ into [attachment:i] in order, so the
                // placeholder numbers match the ids given to the attachments above.
                for (int i = 0; i < urls.size(); i++) {
                    quesContent2 = quesContent2.replaceFirst("\\$image#" + urls.get(i) + "\\$", "[attachment:" + i + "]");
                }
                imageContentView.setText(quesContent2, imageAttachments);
                // The question number and the separator "、" are prefixed to the text left after
                // the images are removed.
                quesContent = topic.getQuesIndex() + "、" + quesContent;
                questionView.setText(quesContent);
            }
            if (topic != null) {
                optionsText = topic.getQuesOptions().replace("||word#", "##||##").replace("||math#", "||").replace("math#", "").replace("\\\\", "\\");

                // Puts an empty underline in front of every separator, the form that the update
                // code matches later.
                optionsText=optionsText.replace("||","$\\underline{}$||");
                // Adds one slot and one empty answer for each || found; optionsText does not
                // change inside this loop, so the count stays the same throughout.
                for(int i=0;i<countMatches(optionsText,"\\|\\|");i++){
                    attachments.add(new AttachmentItem("点击答题","" + i,false,""));
                    answerTexts.add("");
                }
                ObjectStore.saveObject(context,attachments,"attachments");
                // Sized to the slot count but left all null, so getAnswers returns "" until a slot
                // is answered.
                optionAnswers=new String[attachments.size()];
                for(int i=0;i<attachments.size();i++){
                    // replaceFirst numbers the separators from left to right, so they match slot
                    // ids 0, 1, 2 and so on.
                    optionsText = optionsText.replaceFirst("\\|\\|", "[attachment:" + i + "]");
                }
                // Captures the index of each slot still wrapped in ##, which means each word
                // blank, before the ## markers are removed on the next line.
                attachmentMarkers=RegexUtils.findAll(optionsText,"\\#\\#\\$\\\\underline\\{\\}\\$\\[attachment:(.*?)\\]\\#\\#");
                optionsText = optionsText.replace("##","");

                optionsView.setText(optionsText, attachments);
            }
        }

    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    /**
     * Returns "" when every entry is null; otherwise returns all entries joined with || in slot
     * order.
     */
    public String getAnswers() {
        joinedAnswers="";
        Boolean empty=true;
        for(int j=0;j<optionAnswers.length;j++){
            if(optionAnswers[j]!=null){
                empty=false;
                break;
            }
        }
        // Example: the entries "$math#1$", "" and "b" give "$math#1$||||b".
        for(int i=0;i<optionAnswers.length;i++){
            if(i<optionAnswers.length-1){
                joinedAnswers+=optionAnswers[i]+"||";
            }else{
                joinedAnswers+=optionAnswers[i];
            }
        }
        return empty? "": joinedAnswers.trim();
    }

    /**
     * Clears the accumulated answer string and rebuilds the views from the current topic. Slot
     * lists start empty again, so the slots are not appended twice.
     */
    public void reload() {
        if (optionAnswers != null){
            optionAnswers.clone();
        }
        joinedAnswers = "";
        imageAttachments = new ArrayList<>();
        attachments = new ArrayList<>();
        answerTexts=new ArrayList<>();
        bindViews(rootView);
        onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }



    /**
     * Applies text from the text entry screen to the selected slot. It relabels the saved slots as
     * onFormulaReady does, writes s into the slot's underline, copies answerTexts into
     * optionAnswers without math markup, and re-renders.
     */
    private void updateAnswer(String s){
        attachments=(List<AttachmentItem>) ObjectStore.readObject(getActivity(),"attachments");

        for(int i=0;i<attachments.size();i++){
            if(i==selectedIndex){
                attachments.set(i,new AttachmentItem("点击选中",""+i,false,""));
            }else{
                if("".equals(attachments.get(i).getText())){
                    attachments.set(i,new AttachmentItem("",""+i,false,""));
                }else{
                    attachments.set(i,new AttachmentItem("点击答题",""+i,false,""));
                }
            }
            ObjectStore.saveObject(getActivity(),attachments,"attachments");
        }
        for(int i=0;i<attachments.size();i++) {
            if(i==selectedIndex){
                if(optionsText.contains("$\\underline{}$[attachment:"+i+"]")){
                    optionsText=optionsText.replace("$\\underline{}$[attachment:"+i+"]","$\\underline{"+s+"}$[attachment:"+i+"]");
                    answerTexts.set(i,s);
                }else{
                    if(optionsText.contains("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]")) {
                        optionsText=optionsText.replace("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]","$\\underline{"+s+"}$[attachment:"+i+"]");
                    }
                    answerTexts.set(i,s);
                }

            }
        }
        optionAnswers=new String[answerTexts.size()];
        for(int j=0;j<answerTexts.size();j++){
            optionAnswers[j]=answerTexts.get(j);
        }

        optionsView.setText(optionsText, (List<AttachmentItem>) ObjectStore.readObject(getActivity(),"attachments"));
        // For a word blank the replacement runs again and also sets the slot's label: no label
        // once s is non-empty, and the selection label when s is "". The first pass has already
        // written s, so the second replacement finds s and keeps it.
        for(String marker:attachmentMarkers){
            if(marker.equals(""+selectedIndex)){
                for(int i=0;i<attachments.size();i++) {
                    if(i==selectedIndex){
                        if(optionsText.contains("$\\underline{}$[attachment:"+i+"]")){
                            optionsText=optionsText.replace("$\\underline{}$[attachment:"+i+"]","$\\underline{"+s+"}$[attachment:"+i+"]");
                            answerTexts.set(i,s);
                        }else{
                            if(optionsText.contains("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]")) {
                                optionsText=optionsText.replace("$\\underline{"+answerTexts.get(i)+"}$[attachment:"+i+"]","$\\underline{"+s+"}$[attachment:"+i+"]");
                            }
                            answerTexts.set(i,s);
                        }
                        if(!"".equals(s)){
                            attachments.set(i,new AttachmentItem("","" + i,false,""));
                        }else{
                            attachments.set(i,new AttachmentItem("点击选中","" + i,false,""));
                        }
                        ObjectStore.saveObject(getActivity(), attachments,"attachments");
                    }
                }
                optionAnswers=new String[answerTexts.size()];
                for(int j=0;j<answerTexts.size();j++){
                    optionAnswers[j]=answerTexts.get(j);
                }
                optionsView.setText(optionsText, (List<AttachmentItem>) ObjectStore.readObject(getActivity(),"attachments"));
                break;
            }
        }
    }

    /**
     * Counts non-overlapping regex matches of target, so callers must escape regex characters; for
     * example "\\|\\|" matches a literal "||", and "a||b||" gives 2.
     */
    public static int countMatches(String source, String target) {
        Pattern pattern = Pattern.compile(target);
        Matcher matcher = pattern.matcher(source);

        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
