package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.MyNewsAdapter;
import com.dalvinia.kaokaoba.app.bean.NewsBean;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;

import java.util.ArrayList;

/**
 * Shows a message list built entirely in memory; no request is made. The XRecyclerView loading
 * listener does the work. A refresh replaces the list with 15 generated items. Each load-more
 * appends 15 more, and from the third load-more after a refresh the view is marked as having no
 * more. Every batch is applied one second later through a Handler. The first refresh is started
 * from code when the screen opens.
 */
public class MyNewsActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private XRecyclerView recyclerView;

    private MyNewsAdapter adapter;
    private ArrayList<NewsBean> newsList;

    /**
     * page rises by one on each refresh. loadMoreCount counts load-more requests since the last
     * refresh and decides when to stop.
     */
    private int page = 0;
    private int loadMoreCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynews);

        initView();
        initData();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的消息");
        recyclerView=(XRecyclerView) findViewById(R.id.recyclerview);
    }

    private void initData() {
        newsList=new ArrayList<>();
        adapter=new MyNewsAdapter(newsList);
        // The listener overrides nothing, so item events have no effect here.
        adapter.setListener(new MyNewsAdapter.NewsItemListener() {
        });
        // From here on the field refers to the view returned by build(), and the loading listener
        // is attached to that view.
        recyclerView = new RecyclerViewHelper(this, recyclerView, adapter).build();
        // onRefresh() replaces the list with fresh items, and onLoadMore() appends to it. Both
        // answer after a 1000 ms delay.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                page++;
                // Resetting the count lets the next two load-mores complete normally again.
                loadMoreCount = 0;
                // 刷新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the refresh the list holds exactly 15 items, whatever it held
                        // before.
                        newsList.clear();
                        for ( int i = 0; i < 15; i++) {
                            NewsBean newsBean=new NewsBean();
                            newsBean.setText("棒极了，又收到了别人赠送的鲜花，继续加油哦。");
                            newsBean.setTime("刚刚");
                            newsBean.setType("系统消息");
                            newsList.add(newsBean);
                        }
                        adapter.notifyDataSetChanged();
                        // 数据加载完成
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // The counter is tested before it is incremented, and it is incremented at once,
                // not when the batch arrives. Tracing it from 15 items: load 0 gives 30 items,
                // load 1 gives 45, and load 2 gives 60 and calls setNoMore(true).
                if (loadMoreCount < 2) {
                    // 加载数据
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            for ( int i = 0; i < 15; i++) {
                                NewsBean newsBean=new NewsBean();
                                newsBean.setText("棒极了，又收到了别人赠送的鲜花，继续加油哦。"+i);
                                newsBean.setTime("刚刚");
                                newsBean.setType("系统消息");
                                newsList.add(newsBean);
                            }
                            if (recyclerView != null) {
                                recyclerView.loadMoreComplete();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 1000);

                } else {
                    // 加载数据
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            for ( int i = 0; i < 15; i++) {
                                NewsBean newsBean=new NewsBean();
                                newsBean.setText("棒极了，又收到了别人赠送的鲜花，继续加油哦。"+i);
                                newsBean.setTime("刚刚");
                                newsBean.setType("系统消息");
                                newsList.add(newsBean);
                            }
                            if (recyclerView != null) {
                                // This branch ends loading with setNoMore(true) instead of
                                // loadMoreComplete(), so the view shows its end state.
                                recyclerView.setNoMore(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 1000);
                }
                loadMoreCount++;
            }
        });
        // Starts the first refresh from code, so the list fills when the screen opens without the
        // user pulling.
        recyclerView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released and nulled, so delayed tasks still pending skip their view calls.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                MyNewsActivity.this.finish();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
