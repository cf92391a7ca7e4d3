/*
 * Shows the list of contests in an XRecyclerView. onCreateView binds the header and creates the
 * shared contests list. setupRecycler then starts the network request and builds the adapter over
 * that same list. When the response arrives the list is cleared, refilled and the adapter
 * notified, while a failure only shows a toast. Tapping a contest shows a fixed message.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.ContestAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ContestBean;
import com.dalvinia.kaokaoba.app.callback.ContestListCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ContestFragment extends BaseFragment {

    private TextView titleView;

    private XRecyclerView recyclerView;

    private LinearLayout backLayout;

    private ContestAdapter contestAdapter;

    private List<ContestBean> contests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view= inflater.inflate(R.layout.fragment_contest, null);
        bindViews(view);
        setupRecycler();
        return view;
    }

    private void bindViews(View view){
        backLayout=(LinearLayout)view.findViewById(R.id.iv_back);
        backLayout.setVisibility(View.GONE);
        titleView=(TextView)view.findViewById(R.id.tv_title);
        titleView.setText("知识竞赛");
        recyclerView=(XRecyclerView)view.findViewById(R.id.recyclerview);
        contests=new ArrayList<>();
    }

    private void setupRecycler(){
        // Issued before contestAdapter is assigned; the parsing callback uses the adapter, which
        // is set on the next lines.
        requestContests();
        contestAdapter=new ContestAdapter(getActivity(),contests);
        contestAdapter.setOnContestClickListener(new ContestAdapter.OnContestClickListener() {
            @Override
            public void onContestClick(int position) {
                showToast("活动暂未开放");
            }
        });
        // The helper returns the configured view, which replaces the field. Pull-to-refresh and
        // load-more are then turned off, so the list changes only through requestContests.
        recyclerView=new RecyclerViewHelper(getActivity(),recyclerView,contestAdapter).build();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void requestContests(){
        String url = ApiUrls.allCompetitionsUrl;
        // Sends a POST to the contests endpoint with the stored user's token in a "token" header;
        // the callback receives the body parsed into a BaseBean whose response holds the contest
        // list.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken())
                .build()
                .execute(new ContestListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseContestList((BaseBean)response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                    }

                    public void parseContestList(BaseBean baseBean,int id){
                        // contests is cleared and refilled in place, because the adapter holds
                        // this same list instance.
                        List<ContestBean> contestBeen=(List<ContestBean>) baseBean.getResponse();
                        contests.clear();
                        contests.addAll(contestBeen) ;
                        contestAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }
                });
    }



    @Override
    public void onClick(View v) {

    }

}
