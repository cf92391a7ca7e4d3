/*
 * Shows a three-page sliding tutorial and then hands off to login. onCreate sets the content
 * layout and adds a TutorialFragment whose pages come from TutorialPageProvider, one layout and
 * set of moving views per position 0 to 2. Both exits, tiYan and onPause, set the "first_open"
 * preference to false and finish the activity. tiYan also starts LoginActivity first, and onPause
 * runs whenever the screen loses the foreground, so the guide never survives being paused. The
 * skip button only shows a toast.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.utils.PreferenceUtils;
import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;

public class GuideActivity extends BaseActivity {


    /**
     * The content view must be set before showTutorial, because it places the fragment into
     * R.id.container from activity_guide2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide2);
        initTutorial();
        showTutorial();
    }


    private void initTutorial() {

    }


    public void showTutorial() {

        // Selected and unselected indicator elements share one colour, so the indicator does not
        // mark the current page.
        final IndicatorOptions options = IndicatorOptions.newBuilder(this)
                .setElementColor(getResources().getColor(R.color.translucent))
                .setSelectedElementColor(getResources().getColor(R.color.translucent))
                .build();
        // The page count of 3 must match the positions TutorialPageProvider handles; asking it for
        // any other position throws IllegalArgumentException.
        TutorialFragment tutorialFragment =
                TutorialFragment.newInstance(TutorialFragment.newTutorialOptionsBuilder(this)
                        .setPagesCount(3)
                        .setIndicatorOptions(options)
                        .setTutorialPageProvider(new TutorialPageProvider())
                        .setOnSkipClickListener(new SkipClickListener(this))
                        .build());
        // Using replace rather than add means a repeated call swaps out the tutorial already in
        // the container instead of stacking a second one on top.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, tutorialFragment)
                .commit();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            default:
                break;
        }
    }

    /**
     * Its View parameter matches the signature that a layout onClick attribute requires.
     * LoginActivity is started before finish(), so a screen remains once this one closes; onPause
     * then runs and writes the same preference value again.
     */
    public void tiYan(View view){

       startActivity(new Intent(GuideActivity.this,LoginActivity.class));
        PreferenceUtils.putBoolean(this, "first_open", false);
        finish();
    }

    /**
     * Finishing on every pause discards the guide as soon as anything covers it, and the flag is
     * written false here too, even when the user never used tiYan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferenceUtils.putBoolean(this, "first_open", false);
        finish();
    }

    /**
     * Builds PageOptions for each position from a page layout plus the views that slide in a given
     * direction while swiping, each with its own shift factor. Position 1 uses fragment_page_third
     * and position 2 uses fragment_page_second, so the on-screen page order does not follow the
     * layout names.
     */
    private static final class TutorialPageProvider implements TutorialPageOptionsProvider {

        @NonNull
        @Override
        public PageOptions provide(int pagePosition) {
            final int layoutResId;
            final TransformItem[] transformItems;
            switch (pagePosition) {
                case 0:
                    layoutResId = R.layout.fragment_page_first;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.40f),
                            TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.24f),
                            TransformItem.create(R.id.ivThirdImage, Direction.LEFT_TO_RIGHT, 0.32f),
                            TransformItem.create(R.id.ivFourthImage, Direction.RIGHT_TO_LEFT, 0.4f),
                            TransformItem.create(R.id.ivFifthImage, Direction.LEFT_TO_RIGHT, 0.24f),
                            TransformItem.create(R.id.ivEighthImage, Direction.RIGHT_TO_LEFT, 0.28f)
                    };
                    break;

                case 1:
                    layoutResId = R.layout.fragment_page_third;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivFirstImage, Direction.RIGHT_TO_LEFT, 0.4f),
                            TransformItem.create(R.id.ivSecondImage, Direction.LEFT_TO_RIGHT, 0.24f),
                            TransformItem.create(R.id.ivThirdImage, Direction.RIGHT_TO_LEFT, 0.32f),
                            TransformItem.create(R.id.ivFourthImage, Direction.LEFT_TO_RIGHT, 0.4f),
                            TransformItem.create(R.id.ivFifthImage, Direction.LEFT_TO_RIGHT, 0.12f),
                            TransformItem.create(R.id.ivSixthImage, Direction.LEFT_TO_RIGHT, 0.16f)
                    };
                    break;

                case 2:
                    layoutResId = R.layout.fragment_page_second;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.ivFirstImage, Direction.RIGHT_TO_LEFT, 0.40f),
                            TransformItem.create(R.id.ivSecondImage, Direction.LEFT_TO_RIGHT, 0.12f),
                            TransformItem.create(R.id.ivThirdImage, Direction.RIGHT_TO_LEFT, 0.16f),
                            TransformItem.create(R.id.ivFourthImage, Direction.LEFT_TO_RIGHT, 0.2f),
                            TransformItem.create(R.id.ivFifthImage, Direction.LEFT_TO_RIGHT, 0.06f),
                            TransformItem.create(R.id.ivSixthImage, Direction.LEFT_TO_RIGHT, 0.18f),
                            TransformItem.create(R.id.ivEighthImage, Direction.LEFT_TO_RIGHT, 0.14f)
                    };
                    break;

                default:
                    throw new IllegalArgumentException("Unknown position: " + pagePosition);
            }

            return PageOptions.create(layoutResId, pagePosition, transformItems);
        }
    }


    private static final class SkipClickListener implements View.OnClickListener {
        @NonNull
        private final Context appContext;

        /**
         * Keeps the application context rather than the activity, so the listener holds no
         * reference to the activity after it finishes.
         */
        SkipClickListener(@NonNull Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(appContext, "Skip button clicked", Toast.LENGTH_SHORT).show();
        }
    }
}
