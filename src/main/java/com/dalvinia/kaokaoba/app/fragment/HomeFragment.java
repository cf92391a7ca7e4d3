/*
 * Builds the home screen: a pull-to-refresh list of dynamics items, a count label, a city chooser
 * and a scan entry. onCreateView reads the user's token first, because both network loads send it
 * as a "token" header and stop with a toast when it is null. Replies arrive in OkHttpUtils
 * callbacks that write into the shared dynamics list and numText. The list instance is handed to
 * the adapter once and only refilled, never replaced. Taps on the scan entry and the city label
 * both reach onClick, which dispatches on the view id.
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
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.adapter.DynamicsAdapter;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.bean.DynamicBean;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.dalvinia.kaokaoba.app.callback.DynamicListCallback;
import com.dalvinia.kaokaoba.app.callback.IntegerCallback;
import com.dalvinia.kaokaoba.app.event.ResultCallback;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseFragment {

    private TextView cityText;
    private LinearLayout rightLayout;

    public LinearLayout scanLayout;
    private XRecyclerView recyclerView;
    private DynamicsAdapter dynamicsAdapter;
    private ArrayList<DynamicBean> dynamics;
    private int page=1;
    /**
     * Set only when a picked city matches a stored one; otherwise it keeps its previous value.
     */
    private CityBean selectedCity;
    private String userToken;
    private TextView numText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, null);
        userToken = UserManager.getInstance().loadUser(getActivity()).getParents().getUserToken();
        bindViews(view);
        initRecyclerView();
        // The list load and the count load run independently, so their replies can arrive in
        // either order.
        loadDynamics(1);
        loadCount();
        return view;
    }

    private void bindViews(View v) {
        scanLayout= (LinearLayout) v.findViewById(R.id.iv_scanning);
        // The fragment itself is the click listener; onClick tells the two views apart by id.
        scanLayout.setOnClickListener(this);
        recyclerView= (XRecyclerView) v.findViewById(R.id.recyclerview);
        cityText= (TextView) v.findViewById(R.id.tv_city);
        cityText.setOnClickListener(this);
        rightLayout= (LinearLayout) v.findViewById(R.id.ll_right);
        // The right-hand area is hidden on this screen whatever the user.
        rightLayout.setVisibility(View.GONE);
        numText= (TextView) v.findViewById(R.id.tv_num);
        // A user flag of "1" hides the scan entry, so those users cannot tap it.
        if("1".equals(userBean.getParents().getUserFlag())){
            scanLayout.setVisibility(View.GONE);
        }
    }


    private void initRecyclerView() {

        // This one list is shared with the adapter; later loads clear and refill it in place so
        // the adapter keeps seeing the same data.
        dynamics = new ArrayList<>();
        dynamicsAdapter = new DynamicsAdapter(getActivity(), dynamics);
        dynamicsAdapter.setListener(new DynamicsAdapter.DynamicItemListener() {
            @Override
            public void onItemClick(int index) {
                // A tap only redraws the rows; nothing else happens here.
                dynamicsAdapter.notifyDataSetChanged();
            }
        });

        // The field holds whatever build() returns, and later calls such as refreshComplete and
        // destroy go to that view.
        recyclerView=new RecyclerViewHelper(getActivity(),recyclerView,dynamicsAdapter).build();
        // Only pull-to-refresh is wired, so onLoadMore below stays empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request empties the list at once; if the reply fails or has
                // no body, it stays empty until the next refresh.
                dynamics.clear();
                dynamicsAdapter.notifyDataSetChanged();
                loadDynamics(page);
                loadCount();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.refresh();
    }


    private void loadDynamics(int page) {
        if(userToken==null){
            showToast("登录失效！");
            return;
        }

        String url = ApiUrls.dynamicsInfoUrl;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", userToken)
                .build()
                .execute(new DynamicListCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback is expected to deliver a BaseBean; any other type makes
                        // this cast throw.
                        parseDynamicList((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误！");
                        // Ends the refresh state even on failure, so the pull indicator does not
                        // stay stuck; once the view is gone there is none to end.
                        if (recyclerView!=null){
                            recyclerView.refreshComplete();
                        }
                    }

                    public void parseDynamicList(BaseBean response, int id) {
                        // A null reply or null body changes nothing here, and the refresh
                        // indicator is left as is on this path.
                        if (response!=null && response.getResponse()!=null) {
                            ArrayList<DynamicBean> news = (ArrayList<DynamicBean>) response.getResponse();

                            // Replaces the whole list: with three items shown and two received,
                            // two remain. The notify call comes after addAll, so the adapter
                            // redraws the final contents.
                            dynamics.clear();
                            dynamics.addAll(news);
                            dynamicsAdapter.notifyDataSetChanged();
                            if (recyclerView!=null){
                                recyclerView.refreshComplete();
                            }
                        }
                    }
                });
    }


    private void loadCount() {
        if(userToken==null){
            showToast("登录失效！");
            return;
        }

        String url = ApiUrls.countReportUrl;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", userToken)
                .build()
                .execute(new IntegerCallback(){
                    @Override
                    public void onResponse(Object response, int id) {
                        parseInteger((IntegerBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a toast; numText keeps its last value.
                        showToast("网络错误！");
                    }

                    public void parseInteger(IntegerBean response, int id) {
                        if (response!=null && response.getResponse()!=null) {
                            // Concatenating with "" turns the count into text for the TextView; a
                            // null body leaves the previous number shown.
                            numText.setText(response.getResponse()+"");
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is set to null afterwards; a reply that arrives after the view is gone finds
        // it null and leaves it.
        if (recyclerView!=null){
            recyclerView.destroy();
            recyclerView=null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_scanning:
                // Only an activity that implements ResultCallback is told, and it receives an
                // empty string; any other host ignores the tap.
                if(getActivity() instanceof ResultCallback){
                    ((ResultCallback)getActivity()).onResult("");
                }
                break;

            case R.id.tv_city:
                // The five hot cities are rebuilt on every tap and offered each time the picker
                // opens.
                List<HotCity> list=new ArrayList<>();
                list.add(new HotCity("北京","北京","101010100"));
                list.add(new HotCity("上海","上海","101020100"));
                list.add(new HotCity("广州","广东","101280101"));
                list.add(new HotCity("深圳","广东","101280601"));
                list.add(new HotCity("杭州","浙江","101210101"));
                // No located city is supplied, and the picker runs in the activity's fragment
                // manager, so getActivity() must be non-null when the label is tapped.
                CityPicker.getInstance()
                        .setFragmentManager(getActivity().getSupportFragmentManager())
                        .enableAnimation(true)
                        .setLocatedCity(null)
                        .setHotCities(list)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                if (data!=null){
                                    // Picked names are matched against the stored cities by
                                    // containment in either direction: a picked "广州" matches a
                                    // stored "广州市". With no match, neither the label nor
                                    // selectedCity changes.
                                    ArrayList<CityBean> cities= (ArrayList<CityBean>) UserManager.getInstance().loadCities(getActivity());
                                    // Every matching city is applied, so the last match wins
                                    for(CityBean bean:cities){
                                        if(bean.getName().contains(data.getName()) || data.getName().contains(bean.getName())){
                                            cityText.setText(data.getName());
                                            selectedCity=bean;
                                        }
                                    }
                                }
                            }

                            // Cancelling keeps the current city and label.
                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
                break;
        }
    }
}
