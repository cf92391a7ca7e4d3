/*
 * Asynchronously fetches how much of a child's annual card is used and styles four views from the
 * reply. A 200 status shows the used value, a matching progress bar and the renewal state. Any
 * other status shows the purchase state with zero progress.
 */
package com.dalvinia.kaokaoba.app.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.dalvinia.kaokaoba.app.callback.IntegerCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class YearCardHelper {
    public static void bindAnnualCard(final Context context, String childMobile, final ImageView imageView, final ProgressBar progressBar, final TextView valueView, final TextView titleView) {
        String url= ApiUrls.cardUsedTimeUrl;
        // The token is read when the request is built, so a user with parents must already be
        // saved or this throws before anything is sent.
        OkHttpUtils.post().url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("childMobile",childMobile)
                .build().execute(new IntegerCallback() {
            // Failures are ignored, so the views keep whatever they showed before.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                bindResult((IntegerBean)response,id);
            }

            public void bindResult(IntegerBean bean, int id) {
                // Comparing from the literal side means a null status goes to the else branch
                // instead of throwing.
                if("200".equals(bean.getStatus())){
                    String usedTime=bean.getResponse();
                    valueView.setText(usedTime);
                    // Used time over a 365-day year as a percent, e.g. "73" gives 20.0 and "100"
                    // gives 27.39, cut to 27 by the int cast; a non-numeric reply throws here.
                    double percentage= Double.valueOf(usedTime)/365*100;
                    progressBar.setProgress((int)percentage);
                    titleView.setText("续费年卡");
                    titleView.setTextColor(context.getResources().getColor(R.color.appColor));
                    valueView.setTextColor(context.getResources().getColor(R.color.appColor));
                    imageView.setBackgroundResource(R.mipmap.nianka);
                }else{
                    valueView.setTextColor(context.getResources().getColor(R.color.white));
                    progressBar.setProgress(0);
                    titleView.setText("购买年卡");
                    titleView.setTextColor(context.getResources().getColor(R.color.white));
                    valueView.setTextColor(context.getResources().getColor(R.color.white));
                    imageView.setBackgroundResource(R.mipmap.nianka1);
                }
            }
        });

    }
}
