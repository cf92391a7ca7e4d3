// Stand-in for AndroidPicker (not served by any registry): the dialog both pickers share,
// a top text over platform NumberPicker wheels with cancel and confirm buttons. The
// subclasses give the wheels and what confirm does; show() shows it.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelDialog {
    protected final Activity activity;
    private boolean cancelOnTouchOutside;
    private int cancelColor = Color.BLACK;
    private int confirmColor = Color.BLACK;
    private int topTextColor = Color.BLACK;
    private int topLineColor = Color.LTGRAY;
    private int buttonTextSize = 15;
    private int topTextSize = 15;
    private String cancelText = "取消";
    private String confirmText = "确定";
    private String topText = "";
    private TextView topView;

    protected WheelDialog(Activity activity) {
        this.activity = activity;
    }

    protected abstract View makeWheels();

    protected abstract void onConfirm();

    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setCancelTextColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    public void setSubmitTextColor(int confirmColor) {
        this.confirmColor = confirmColor;
    }

    public void setTitleTextColor(int topTextColor) {
        this.topTextColor = topTextColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    // Wheel text colours: the platform NumberPicker has no colour setter before API 29, so
    // these keep its own.
    public void setTextColor(int color) {
    }

    /**
     * This is also ignored in this stub; in AndroidPicker it colours the unit labels drawn beside
     * the wheels.
     */
    public void setLabelTextColor(int color) {
    }

    public void setButtonTextSize(int buttonTextSizeSp) {
        this.buttonTextSize = buttonTextSizeSp;
    }

    public void setTitleTextSize(int topTextSizeSp) {
        this.topTextSize = topTextSizeSp;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setTitleText(String topText) {
        this.topText = topText;
        if (topView != null) {
            topView.setText(topText);
        }
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * This stub shows an ordinary AlertDialog in the middle of the screen. AndroidPicker instead
     * shows its picker as a popup anchored to the bottom of the window.
     */
    public void show() {
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.VERTICAL);
        topView = new TextView(activity);
        topView.setText(topText);
        topView.setTextColor(topTextColor);
        topView.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        topView.setGravity(Gravity.CENTER);
        topView.setPadding(0, 24, 0, 24);
        top.addView(topView);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        top.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(top)
                .setView(makeWheels())
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setTextColor(confirmColor);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(cancelColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
    }
}
