/*
 * Base class for the app's fragments. On view creation it starts crash reporting, keeps the
 * inflater and loads the stored user into userBean, so subclasses call super.onCreateView before
 * using these. The view it returns is Fragment's default, so subclasses inflate and return their
 * own layout.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import es.dmoral.toasty.Toasty;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    protected android.view.LayoutInflater layoutInflater;

    public UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CrashReport.initCrashReport(getActivity(), "YOUR_BUGLY_APP_ID", false);
        layoutInflater=inflater;
        View view=super.onCreateView(inflater, container, savedInstanceState);
        userBean= UserManager.getInstance().loadUser(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skips the toast when the fragment has no activity, for example when a network callback
     * returns after the fragment was detached.
     */
    public void showToast(String msg)
    {
        if(getActivity() != null)
        {
            Toasty.normal(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
