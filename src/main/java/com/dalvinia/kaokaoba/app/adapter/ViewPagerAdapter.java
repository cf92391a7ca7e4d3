/*
 * Supplies a ViewPager with one ImageView page per drawable id in imageIds, and each page opens
 * StudentInfoActivity when tapped. Pages are created in instantiateItem and removed in
 * destroyItem, with the view itself used as the page key.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvinia.kaokaoba.app.activity.StudentInfoActivity;
import com.dalvinia.kaokaoba.app.utils.DensityUtils;

public class ViewPagerAdapter extends PagerAdapter {
    private int[] imageIds;
    private Context context;

    public ViewPagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // Page count follows the array length, so an empty array gives no pages.
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the ImageView itself as the key.
        return view ==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);

        // 200 dp by 400 dp are converted to pixels for the screen density, and FIT_XY then
        // stretches each image to exactly that box.
        int width = DensityUtils.dp2px(context, 200);
        int height = DensityUtils.dp2px(context, 400);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        imageView.setImageResource(imageIds[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,StudentInfoActivity.class);
                context.startActivity(intent);
            }
        });
        // The page has to be added to the container here; destroyItem removes the same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
