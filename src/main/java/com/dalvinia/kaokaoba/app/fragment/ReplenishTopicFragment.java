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
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.KeyBoardUtils;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReplenishTopicFragment extends BaseFragment {

    private View rootView;
    private Context context;

    private FlexibleRichTextView quesContentView;
    private FlexibleRichTextView quesContentView2;

    /**
     * One entry per blank, null until updateBlank first runs; then filled entries are wrapped as
     * "$math#...$" and empty ones stay "".
     */
    private String[] blanks;

    private EditText inputView;

    private List<Attachment> attachmentItems;
    private List<Attachment> imageItems;

    private String answer = "";

    private TopicBean topic;

    private KeyBoardUtils keyboard;

    /**
     * Raw text of each blank, indexed like the attachment ids; also used to find a blank's old
     * underline text when it is edited again.
     */
    private List<String> blankAnswers;

    private String content;

    /**
     * Index of the blank last tapped; starts at 0, so input before any tap goes to the first
     * blank.
     */
    private int selectedIndex;

    /**
     * Ids of blanks that came from "||word#" markers; tapping one of these opens
     * SysKeyboardActivity instead of the formula keyboard.
     */
    private List<String> wordBlanks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so a view made again registers once;
        // events with the tag "et_enter" fill the selected blank.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_replenishtopic, null);
        context = getActivity();
        attachmentItems = new ArrayList<Attachment>();
        imageItems = new ArrayList<>();
        blankAnswers = new ArrayList<>();
        wordBlanks = new ArrayList<>();

        bindView(rootView);

        return rootView;
    }

    @Subscribe
    public void onMessageEvent(TwoStrings twoStrings) {
        // Events with any other tag are ignored.
        if ("et_enter".equals(twoStrings.second)) {
            applyInput(twoStrings.first);
        }
    }

    private void bindView(View view) {
        if (view != null) {
            inputView = (EditText) view.findViewById(R.id.et_test);

            keyboard = new KeyBoardUtils(getActivity());
            keyboard.setListener(new KeyBoardUtils.FormulaCallback() {
                @Override
                public void onFormulaReady(String latex) {
                    // LaTeX from the formula keyboard goes straight into the selected blank.
                    updateBlank(latex);
                }
            });

            quesContentView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent);
            quesContentView.setText("");
            quesContentView2 = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent2);
            quesContentView.setOnClickListener(new FlexibleRichTextView.OnViewClickListener() {
                @Override
                public void onQuoteButtonClick(View view, boolean hasImage) {

                }

                @Override
                public void onAttClick(Attachment attachment) {
                    // Compares the tapped id with "0" to length-1; an id matching none leaves the
                    // earlier selection in place.
                    for (int i = 0; i < blanks.length; i++) {
                        if (attachment.getAttachmentId().equals("" + i)) {
                            selectedIndex = i;
                        }
                    }
                    inputView.setText("");

                    for (String s : wordBlanks) {
                        if (s.equals("" + selectedIndex)) {
                            Intent intent = new Intent(getActivity(), SysKeyboardActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_open, 0);
                            // Called with "" so the chosen blank shows as selected and its earlier
                            // text is cleared while the activity is open.
                            applyInput("");
                            return;
                        }
                    }

                    keyboard.showKeyboard(getActivity().getSupportFragmentManager());
                }

                @Override
                public void onImgClick(ImageView imageView) {

                }
            });

            if (topic != null) {
                // Word blanks become "##||##" so they can be told apart later, e.g. "a||word#b"
                // becomes "a##||##b"; other "math#" markers are dropped and doubled backslashes
                // collapsed.
                content = topic.getQuesContent().replace("||word#", "##||##").replace("||math#", "||").replace("math#","").replace("\\\\","\\");
                content = content.replace("||","$\\underline{}$||");
                for (int i = 0; i < countMatches(content, "\\|\\|"); i++) {
                    attachmentItems.add(new AttachmentItem("点击答题", "" + i, false, ""));
                    // One "" per blank, so updateBlank can set answers by index.
                    blankAnswers.add("");
                }
                ObjectStore.saveObject(context, attachmentItems, "attachments");//保存

                this.blanks = new String[attachmentItems.size()];


                for (int i = 0; i < attachmentItems.size(); i++) {
                    // Numbers the blanks left to right, giving "[attachment:0]", "[attachment:1]"
                    // and so on.
                    content = content.replaceFirst("\\|\\|", "[attachment:" + i + "]");
                }
                wordBlanks = RegexUtils.findAll(content, "\\#\\#\\$\\\\underline\\{\\}\\$\\[attachment:(.*?)\\]\\#\\#");
                content = content.replace("##","");

                String quesImage = ""; //问题中的图片
                List<String> patternImage = RegexUtils.findAll(content, "\\$image#(.*?)\\$");
                for (int i = 0; i < patternImage.size(); i++) {
                    this.imageItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));

                    quesImage += "$image#" + patternImage.get(i) + "$";
                    content = content.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "");
                }


                for (int i = 0; i < patternImage.size(); i++) {
                    quesImage = quesImage.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "[attachment:" + i + "]");
                }

                quesContentView2.setText(quesImage, imageItems);

                // The question number goes in front after the images are removed, e.g. index 3
                // gives "3、" and then the stem.
                content = topic.getQuesIndex() + "、" + content;
                quesContentView.setText(content, attachmentItems);
            }
        }
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    /**
     * Joins the blanks with "||", for example {"$math#x$", ""} gives "$math#x$||". Blanks that
     * were never filled contribute "null". The answer field starts empty on every call, so a
     * refused or cancelled attempt does not stay in front of the next one.
     */
    public String getAnswer() {
        this.answer = "";

        // isEmpty stays true only when every blank is null, as before any input; then "" is
        // returned instead of e.g. "null||null".
        Boolean isEmpty = true;
        for (int i = 0; i < this.blanks.length; i++) {
            if (this.blanks[i] != null) {
                isEmpty = false;
                break;
            }
        }

        for (int i = 0; i < this.blanks.length; i++) {
            if (i < this.blanks.length - 1) {
                this.answer += this.blanks[i] + "||";
            } else {
                this.answer += this.blanks[i];
            }
        }

        return isEmpty ? "" : this.answer.trim();
    }

    public void reset() {
        if (blanks != null) {
            this.blanks.clone();
        }

        this.answer = "";
        // Fresh lists are needed because bindView appends to them; blanks and wordBlanks are
        // reassigned inside bindView.
        attachmentItems = new ArrayList<Attachment>();
        imageItems = new ArrayList<>();
        blankAnswers = new ArrayList<>();

        bindView(rootView);
        onResume();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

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

    private void applyInput(String text) {
        updateBlank(text);

    }

    /**
     * Marks the selected blank, writes text into its underline and rebuilds blanks. The stored
     * "attachments" list is reloaded and saved because it holds the labels that are displayed.
     */
    private void updateBlank(String text) {
        // Reads the list back from ObjectStore instead of the field, so labels set by earlier
        // calls carry over.
        attachmentItems = (List<Attachment>) ObjectStore.readObject(getActivity(),"attachments");
        for (int i = 0; i < attachmentItems.size(); i++) {
            // Relabels every blank: the selected one gets "点击选中". Others already showing empty
            // text keep it, because they hold an answer, and the rest get "点击答题".
            if (i == selectedIndex) {
                AttachmentItem tips = new AttachmentItem("点击选中", "" + i, false, "");
                attachmentItems.set(i, tips);
            } else {
                if ("".equals(attachmentItems.get(i).getText())) {
                    AttachmentItem tips = new AttachmentItem("", "" + i, false, "");
                    attachmentItems.set(i, tips);
                } else {
                    AttachmentItem tips = new AttachmentItem("点击答题", "" + i, false, "");
                    attachmentItems.set(i, tips);
                }

            }
            ObjectStore.saveObject(getActivity(), attachmentItems, "attachments");//保存
        }
        for (int i = 0; i < attachmentItems.size(); i++) {
            if (i == selectedIndex) {
                if (content.contains("$\\underline{}$[attachment:" + i + "]")) {
                    content = content.replace("$\\underline{}$[attachment:" + i + "]", "$\\underline{" + text + "}$[attachment:" + i + "]");
                    blankAnswers.set(i, text);
                } else {
                    if (content.contains("$\\underline{" + blankAnswers.get(i) + "}$[attachment:" + i + "]")) {
                        content = content.replace("$\\underline{" + blankAnswers.get(i) + "}$[attachment:" + i + "]", "$\\underline{" + text + "}$[attachment:" + i + "]");
                    }
                    blankAnswers.set(i, text);
                }

                // A filled blank gets empty label text, so only the underlined answer shows;
                // clearing it brings back "点击选中".
                if (!"".equals(text)) {
                    AttachmentItem tips = new AttachmentItem("", "" + i, false, "");
                    attachmentItems.set(i, tips);
                } else {
                    AttachmentItem tips = new AttachmentItem("点击选中", "" + i, false, "");
                    attachmentItems.set(i, tips);
                }
                ObjectStore.saveObject(getActivity(), attachmentItems, "attachments");//保存
            }
        }
        // Rebuilt from blankAnswers on each call, so after any input no entry is null; e.g. {"x",
        // ""} gives {"$math#x$", ""}.
        this.blanks = new String[blankAnswers.size()];
        for (int i = 0; i < blankAnswers.size(); i++) {
            if (!"".equals(blankAnswers.get(i))) {
                this.blanks[i] = "$math#" + blankAnswers.get(i) + "$";
            } else {
                this.blanks[i] = blankAnswers.get(i);
            }
        }
        // Redraws with the list just saved, so the labels match content.
        quesContentView.setText(content, (List<Attachment>) ObjectStore.readObject(getActivity(),"attachments"));//更新UI

    }
}
