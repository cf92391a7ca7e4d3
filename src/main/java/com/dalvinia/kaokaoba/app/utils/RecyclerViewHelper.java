/*
 * Stores a context, a list and its adapter until build is called. build gives the list a vertical
 * LinearLayoutManager, refresh and load-more progress styles, a pull arrow and the adapter. It
 * returns the same list, so callers can chain on it.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvinia.kaokaoba.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Sets up an XRecyclerView as a vertical list with the given adapter.
 */
public class RecyclerViewHelper {
    private Context context;
    private XRecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public RecyclerViewHelper(Context context, XRecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public XRecyclerView build() {
        // Each call to build makes a new layout manager, so build is meant to run once per list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // The adapter is set last, so the first layout already has its manager.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
