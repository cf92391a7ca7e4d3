// Stand-in for Toasty (not served by any registry): a plain android Toast; the caller shows it.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast normal(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
