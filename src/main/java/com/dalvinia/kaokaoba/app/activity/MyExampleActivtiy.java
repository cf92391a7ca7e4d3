package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.adapter.ExampleAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ExampleBean;
import com.dalvinia.kaokaoba.app.callback.ExampleListCallback;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Fetches the user's example list from ApiUrls.mineFriendsUrl with the current user's token and
 * shows it in an XRecyclerView, with pull-to-refresh and load-more turned off. The list lives in
 * one ArrayList shared with ExampleAdapter; each response clears and refills it in place. When
 * there are no items, the ll_zhanwu placeholder is shown instead of the list. Any item click
 * reruns the same request. onDestroy releases the list view and nulls its field, so later
 * responses are ignored.
 */
public class MyExampleActivtiy extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Placeholder shown in place of the list when there is nothing to display.
     */
    private LinearLayout emptyView;
    private XRecyclerView recyclerView;

    private ExampleAdapter adapter;
    /**
     * The adapter holds this same instance, so the list is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ExampleBean> examples;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexample);
        initView();
        // Runs after initView because the response handler uses the adapter, the list and both
        // views.
        loadExamples();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的榜样");
        emptyView = (LinearLayout) findViewById(R.id.ll_zhanwu);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        examples = new ArrayList<>();
        adapter = new ExampleAdapter(this,examples);
        // The click position is ignored; every click refetches the whole list.
        adapter.setListener(new ExampleAdapter.ExampleItemListener() {
            @Override
            public void onItemClick(int position) {
                loadExamples();
            }
        });
        // Both gestures are disabled before the helper builds the view, so data arrives only
        // through loadExamples.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // The field is replaced with the view returned by build(); the handler and onDestroy use
        // this returned view.
        recyclerView = new RecyclerViewHelper(this, recyclerView, adapter).build();
    }

    private void loadExamples(){
        String url= ApiUrls.mineFriendsUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",currentUser.getParents().getUserToken())
                .build()
                .execute(new ExampleListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves whatever list or placeholder is already shown.
                        showToast("网络错误！");
                    }

                    public void handleResponse(BaseBean response, int id) {
                        // An answer that arrives after onDestroy released the list view is dropped.
                        if(recyclerView==null){
                            return;
                        }
                        // A missing response or a missing payload is treated like an empty list:
                        // the placeholder is shown.
                        if(response!=null&&response.getResponse()!=null){
                            examples.clear();
                            // The payload is cast without a type check, so ExampleListCallback
                            // must deliver an ArrayList of ExampleBean.
                            ArrayList<ExampleBean> responses=(ArrayList) response.getResponse();
                            if(responses.size()>0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                examples.addAll(responses);
                                adapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                                recyclerView.refresh();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after teardown so the destroyed view is not referenced again; a
        // late response sees null and is dropped.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyExampleActivtiy.this.finish();
                break;
        }
    }
}
