/*
 * Renders each UnitsInfo as an item_unit card with a circular progress value and four buttons.
 * Each button is wired to a screen or a server request depending on the unit's answer ratio, its
 * unit state and the adapter-wide stateFlag. bindItemView does all per-row work: it parses the
 * ratio, styles and wires the buttons in a fixed order, and builds a confirm dialog for state "2"
 * rows. The evaluate button starts checkUnitAccess, which chooses between a prompt screen and a
 * purchase screen. The dialog starts resetEvaluation, which relies on the selectedPosition and
 * dialog fields set while binding and clicking.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.activity.EvaluationReportActivity;
import com.dalvinia.kaokaoba.app.activity.PromptActivity;
import com.dalvinia.kaokaoba.app.activity.PurchaseYearCardActivity;
import com.dalvinia.kaokaoba.app.activity.UnitKnowActivity;
import com.dalvinia.kaokaoba.app.activity.UnitResolveActivity;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ExperienceBean;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.dalvinia.kaokaoba.app.callback.BaseBeanCallback;
import com.dalvinia.kaokaoba.app.callback.ExperienceCallback;
import com.dalvinia.kaokaoba.app.event.TwoStrings;
import com.dalvinia.kaokaoba.app.utils.ClickUtils;
import com.dalvinia.kaokaoba.app.utils.ObjectStore;
import com.dalvinia.kaokaoba.app.view.CircleProgressView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import okhttp3.Call;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.ViewHolder> {
    /**
     * Held by reference. Every click handler calls units.get(position) when it fires, so changing
     * the list without notifying the adapter makes a handler read a different row.
     */
    public ArrayList<UnitsInfo> units = null;
    private Context context;
    private String childMobile;
    /**
     * Compared with "1" at the end of each bind; that value replaces every button's action with a
     * toast.
     */
    private String stateFlag;
    /**
     * Shared by all rows. Each bind of a state "2" row builds a new dialog and overwrites this
     * field, so show and dismiss act on whichever dialog was built last.
     */
    private MaterialDialog dialog;
    private MaterialDialog.Builder dialogBuilder;
    /**
     * Set when a state "2" row's progress ring is clicked, then read by resetEvaluation to pick
     * the unit to reset. It keeps its value after the dialog closes.
     */
    private int selectedPosition;

    public UnitAdapter(Context context, ArrayList<UnitsInfo> units,String childMobile,String stateFlag){
        this.units = units;
        this.context =context;
        this.childMobile =childMobile;
        this.stateFlag =stateFlag;
    }

    /**
     * Looks up the name label, the CircleProgressView and the four action buttons once per
     * inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public CircleProgressView progress;
        public Button evaluateButton;//评测
        public Button analysisButton;//解析
        public Button knowledgeButton;//知识树
        public Button reportButton;//报告


        public ViewHolder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.tv_name);
            progress = (CircleProgressView)view.findViewById(R.id.circleprogress);
            evaluateButton = (Button)view.findViewById(R.id.bt_dati);
            analysisButton = (Button)view.findViewById(R.id.bt_jiexi);
            knowledgeButton = (Button)view.findViewById(R.id.bt_zhishi);
            reportButton =(Button)view.findViewById(R.id.bt_baogao);

        }
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindItemView(holder,position);
    }

    public void bindItemView(final ViewHolder holder, final int position){
        // Holders are kept out of the recycling pool because many listeners and colours below are
        // set only in some branches. A reused holder would otherwise keep those from its earlier
        // row.
        holder.setIsRecyclable(false);
        // Stays 0 when the ratio is null; otherwise the ratio string is parsed as an int, so "45"
        // gives 45 and "100" gives 100. A non-numeric string makes parseInt throw.
        int value = 0;

        if(units.get(position).getUserKnowMaswerRatio()!=null) {
            value = Integer.parseInt(units.get(position).getUserKnowMaswerRatio());
        };
        holder.progress.setAnimating(true);
        holder.progress.setProgress(value);
        holder.title.setText(units.get(position).getUnitName());
        // Only unit states "1" and "2" change the report button text here. Any other state leaves
        // the text the button already has.
        if ("1".equals(units.get(position).getUnitState())){
            holder.reportButton.setText("");

        }else if("2".equals(units.get(position).getUnitState())){
            // Inflated with no parent because MaterialDialog attaches it later as its custom view.
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_testpaper,null);
            TextView confirmView =(TextView)dialogView.findViewById(R.id.tv_queding);
            TextView messageView = (TextView)dialogView.findViewById(R.id.tv_text);
            messageView.setText("");
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm runs resetEvaluation only when ClickUtils.isNotFastClick returns
                    // true. The dialog stays open until that request reports status "200".
                    if(ClickUtils.isNotFastClick()){
                        resetEvaluation();
                    }

                }
            });
            TextView cancelView = (TextView)dialogView.findViewById(R.id.tv_quxiao);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel only dismisses the dialog; selectedPosition keeps the last clicked
                    // row.
                    dialog.dismiss();
                }
            });

            dialogBuilder = new MaterialDialog.Builder(context)
                    .customView(dialogView,false);
            dialog = dialogBuilder.build();
            holder.reportButton.setText("");
            // A row below 100 later overwrites this top-text colour with appColor, because the
            // progress branch runs after this one.
            holder.progress.setTopTextColor(context.getResources().getColor(R.color.green));
            holder.progress.setTopText("");
            // Records which row asked for the reset before showing the shared dialog, since
            // resetEvaluation reads the unit from selectedPosition.
            holder.progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    dialog.show();
                }
            });
        }

        // The report button's text, as left by the state branch above, decides whether analysis
        // opens UnitResolveActivity. When the text does not match, the analysis button is greyed
        // and gets no new listener. Appending "" turns the CharSequence into a String so equals
        // compares contents.
        if("".equals( holder.reportButton.getText()+"")){

            holder.analysisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isNotFastClick()) {
                        Intent intent = new Intent(context, UnitResolveActivity.class);
                        intent.putExtra("childMobile", childMobile);
                        intent.putExtra("unitId", units.get(position).getUnitId());
                        context.startActivity(intent);
                    }



                }
            });
        }else{
            holder.analysisButton.setTextColor(context.getResources().getColor(R.color.gray));
        }




        // With the parse above, "100" takes this branch: the report button is enabled and the
        // evaluate button is greyed without a listener. Any lower value greys the report button
        // and wires evaluation instead.
        if(value == 100){
            holder.reportButton.setTextColor(context.getResources().getColor(R.color.textColor));

            // The same text check as above chooses the extras. When it matches, the report is
            // opened by its userReportId; otherwise it is opened by the child, subject, grade and
            // unit ids.
            if("".equals(holder.reportButton.getText()+"")){
                holder.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(ClickUtils.isNotFastClick()) {
                            Intent intent = new Intent(context, EvaluationReportActivity.class);
                            intent.putExtra("userReportId", units.get(position).getUserReportId());
                            context.startActivity(intent);
                        }
                    }
                });
            }else{
                holder.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isNotFastClick()) {
                            Intent intent = new Intent(context, EvaluationReportActivity.class);
                            intent.putExtra("childMobile", childMobile);
                            intent.putExtra("subjectsId", units.get(position).getSubjectsId());
                            intent.putExtra("gradeId", units.get(position).getGradeId());
                            intent.putExtra("unitId", units.get(position).getUnitId());
                            context.startActivity(intent);
                        }

                    }
                });
            }

            holder.evaluateButton.setTextColor(context.getResources().getColor(R.color.gray));

        }else{
            holder.progress.setTopTextColor(context.getResources().getColor(R.color.appColor));
            holder.reportButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.progress.setAnimationParams(1500,0);
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isNotFastClick()){
                        // The tapped unit is saved through ObjectStore under "cepingItem" before
                        // the access request starts, so it is stored whatever the request returns.
                        ObjectStore.saveObject(context,units.get(position),"cepingItem");
                        checkUnitAccess(position);
                    }

                }
            });
        }

        // Wired for every row regardless of progress or state; only the stateFlag block below can
        // replace this listener.
        holder.knowledgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(context, UnitKnowActivity.class);
                    intent.putExtra("childMobile", childMobile);
                    intent.putExtra("subjectsId", units.get(position).getSubjectsId());
                    intent.putExtra("unitId", units.get(position).getUnitId());
                    intent.putExtra("gradeId", units.get(position).getGradeId());
                    context.startActivity(intent);
                }
            }
        });


        // Runs last so that, when stateFlag is "1", it overrides the colours and listeners set
        // above on all four buttons. This includes buttons the branches above left without a
        // listener, which then show a toast too.
        if("1".equals(stateFlag)) {
            holder.analysisButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.analysisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                }
            });
            holder.reportButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                }
            });

            holder.evaluateButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                }
            });

            holder.knowledgeButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.knowledgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void bindItemViewWithPayloads(final ViewHolder holder, final int position, List<Object> payloads){
        // The library default falls through to the two-argument bind, so payloads are ignored and
        // the full row, dialog included, is rebuilt.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        bindItemViewWithPayloads(holder,position,payloads);

    }



    @Override
    public int getItemCount() {
        // Row count is the live size of units.
        return units.size();
    }

    //查看评测接口逻辑
    private void checkUnitAccess(final int position){

        // Posts the loaded user's parent token, the unit's subject id and the child mobile to
        // annualCardJudgeUrl. onError is empty and a null response is skipped, so in those cases
        // no screen opens.
        String url = ApiUrls.annualCardJudgeUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token",UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("subject",units.get(position).getSubjectsId())
                .addParams("childMobile",childMobile)
                .build()
                .execute(new ExperienceCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleExperience((BaseBean<ExperienceBean>)response,id);

                    }


                    public void handleExperience(BaseBean<ExperienceBean> response, int id) {
                        // Status "700" opens PromptActivity with the unit and the child mobile.
                        // Any other status opens PurchaseYearCardActivity, which also receives the
                        // unit id.
                        if(response!=null){
                            //code 700 表示体验
                            if("700".equals(response.getStatus())){
                              Intent intent = new Intent(context, PromptActivity.class);
                                intent.putExtra("UnitsInfo", units.get(position));
                                intent.putExtra("childMobile",childMobile);
                                context.startActivity(intent);

                            }else{

                                Intent intent = new Intent(context, PurchaseYearCardActivity.class);
                                intent.putExtra("unitID",units.get(position).getUnitId());
                                intent.putExtra("UnitsInfo", units.get(position));
                                intent.putExtra("childMobile",childMobile);
                                context.startActivity(intent);

                            }


                        }
                    }
                });

    }

    //重置评测操作
    private void resetEvaluation(){
        // Resets the unit at selectedPosition by posting its subject, grade and unit ids, the
        // child mobile and the parent token to resetEvaluationUrl. onError is empty, so a failed
        // call leaves the dialog open.
        String url = ApiUrls.resetEvaluationUrl;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token",UserManager.getInstance().loadUser(context).getParents().getUserToken())
                .addParams("subjectsId",units.get(selectedPosition).getSubjectsId())
                .addParams("gradeId",units.get(selectedPosition).getGradeId())
                .addParams("unitId",units.get(selectedPosition).getUnitId())
                .addParams("childMobile",childMobile)
                .build()
                .execute(new BaseBeanCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        handleBase((BaseBean)response,id);
                    }




                    public void handleBase(BaseBean  response, int id) {
                        // Only status "200" counts as success. It posts a TwoStrings event tagged
                        // "resetEvaluation" on the default EventBus, shows a toast and closes the
                        // shared dialog.
                        if("200".equals(response.getStatus())){

                            EventBus.getDefault().post(new TwoStrings("resetEvaluation",""));
                            Toasty.normal(context, "", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

    }

}
