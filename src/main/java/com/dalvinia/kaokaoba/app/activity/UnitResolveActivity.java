/*
 * Steps through the analysed questions of one unit, one at a time, each shown by a fragment chosen
 * from its question-type code. onCreate starts the question request before calling initViews, and
 * the response handler shows topics[position] using the fragment instances that initViews creates.
 * The previous and next buttons move position within topics, build a fresh fragment of the
 * matching type, swap it into the container and restyle the buttons to mark the ends. A separate
 * button opens a drawing screen over this one.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.callback.TopicListCallback;
import com.dalvinia.kaokaoba.app.fragment.ApplyResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.BaseFragment;
import com.dalvinia.kaokaoba.app.fragment.LanguageResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.ManyResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.ReplenishResolveFragment;
import com.dalvinia.kaokaoba.app.fragment.SingleResolveFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * 试题解析
 */

public class UnitResolveActivity extends BaseActivity{
	private LinearLayout backLayout;
	private TextView titleView;
	private Button drawingButton;
	private Button nextButton;
	private Button upButton;

	/**
	 * Each of these fields holds the fragment last created for its type; the navigation handlers
	 * replace it with a new instance on every move.
	 */
	private SingleResolveFragment singleFragment;//单选题
	private ReplenishResolveFragment replenishFragment;//填空题
	private ManyResolveFragment manyFragment;//多选题
	private LanguageResolveFragment languageFragment;//语音题
	private ApplyResolveFragment applyFragment;//解答题

