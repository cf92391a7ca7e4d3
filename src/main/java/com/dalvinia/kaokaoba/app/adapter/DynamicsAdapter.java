/*
 * Shows a list of home-feed posts, each with its school, text, author, optional image, formatted
 * date, and flower and follow counters. Tapping the flower icon adds one flower if the post has
 * none yet. Tapping the follow icon switches the follow state either way. Both taps first change
 * the on-screen count and the shared DynamicBean, then send a token-authenticated POST, then pass
 * the row position to the optional DynamicItemListener. Because each bind sets the counters and
 * icons from the bean, a recycled row shows whatever the last click stored in the list.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.DynamicBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.utils.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import okhttp3.Call;

/**
 * 首页动态adapter
 */
public class DynamicsAdapter extends RecyclerView.Adapter<DynamicsAdapter.ViewHolder> {

    /**
     * Used for Glide requests, for loading the stored user to get the token header, and for
     * toasts.
     */
    private Context context;

    /**
     * The backing list, indexed by adapter position. The click handlers change its beans in place,
     * so the caller's list sees those changes. It must not be null, because getItemCount reads its
     * size.
     */
    public ArrayList<DynamicBean> dynamics = null;

    private DynamicItemListener listener;
    /**
     * Set once in the constructor from the stored user.
     */
    private String userMobile = "";

