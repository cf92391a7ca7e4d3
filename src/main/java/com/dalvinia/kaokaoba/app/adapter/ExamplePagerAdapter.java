/*
 * Builds one ViewPager page for each subject's list of units. Each page inflates vp_item_units,
 * wraps its XRecyclerView through RecyclerViewHelper, and attaches a UnitAdapter that gets that
 * page's units, the unit type and the same-index subject's availability flag. Pull-to-refresh and
 * load-more are both turned off. The page view itself is the key returned to the pager.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科分类的PagerAdapter
 */

public class ExamplePagerAdapter extends PagerAdapter {

    private List<ArrayList<UnitsInfo>> unitsLists;
    private Context context;
    private String unitType;
    /**
     * Must run parallel to unitsLists: page i reads subjects.get(i), so this list needs at least
     * as many entries as unitsLists.
     */
    private List<SubjectBean> subjects;

    public ExamplePagerAdapter(Context context, List<ArrayList<UnitsInfo>> unitsLists, String unitType, List<SubjectBean> subjects) {
        this.context = context;
        this.unitsLists = unitsLists;
        this.unitType = unitType;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        // A null list of pages gives zero pages rather than throwing.
        return unitsLists == null ? 0 : unitsLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View view = View.inflate(container.getContext(), R.layout.vp_item_units, null);
        // The view is added to the container only when there is page data. When there is none, the
        // inflated view is returned without being attached.
        if (unitsLists != null && unitsLists.size() > 0) {
            XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);


            UnitAdapter adapter = new UnitAdapter(context, unitsLists.get(position), unitType, subjects.get(position).getSubjectsAvailable());
            // The helper sets up the given XRecyclerView with the adapter and returns it, so later
            // calls act on the same recycler view.
            XRecyclerView helper = new RecyclerViewHelper(context, recyclerView, adapter).build();
            helper.setPullRefreshEnabled(false);
            helper.setLoadingMoreEnabled(false);
            adapter.notifyDataSetChanged();
            helper.refreshComplete();
            helper.refresh();
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view returned by instantiateItem, so it is cast back and removed
        // directly.
        container.removeView((View) object);
    }

}
