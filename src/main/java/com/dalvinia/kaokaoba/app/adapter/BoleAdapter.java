/*
 * Lists BoleBean entries but fills each row only after a per-row request. loadChild posts the
 * entry's mobile number with the stored user's token and sets the name, avatar and status from the
 * returned ChildsBean. The entry is set as the row's tag before the request, and a reply that
 * arrives after the row has taken another tag is dropped. Rows in examine state "0" open an audit
 * dialog whose two buttons call postAudit with "1" or "2"; other rows open BoleInfoActivity with
 * the ChildsBean. postAudit shows the server message, posts an "audit" TwoStrings event and closes
 * the dialog.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.activity.BoleInfoActivity;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ChildsCallback;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import es.dmoral.toasty.Toasty;
import okhttp3.Call;

public class BoleAdapter extends RecyclerView.Adapter<BoleAdapter.ViewHolder> {

    public ArrayList<BoleBean> items = null;

    private Context context;

    /**
     * Holds only the most recently shown audit dialog. postAudit's callbacks dismiss this one, and
     * it always exists by then because only its own buttons call postAudit.
     */
    private MaterialDialog auditDialog;
    private MaterialDialog.Builder dialogBuilder;

    public BoleAdapter(Context ctx, ArrayList<BoleBean> list) {
        items = list;
        context = ctx;
    }

    @Override
    public BoleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BoleAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bole, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Nothing is drawn right away; a recycled row keeps its previous contents until the reply
        // arrives.
        loadChild(position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void postAudit(String userMobile, String confirmResult) {
        String url = ApiUrls.subUserAuthenUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("subUserMobile", userMobile)
                .addParams("confirmResult", confirmResult)
                .build()
                .execute(new BaseBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure a toast is shown and the dialog is closed, so the user can
                        // tap the row to try again.
                        Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                        auditDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Object baseBean, int id) {
                        handleAudit((BaseBean) baseBean, id);
                    }

                    private void handleAudit(BaseBean baseBean, int id) {
                        Toasty.normal(context, baseBean.getMessage(), Toast.LENGTH_SHORT).show();

                        // Components subscribed to TwoStrings on the default bus learn that an
                        // audit request returned; the "audit" key tells it apart from other
                        // TwoStrings events.
                        EventBus.getDefault().post(new TwoStrings("audit", ""));

                        auditDialog.dismiss();
                    }
                });
    }

    private void loadChild(final int position, final ViewHolder holder) {
        final BoleBean bole = items.get(position);
        // The tag is set before the request so handleChild can compare it by identity with this
        // bean and tell whether the row was rebound.
        holder.itemView.setTag(bole);
        String url = ApiUrls.userInfoByMobileUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("userMobile", items.get(position).getUserMobile())
                .build()
                .execute(new ChildsCallback() {

                    // A failure is ignored, so the row keeps whatever it showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object baseBean, int id) {
                        handleChild((BaseBean) baseBean, id);
                    }

                    private void handleChild(BaseBean baseBean, int id) {
                        // 行已复用给别的伯乐时，迟到的应答不再写入
                        if (holder.itemView.getTag() != bole) {
                            return;
                        }
                        // getResponse must hold a ChildsBean, or this cast throws.
                        final ChildsBean response = (ChildsBean) baseBean.getResponse();
                        holder.nameView.setText(response.getUserName());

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
                        // position was captured at bind time, so items must still hold the same
                        // entry at that index when the reply arrives.
                        if ("0".equals(items.get(position).getExamineState())) {
                            holder.statusView.setText("");
                            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));

                            // Each tap inflates a fresh dialog view and replaces auditDialog with
                            // a new dialog.
                            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_audit, null);
                                    TextView contentView = (TextView) view.findViewById(R.id.tv_news);
                                    // The mobile number is wrapped in an orange font tag and
                                    // rendered as HTML.
                                    contentView.setText(Html.fromHtml("账号：<font color=\'#FF9800\'>" + items.get(position).getUserMobile() + "</font>，申请成为你的伯乐用户!"));

                                    TextView rejectView = (TextView) view.findViewById(R.id.tv_jujue);
                                    rejectView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The reject view sends confirmResult "1"; the confirm
                                            // view below sends "2".
                                            postAudit(items.get(position).getUserMobile(), "1");
                                        }
                                    });

                                    TextView confirmView = (TextView) view.findViewById(R.id.tv_tongyi);
                                    confirmView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            postAudit(items.get(position).getUserMobile(), "2");
                                        }
                                    });


                                    dialogBuilder = new MaterialDialog
                                            .Builder(context)
                                            .customView(view, false);

                                    auditDialog = dialogBuilder.build();
                                    auditDialog.show();
                                }
                            });

                        } else {
                            // States "2", "1", "3" and "4" color the status green, gray, the app
                            // color and gray; state "3" also shows the sales card number. Any
                            // other state keeps the status text and color from the row's previous
                            // binding.
                            if ("2".equals(items.get(position).getExamineState())) {
                                holder.statusView.setText("");
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                            } else if ("1".equals(items.get(position).getExamineState())) {
                                holder.statusView.setText("");
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                            } else if ("3".equals(items.get(position).getExamineState())) {

                                holder.statusView.setText("" + items.get(position).getSalesCardnum() + "");

                                holder.statusView.setTextColor(context.getResources().getColor(R.color.appColor));
                            } else if ("4".equals(items.get(position).getExamineState())) {
                                holder.statusView.setText("");
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                            }

                            // Rows that are not pending open BoleInfoActivity with the fetched
                            // ChildsBean, which putExtra accepts as Serializable or Parcelable.
                            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BoleInfoActivity.class);
                                    intent.putExtra("childsBean", response);
                                    intent.putExtra("name", "");
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView statusView;
        public ImageView avatarView;
        public LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
