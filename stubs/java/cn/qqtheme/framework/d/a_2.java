// Stand-in for AndroidPicker (not served by any registry): dp to px.
package cn.qqtheme.framework.d;

import android.content.Context;

public class a_2 {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
