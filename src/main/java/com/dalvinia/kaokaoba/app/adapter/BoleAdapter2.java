/*
 * Lists ParentsBean entries with the same per-row loading as BoleAdapter. Each bind posts the
 * entry's mobile number with the stored user's token. When the reply comes back, the row's name
 * and avatar are set from the returned ChildsBean, and its fee from the local entry. The entry is
 * stored as the row's tag before the request, and a reply for a row whose tag has since changed is
 * dropped. Every row that loads opens BoleInfoActivity with its ChildsBean when tapped; there is
 * no audit step and no status text.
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

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.activity.BoleInfoActivity;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.bean.ParentsBean;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class BoleAdapter2 extends RecyclerView.Adapter<BoleAdapter2.ViewHolder> {

    /**
     * Public and read directly by loadChild and getItemCount, so it must not be null.
     */
    public ArrayList<ParentsBean> items = null;

    private Context context;

    public BoleAdapter2(Context ctx, ArrayList<ParentsBean> list) {
        items = list;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bole2, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // The row is filled only when the network reply arrives; until then a recycled holder
        // shows its previous values.
        loadChild(position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    private void loadChild(final int position, final ViewHolder holder) {
        final ParentsBean parents = items.get(position);
        // The tag is set before the request so handleChild can check by identity that the row
        // still shows this entry.
        holder.itemView.setTag(parents);
        String url = ApiUrls.userInfoByMobileUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("userMobile", items.get(position).getUserMobile())
                .build()
                .execute(new ChildsCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object baseBean, int id) {
                        handleChild((BaseBean) baseBean, id);
                    }

                    private void handleChild(BaseBean baseBean, int id) {
                        // 行已复用给别的用户时，迟到的应答不再写入
                        if (holder.itemView.getTag() != parents) {
                            return;
                        }
                        // getResponse must hold a ChildsBean, or this cast throws.
                        final ChildsBean response = (ChildsBean) baseBean.getResponse();
                        holder.nameView.setText(response.getUserName());
                        // The fee is read from the local ParentsBean, not from the reply, and is
                        // turned into text by string concatenation.
                        holder.feeView.setText(""+items.get(position).getUserFee());

                        // With a head image path, the URL is headImageBaseUrl plus that path.
                        // Otherwise a background is chosen by sex: "0" gives baba, and anything
                        // else, including null, gives mama.
                        if (response.getUserHeadimage() != null) {
                            String url = ApiUrls.headImageBaseUrl + response.getUserHeadimage();
                            ImageLoader.loadImage(context, url, holder.avatarView);
                        } else {
                            // The drawable is cleared so that a recycled row does not keep the
                            // previous avatar on top of the background.
                            holder.avatarView.setImageDrawable(null);

                            if ("0".equals(response.getUserSex())) {
                                holder.avatarView.setBackgroundResource(R.mipmap.baba);
                            } else {
                                holder.avatarView.setBackgroundResource(R.mipmap.mama);
                            }
                        }

                        // The listener is attached only after a successful reply and captures this
                        // reply's ChildsBean for the info screen.
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BoleInfoActivity.class);
                                intent.putExtra("childsBean", response);
                                intent.putExtra("name","");
                                context.startActivity(intent);
                            }
                        });
                    }
                });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView feeView;
        public ImageView avatarView;
        public LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            feeView = (TextView) itemView.findViewById(R.id.tv_jiner);
        }
    }
}