    public DynamicsAdapter(Context context, ArrayList<DynamicBean> dynamics) {
        this.dynamics = dynamics;
        this.context = context;
        // If the parent's userFlag is "1", the parent's mobile is used. Otherwise the first entry
        // of the child mobile list is used, so that list must have at least one entry, or get(0)
        // throws IndexOutOfBoundsException.
        if("1".equals(UserManager.getInstance().loadUser(context).getParents().getUserFlag())){
            userMobile = UserManager.getInstance().loadUser(context).getParents().getUserMobile();
        }else{
            userMobile = UserManager.getInstance().loadUser(context).getChildMobile().get(0).getUserMobile();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(DynamicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null or empty school name is replaced by fixed placeholder text, so a recycled row
        // never keeps the previous post's school.
        if(dynamics.get(position).getSchoolName()!=null &&  !"".equals(dynamics.get(position).getSchoolName())){
            holder.schoolView.setText(dynamics.get(position).getSchoolName());
        }else{
            holder.schoolView.setText("暂未设置学校");
        }

        holder.contentView.setText(dynamics.get(position).getDynamicContent());
        holder.nameView.setText(dynamics.get(position).getUserName());
        holder.dynamicNameView.setText(dynamics.get(position).getDynamicName());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The post's image path is appended to dynamicImageBaseUrl, and the def mipmap is shown
        // while loading. The else branch cancels any pending Glide load and clears the drawable,
        // so a reused holder does not keep or later receive the previous post's image.
        if (dynamics.get(position).getDynamicImage() != null) {
            String imageUrl = ApiUrls.dynamicImageBaseUrl + dynamics.get(position).getDynamicImage();
            Glide.with(context).load(imageUrl).apply(RequestOptions.placeholderOf(R.mipmap.def)).into(holder.imageView);
        } else {
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The raw post date goes through DateUtils.formatDate before display.
        holder.timeView.setText(DateUtils.formatDate(dynamics.get(position).getDynamicDate()));
        // A flower can only be added, never taken back: the branch runs only while isFlower is
        // null or "0". The new count is parsed from the TextView, not the bean, so the text must
        // be a plain integer or parseInt throws. For example, "12" becomes 13, which is written to
        // the view and to flowersNum as "13", with isFlower set to "1". The listener is called on
        // every tap, even when the post was already flowered.
        holder.flowersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamics.get(position).getIsFlower() == null || "0".equals(dynamics.get(position).getIsFlower())) {
                    int flowers = Integer.parseInt("" + holder.flowersCountView.getText()) + 1;
                    holder.flowersCountView.setText("" + flowers);
                    holder.flowersIcon.setBackgroundResource(R.mipmap.dianzan);
                    DynamicBean dynamic = dynamics.get(position);
                    dynamic.setIsFlower("1");
                    dynamic.setFlowersNum(flowers + "");
                    dynamics.set(position, dynamic);
                    // Sends the post id and the post author's mobile, read back from the updated
                    // bean.
                    praiseDynamic(dynamics.get(position).getDynamicId(), dynamics.get(position).getUserMobile());
                }
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });

        // Follow toggles both ways, based on isFriedns. Null or "0" counts as not followed, so the
        // tap follows and adds one. Any other value unfollows and subtracts one. Both directions
        // update the view, the icon and the bean before the request is sent.
        holder.friendsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamics.get(position).getIsFriedns() == null || "0".equals(dynamics.get(position).getIsFriedns())) {
                    int friends = Integer.parseInt("" + holder.friendsCountView.getText()) + 1;
                    holder.friendsCountView.setText("" + friends);
                    holder.friendsIcon.setBackgroundResource(R.mipmap.guanzhu);
                    DynamicBean dynamic = dynamics.get(position);
                    dynamic.setIsFriedns("1");
                    dynamic.setFriendsNum(friends + "");
                    dynamics.set(position, dynamic);
                    follow(dynamics.get(position).getUserMobile());
                } else {
                    int friends = Integer.parseInt("" + holder.friendsCountView.getText()) - 1;
                    // Keeps the count from going negative: for example, "0" becomes -1 and is
                    // clamped back to 0.
                    if (friends < 0)
                        friends = 0;
                    holder.friendsCountView.setText("" + friends);
                    holder.friendsIcon.setBackgroundResource(R.mipmap.guanzhu2);
                    DynamicBean dynamic = dynamics.get(position);
                    dynamic.setIsFriedns("0");
                    dynamic.setFriendsNum(friends + "");
                    dynamics.set(position, dynamic);
                    unfollow(dynamics.get(position).getUserMobile());
                }
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });


        // These bind-time writes come after the listeners are attached. They restore the counters
        // and both icons from the bean, which the click handlers keep current, so rebinding after
        // a tap shows the tapped state.
        holder.flowersCountView.setText(dynamics.get(position).getFlowersNum());
        holder.friendsCountView.setText(dynamics.get(position).getFriendsNum());
        if (dynamics.get(position).getIsFriedns() == null || "0".equals(dynamics.get(position).getIsFriedns())) {
            holder.friendsIcon.setBackgroundResource(R.mipmap.guanzhu2);
        } else {
            holder.friendsIcon.setBackgroundResource(R.mipmap.guanzhu);
        }

        if (dynamics.get(position).getIsFlower() == null || "0".equals(dynamics.get(position).getIsFlower())) {
            holder.flowersIcon.setBackgroundResource(R.mipmap.dianzhan2);
        } else {
            holder.flowersIcon.setBackgroundResource(R.mipmap.dianzan);
        }
    }

    /**
     * Ignores payloads and defers to the superclass, which falls back to the two-argument bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets RecyclerView layout
        // params and RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dongtai, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    /**
     * Looks up all child views of item_dongtai once per holder, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public ImageView avatarView;
        public ImageView imageView;
        public TextView contentView;


        public TextView friendsCountView;
        public ImageView friendsIcon;

        public TextView flowersCountView;
        public ImageView flowersIcon;

        public TextView dynamicNameView;
        public TextView schoolView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (TextView) view.findViewById(R.id.tv_text);
            friendsCountView = (TextView) view.findViewById(R.id.tv_guanzhu);
            friendsIcon = (ImageView) view.findViewById(R.id.iv_guanzhu);
            flowersCountView = (TextView) view.findViewById(R.id.tv_dianzhan);
            flowersIcon = (ImageView) view.findViewById(R.id.iv_dianzhan);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            imageView = (ImageView) view.findViewById(R.id.iv_img);
            dynamicNameView = (TextView) view.findViewById(R.id.tv_dynamicName);
            schoolView = (TextView)view.findViewById(R.id.tv_school);
        }
    }

    /**
     * RecyclerView的监听回调接口
     */
    public interface DynamicItemListener {
        /**
         * Receives the position of the row whose flower or follow icon was tapped, after the local
         * state has been updated.
         */
        void onItemClick(int position);

    }


    /**
     * 关注
     *
     * @param friendsMobile
     */
    private void follow(String friendsMobile) {
        // Posts friendsMobile to attentionFriendsUrl with the parent user's token in the "token"
        // header. A non-null parsed response shows a toast, and errors are passed to an empty
        // onError.
        String url;
        url = ApiUrls.attentionFriendsUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("friendsMobile", friendsMobile)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // BaseBeanCallback hands the parsed body over as an Object, so it is cast
                        // back to BaseBean here.
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(BaseBean response, int id) {
                        if (response != null) {
                            Toasty.normal(context, "").show();
                        }
                    }
                });
    }

    /**
     * 取消关注
     *
     * @param friendsMobile
     */
    private void unfollow(String friendsMobile) {
        // The same request shape as follow, sent to deleteFriendsUrl. Like follow, it runs after
        // the counter and icon have already been changed locally.
        String url;
        url = ApiUrls.deleteFriendsUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("friendsMobile", friendsMobile)
                .build()
                .execute(new BaseBeanCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(BaseBean response, int id) {
                        if (response != null) {
                            Toasty.normal(context, "").show();
                        }
                    }
                });
    }

    /**
     * Posts the post id and the author's mobile to giveFabulousUrl, using the same token header as
     * the follow requests. A non-null response shows a short toast.
     */
    private void praiseDynamic(String dynamicId, String friendsMobile) {
        String url = ApiUrls.giveFabulousUrl;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("dynamicId", dynamicId)
                .addParams("friendsMobile", friendsMobile)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(BaseBean response, int id) {
                        if (response != null) {
                            Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
