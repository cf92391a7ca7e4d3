// Stand-in for AndroidPicker (not served by any registry): the one-column picker. Confirm
// calls the listener with the chosen index and item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class SinglePicker<T> extends WheelDialog {

    /**
     * Unlike AndroidPicker's generic listener, which receives the item typed as T, this stub
     * passes the chosen item as a plain Object.
     */
    public interface OnItemPickListener {
        void onItemPicked(int index, Object item);
    }

    private final List<T> items;
    private OnItemPickListener onItemPick;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setOnItemPickListener(OnItemPickListener onItemPick) {
        this.onItemPick = onItemPick;
    }

    @Override
    protected View makeWheels() {
        wheel = newWheel();
        String[] values = new String[Math.max(1, items.size())];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        return wheel;
    }

    @Override
    protected void onConfirm() {
        if (onItemPick != null && !items.isEmpty()) {
            onItemPick.onItemPicked(wheel.getValue(), items.get(wheel.getValue()));
        }
    }
}
