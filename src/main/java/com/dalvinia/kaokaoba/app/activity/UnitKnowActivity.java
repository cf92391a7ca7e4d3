/*
 * Lists the knowledge points of one unit. onCreate reads the child's mobile number and the
 * subject, grade and unit ids from the intent, builds a non-paging list bound to knowList, and
 * then posts those ids to the server. The callback replaces the shared list's contents in place
 * and notifies the adapter, so the adapter and the field must keep referring to the same list
 * object for updates to appear.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.KnowListAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.KnowListBean;
import com.dalvinia.kaokaoba.app.callback.KnowListCallback;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * 单元知识点
 */

public class UnitKnowActivity extends BaseActivity{
	private XRecyclerView recyclerView;

	private LinearLayout backLayout;
	private TextView titleView;

	private KnowListAdapter adapter;
	private ArrayList<KnowListBean> knowList;

	private String childMobile,subjectsId,gradeId,unitId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unitknow);
		// LaTeX support is initialised with this context before the views and the list are set up.
		AjLatexMath.init(this);
		childMobile = getIntent().getExtras().get("childMobile").toString();
		subjectsId = getIntent().getExtras().get("subjectsId").toString();
		unitId = getIntent().getExtras().get("unitId").toString();
		gradeId = getIntent().getExtras().get("gradeId").toString();
		initViews();
		loadKnowList(subjectsId, gradeId, unitId);
	}

	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.iv_back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("单元知识点");
		// The adapter keeps this list instance; loadKnowList only clears and refills it and never
		// reassigns the field.
		knowList = new ArrayList<KnowListBean>();
		adapter = new KnowListAdapter(this,knowList);
		recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		// The helper's build result replaces the reference found by id. Pull-to-refresh and
		// load-more are then switched off, since the whole list comes from a single request.
		recyclerView = new RecyclerViewHelper(this,recyclerView,adapter).build();
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreEnabled(false);
	}

	/**
	 * 加载单元知识点列表
	 */
	private void loadKnowList(String subjectsId, String gradeId, String unitId){
		String url = ApiUrls.knowBySubjectUnitUrl;
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
				.addParams("childMobile",childMobile)
				.addParams("subjectsId",subjectsId)
				.addParams("gradeId",gradeId)
				.addParams("unitId",unitId)
				.build()
				.execute(new KnowListCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(Object object, int id) {
						BaseBean<ArrayList<KnowListBean>> response = (BaseBean<ArrayList<KnowListBean>>) object;
						ArrayList<KnowListBean> list = response.getResponse();
						// A null list leaves the previous contents untouched; otherwise the
						// contents are swapped, the adapter is notified and the refresh calls
						// follow.
						if(list != null){
							knowList.clear();
							knowList.addAll(list);
							adapter.notifyDataSetChanged();
							recyclerView.refreshComplete();
							recyclerView.refresh();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
