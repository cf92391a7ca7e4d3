/*
 * Lists the units of one subject and grade for one child, and expands a unit into its knowledge
 * points on tap. The four intent extras feed the first request, which fills the list shared with
 * the adapter. Tapping a unit with no loaded points requests them by subject, grade and unit and
 * stores them on that UnitsInfo; tapping it again clears them, so the row collapses. Each change
 * redraws the list through the adapter.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.adapter.SubjectAdapter;
import com.dalvinia.kaokaoba.app.callback.UnitsInfoListCallback;
import com.dalvinia.kaokaoba.app.callback.KnowListCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class SubjectActivity extends BaseActivity{
	private LinearLayout
			backLayout;
	private TextView
			titleView;
	private String
			childMobile,
			subjectsId,
			subjectsName,
			gradeId;
	/**
	 * Same list instance the adapter was built with, so changing it and calling
	 * notifyDataSetChanged is how rows are added or expanded.
	 */
	private ArrayList<UnitsInfo> units;
	private XRecyclerView recyclerView;
	private SubjectAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		// Each of the four extras has to be present; calling toString on a missing one throws
		// before the layout is used.
		childMobile = getIntent().getExtras().get("childMobile").toString();
		subjectsId = getIntent().getExtras().get("subjectsId").toString();
		subjectsName = getIntent().getExtras().get("subjectsName").toString();
		gradeId = getIntent().getExtras().get("gradeId").toString();
		initViews();
		loadData();
	}

	private void initViews () {
		backLayout = ((LinearLayout) findViewById(R.id.iv_back));
		backLayout.setOnClickListener(this);
		titleView = ((TextView) findViewById(R.id.tv_title));
		titleView.setText(subjectsName);
		recyclerView = ((XRecyclerView) findViewById(R.id.recyclerview));
		units = new ArrayList<>();
		// The child's mobile number is passed to the adapter as well as sent with each request.
		adapter = new SubjectAdapter(this, units, childMobile);
		adapter.setListener(new SubjectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// 未加载知识点时请求，已加载则收起
				if (units.get(position).getKnowList() == null) {
					// The subject, grade and unit ids come from the tapped unit, not from the
					// screen's extras.
					requestKnowledge(position, units.get(position).getSubjectsId(), units.get(position).getGradeId(), units.get(position).getUnitId());
				} else {
					UnitsInfo unitsInfo = units.get(position);
					unitsInfo.setKnowList(null);
					units.set(position, unitsInfo);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
					recyclerView.refresh();
				}

			}
		});
		// The helper's build result replaces the view reference, and pull-to-refresh and load-more
		// are turned off because the list is loaded only once.
		recyclerView = new RecyclerViewHelper(this, recyclerView, adapter).build();
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreEnabled(false);
	}

	/**
	 * Loads the units once, when the screen is created.
	 */
	private void loadData() {
		requestUnits(subjectsId, gradeId);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Appends the units the server returns to the existing list, so calling it again adds them a
	 * second time instead of replacing them.
	 */
	public void requestUnits(String subjectsId, String gradeId) {

		String requestUrl = ApiUrls.allUnitsUrl;
		OkHttpUtils.post().url(requestUrl)
				.addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
				.addParams("subjectsId", subjectsId)
				.addParams("gradeId", gradeId)
				.addParams("childMobile",childMobile)
				.build()
				.execute(new UnitsInfoListCallback() {
					@Override
					public void onResponse(Object response, int id) {
						parseUnitsInfoList((BaseBean) response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络错误！");
					}

					public void parseUnitsInfoList(BaseBean baseBean, int id) {
						// The response is cast straight to a list of UnitsInfo, which the
						// UnitsInfoListCallback parser is expected to produce.
						units.addAll((ArrayList<UnitsInfo>) baseBean.getResponse());
						adapter.notifyDataSetChanged();
						recyclerView.refreshComplete();
						recyclerView.refresh();
					}
				});
	}

	/**
	 * The position is captured when the request is sent, and the answer is written back to that
	 * slot in units.
	 */
	private void requestKnowledge(int position, String subjectsId, String gradeId, String unitId) {
		String requestUrl = ApiUrls.knowBySubjectUnitUrl;
		OkHttpUtils.post().url(requestUrl)
				.addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
				.addParams("childMobile",childMobile)
				.addParams("subjectsId", subjectsId)
				.addParams("gradeId", gradeId)
				.addParams("unitId", unitId)
				.build()
				.execute(new KnowListCallback() {
					@Override
					public void onResponse(Object response, int id) {
						parseKnowList((BaseBean) response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络错误！");
					}

					public void parseKnowList(BaseBean baseBean, int id) {
						// A null list leaves the unit collapsed and shows "暂无数据" (no data), so the
						// next tap requests it again.
						ArrayList knowList = (ArrayList) baseBean.getResponse();
						if (knowList != null) {
							// The same UnitsInfo object is changed and put back at its position;
							// set with the same instance leaves the list unchanged apart from its
							// knowledge list.
							UnitsInfo unitsInfo = units.get(position);
							unitsInfo.setKnowList(knowList);
							units.set(position, unitsInfo);
							adapter.notifyDataSetChanged();
							recyclerView.refreshComplete();
							recyclerView.refresh();
						} else {
							showToast("暂无数据");
						}

					}
				});
	}
}
