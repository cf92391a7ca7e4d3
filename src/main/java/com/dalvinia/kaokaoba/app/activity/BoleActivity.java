/*
 * Shows the signed-in user's sub-accounts as a list, together with a member count and a bonus
 * figure, all fetched from the server with the user's token. onCreate registers on the EventBus,
 * builds the views, then starts loadBoleStats and loadBonus as two separate asynchronous requests.
 * Their callbacks write into the shared boleList, the count view and the bonus view. Because the
 * two answers can arrive in either order, the stats callback writes a zero bonus only into an
 * empty bonus view. Bus messages tagged "addBole" or "audit" reload the stats. The search button
 * passes the typed text to removeSubUser, whose callback reloads through loadBoles. onDestroy
 * releases the list view and unregisters from the bus, pairing the registration made in onCreate.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.BoleAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.BoleListCallback;
import com.dalvinia.kaokaoba.app.callback.IntegerCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Views are wired with setOnClickListener(this), so BaseActivity must act as a
 * View.OnClickListener; every click arrives at onClick below.
 */
public class BoleActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private XRecyclerView recyclerView;
    private LinearLayout addUserLayout;
    private LinearLayout emptyLayout;
    private BoleAdapter adapter;
    /**
     * The adapter holds this same list object, so the callbacks refill it in place and notify the
     * adapter instead of assigning a new list.
     */
    private ArrayList<BoleBean> boleList;
    private TextView personNumView;
    private TextView bonusView;

    private ImageView searchIcon;
    private EditText searchEdit;
    private TextView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bole);

        // Registration happens before any request starts. It must be undone in onDestroy, or the
        // bus keeps a reference to the finished activity and keeps delivering reload events to it.
        EventBus.getDefault().register(this);

        initViews();
        loadBoleStats();
        loadBonus();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("伯乐账号");
        emptyLayout = (LinearLayout) findViewById(R.id.ll_queshi);
        personNumView = (TextView) findViewById(R.id.tv_personNum);
        bonusView = (TextView) findViewById(R.id.tv_bonus);
        addUserLayout = (LinearLayout) findViewById(R.id.add_user);
        findViewById(R.id.tv_add).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);

        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        // Swaps the search icon for the search button while the field holds text. Typing the first
        // character hides the icon and shows the button; deleting the last character reverses
        // that.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!searchEdit.getText().toString().isEmpty()){
                    searchIcon.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                }else{
                    searchIcon.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The list is created before the adapter so that both refer to one object. helper.build()
        // returns the configured view, which replaces the field.
        boleList = new ArrayList<>();
        adapter = new BoleAdapter(this,boleList);
        RecyclerViewHelper helper = new RecyclerViewHelper(this,recyclerView,adapter);
        recyclerView = helper.build();
        // With pull-to-refresh and load-more turned off, the list changes only through the load
        // callbacks.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

    }

    /**
     * Both tags trigger the same stats reload; any other tag is ignored.
     */
    @Subscribe
    public void onMessageEvent(TwoStrings bean) {
        if ("addBole".equals(bean.second)){
            loadBoleStats();
        }
        if ("audit".equals(bean.second)){
            loadBoleStats();
        }
    }

    /**
     * Loads the sub-user list from subUsersUrl. Unlike loadBoleStats, the count shown here is the
     * size of the whole list.
     */
    private void loadBoles() {
        String url = ApiUrls.subUsersUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken()).build().execute(new BoleListCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleBoleList((BaseBean) response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleBoleList(BaseBean<ArrayList<BoleBean>> bean, int id) {
                // An answer that arrives after onDestroy released the list view is dropped.
                if (recyclerView == null) {
                    return;
                }
                // On a null response the empty state is shown. The add-user view only gets its
                // click listener here, so it opens AddSubUserActivity through onClick only after a
                // null answer.
                if (bean.getResponse() == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    addUserLayout.setOnClickListener(BoleActivity.this);

                    personNumView.setText("0");
                } else {
                    // Visibility is switched back only when the empty state is showing, so a list
                    // that is already visible is left as it is.
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // clear followed by addAll replaces the contents while keeping the reference
                    // the adapter holds.
                    boleList.clear();
                    boleList.addAll(bean.getResponse());

                    personNumView.setText(boleList.size()+"");

                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    recyclerView.refresh();

                }
            }
        });
    }

    /**
     * Loads the same kind of list from userBoleInfoUrl. The list shows every entry, but the count
     * includes only entries whose examine state is "3".
     */
    private void loadBoleStats(){
        String url = ApiUrls.userBoleInfoUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken()).build().execute(new BoleListCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleBoleStats((BaseBean) response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleBoleStats(BaseBean<ArrayList<BoleBean>> bean, int id) {
                if (recyclerView == null) {
                    return;
                }
                if (bean.getResponse() == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    addUserLayout.setOnClickListener(BoleActivity.this);

                    personNumView.setText("0");
                    // A null response shows a bonus of 0 only while loadBonus has set none, so a
                    // bonus that arrived first is kept.
                    if (bonusView.getText().length() == 0) {
                        bonusView.setText("0");
                    }
                } else {
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    boleList.clear();
                    boleList.addAll(bean.getResponse());

                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    recyclerView.refresh();

                    // With states "0", "3", "3" and "4", all four rows are shown and the count
                    // reads 2.
                    int num = 0;
                    for (BoleBean bole : boleList){
                        if ("3".equals(bole.getExamineState())) {
                            num++;
                        }
                    }
                    personNumView.setText(num+"");
                }
            }
        });
    }

    /**
     * Writes the integer response into the bonus view as text, so a response of 15 shows "15". It
     * writes unconditionally, so it replaces any zero the stats callback put there earlier.
     */
    private void loadBonus() {
        String url = ApiUrls.userBonusUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken()).build().execute(new IntegerCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleBonus((IntegerBean) response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleBonus(IntegerBean bean, int id) {
                bonusView.setText(bean.getResponse()+"");
            }
        });
    }

    /**
     * Posts the given mobile number as subUserMobile. Any parsed answer shows the server's message
     * as a long toast, then reloads the list through loadBoles. After that reload the count is the
     * full list size.
     */
    private void removeSubUser(String subUserMobile) {
        String url = ApiUrls.removeSubUserUrl;
        OkHttpUtils.post().url(url).addHeader("token", UserManager.getInstance().loadUser(this).getParents().getUserToken())
                .addParams("subUserMobile", subUserMobile).build().execute(new BaseBeanCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleRemoveResult((BaseBean) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误！");
            }

            public void handleRemoveResult(BaseBean bean, int id) {
                showLongToast(bean.getMessage(), "long");

                loadBoles();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so that a second pass cannot touch the view again;
        // the list callbacks drop answers that arrive after that.
        if(recyclerView != null){
            recyclerView.destroy();
            recyclerView = null;
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(Context context) {
        // Casts context to Activity, so callers must pass an Activity. The keyboard is hidden only
        // while some view has focus, because the window token is taken from that focused view.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (((Activity) context).getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(((Activity) context)
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * add_user and tv_add both open AddSubUserActivity. tv_search hides the keyboard first, then
     * turns the field's text into a String and passes it to removeSubUser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user:
                startActivity(new Intent(this, AddSubUserActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddSubUserActivity.class));
                break;
            case R.id.tv_search:
                hideKeyboard(BoleActivity.this);
                removeSubUser(searchEdit.getText()+"");
                break;
            default:
                break;

        }
    }
}
