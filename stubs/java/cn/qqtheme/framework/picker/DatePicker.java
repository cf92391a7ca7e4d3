// Stand-in for AndroidPicker (not served by any registry): the date picker, three wheels
// (year, month, day). setRangeStart sets the first date, setRangeEnd the last, setSelectedItem
// the one shown first; getSelectedYear/Month/Day give the current year, month and day. Values are zero-padded
// strings ("2006", "01", "05"), as confirm hands them to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelDialog {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear, endMonth, endDay;
    private int year, month, day;
    private int monthFrom, dayFrom;
    private boolean wrap;
    private int padding;
    private OnYearMonthDayPickListener onDatePick;
    private OnWheelListener onWheel;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        endYear = year = now.get(Calendar.YEAR);
        endMonth = month = now.get(Calendar.MONTH) + 1;
        endDay = day = now.get(Calendar.DAY_OF_MONTH);
    }

    // Whether the wheels wrap around.
    public void setWrapSelectorWheel(boolean wrap) {
        this.wrap = wrap;
    }

    // Padding around the wheels, in px.
    public void setWheelPadding(int padding) {
        this.padding = padding;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getSelectedYear() {
        return pad(year);
    }

    public String getSelectedMonth() {
        return pad(month);
    }

    public String getSelectedDay() {
        return pad(day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePick) {
        this.onDatePick = onDatePick;
    }

    public void setOnWheelListener(OnWheelListener onWheel) {
        this.onWheel = onWheel;
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(padding, padding, padding, padding);
        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(yearWheel, params);
        row.addView(monthWheel, new LinearLayout.LayoutParams(params));
        row.addView(dayWheel, new LinearLayout.LayoutParams(params));

        int selected = year * 10000 + month * 100 + day;
        if (selected < startYear * 10000 + startMonth * 100 + startDay) {
            setSelectedItem(startYear, startMonth, startDay);
        } else if (selected > endYear * 10000 + endMonth * 100 + endDay) {
            setSelectedItem(endYear, endMonth, endDay);
        }
        fill(yearWheel, startYear, endYear, year);
        refresh();

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = startYear + newVal;
                refresh();
                if (onWheel != null) {
                    onWheel.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                month = monthFrom + newVal;
                refresh();
                if (onWheel != null) {
                    onWheel.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                day = dayFrom + newVal;
                if (onWheel != null) {
                    onWheel.onDayWheeled(newVal, getSelectedDay());
                }
            }
        });
        return row;
    }

    @Override
    protected void onConfirm() {
        if (onDatePick != null) {
            onDatePick.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    // Narrows the month and day wheels to the range allowed for the current year and month.
    private void refresh() {
        monthFrom = year == startYear ? startMonth : 1;
        int monthTo = year == endYear ? endMonth : 12;
        month = Math.max(monthFrom, Math.min(monthTo, month));
        fill(monthWheel, monthFrom, monthTo, month);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        dayFrom = year == startYear && month == startMonth ? startDay : 1;
        int dayTo = year == endYear && month == endMonth ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(dayFrom, Math.min(dayTo, day));
        fill(dayWheel, dayFrom, dayTo, day);
    }

    private void fill(NumberPicker wheel, int from, int to, int value) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = pad(from + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(value - from);
        wheel.setWrapSelectorWheel(wrap);
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : "" + n;
    }
}
