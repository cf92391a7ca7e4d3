/*
 * Test screen that renders a fill-in-the-blank question with FlexibleRichTextView and LaTeX. Each
 * "||" in the source becomes a clickable attachment placeholder preceded by an empty underline.
 * Tapping a placeholder records its index in selectedIndex. Typing in testInput, or receiving a
 * formula from KeyBoardUtils, then rewrites that blank's underline in latexSource, stores the text
 * in answers and swaps the placeholder's label. On every edit the attachment list is round-tripped
 * through ObjectStore under the key "attachments", and the view is re-rendered from the stored
 * copy, so answers, attachments and the placeholders must stay aligned by blank number.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.utils.KeyBoardUtils;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class TestActivity extends BaseActivity {

    private LinearLayout backButton;
    private TextView titleView;

    /**
     * Holds the current rendered source. It is rewritten in place as answers change, so it always
     * carries the latest answers inside the underline markup.
     */
    private String latexSource;
    private List<Attachment> attachments;
    private KeyBoardUtils keyboardHelper;
    /**
     * Only its length is read, as the blank count used when resolving a tapped attachment.
     */
    private String[] attachmentIds;
    /**
     * Index of the blank tapped last. It stays 0 until the first tap, so edits made before any tap
     * go to blank 0.
     */
    private int selectedIndex;
    /**
     * Indices of the blanks whose placeholder was followed by "##" in the source; only these open
     * the KeyBoardUtils keyboard.
     */
    private List<String> blankIds;

    private EditText testInput;
    /**
     * Current answer for each blank, indexed by blank number; it is needed to find the existing
     * underline text when replacing it.
     */
    private List<String> answers;

    private FlexibleRichTextView richTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Must run before the rich text view renders any LaTeX.
        AjLatexMath.init(this);

        initTitleBar();

        blankIds = new ArrayList<>();

        keyboardHelper = new KeyBoardUtils(this);
        keyboardHelper.setListener(new KeyBoardUtils.FormulaCallback() {
            @Override
            public void onFormulaReady(String formula) {
                // Re-reads the stored list, so labels saved by the text watcher are seen here too.
                attachments = (List) ObjectStore.readObject(TestActivity.this, "attachments");

                //替换
                for (int k = 0; k < attachments.size(); k++) {
                    if (k == selectedIndex) {
                        if (latexSource.contains("$\\underline{}$[attachment:" + k + "]")) {
                            latexSource = latexSource.replace("$\\underline{}$[attachment:" + k
                                    + "]", "$\\underline{" + formula + "}$[attachment:" + k + "]");

                            answers.set(k, formula);
                        } else {
                            if (latexSource.contains("$\\underline{" + answers.get(k)
                                    + "}$[attachment:" + k + "]")) {
                                latexSource = latexSource.replace("$\\underline{" + answers.get(k)
                                                + "}$[attachment:" + k + "]",
                                        "$\\underline{" + formula + "}$[attachment:" + k + "]");
                            }

                            answers.set(k, formula);
                        }

                        // A filled blank gets an empty label, so only the underlined answer shows.
                        // Clearing the answer restores the prompt label.
                        if (!"".equals(formula)) {
                            attachments.set(k, new AttachmentItem("", k + "", false, ""));
                        } else {
                            attachments.set(k, new AttachmentItem("点击答题", k + "", false, ""));
                        }
                        ObjectStore.saveObject(TestActivity.this, attachments, "attachments");
                    }
                }

                // Re-renders from the list just saved, so the view and the stored labels agree.
                richTextView.setText(latexSource, (List) ObjectStore.readObject(TestActivity.this, "attachments"));
            }
        });

        answers = new ArrayList<>();

        testInput = (EditText) findViewById(R.id.et_test);
        testInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Performs the same replacement as the formula callback, but it runs on every
                // keystroke and uses the field's whole text as the answer.
                attachments = (List) ObjectStore.readObject(TestActivity.this, "attachments");

                //替换
                for (int k = 0; k < attachments.size(); k++) {
                    if (k == selectedIndex) {
                        if (latexSource.contains("$\\underline{}$[attachment:" + k + "]")) {
                            latexSource = latexSource.replace("$\\underline{}$[attachment:" + k
                                    + "]", "$\\underline{" + s.toString() + "}$[attachment:" + k + "]");

                            answers.set(k, s.toString());
                        } else {
                            if (latexSource.contains("$\\underline{" + answers.get(k)
                                    + "}$[attachment:" + k + "]")) {
                                latexSource = latexSource.replace("$\\underline{" + answers.get(k)
                                                + "}$[attachment:" + k + "]",
                                        "$\\underline{" + s.toString() + "}$[attachment:" + k + "]");
                            }

                            answers.set(k, s.toString());
                        }

                        if (!"".equals(s.toString())) {
                            attachments.set(k, new AttachmentItem("", k + "", false, ""));
                        } else {
                            attachments.set(k, new AttachmentItem("点击答题", k + "", false, ""));
                        }
                        ObjectStore.saveObject(TestActivity.this, attachments, "attachments");
                    }
                }

                richTextView.setText(latexSource, (List) ObjectStore.readObject(TestActivity.this, "attachments"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        attachments = new ArrayList<>();

        // Demo question source. Each "math#" marker is dropped, except one directly after "||",
        // which becomes "##" and later flags that blank for the custom keyboard. Doubled
        // backslashes are collapsed to single ones.
        latexSource =
                ("$math#x$(1+30%)$math#\\bullet $ 80%=2080||"
                        + " $math#x$30% $math#\\bullet$ 80% =2080||2080"
                        + "$math#  \\bullet 30% \\bullet 80%=x$ ||"
                        + " $math#x \\bullet $ 30% =2080 $math#\\bullet 80$%")
                        .replace("||math#", "||##")
                        .replace("math#", "")
                        .replace("\\\\", "\\");

        latexSource = latexSource.replace("||", "$\\underline{}$||");

        //有几个简答题就对应有几个答案
        for (int i = 0; i < countMatches(latexSource, "\\|\\|"); i++) {
            // countMatches takes a regex, hence the escaped pipes. Each "||" gets a
            // prompt-labelled attachment whose id is its index, plus an empty entry in answers.
            attachments.add(new AttachmentItem("点击答题", i + "", false, ""));

            answers.add("");
        }

        // Stored so that both edit callbacks can read and update the labels by key.
        ObjectStore.saveObject(this, attachments, "attachments");

        attachmentIds = new String[attachments.size()];
        for (int i = 0; i < attachments.size(); i++) {
            // replaceFirst numbers the blanks from left to right: the first "||" becomes
            // "[attachment:0]", the next "[attachment:1]", matching the list indices.
            latexSource = latexSource.replaceFirst("\\|\\|", "[attachment:" + i + "]");
        }

        // This runs before "##" is removed, because that marker is what identifies the keyboard
        // blanks; the captured group is the blank index.
        blankIds = RegexUtils.findAll(latexSource, "\\[attachment:(.*?)\\]\\#\\#");
        latexSource = latexSource.replace("##", "");

        // Image markers "$image#id$" are stripped from the source. imageIdsRegex first collects
        // them and then has each one renumbered as an attachment placeholder.
        List<String> imageIds = RegexUtils.findAll(latexSource, "\\$image#(.*?)\\$");
        String imageIdsRegex = "";
        for (int i = 0; i < imageIds.size(); i++) {
            imageIdsRegex += "$image#" + imageIds.get(i) + "$";
            latexSource = latexSource.replaceFirst("\\$image#" + imageIds.get(i) + "\\$", "");
        }
        for (int i = 0; i < imageIds.size(); i++) {
            imageIdsRegex = imageIdsRegex.replaceFirst("\\$image#" + imageIds.get(i) + "\\$", "[attachment:" + i + "]");
        }

        richTextView = (FlexibleRichTextView) findViewById(R.id.frtv);
        richTextView.setText(latexSource, attachments);
        richTextView.setOnClickListener(new FlexibleRichTextView.OnViewClickListener() {
            @Override
            public void onImgClick(ImageView imageView) {

            }

            @Override
            public void onAttClick(Attachment attachment) {
                // Maps the tapped attachment's id string back to its blank index. An id outside
                // 0..length-1 leaves selectedIndex unchanged.
                for (int i = 0; i < attachmentIds.length; i++) {
                    if (attachment.getAttachmentId().equals(i + "")) {
                        selectedIndex = i;
                    }
                }

                // Because the watcher fires on setText, this also runs onTextChanged for the newly
                // chosen blank with empty text.
                testInput.setText("");

                //先匹配
                for (String id : blankIds) {
                    //题号从0开始
                    if (id.equals(selectedIndex + "")) {
                        // Blanks listed in blankIds open the KeyBoardUtils keyboard, whose result
                        // arrives through onFormulaReady; the return skips the fallback toast
                        // below.
                        showToast("系统键盘");
                        // 显示对应键盘
                        keyboardHelper.showKeyboard(getSupportFragmentManager());
                        return;
                    }
                }

                // Any other blank is answered through testInput with the system keyboard.
                showToast("系统键盘");
            }

            @Override
            public void onQuoteButtonClick(View view, boolean showTip) {

            }
        });
    }

    private void initTitleBar() {
        backButton = (LinearLayout) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("测试页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * sub is a regular expression, not a literal, so callers must escape metacharacters, as in
     * "\\|\\|". Matches do not overlap, so "||||" counts as two.
     */
    public static int countMatches(String str, String sub) {
        int count = 0;
        Pattern p = Pattern.compile(sub);
        Matcher m = p.matcher(str);
        while (m.find()) {
            count++;
        }

        return count;
    }

    /**
     * Shows the keyboard only when the view actually takes focus; SHOW_IMPLICIT lets the system
     * decline the request.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
