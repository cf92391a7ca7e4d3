/*
 * Shows a custom math keyboard in a bottom dialog and turns what the user types into a LaTeX
 * string for a FormulaCallback. showKeyboard inflates the layout, then runs bindViews to wire
 * every key, reset to clear the state, and confirm, which fires the listener once with the empty
 * formula; setListener therefore has to be called before showKeyboard. Key presses go through
 * appendText and backspace. These edit either the free text in currentText or whichever input
 * field last gained focus, and the focus listeners keep currentText, focusedInput, activeSlot and
 * formulaType in step. The fraction and root keys open or nest structures, and a confirm key runs
 * buildLatex on the chosen layout before resetting.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;

import java.lang.reflect.Method;

import me.shaohui.bottomdialog.BottomDialog;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * The shown code uses none of the activity lifecycle. Everything it needs lives in the fields
 * below and is set up once showKeyboard has bound the dialog's views.
 */
public class KeyBoardUtils extends FragmentActivity {

    /**
     * Shows the free text (currentText with its backslashes removed) while no field has focus;
     * appendText blanks it as soon as a key goes to a field.
     */
    private TextView previewText;
    /**
     * bindViews hides the letter and symbol panels, and each panel-switch key shows one of these
     * three panels and hides the other two.
     */
    private LinearLayout digitPanel;
    private LinearLayout symbolPanel;
    private LinearLayout letterPanel;
    /**
     * The fraction and root editors. At most one is shown at a time: each structure key that opens
     * a fresh structure hides the other editor, and confirm and reset hide both.
     */
    private LinearLayout fractionPanel;
    private LinearLayout rootPanel;
    /**
     * Kept as fields so setLetterCase can restyle all 26 labels. The character each key sends
     * comes from the uppercase flag, not from how the label looks.
     */
    private Button letterKeyA;
    private Button letterKeyB;
    private Button letterKeyC;
    private Button letterKeyD;
    private Button letterKeyE;
    private Button letterKeyF;
    private Button letterKeyG;
    private Button letterKeyH;
    private Button letterKeyI;
    private Button letterKeyJ;
    private Button letterKeyK;
    private Button letterKeyL;
    private Button letterKeyM;
    private Button letterKeyN;
    private Button letterKeyO;
    private Button letterKeyP;
    private Button letterKeyQ;
    private Button letterKeyR;
    private Button letterKeyS;
    private Button letterKeyT;
    private Button letterKeyU;
    private Button letterKeyV;
    private Button letterKeyW;
    private Button letterKeyX;
    private Button letterKeyY;
    private Button letterKeyZ;
    /**
     * The twelve editable slots of the fraction and root layouts. Each gets the same focus
     * handling: on gain it becomes focusedInput and copies its text into currentText, and on loss
     * both are cleared. buildLatex reads them by name according to formulaType.
     */
    private EditText numeratorInput;
    private EditText denominatorRadicandInput;
    private EditText denominatorInput;
    private EditText rootRadicandInput;
    private EditText rootIndexInput;
    private EditText numeratorRootIndexInput;
    private EditText fractionSuffixInput;
    private EditText rootSuffixInput;
    private EditText denominatorRootIndexInput;

    /**
     * Popup row of superscript digits. The exponent key toggles it, and every superscript key
     * hides it again after inserting.
     */
    private LinearLayout superscriptPanel;
    /**
     * Hold the free text that was typed before a fraction or root was opened. buildLatex puts it
     * unchanged ahead of the structure, so an escaped "\%" copied from currentText stays escaped.
     */
    private TextView fractionPrefixText;
    private TextView rootPrefixText;
    /**
     * Nested layouts that showActivePanel shows in place of the plain denominator, numerator or
     * radicand field. reset hides them and shows the plain fields again.
     */
    private LinearLayout rootDenomPanel;
    private LinearLayout rootNumPanel;
    private LinearLayout radicandFractionPanel;
    /**
     * Clear control. It is shown once anything has been typed or a structure has been opened, and
     * hidden by reset and when backspace empties the free text. Its visibility also decides
     * whether focusing the numerator records activeSlot 2.
     */
    private TextView clearView;
    /**
     * The slot that has focus, or null when keys go to the free text. appendText and backspace
     * compare it by identity against each field.
     */
    private EditText focusedInput;
    private EditText numeratorRadicandInput;
    private EditText radicandNumeratorInput;
    private EditText radicandDenominatorInput;
    private ImageView caseIcon;

    /**
     * currentText mirrors the focused field's content as the field shows it (without escapes), or
     * holds the free text, escapes included, when no field is focused.
     */
    private String currentText = "";
    /**
     * Which slot a structure key nests into: 0 none, 1 denominator, 2 numerator, 3 root radicand,
     * 4 root index. Losing focus does not reset it, so it remembers the last of these slots.
     * showActivePanel has no case for 4, so a structure key pressed after the root index does
     * nothing visible.
     */
    private int activeSlot = 0;
    /**
     * Layout that buildLatex renders: 0 plain text, 1 fraction, 2 fraction with a root
     * denominator, 3 fraction with a root numerator, 4 roots in both, 5 root, 6 root over a
     * fraction. The structure keys raise 0 to 1 or 5, and focus events on the nested fields raise
     * it to 2, 3, 4 or 6.
     */
    private int formulaType = 0;
    /**
     * Chooses upper or lower case for the letter keys; the case toggle flips it.
     */
    private boolean uppercase = false;
    /**
     * Scratch builder for insertAtCursor and deleteAtCursor. Each edit rebuilds it from
     * currentText, so it carries nothing from one call to the next.
     */
    private StringBuilder buffer = new StringBuilder();

    /**
     * Static, so all instances share it: the confirm keys dismiss whichever dialog any instance
     * showed last.
     */
    private static BottomDialog dialog;
    /**
     * Receives the LaTeX from confirm. confirm calls it directly, so it must be set before
     * showKeyboard binds the views.
     */
    private FormulaCallback listener;
    /**
     * Caret position read and used only inside deleteAtCursor.
     */
    private int cursorPos;
    /**
     * True while either suffix field has focus, which disables the fraction and root keys. Each
     * suffix field sets it back to false when it loses focus.
     */
    private Boolean suffixFocused = false;

    /**
     * The scroll-down key uses this panel's measured height to work out how far scrollView must
     * scroll.
     */
    private LinearLayout extraSymbolPanel;
    private ScrollView scrollView;

    /**
     * Initialises the LaTeX library with the given context. No views exist until showKeyboard has
     * run bindViews.
     */
    public KeyBoardUtils(Context context) {
        AjLatexMath.init(context);
    }

