/*
 * Supplies one card page per child to a ViewPager, showing the child's name, avatar and
 * annual-card state. A tap on the avatar opens StudentInfoActivity with the child's bean. Taps on
 * the annual-card row, progress bar or card icon open PurchaseYearCardActivity with the child's
 * mobile number. Children are appended with addChild, and cardViews is kept index-aligned with
 * childs: instantiateItem fills a page's slot with its CardView and destroyItem clears it again,
 * so getCardView returns null for pages not currently created. The elevation of the first inflated
 * card is cached and reported through getCardElevation.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.YearCardHelper;
import com.dalvinia.kaokaoba.app.activity.PurchaseYearCardActivity;
import com.dalvinia.kaokaoba.app.activity.StudentInfoActivity;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.dalvinia.kaokaoba.app.utils.ImageLoader;
import com.dalvinia.kaokaoba.app.view.viewpagercards.CardViewProvider;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardViewProvider {

    /**
     * Parallel to cardViews: both lists are indexed by page position and must always have the same
     * length.
     */
    private List<ChildsBean> childs = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Stays zero until the first page is instantiated, so callers reading it earlier get 0.
     */
    private float cardElevation;
    private Context context;

    public CardPagerAdapter(Context context){
        this.context = context;
    }

    /**
     * The null placeholder gives instantiateItem a slot to set at this index. No change
     * notification is sent here, so the pager sees new children only after the owner notifies it.
     */
    public void addChild(ChildsBean child) {
        cardViews.add(null);
        childs.add(child);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return childs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the inflated view itself, so identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_card, container, false);

        // The pager expects instantiateItem to attach the page itself; inflate was called with
        // attachToRoot false, so the view is added here.
        container.addView(view);
        bindChild(childs.get(position), view);

        final ImageView userHead = (ImageView) view.findViewById(R.id.iv_avatar);
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StudentInfoActivity.class);
                // The bean is read from the list at click time, so it is whatever sits at this
                // position when the avatar is tapped.
                intent.putExtra("childsBean", childs.get(position));
                context.startActivity(intent);
            }
        });

        // Without a head image path the avatar falls back to a drawable chosen by sex: "0" selects
        // nanhai, and any other value, including null, selects nvhai.
        if (childs.get(position).getUserHeadimage() != null) {
            String url = ApiUrls.headImageBaseUrl + childs.get(position).getUserHeadimage();
            ImageLoader.loadImage(context,url,userHead);
        } else {
            if ("0".equals(childs.get(position).getUserSex())) {
                userHead.setBackgroundResource(R.mipmap.nanhai);
            } else {
                userHead.setBackgroundResource(R.mipmap.nvhai);
            }
        }

        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // A zero value means "not read yet". If the layout's card elevation is itself zero, this
        // is re-read on every instantiation.
        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }

        // This set succeeds only because addChild reserved the slot. Without it, set would throw
        // IndexOutOfBoundsException.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardView from handing out a view that is no longer attached
        // to the pager.
        cardViews.set(position, null);
    }

    /**
     * Binds the name and wires the annual-card row, progress bar and card icon to the same
     * purchase screen. Each click passes the mobile number of the bean captured at bind time.
     */
    private void bindChild(final ChildsBean bean, View view){
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        ImageView problem = (ImageView) view.findViewById(R.id.iv_problem);

        LinearLayout ll_nianka = (LinearLayout) view.findViewById(R.id.ll_nianka);
        ll_nianka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PurchaseYearCardActivity.class);
                intent.putExtra("childMobile", bean.getUserMobile());
                context.startActivity(intent);
            }
        });

        //进度条
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.progressBar);
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PurchaseYearCardActivity.class);
                intent.putExtra("childMobile", bean.getUserMobile());
                context.startActivity(intent);
            }
        });
        //问号
        problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        name.setText(bean.getUserName());

        // These two text views, together with the card icon and progress bar, are handed to
        // YearCardHelper.bindAnnualCard with the child's mobile number to show the card's usage
        // state.
        TextView ImgID = (TextView) view.findViewById(R.id.tv_nianka);
        TextView buy = (TextView) view.findViewById(R.id.tv_goumai);
        // 年卡图标
        ImageView year_card = (ImageView) view.findViewById(R.id.iv_nianka);
        year_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PurchaseYearCardActivity.class);
                intent.putExtra("childMobile", bean.getUserMobile());
                context.startActivity(intent);
            }
        });
        //年卡使用状态
        YearCardHelper.bindAnnualCard(context, bean.getUserMobile(), year_card, loading, ImgID, buy);
    }
}
