/*
 * Lists friend entries. Each bind starts a token-authenticated POST that looks up the friend's
 * profile by mobile number. When the answer arrives, the row's name and avatar are filled in. A
 * tap opens BoleInfoActivity with the profile, and a long press shows a delete dialog whose
 * confirm button calls removeFriend. After a "200" status, removeFriend passes the row position to
 * ExampleItemListener. The ExampleBean is kept as the row's view tag, so an answer that returns
 * after the row was rebound is dropped.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.activity.BoleInfoActivity;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.ExampleBean;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 样例adapter
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> {

    private Context context;

    /**
     * The backing list, indexed by position. It must not be null, because getItemCount reads its
     * size.
     */
    public ArrayList<ExampleBean> examples = null;

    private ExampleItemListener listener;

    /**
     * Shared by all rows. Every long press replaces both fields, and the dialog buttons dismiss
     * whichever dialog these fields hold at that moment.
     */
    private MaterialDialog.Builder dialogBuilder;
    private MaterialDialog dialog;

    public ExampleAdapter(Context context, ArrayList<ExampleBean> examples) {
        this.examples = examples;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(ExampleItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding is asynchronous: this only starts the profile request, and the row's views are
        // written when the answer is handled.
        loadFriendInfo(position, holder);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_example, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return examples.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public LinearLayout itemLayout;

        /**
         * Caches the name, avatar and clickable container views of item_example, so binding does
         * no lookups.
         */
        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    /**
     * RecyclerView的监听回调接口
     */
   public interface ExampleItemListener {
        /**
         * Called only after the server confirms a removal, with the position the removed row had
         * when it was bound.
         */
        void onItemClick(int position);
    }

    /**
     * 取消关注
     *
     * @param friendsMobile
     */
    private void removeFriend(String friendsMobile, final int position) {
        // Posts friendsMobile to deleteFriendsUrl. The listener is called only when the status is
        // exactly "200". The response must not be null, because getStatus is called on it
        // directly.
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
                        if ("200".equals(response.getStatus())) {
                          if(listener != null){
                              listener.onItemClick(position);
                          }
                        }
                    }
                });
    }

    /**
     * 加载好友信息
     *
     * @param position
     * @param holder
     */
    private void loadFriendInfo(final int position, final ViewHolder holder) {
        // The bean is kept as the view tag so the answer handler can check that the holder still
        // shows this same entry.
        final ExampleBean example = examples.get(position);
        holder.itemView.setTag(example);
        String url = ApiUrls.userInfoByMobileUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("userMobile", examples.get(position).getFrednsMobile())
                .build()
                .execute(new ChildsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 请求失败时同查无此人：显示列表里的好友名
                        handleResponse(new BaseBean(), id);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((BaseBean) response, id);
                    }

                    public void handleResponse(BaseBean response, int id) {
                        // 行已复用给别的好友时，迟到的应答不再写入
                        if (holder.itemView.getTag() != example) {
                            return;
                        }
                        // The profile comes from the response field. If it is null, the else
                        // branch shows the list's own name and a default avatar.
                        final ChildsBean childsBean = (ChildsBean) response.getResponse();
                        if (childsBean != null) {
                            holder.nameView.setText(childsBean.getUserName());
                            // If there is a head image, its path is appended to headImageBaseUrl.
                            // Otherwise the foreground drawable is cleared and a background is
                            // picked by sex: "0" shows baba, and any other value, including null,
                            // shows mama.
                            if (childsBean.getUserHeadimage() != null) {

                                String avatarUrl = ApiUrls.headImageBaseUrl + childsBean.getUserHeadimage();
                                ImageLoader.loadImage(context, avatarUrl, holder.avatarView);
                            } else {
                                holder.avatarView.setImageDrawable(null);
                                if ("0".equals(childsBean.getUserSex())) {
                                    holder.avatarView.setBackgroundResource(R.mipmap.baba);
                                } else {
                                    holder.avatarView.setBackgroundResource(R.mipmap.mama);
                                }
                            }
                            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the friend's detail screen, passing the loaded profile
                                    // bean as the "childsBean" extra.
                                    Intent intent = new Intent(context, BoleInfoActivity.class);
                                    intent.putExtra("childsBean", childsBean);
                                    intent.putExtra("name", "");
                                    context.startActivity(intent);
                                }
                            });
                            // Builds a new dialog on every long press and returns true, so the
                            // long press is consumed and no click follows it.
                            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {

                                    View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_delete, null);
                                    TextView confirmView = (TextView) dialogView.findViewById(R.id.tv_queding);
                                    confirmView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Removes the friend using the position captured when
                                            // this row was bound, then closes the dialog.
                                            removeFriend(examples.get(position).getFrednsMobile(),position);
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_quxiao);
                                    cancelView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The custom view is not wrapped in a scroll view, because the
                                    // second argument is false.
                                    dialogBuilder = new MaterialDialog.Builder(context).customView(dialogView, false);
                                    dialog = dialogBuilder.build();
                                    dialog.show();
                                    return true;
                                }
                            });
                        } else {
                            holder.nameView.setText(examples.get(position).getFrendsName());
                            holder.avatarView.setImageDrawable(null);
                            holder.avatarView.setBackgroundResource(R.mipmap.baba);
                            // The listeners are cleared so a recycled row cannot open or delete
                            // the friend it showed before.
                            holder.itemLayout.setOnClickListener(null);
                            holder.itemLayout.setOnLongClickListener(null);
                        }
                    }
                });
    }

}