    /**
     * Creates and shows the bottom dialog. The view listener runs when the layout is inflated, so
     * every view field is filled from that point on.
     */
    public void showKeyboard(FragmentManager fm){
        dialog = BottomDialog.create(fm)
                .setLayoutRes(R.layout.view_keyboard)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        // Order matters. reset uses the views that bindViews has just looked up.
                        // confirm then renders the cleared state (type 0, empty text), which
                        // buildLatex returns as "", and passes that to the listener.
                        bindViews(view);
                        reset();
                        confirm();
                    }
                });
        // The dialog is kept in the static field so the confirm keys can dismiss it later.
        dialog.show();
    }

    /**
     * Looks up every view in the inflated keyboard and attaches its listener. The fields it fills
     * are null until it has run, so reset, confirm and the key handlers only work after it.
     */
    private void bindViews(final View rootView) {
        previewText = (TextView) rootView.findViewById(R.id.frtv);
        fractionPanel = (LinearLayout) rootView.findViewById(R.id.ll_fenshu);
        // The fraction and root editors, the letter and symbol panels, and the clear control all
        // start hidden.
        fractionPanel.setVisibility(View.GONE);
        digitPanel = (LinearLayout) rootView.findViewById(R.id.ll_shuzi);
        letterPanel = (LinearLayout) rootView.findViewById(R.id.ll_zimu);
        letterPanel.setVisibility(View.GONE);
        symbolPanel = (LinearLayout) rootView.findViewById(R.id.ll_fuhao);
        symbolPanel.setVisibility(View.GONE);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        rootDenomPanel = (LinearLayout) rootView.findViewById(R.id.view_fenmugenhao);
        rootNumPanel = (LinearLayout) rootView.findViewById(R.id.view_fenzigenhao);
        radicandFractionPanel = (LinearLayout) rootView.findViewById(R.id.ll_genmufenshu);
        extraSymbolPanel = (LinearLayout) rootView.findViewById(R.id.ll_fuhua);
        rootPanel = (LinearLayout) rootView.findViewById(R.id.view_genhao);
        rootPanel.setVisibility(View.GONE);
        clearView = (TextView) rootView.findViewById(R.id.tv_empty);
        clearView.setVisibility(View.GONE);
        // The clear control drops every slot and returns to an empty plain-text state.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // Every slot field goes through disableSoftInput, so taps only move focus and place the
        // caret, and text comes only from this keyboard.
        numeratorInput = (EditText) rootView.findViewById(R.id.et_fenzi);
        disableSoftInput(numeratorInput);
        numeratorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Copying the field's text into currentText keeps the two equal, which
                // insertAtCursor and deleteAtCursor depend on when they index currentText with the
                // field's caret.
                if (hasFocus) {
                    currentText = numeratorInput.getText().toString();
                    focusedInput = numeratorInput;
                    // activeSlot becomes 2 only while the clear control is visible, which is the
                    // case once a structure is open or text has been typed. Otherwise the previous
                    // slot is kept.
                    if (clearView.getVisibility() == View.VISIBLE) {
                        activeSlot = 2;
                    }
                } else {
                    // Losing focus sends later keys back to the free text. The field keeps its own
                    // text, and the next time it gains focus that text is read again.
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Focusing the denominator always records slot 1, unlike the numerator, which does so only
        // while the clear control is showing.
        denominatorInput = (EditText) rootView.findViewById(R.id.et_fenmu);
        disableSoftInput(denominatorInput);
        denominatorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = denominatorInput.getText().toString();
                    focusedInput = denominatorInput;
                    activeSlot = 1;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });
        // The plain radicand of a root. Gaining focus records slot 3, so a later structure key
        // nests a fraction under the root.
        rootRadicandInput = (EditText) rootView.findViewById(R.id.et_genmu);
        disableSoftInput(rootRadicandInput);
        rootRadicandInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = rootRadicandInput.getText().toString();
                    focusedInput = rootRadicandInput;
                    activeSlot = 3;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });
        // The root index records slot 4, for which showActivePanel does nothing.
        rootIndexInput = (EditText) rootView.findViewById(R.id.et_genzi);
        disableSoftInput(rootIndexInput);
        rootIndexInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = rootIndexInput.getText().toString();
                    focusedInput = rootIndexInput;
                    activeSlot = 4;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });
        // Text placed after the root. buildLatex appends it to the root layouts (types 5 and 6) as
        // typed.
        rootSuffixInput = (EditText) rootView.findViewById(R.id.et_genhaohou);
        disableSoftInput(rootSuffixInput);
        rootSuffixInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The flag blocks the fraction and root keys while a suffix field has focus.
                    suffixFocused = true;
                    currentText = rootSuffixInput.getText().toString();
                    focusedInput = rootSuffixInput;
                } else {
                    suffixFocused = false;
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Text placed after the fraction. buildLatex appends it to the fraction layouts (types 1
        // to 4) as typed.
        fractionSuffixInput = (EditText) rootView.findViewById(R.id.et_fenshuhou);
        disableSoftInput(fractionSuffixInput);
        fractionSuffixInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suffixFocused = true;
                    currentText = fractionSuffixInput.getText().toString();
                    focusedInput = fractionSuffixInput;
                } else {
                    suffixFocused = false;
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Index of the root nested in the denominator. It changes neither activeSlot nor
        // formulaType, so the type only changes through the radicand field next to it.
        denominatorRootIndexInput = (EditText) rootView.findViewById(R.id.et_fenmugenzi);
        disableSoftInput(denominatorRootIndexInput);
        denominatorRootIndexInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = denominatorRootIndexInput.getText().toString();
                    focusedInput = denominatorRootIndexInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Radicand of the root nested in the denominator. Its listener, which runs on both gain
        // and loss of focus, raises formulaType.
        denominatorRadicandInput = (EditText) rootView.findViewById(R.id.et_fenmugenmu);
        disableSoftInput(denominatorRadicandInput);
        denominatorRadicandInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Type 4 stays, type 3 (root numerator) becomes 4, and any other type becomes 2.
                // For example, a plain fraction (1) turns into 2, and after the numerator radicand
                // has been touched (3) it turns into 4.
                if (formulaType != 4) {
                    if (formulaType == 3) {
                        formulaType = 4;
                    } else {
                        formulaType = 2;
                    }
                }
                if (hasFocus) {
                    currentText = denominatorRadicandInput.getText().toString();
                    focusedInput = denominatorRadicandInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Index of the root nested in the numerator. Like the denominator's index, it leaves
        // activeSlot and formulaType unchanged.
        numeratorRootIndexInput = (EditText) rootView.findViewById(R.id.et_fenzigenzi);
        disableSoftInput(numeratorRootIndexInput);
        numeratorRootIndexInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = numeratorRootIndexInput.getText().toString();
                    focusedInput = numeratorRootIndexInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Radicand of the root nested in the numerator, the counterpart of the
        // denominator-radicand field.
        numeratorRadicandInput = (EditText) rootView.findViewById(R.id.et_fenzigenmu);
        disableSoftInput(numeratorRadicandInput);
        numeratorRadicandInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This mirrors the denominator-radicand field. Type 0 or 1 becomes 3, type 2
                // becomes 4, and type 4 stays. It also runs on focus loss, so leaving the field
                // keeps the upgraded type.
                if (formulaType != 4) {
                    if (formulaType == 2) {
                        formulaType = 4;
                    } else {
                        formulaType = 3;
                    }
                }
                if (hasFocus) {
                    currentText = numeratorRadicandInput.getText().toString();
                    focusedInput = numeratorRadicandInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Numerator of the fraction nested under a root. It does not change formulaType, so type 6
        // comes only from the denominator field below.
        radicandNumeratorInput = (EditText) rootView.findViewById(R.id.et_genmufenzi);
        disableSoftInput(radicandNumeratorInput);
        radicandNumeratorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentText = radicandNumeratorInput.getText().toString();
                    focusedInput = radicandNumeratorInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        radicandDenominatorInput = (EditText) rootView.findViewById(R.id.et_genmufenmu);
        disableSoftInput(radicandDenominatorInput);
        radicandDenominatorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Set on every focus change, gain or loss, whatever the current type is, so
                // buildLatex then renders a root over a fraction.
                formulaType = 6;
                if (hasFocus) {
                    currentText = radicandDenominatorInput.getText().toString();
                    focusedInput = radicandDenominatorInput;
                } else {
                    focusedInput=null;
                    currentText="";
                }
            }
        });

        // Each character key hands its character to appendText, which sends it to the focused slot
        // or to the free text.
        Button bt1 = (Button) rootView.findViewById(R.id.bt_yi);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("1");
            }
        });
        Button bt2 = (Button) rootView.findViewById(R.id.bt_er);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("2");
            }
        });
        Button bt3 = (Button) rootView.findViewById(R.id.bt_san);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("3");
            }
        });
        Button bt4 = (Button) rootView.findViewById(R.id.bt_si);
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("4");
            }
        });
        Button bt5 = (Button) rootView.findViewById(R.id.bt_wu);
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("5");
            }
        });
        Button bt6 = (Button) rootView.findViewById(R.id.bt_liu);
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("6");
            }
        });
        Button bt7 = (Button) rootView.findViewById(R.id.bt_qi);
        bt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("7");
            }
        });
        Button bt8 = (Button) rootView.findViewById(R.id.bt_ba);
        bt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("8");
            }
        });
        Button bt9 = (Button) rootView.findViewById(R.id.bt_jiu);
        bt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("9");
            }
        });
        Button btDian = (Button) rootView.findViewById(R.id.bt_dian);
        btDian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(".");
            }
        });
        Button bt0 = (Button) rootView.findViewById(R.id.bt_ling);
        bt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("0");
            }
        });
        Button btadd = (Button) rootView.findViewById(R.id.bt_jia);
        btadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("+");
            }
        });
        Button btJian = (Button) rootView.findViewById(R.id.bt_jian);
        btJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("-");
            }
        });
        // The multiplication and division signs stay as display characters until buildLatex
        // rewrites them as \times and \div.
        Button btCH = (Button) rootView.findViewById(R.id.bt_cheng);
        btCH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("×");
            }
        });
        Button btd = (Button) rootView.findViewById(R.id.bt_deng);
        btd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("=");
            }
        });
        Button btChu = (Button) rootView.findViewById(R.id.bt_chu);
        btChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("÷");
            }
        });
        // The colon needs no LaTeX rewriting and passes through buildLatex unchanged.
        Button btfh = (Button) rootView.findViewById(R.id.bt_fenhao);
        btfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(":");
            }
        });

        // The fraction key, ignored while a suffix field has focus.
        LinearLayout btfs = (LinearLayout) rootView.findViewById(R.id.ll_fenhao);
        btfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!suffixFocused) {
                    // activeSlot 0 means no structure is open yet, so a fresh fraction is started.
                    // Otherwise the fraction nests into the slot that was last focused, and the
                    // prefix stays as it is.
                    if (activeSlot == 0) {
                        // The prefix must be saved before reset, because reset clears currentText.
                        // Requesting focus on the denominator then fires its listener, which sets
                        // activeSlot to 1 and currentText to the empty field text.
                        fractionPrefixText.setText(currentText);
                        reset();
                        fractionPanel.setVisibility(View.VISIBLE);
                        rootPanel.setVisibility(View.GONE);
                        denominatorInput.requestFocus();
                        clearView.setVisibility(View.VISIBLE);
                    } else {
                        // Inside an open structure, the key turns the last recorded slot into a
                        // nested panel. formulaType is raised later, when the nested fields change
                        // focus.
                        showActivePanel(rootView);
                    }
                    // Only plain text becomes a fraction. A type already set by an open or nested
                    // structure is kept.
                    if (formulaType == 0) {
                        formulaType = 1;
                    }
                }
            }
        });

        // Same flow as the fraction key, but for a root. A fresh root saves the free text as the
        // root prefix and focuses the radicand, whose listener sets activeSlot to 3, and type 0
        // becomes 5.
        LinearLayout btgh = (LinearLayout) rootView.findViewById(R.id.ll_genhao);
        btgh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!suffixFocused) {
                    if (activeSlot == 0) {
                        rootPrefixText.setText(currentText);
                        reset();
                        rootPanel.setVisibility(View.VISIBLE);
                        fractionPanel.setVisibility(View.GONE);
                        rootRadicandInput.requestFocus();
                        clearView.setVisibility(View.VISIBLE);
                    } else {
                        showActivePanel(rootView);
                    }
                    if (formulaType == 0) {
                        formulaType = 5;
                    }
                }
            }
        });

        // Looked up after the structure keys' listeners are attached. This works because those
        // listeners only read these views when clicked, and by then bindViews has finished.
        rootPrefixText = (TextView) rootView.findViewById(R.id.tv_genhaoqian);
        fractionPrefixText = (TextView) rootView.findViewById(R.id.tv_fenshuqian);
        superscriptPanel = (LinearLayout) rootView.findViewById(R.id.ll_syzhishu);
        superscriptPanel.setVisibility(View.GONE);

        // The exponent key only toggles the superscript popup and inserts nothing itself.
        LinearLayout btzhishu = (LinearLayout) rootView.findViewById(R.id.view_zhishu);
        btzhishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superscriptPanel.setVisibility(superscriptPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        Button btjiajian = (Button) rootView.findViewById(R.id.bt_jiajian);
        btjiajian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("±");
            }
        });
        // Each superscript key appends one superscript digit and closes the popup. buildLatex
        // later rewrites the digit as ^{n}; for example, x² becomes x^{2}.
        TextView bte = (TextView) rootView.findViewById(R.id.tv_zhier);
        bte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u00B2");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView bts = (TextView) rootView.findViewById(R.id.tv_zhisan);
        bts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u00B3");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btsi = (TextView) rootView.findViewById(R.id.tv_zhisi);
        btsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2074");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btwu = (TextView) rootView.findViewById(R.id.tv_zhiwu);
        btwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2075");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btliu = (TextView) rootView.findViewById(R.id.tv_zhiliu);
        btliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2076");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btqi = (TextView) rootView.findViewById(R.id.tv_zhiqi);
        btqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2077");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btba = (TextView) rootView.findViewById(R.id.tv_zhiba);
        btba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2078");
                superscriptPanel.setVisibility(View.GONE);
            }
        });
        TextView btjiu = (TextView) rootView.findViewById(R.id.tv_zhijiu);
        btjiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u2079");
                superscriptPanel.setVisibility(View.GONE);
            }
        });

        // The percent key sends the escaped form "\%". In free text it stays escaped in
        // currentText and shows as "%" in the preview. In a field the backslash is dropped, and
        // buildLatex escapes the "%" again.
        Button btbaifenhao = (Button) rootView.findViewById(R.id.bt_baifen);
        btbaifenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\\%");
            }
        });

        // All three delete controls share backspace, which acts on the focused slot or on the free
        // text.
        LinearLayout btdel1 = (LinearLayout) rootView.findViewById(R.id.bt_delete);
        btdel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backspace();
            }
        });
        LinearLayout btdel2 = (LinearLayout) rootView.findViewById(R.id.bt_delete2);
        btdel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backspace();
            }
        });
        LinearLayout delete3 = (LinearLayout) rootView.findViewById(R.id.ll_shanchu3);
        delete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backspace();
            }
        });
        // confirm reads the fields before dismiss closes the dialog. All three confirm keys do the
        // same thing.
        Button btconfirm1 = (Button) rootView.findViewById(R.id.bt_confirm);
        btconfirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                dialog.dismiss();
            }
        });
        Button btconfirm2 = (Button) rootView.findViewById(R.id.bt_confirm2);
        btconfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                dialog.dismiss();
            }
        });
        Button btconfirm3 = (Button) rootView.findViewById(R.id.bt_confirm3);
        btconfirm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                dialog.dismiss();
            }
        });
        // The panel-switch keys show one of the digit, letter and symbol panels and hide the other
        // two; none of them changes the text.
        Button btzimu = (Button) rootView.findViewById(R.id.bt_zimu);
        btzimu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letterPanel.setVisibility(View.VISIBLE);
                digitPanel.setVisibility(View.GONE);
                symbolPanel.setVisibility(View.GONE);
            }
        });
        Button btShuzi = (Button) rootView.findViewById(R.id.bt_shuzi);
        btShuzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.GONE);
                digitPanel.setVisibility(View.VISIBLE);
            }
        });
        Button btFuhao = (Button) rootView.findViewById(R.id.bt_fuhao);
        btFuhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolPanel.setVisibility(View.VISIBLE);
                digitPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.GONE);
            }
        });
        // A second symbol-panel key with the same effect as the one above.
        Button btfuhao2 = (Button) rootView.findViewById(R.id.bt_fuhao2);
        btfuhao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolPanel.setVisibility(View.VISIBLE);
                digitPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.GONE);
            }
        });

        // Each letter key sends its upper- or lower-case form according to the uppercase flag at
        // the moment of the press.
        letterKeyA = (Button) rootView.findViewById(R.id.bt_a);
        letterKeyA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("A");
                } else {
                    appendText("a");
                }
            }
        });

        letterKeyB = (Button) rootView.findViewById(R.id.bt_b);
        letterKeyB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("B");
                } else {
                    appendText("b");
                }
            }
        });

        letterKeyC = (Button) rootView.findViewById(R.id.bt_c);
        letterKeyC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("C");
                } else {
                    appendText("c");
                }
            }
        });

        letterKeyD = (Button) rootView.findViewById(R.id.bt_d);
        letterKeyD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("D");
                } else {
                    appendText("d");
                }
            }
        });
        letterKeyE = (Button) rootView.findViewById(R.id.bt_e);
        letterKeyE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("E");
                } else {
                    appendText("e");
                }
            }
        });
        letterKeyF = (Button) rootView.findViewById(R.id.bt_f);
        letterKeyF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("F");
                } else {
                    appendText("f");
                }
            }
        });
        letterKeyG = (Button) rootView.findViewById(R.id.bt_g);
        letterKeyG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("G");
                } else {
                    appendText("g");
                }
            }
        });
        letterKeyH = (Button) rootView.findViewById(R.id.bt_h);
        letterKeyH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("H");
                } else {
                    appendText("h");
                }
            }
        });
        letterKeyI = (Button) rootView.findViewById(R.id.bt_i);
        letterKeyI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("I");
                } else {
                    appendText("i");
                }
            }
        });
        letterKeyJ = (Button) rootView.findViewById(R.id.bt_j);
        letterKeyJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("J");
                } else {
                    appendText("j");
                }
            }
        });
        letterKeyK = (Button) rootView.findViewById(R.id.bt_k);
        letterKeyK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("K");
                } else {
                    appendText("k");
                }
            }
        });
        letterKeyL = (Button) rootView.findViewById(R.id.bt_l);
        letterKeyL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("L");
                } else {
                    appendText("l");
                }
            }
        });
        letterKeyM = (Button) rootView.findViewById(R.id.bt_m);
        letterKeyM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("M");
                } else {
                    appendText("m");
                }
            }
        });
        letterKeyN = (Button) rootView.findViewById(R.id.bt_n);
        letterKeyN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("N");
                } else {
                    appendText("n");
                }
            }
        });
        letterKeyO = (Button) rootView.findViewById(R.id.bt_o);
        letterKeyO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("O");
                } else {
                    appendText("o");
                }
            }
        });
        letterKeyP = (Button) rootView.findViewById(R.id.bt_p);
        letterKeyP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("P");
                } else {
                    appendText("p");
                }
            }
        });
        letterKeyQ = (Button) rootView.findViewById(R.id.bt_q);
        letterKeyQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("Q");
                } else {
                    appendText("q");
                }
            }
        });
        letterKeyR = (Button) rootView.findViewById(R.id.bt_r);
        letterKeyR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("R");
                } else {
                    appendText("r");
                }
            }
        });
        letterKeyS = (Button) rootView.findViewById(R.id.bt_s);
        letterKeyS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("S");
                } else {
                    appendText("s");
                }
            }
        });
        letterKeyT = (Button) rootView.findViewById(R.id.bt_t);
        letterKeyT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("T");
                } else {
                    appendText("t");
                }
            }
        });
        letterKeyU = (Button) rootView.findViewById(R.id.bt_u);
        letterKeyU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("U");
                } else {
                    appendText("u");
                }
            }
        });
        letterKeyV = (Button) rootView.findViewById(R.id.bt_v);
        letterKeyV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("V");
                } else {
                    appendText("v");
                }
            }
        });
        letterKeyW = (Button) rootView.findViewById(R.id.bt_w);
        letterKeyW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("W");
                } else {
                    appendText("w");
                }
            }
        });
        letterKeyX = (Button) rootView.findViewById(R.id.bt_x);
        letterKeyX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("X");
                } else {
                    appendText("x");
                }
            }
        });
        letterKeyY = (Button) rootView.findViewById(R.id.bt_y);
        letterKeyY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("Y");
                } else {
                    appendText("y");
                }
            }
        });
        letterKeyZ = (Button) rootView.findViewById(R.id.bt_z);
        letterKeyZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uppercase) {
                    appendText("Z");
                } else {
                    appendText("z");
                }
            }
        });

        // Both space controls append a plain space, which buildLatex passes through unchanged.
        LinearLayout btKongge = (LinearLayout) rootView.findViewById(R.id.bt_kongge);
        btKongge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(" ");
            }
        });
        LinearLayout btKongge2 = (LinearLayout) rootView.findViewById(R.id.ll_kongge);
        btKongge2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(" ");
            }
        });

        // The comma is appended as typed.
        Button btDouhao = (Button) rootView.findViewById(R.id.bt_douhao);
        btDouhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(",");
            }
        });

        // The toggle flips the case flag, swaps the icon between the two case images, and restyles
        // the letter labels to match.
        LinearLayout btQiehuan = (LinearLayout) rootView.findViewById(R.id.bt_qiehuan);
        caseIcon = (ImageView) rootView.findViewById(R.id.iv_qiehuan);
        btQiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uppercase = !uppercase;
                if (uppercase) {
                    caseIcon.setBackgroundResource(R.mipmap.daxie);
                    setLetterCase(true);
                } else {
                    caseIcon.setBackgroundResource(R.mipmap.xiaoxie);
                    setLetterCase(false);
                }
            }
        });
        // The second set of digit and letter switch keys behave the same as the first.
        Button btShuzi2 = (Button) rootView.findViewById(R.id.bt_shuzi2);
        btShuzi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letterPanel.setVisibility(View.GONE);
                digitPanel.setVisibility(View.VISIBLE);
                symbolPanel.setVisibility(View.GONE);
            }
        });
        Button btZimu2 = (Button) rootView.findViewById(R.id.bt_zimu2);
        btZimu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letterPanel.setVisibility(View.VISIBLE);
                digitPanel.setVisibility(View.GONE);
                symbolPanel.setVisibility(View.GONE);
            }
        });

        // These keys append the comparison signs as typed; buildLatex leaves them as they are.
        LinearLayout bt_dayu = (LinearLayout) rootView.findViewById(R.id.bt_dayu);
        bt_dayu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(">");
            }
        });
        LinearLayout bt_xiaoyu = (LinearLayout) rootView.findViewById(R.id.bt_xiaoyu);
        bt_xiaoyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("<");
            }
        });
        // The relation signs below are rewritten by buildLatex: ≥ and ≤ become \geqslant and
        // \leqslant, ≈ becomes \approx, ≠ becomes \neq, and U+224C becomes \cong.
        Button btDayudengyu = (Button) rootView.findViewById(R.id.bt_dayudengy);
        btDayudengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("≥");
            }
        });
        Button btXiaoyudengyu = (Button) rootView.findViewById(R.id.bt_xiaoyudengyu);
        btXiaoyudengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("≤");
            }
        });
        Button btYuedengyu = (Button) rootView.findViewById(R.id.bt_yuedengyu);
        btYuedengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("≈");
            }
        });
        Button btBudengyu = (Button) rootView.findViewById(R.id.bt_budengyu);
        btBudengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("≠");
            }
        });
        Button btYuequandeng = (Button) rootView.findViewById(R.id.bt_yuequandeng);
        btYuequandeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\u224C");
            }
        });
        // The geometry signs are rewritten as \triangle, \angle, \bot, ^{\circ} and ^{\prime}. The
        // parallel sign is not in buildLatex's list and stays as typed.
        Button btSanjiao = (Button) rootView.findViewById(R.id.bt_sanjiao);
        btSanjiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("△");
            }
        });
        // Appends the two letters "Rt" and the triangle sign. buildLatex turns only the sign into
        // \triangle, which gives "Rt\triangle ".
        Button btZhijiao = (Button) rootView.findViewById(R.id.bt_zhijiao);
        btZhijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("Rt" + "△");
            }
        });
        Button btjiaodu = (Button) rootView.findViewById(R.id.bt_jiaodu);
        btjiaodu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∠");
            }
        });
        Button btchuizhi = (Button) rootView.findViewById(R.id.bt_chuizhi);
        btchuizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("⊥");
            }
        });
        Button btpingxing = (Button) rootView.findViewById(R.id.bt_pingxing);
        btpingxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∥");
            }
        });
        Button btdu = (Button) rootView.findViewById(R.id.bt_du);
        btdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("°");
            }
        });
        Button btfen = (Button) rootView.findViewById(R.id.bt_fen);
        btfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("′");
            }
        });
        // A second percent key that also sends the escaped form.
        Button btBaifen2 = (Button) rootView.findViewById(R.id.bt_baifen2);
        btBaifen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("\\%");
            }
        });
        // The because and therefore signs become \because and \therefore in buildLatex.
        Button btyinwei = (Button) rootView.findViewById(R.id.bt_yinwei);
        btyinwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∵");
            }
        });
        Button btsuoyi = (Button) rootView.findViewById(R.id.bt_suoyi);
        btsuoyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∴");
            }
        });
        // π becomes \pi in buildLatex.
        LinearLayout btyuanzhou = (LinearLayout) rootView.findViewById(R.id.bt_yuanzhou);
        btyuanzhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("π");
            }
        });
        // The keys send full-width brackets. buildLatex maps the round and square ones to ASCII
        // and the curly ones to \lbrace and \rbrace, because a bare brace would be read as LaTeX
        // grouping.
        Button btzkuo = (Button) rootView.findViewById(R.id.bt_zuoxiaokuo);
        btzkuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("（");
            }
        });
        Button btykuo = (Button) rootView.findViewById(R.id.bt_youxiaokuo);
        btykuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("）");
            }
        });
        Button btzzhongkuo = (Button) rootView.findViewById(R.id.bt_zuozhongkuo);
        btzzhongkuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("［");
            }
        });
        Button btyzhongkuo = (Button) rootView.findViewById(R.id.bt_youzhongkuo);
        btyzhongkuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("］");
            }
        });
        Button btzdakuo = (Button) rootView.findViewById(R.id.bt_zuodakuo);
        btzdakuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("｛");
            }
        });
        Button btydakuo = (Button) rootView.findViewById(R.id.bt_youdakuo);
        btydakuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("｝");
            }
        });
        // The set signs become \cup, \cap and \in.
        Button btbingji = (Button) rootView.findViewById(R.id.bt_bingji);
        btbingji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∪");
            }
        });
        Button btJiaoji = (Button) rootView.findViewById(R.id.bt_jiaoji);
        btJiaoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∩");
            }
        });
        Button btshuyu = (Button) rootView.findViewById(R.id.bt_shuyu);
        btshuyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("∈");
            }
        });
        // The Greek letters become \alpha, \beta and \gamma.
        Button btTsA = (Button) rootView.findViewById(R.id.bt_tsa);
        btTsA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("α");
            }
        });
        Button btTsB = (Button) rootView.findViewById(R.id.bt_tsb);
        btTsB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("β");
            }
        });
        Button btTsY = (Button) rootView.findViewById(R.id.bt_tsy);
        btTsY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("γ");
            }
        });
        // Function names are typed as plain letters. buildLatex replaces every occurrence of these
        // three-letter words, so the same letters typed one at a time from the letter panel are
        // converted too.
        Button btSin = (Button) rootView.findViewById(R.id.bt_sin);
        btSin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("sin");
            }
        });
        Button btCos = (Button) rootView.findViewById(R.id.bt_cos);
        btCos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("cos");
            }
        });
        Button btTan = (Button) rootView.findViewById(R.id.bt_tan);
        btTan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("tan");
            }
        });
        Button btCot = (Button) rootView.findViewById(R.id.bt_cot);
        btCot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("cot");
            }
        });
        Button btSec = (Button) rootView.findViewById(R.id.bt_sec);
        btSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("sec");
            }
        });
        Button btCsc = (Button) rootView.findViewById(R.id.bt_csc);
        btCsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText("csc");
            }
        });
        // A second decimal point key, sending the same "." as the digit panel.
        Button btDian2 = (Button) rootView.findViewById(R.id.bt_dian2);
        btDian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendText(".");
            }
        });
        // Scrolls so the bottom of the symbol panel lines up with the bottom of the scroll view.
        // If the panel measures 900 pixels and the view is 300 high, the target is 600.
        LinearLayout btxiahua = (LinearLayout) rootView.findViewById(R.id.ll_xiahua);
        btxiahua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, extraSymbolPanel.getMeasuredHeight() - scrollView.getHeight());
            }
        });
        // Scrolls back to the top of the symbol list.
        LinearLayout btshanghua = (LinearLayout) rootView.findViewById(R.id.ll_shanghua);
        btshanghua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Must be called before showKeyboard, because binding the views ends with confirm, which calls
     * this listener.
     */
    public void setListener(FormulaCallback cb) {
        this.listener = cb;
    }

    /**
     * Inserts value at the caret of box and keeps currentText and the field identical. For
     * example, with "12", the caret at 1 and value "\%", both become "1%2" and the caret moves to
     * 2. This depends on currentText matching the field's text, which the focus listener sets up
     * when the field gains focus.
     */
    private void insertAtCursor(EditText box, String value) {
        int cursor = box.getSelectionStart();
        buffer = new StringBuilder(currentText);
        // The field and currentText hold the value without backslashes, so "\%" goes in as "%"
        // and the caret indexes both alike; buildLatex escapes the field's "%" again.
        buffer = buffer.insert(cursor, value.replace("\\", ""));
        currentText = buffer.toString();
        box.setText(buffer.toString().replace("\\",""));
        // The caret is placed after the value as the field shows it (without backslashes).
        Selection.setSelection(box.getText(), cursor + value.replace("\\", "").length());
    }

    /**
     * Removes the character before the caret in both currentText and the field. For example, "1%2"
     * with the caret at 2 becomes "12" with the caret at 1. With the caret at 0 nothing changes.
     */
    private void deleteAtCursor(EditText box) {
        cursorPos = box.getSelectionStart();
        if (cursorPos > 0) {
            buffer = new StringBuilder(currentText);
            buffer = buffer.delete(cursorPos - 1, cursorPos);
            currentText = buffer.toString();
            box.setText(buffer.toString());
            Selection.setSelection(box.getText(), cursorPos - 1);
        }
        if ("".equals(currentText)&&box == null) {
            clearView.setVisibility(View.GONE);
        }
    }

    // Keeps the system keyboard from opening when the field gains focus.
    private void disableSoftInput(EditText input) {
        // GINGERBREAD_MR1 is API level 10. Up to that level, the TYPE_NULL input type keeps the
        // system keyboard away, and the field still shows text set from code.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            input.setInputType(InputType.TYPE_NULL);
        } else {
            // On later levels both method names are tried through reflection. A name the platform
            // lacks throws, the exception is ignored, and whichever name exists is the one that
            // takes effect.
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(input, false);
            } catch (Exception e) {
            }
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(input, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends one key's text to where it belongs. With no focused field it is appended to
     * currentText and shown in the preview; otherwise insertAtCursor places it at the caret of the
     * focused field. The checks below compare by identity, and the twelve fields are distinct
     * objects, so at most one of them matches.
     */
    private void appendText(String value) {
        // The clear control appears unless both the text and the value are empty, so every
        // non-empty key press shows it.
        if (!"".equals(currentText) || !"".equals(value)) {
            clearView.setVisibility(View.VISIBLE);
        }
        if (focusedInput != null) {
            // The preview only mirrors the free text, so it is blanked while a field is taking the
            // input.
            previewText.setText("");
        }else{
            // Free text keeps escapes such as "\%", because buildLatex returns it unchanged for
            // type 0; only the preview strips them.
            currentText = currentText + value;
            previewText.setText(currentText.replace("\\",""));
        }

        if (focusedInput == denominatorInput) {
            insertAtCursor(denominatorInput, value);
        }
        if (focusedInput == numeratorInput) {
            insertAtCursor(numeratorInput, value);
        }
        if (focusedInput == rootRadicandInput) {
            insertAtCursor(rootRadicandInput, value);
        }
        if (focusedInput == rootIndexInput) {
            insertAtCursor(rootIndexInput, value);
        }
        if (focusedInput == denominatorRadicandInput) {
            insertAtCursor(denominatorRadicandInput, value);
        }
        if (focusedInput == denominatorRootIndexInput) {
            insertAtCursor(denominatorRootIndexInput, value);
        }
        if (focusedInput == numeratorRootIndexInput) {
            insertAtCursor(numeratorRootIndexInput, value);
        }
        if (focusedInput == numeratorRadicandInput) {
            insertAtCursor(numeratorRadicandInput, value);
        }
        if (focusedInput == radicandDenominatorInput) {
            insertAtCursor(radicandDenominatorInput, value);
        }
        if (focusedInput == radicandNumeratorInput) {
            insertAtCursor(radicandNumeratorInput, value);
        }
        if (focusedInput == rootSuffixInput) {
            insertAtCursor(rootSuffixInput, value);
        }
        if (focusedInput == fractionSuffixInput) {
            insertAtCursor(fractionSuffixInput, value);
        }
    }

    /**
     * Deletes one character from the focused slot, or from the end of the free text when no slot
     * has focus.
     */
    private void backspace() {
        // Records that a field handled the key, so the free-text trim below does not run as well.
        boolean cleared = false;

        if (focusedInput == rootRadicandInput) {
            deleteAtCursor(rootRadicandInput);
            cleared = true;
        }
        if (focusedInput == rootIndexInput) {
            deleteAtCursor(rootIndexInput);
            cleared = true;
        }
        if (focusedInput == denominatorInput) {
            deleteAtCursor(denominatorInput);
            cleared = true;
        }
        if (focusedInput == numeratorInput) {
            deleteAtCursor(numeratorInput);
            cleared = true;
        }
        if (focusedInput == denominatorRadicandInput) {
            deleteAtCursor(denominatorRadicandInput);
            cleared = true;
        }
        if (focusedInput == denominatorRootIndexInput) {
            deleteAtCursor(denominatorRootIndexInput);
            cleared = true;
        }
        if (focusedInput == numeratorRootIndexInput) {
            deleteAtCursor(numeratorRootIndexInput);
            cleared = true;
        }
        if (focusedInput == numeratorRadicandInput) {
            deleteAtCursor(numeratorRadicandInput);
            cleared = true;
        }
        if (focusedInput == radicandNumeratorInput) {
            deleteAtCursor(radicandNumeratorInput);
            cleared = true;
        }
        if (focusedInput == radicandDenominatorInput) {
            deleteAtCursor(radicandDenominatorInput);
            cleared = true;
        }
        if (focusedInput == rootSuffixInput) {
            deleteAtCursor(rootSuffixInput);
            cleared = true;
        }
        if (focusedInput == fractionSuffixInput) {
            deleteAtCursor(fractionSuffixInput);
            cleared = true;
        }
        // With no field focused, this removes the last character of currentText. For example,
        // "sin" becomes "si"; an escaped "\%" goes as one.
        if (!"".equals(currentText) && !cleared) {
            currentText = currentText.substring(0, currentText.length() - (currentText.endsWith("\\%") ? 2 : 1));
        }
        // The preview and the clear control follow only the free text, so they are left alone
        // while a field has focus.
        if(focusedInput ==null){
            previewText.setText(currentText.replace("\\",""));
        }
        if("".equals(currentText)&&focusedInput ==null){
            clearView.setVisibility(View.GONE);
        }

    }

    /**
     * Renders the current layout, hands the LaTeX to the listener and returns to plain-text mode.
     * The field texts and prefix labels are not cleared here; reset clears the fields.
     */
    private void confirm() {

        // The type must be read before it is set back to 0 below. For example, a fraction with
        // numerator "1" and denominator "2" renders as "\frac{1}{2}", with any prefix in front of
        // it.
        String latex = buildLatex(formulaType);
        listener.onFormulaReady(latex);
        currentText = "";
        focusedInput = null;
        activeSlot = 0;
        fractionPanel.setVisibility(View.GONE);
        rootPanel.setVisibility(View.GONE);
        formulaType = 0;
    }

    /**
     * Returns to an empty plain-text state. It clears all twelve fields, shows the plain
     * numerator, denominator and radicand again, and hides the nested panels, both editors, the
     * preview and the clear control. It does not touch the prefix labels, focus, the case flag or
     * suffixFocused.
     */
    private void reset() {
        formulaType = 0;
        activeSlot = 0;
        clearView.setVisibility(View.GONE);
        currentText = "";
        rootRadicandInput.setText("");
        rootIndexInput.setText("");
        denominatorInput.setText("");
        numeratorInput.setText("");
        denominatorRadicandInput.setText("");
        denominatorRootIndexInput.setText("");
        rootSuffixInput.setText("");
        fractionSuffixInput.setText("");
        numeratorRadicandInput.setText("");
        numeratorRootIndexInput.setText("");
        radicandDenominatorInput.setText("");
        radicandNumeratorInput.setText("");
        denominatorInput.setVisibility(View.VISIBLE);
        numeratorInput.setVisibility(View.VISIBLE);
        rootRadicandInput.setVisibility(View.VISIBLE);
        rootDenomPanel.setVisibility(View.GONE);
        rootNumPanel.setVisibility(View.GONE);
        radicandFractionPanel.setVisibility(View.GONE);
        previewText.setText("");
        rootPanel.setVisibility(View.GONE);
        fractionPanel.setVisibility(View.GONE);
    }

    /**
     * Swaps the plain field of the recorded slot for its nested panel: slot 1 gets a root in the
     * denominator, slot 2 a root in the numerator, and slot 3 a fraction under the root. Any other
     * slot, including 0 and 4, leaves the layout unchanged.
     */
    private void showActivePanel(View rootView) {
        switch (activeSlot) {
            case 1:
                rootDenomPanel.setVisibility(View.VISIBLE);
                denominatorInput.setVisibility(View.GONE);
                break;
            case 2:
                rootNumPanel.setVisibility(View.VISIBLE);
                numeratorInput.setVisibility(View.GONE);
                break;
            case 3: {
                radicandFractionPanel.setVisibility(View.VISIBLE);
                rootRadicandInput.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    // Turns the typed symbols into a LaTeX string for the given formula layout.
    private String buildLatex(int type) {
        String result = "";
        // Type 0 returns the free text unchanged, so its escapes such as "\%" are kept.
        if (type == 0) {
            result = currentText;
        }
        // For example, prefix "x=", numerator "1", denominator "2×3" and an empty suffix give
        // "x=\frac{1}{2×3}", which the replacements below turn into "x=\frac{1}{2\times 3}".
        if (type == 1) {

            // Field text has its "%" escaped here because fields store it bare. Prefix and suffix
            // text are inserted as they are.
            result = fractionPrefixText.getText() + "\\frac{"
                    + numeratorInput.getText().toString().replace("%", "\\%") + "}{"
                    + denominatorInput.getText().toString().replace("%", "\\%") + "}"
                    + fractionSuffixInput.getText();
        }
        // A fraction whose denominator is a root: \frac{numerator}{\sqrt[index]{radicand}}, using
        // the fields nested in the denominator.
        if (type == 2) {
            result = fractionPrefixText.getText() + "\\frac{" + numeratorInput.getText().toString().replace("%", "\\%") + "}{\\sqrt["
                    + denominatorRootIndexInput.getText().toString().replace("%", "\\%") + "]{" + denominatorRadicandInput.getText().toString().replace("%", "\\%") + "}}"
                    + fractionSuffixInput.getText();
        }
        // A fraction whose numerator is a root over the plain denominator, using the fields nested
        // in the numerator.
        if(type ==3){
            result = fractionPrefixText.getText() + "\\frac{\\sqrt["
                    + numeratorRootIndexInput.getText().toString().replace("%", "\\%") + "]{" + numeratorRadicandInput.getText().toString().replace("%", "\\%") + "}}"
                    + "{" + denominatorInput.getText().toString().replace("%", "\\%") + "}"
                    + fractionSuffixInput.getText();
        }
        // Roots in both numerator and denominator, combining the nested fields of types 2 and 3.
        if (type == 4) {
            result = fractionPrefixText.getText() + "\\frac{\\sqrt["
                    + numeratorRootIndexInput.getText().toString().replace("%", "\\%") + "]{" + numeratorRadicandInput.getText().toString().replace("%", "\\%") + "}}"
                    + "{\\sqrt[" + denominatorRootIndexInput.getText().toString().replace("%", "\\%") + "]{" + denominatorRadicandInput.getText().toString().replace("%", "\\%") + "}}"
                    + fractionSuffixInput.getText();
        }
        // A root with its own prefix and suffix. An empty index gives "\sqrt[]{...}", which the
        // last step below simplifies.
        if (type == 5) {
            result = rootPrefixText.getText() + "\\sqrt["
                    + rootIndexInput.getText().toString().replace("%", "\\%") + "]{"
                    + rootRadicandInput.getText().toString().replace("%", "\\%") + "}"
                    + rootSuffixInput.getText();
        }
        // A root over a fraction, using the two fields nested under the radicand.
        if (type == 6) {
            result = rootPrefixText.getText() + "\\sqrt[" + rootIndexInput.getText().toString().replace("%", "\\%") + "]{\\frac{"
                    + radicandNumeratorInput.getText().toString().replace("%", "\\%") + "}{"
                    + radicandDenominatorInput.getText().toString().replace("%", "\\%") + "}}"
                    + rootSuffixInput.getText();
        }

        // Display symbols are rewritten as LaTeX commands, most with a trailing space so a
        // following letter is not read as part of the command name. For example, "2×x" becomes
        // "2\times x".
        if (result.contains("×")) {
            result = result.replace("×", "\\times ");
        }
        if (result.contains("÷")) {
            result = result.replace("÷", "\\div ");
        }
        if (result.contains("±")) {
            result = result.replace("±", "\\pm ");
        }
        if (result.contains(">")) {
            result = result.replace(">", ">");
        }
        if (result.contains("<")) {
            result = result.replace("<", "<");
        }
        if (result.contains("△")) {
            result = result.replace("△", "\\triangle ");
        }
        if (result.contains("≠")) {
            result = result.replace("≠", "\\neq ");
        }
        if (result.contains("∠")) {
            result = result.replace("∠", "\\angle ");
        }
        if (result.contains("⊥")) {
            result = result.replace("⊥", "\\bot ");
        }
        if (result.contains("∵")) {
            result = result.replace("∵", "\\because ");
        }
        if (result.contains("∴")) {
            result = result.replace("∴", "\\therefore ");
        }
        if (result.contains("°")) {
            result = result.replace("°", "^{\\circ} ");
        }
        if (result.contains("′")) {
            result = result.replace("′", "^{\\prime} ");
        }
        if (result.contains("≥")) {
            result = result.replace("≥", "\\geqslant ");
        }
        if (result.contains("≤")) {
            result = result.replace("≤", "\\leqslant ");
        }
        if (result.contains("≈")) {
            result = result.replace("≈", "\\approx ");
        }
        if (result.contains("\u224C")) {
            result = result.replace("\u224C", "\\cong ");
        }
        if (result.contains("π")) {
            result = result.replace("π", "\\pi ");
        }
        if (result.contains("∪")) {
            result = result.replace("∪", "\\cup ");
        }
        if (result.contains("∩")) {
            result = result.replace("∩", "\\cap ");
        }
        if (result.contains("∈")) {
            result = result.replace("∈", "\\in ");
        }
        if (result.contains("α")) {
            result = result.replace("α", "\\alpha ");
        }
        if (result.contains("β")) {
            result = result.replace("β", "\\beta ");
        }
        if (result.contains("γ")) {
            result = result.replace("γ", "\\gamma ");
        }
        // The function-name replacements run after the symbol replacements. None of the commands
        // inserted above contain these three-letter words, so nothing is rewritten twice.
        if (result.contains("sin")) {
            result = result.replace("sin", "\\sin ");
        }
        if (result.contains("cos")) {
            result = result.replace("cos", "\\cos ");
        }
        if (result.contains("tan")) {
            result = result.replace("tan", "\\tan ");
        }
        if (result.contains("cot")) {
            result = result.replace("cot", "\\cot ");
        }
        if (result.contains("sec")) {
            result = result.replace("sec", "\\sec ");
        }
        if (result.contains("csc")) {
            result = result.replace("csc", "\\csc ");
        }
        // Full-width brackets from the symbol keys become ASCII brackets or LaTeX brace commands.
        if (result.contains("（")) {
            result = result.replace("（", "(");
        }
        if (result.contains("）")) {
            result = result.replace("）", ")");
        }
        if (result.contains("［")) {
            result = result.replace("［", "[");
        }
        if (result.contains("］")) {
            result = result.replace("］", "]");
        }
        if (result.contains("｛")) {
            result = result.replace("｛", "\\lbrace ");
        }
        if (result.contains("｝")) {
            result = result.replace("｝", "\\rbrace ");
        }
        // Superscript digits become exponent groups, for example "x²" becomes "x^{2}".
        if (result.contains("²")) {
            result = result.replace("²", "^{2}");
        }
        if (result.contains("³")) {
            result = result.replace("³", "^{3}");
        }
        if (result.contains("⁴")) {
            result = result.replace("⁴", "^{4}");
        }
        if (result.contains("⁵")) {
            result = result.replace("⁵", "^{5}");
        }
        if (result.contains("⁶")) {
            result = result.replace("⁶", "^{6}");
        }
        if (result.contains("⁷")) {
            result = result.replace("⁷", "^{7}");
        }
        if (result.contains("⁸")) {
            result = result.replace("⁸", "^{8}");
        }
        if (result.contains("⁹")) {
            result = result.replace("⁹", "^{9}");
        }
        // An empty root index leaves "sqrt[]", which is reduced to a plain square root. For
        // example, "\sqrt[]{2}" becomes "\sqrt{2}".
        if (result.contains("sqrt[]")) {
            result = result.replace("sqrt[]", "sqrt");
        }

        return result;
    }

    /**
     * Only changes how the letter key labels are displayed; the character each key sends still
     * comes from the uppercase flag.
     */
    private void setLetterCase(boolean capitalized) {
        letterKeyA.setAllCaps(capitalized);
        letterKeyB.setAllCaps(capitalized);
        letterKeyC.setAllCaps(capitalized);
        letterKeyD.setAllCaps(capitalized);
        letterKeyE.setAllCaps(capitalized);
        letterKeyF.setAllCaps(capitalized);
        letterKeyG.setAllCaps(capitalized);
        letterKeyH.setAllCaps(capitalized);
        letterKeyI.setAllCaps(capitalized);
        letterKeyJ.setAllCaps(capitalized);
        letterKeyK.setAllCaps(capitalized);
        letterKeyL.setAllCaps(capitalized);
        letterKeyM.setAllCaps(capitalized);
        letterKeyN.setAllCaps(capitalized);
        letterKeyO.setAllCaps(capitalized);
        letterKeyP.setAllCaps(capitalized);
        letterKeyQ.setAllCaps(capitalized);
        letterKeyR.setAllCaps(capitalized);
        letterKeyS.setAllCaps(capitalized);
        letterKeyT.setAllCaps(capitalized);
        letterKeyU.setAllCaps(capitalized);
        letterKeyV.setAllCaps(capitalized);
        letterKeyW.setAllCaps(capitalized);
        letterKeyX.setAllCaps(capitalized);
        letterKeyY.setAllCaps(capitalized);
        letterKeyZ.setAllCaps(capitalized);
    }

    /**
     * Receives the finished LaTeX string each time confirm runs, including the empty string sent
     * when the keyboard is first bound.
     */
    public interface FormulaCallback {
        void onFormulaReady(String latex);
    }
}