	private ArrayList<TopicBean> topics;
	/**
	 * Index into topics of the question currently shown; the navigation checks keep it between 0
	 * and size - 1.
	 */
	private int position = 0;
	private String childMobile,unitId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testresolve);
		AjLatexMath.init(this);
		childMobile = getIntent().getExtras().get("childMobile").toString();
		unitId = getIntent().getExtras().get("unitId").toString();
		topics = new ArrayList<TopicBean>();
		// The request is only started here and is answered in a callback; that callback reads the
		// fragment fields that initViews sets.
		loadQuestions();
		initViews();
	}

	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.iv_back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("试题解析");
		drawingButton = (Button)findViewById(R.id.bt_caogao);
		drawingButton.setOnClickListener(this);
		nextButton= (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		upButton= (Button) findViewById(R.id.btn_up);
		upButton.setOnClickListener(this);

		singleFragment = new SingleResolveFragment();
		replenishFragment = new ReplenishResolveFragment();
		manyFragment = new ManyResolveFragment();
		languageFragment = new LanguageResolveFragment();
		applyFragment = new ApplyResolveFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.bt_caogao:
				startActivity(new Intent(UnitResolveActivity.this, DrawingActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case R.id.btn_next:
				// Both buttons are restyled before the bounds check, so a tap on the last question
				// still greys next and re-enables previous.
				nextButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
				upButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
				// With an empty list, size - 1 is -1, so this branch is taken and position stays
				// 0. With 3 questions, a tap at position 2 shows the last-question toast.
				if(position >= topics.size()-1){
					showToast("已经是最后一题");
					return;
				}
				position++;
				// Following the field comments, 610 selects single choice, 620 multiple choice,
				// 630 fill-in, 640 voice and 650 worked answer. A code outside these leaves the
				// previous fragment shown, while position still moves.
				if("610".equals(topics.get(position).getQuestypeCode())){
					singleFragment = new SingleResolveFragment();
					singleFragment.setTopic(topics.get(position));
					replaceFragment(singleFragment);
					// reset, refresh or reload is called right after the replace is requested, on
					// the new instance that already holds its topic.
					singleFragment.reset();
				}
				if("620".equals(topics.get(position).getQuestypeCode())){
					manyFragment = new ManyResolveFragment();
					manyFragment.setTopic(topics.get(position));
					replaceFragment(manyFragment);
					manyFragment.reset();
				}
				if("630".equals(topics.get(position).getQuestypeCode())){
					replenishFragment = new ReplenishResolveFragment();
					replenishFragment.setTopic(topics.get(position));
					replaceFragment(replenishFragment);
					replenishFragment.refresh();
				}
				if("640".equals(topics.get(position).getQuestypeCode())){
					languageFragment = new LanguageResolveFragment();
					languageFragment.setTopic(topics.get(position));
					replaceFragment(languageFragment);
					languageFragment.refresh();
				}
				if("650".equals(topics.get(position).getQuestypeCode())){
					applyFragment = new ApplyResolveFragment();
					applyFragment.setTopic(topics.get(position));
					replaceFragment(applyFragment);
					applyFragment.reload();
				}
				// Next is greyed when the new position is the last index; otherwise the selector
				// drawable is restored.
				if(position==topics.size()-1){
					nextButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
				}else {
					nextButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
				}
				break;
			case R.id.btn_up:
				upButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
				nextButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
				// At the first question only the toast appears, so position never goes below 0.
				if(position == 0){
					showToast("已经是第一题");
					return;
				}
				position--;
				if("610".equals(topics.get(position).getQuestypeCode())){
					singleFragment = new SingleResolveFragment();
					singleFragment.setTopic(topics.get(position));
					replaceFragment(singleFragment);
					singleFragment.reset();
				}
				if("620".equals(topics.get(position).getQuestypeCode())){
					manyFragment = new ManyResolveFragment();
					manyFragment.setTopic(topics.get(position));
					replaceFragment(manyFragment);
					manyFragment.reset();
				}
				if("630".equals(topics.get(position).getQuestypeCode())){
					replenishFragment = new ReplenishResolveFragment();
					replenishFragment.setTopic(topics.get(position));
					replaceFragment(replenishFragment);
					replenishFragment.refresh();
				}
				if("640".equals(topics.get(position).getQuestypeCode())){
					languageFragment = new LanguageResolveFragment();
					languageFragment.setTopic(topics.get(position));
					replaceFragment(languageFragment);
					languageFragment.refresh();
				}
				if("650".equals(topics.get(position).getQuestypeCode())){
					applyFragment = new ApplyResolveFragment();
					applyFragment.setTopic(topics.get(position));
					replaceFragment(applyFragment);
					applyFragment.reload();
				}
				// Mirrors the next handler: previous is greyed only once position reaches index 0.
				if(position==0){
					upButton.setBackground(getResources().getDrawable(R.drawable.btn_gray_normal2));
				}else {
					upButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
				}
				break;
		default:
			break;
		}
	}

	/**
	 * 切换fragment
	 */
	private void replaceFragment(BaseFragment fragment){
		// The topics may arrive after the screen was left or its state saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_topic, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
	}

	/**
	 * 加载题目列表
	 */
	private void loadQuestions(){
		String url = ApiUrls.unitUserQuesAnalyUrl;
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("token",currentUser.getParents().getUserToken())
				.addParams("unitId",unitId)
				.addParams("childMobile",childMobile)
				.build()
				.execute(new TopicListCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络错误！");
					}

					@Override
					public void onResponse(Object object, int id) {
						BaseBean<ArrayList<TopicBean>> response = (BaseBean<ArrayList<TopicBean>>) object;
						// The response is appended to topics, which is still empty from onCreate,
						// and position is still 0, so the first question is shown.
						topics.addAll(response.getResponse());
						if(topics.size()>0){
							// Unlike navigation, this first display reuses the instances from
							// initViews and calls no reset, refresh or reload.
							if("610".equals(topics.get(position).getQuestypeCode())){
								singleFragment.setTopic(topics.get(position));
								replaceFragment(singleFragment);
							}
							if("620".equals(topics.get(position).getQuestypeCode())){
								manyFragment.setTopic(topics.get(position));
								replaceFragment(manyFragment);
							}
							if("630".equals(topics.get(position).getQuestypeCode())){
								replenishFragment.setTopic(topics.get(position));
								replaceFragment(replenishFragment);
							}
							if("640".equals(topics.get(position).getQuestypeCode())){
								languageFragment.setTopic(topics.get(position));
								replaceFragment(languageFragment);
							}
							if("650".equals(topics.get(position).getQuestypeCode())){
								applyFragment.setTopic(topics.get(position));
								replaceFragment(applyFragment);
							}
						}else {
							// With no questions, a toast appears and the ll_bottom view is hidden.
							showToast("暂无解析");
							findViewById(R.id.ll_bottom).setVisibility(View.GONE);
						}
					}
				});
	}
}
