/*
 * Robolectric tests for the dynamics feed that MainActivity shows in its fl_main container:
 * loading, pull-to-refresh, following a poster, giving a flower, clearing a row's image when a
 * holder is rebound, the city picker, and destroying the activity before the feed arrives. setUp
 * resets the UI, signs a user in, builds MainActivity, keeps the fragment's root view and its
 * XRecyclerView, and waits until the XIAOLE row is on screen, so every test starts from a loaded
 * feed. The helpers row, tapAndWait and refreshed all pass conditions to Server.waitFor. Those
 * conditions read the adapter's dynamics list, the view holders and the toast count, so the
 * assertions that follow run only once the feed and the server's answers have arrived.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;
import com.dalvinia.kaokaoba.app.activity.MainActivity;
import com.dalvinia.kaokaoba.app.adapter.DynamicsAdapter;
import com.dalvinia.kaokaoba.app.bean.DynamicBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The 动态 tab, as MainActivity shows it first. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Rows are found by comparing these to getDynamicName and to tv_dynamicName, so they must
     * match the seeded text exactly.
     */
    private static final String LIHUA = "完成了七年级数学(上)第一单元测评";
    private static final String XIAOLE = "完成了二年级语文(上)第一单元测评";
    private View home;
    private XRecyclerView feed;

    @Before
    public void setUp() throws Exception {
        Ui.freshStart();
        // The sign-in comes before buildActivity, so MainActivity is set up with this user already
        // signed in.
        Server.signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
        feed = (XRecyclerView) home.findViewById(R.id.recyclerview);
        // Waiting for a known row here means no test begins while the feed is still empty.
        row(XIAOLE);
        Server.answered();
    }

    /** The feed's row of this (seeded) dynamic, once the feed shows it (scrolled to). */
    private View row(final String dynamic) throws Exception {
        // This is a one-element array so the anonymous Callable can write the found index; the
        // second wait and the lookup at the end read it back. It stays -1 until the row appears.
        final int[] at = {-1};
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<DynamicBean> rows = ((DynamicsAdapter) feed.getAdapter()).dynamics;
                for (int i = 0; i < rows.size(); i++) {
                    if (dynamic.equals(rows.get(i).getDynamicName())) {
                        at[0] = i;
                        // Scrolling makes the RecyclerView lay out a holder for this position; an
                        // off-screen position has no holder, and findViewHolderForAdapterPosition
                        // returns null for it.
                        feed.scrollToPosition(i);
                        return true;
                    }
                }
                return false;
            }
        });
        // The scroll takes effect on a later layout pass, so the holder is polled for rather than
        // read straight after scrollToPosition.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feed.findViewHolderForAdapterPosition(at[0]) != null;
            }
        });
        View r = feed.findViewHolderForAdapterPosition(at[0]).itemView;
        // This checks that the holder found by position is actually bound to the requested dynamic
        // and not to another row.
        assertEquals(dynamic, text(r, R.id.tv_dynamicName));
        return r;
    }

    private static String text(View v, int id) {
        // Appending "" turns the CharSequence into a String, so assertEquals compares it with a
        // String literal by content.
        return ((TextView) v.findViewById(id)).getText() + "";
    }

    /** Taps the view and waits for the stand-in's answer (each answer shows a toast). */
    private void tapAndWait(View v) throws Exception {
        // The count is taken before the tap, so the wait below only ends on a toast shown after
        // it.
        final int toasts = ShadowToast.shownToastCount();
        Ui.tap(v);
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    /** The pull-to-refresh (XRecyclerView's refresh()); the rows come back from the stand-in. */
    private View refreshed(String dynamic) throws Exception {
        feed.refresh();
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // If rows from before the refresh are still in the adapter, this condition already
                // holds. row(dynamic) then does the actual wait for the named row.
                return feed.getAdapter().getItemCount() > 0;
            }
        });
        return row(dynamic);
    }

    @Test
    public void feedLoadsAndRefreshes() throws Exception {
        View r = row(LIHUA);
        assertEquals("李华", text(r, R.id.tv_name));
        assertEquals("在《数与计算测评卷》中答对了4题中的4题", text(r, R.id.tv_text));
        int rows = feed.getAdapter().getItemCount();
        assertTrue(rows >= 2);
        refreshed(XIAOLE);
        // The row count stays the same after a refresh, so the reload replaces the rows rather
        // than appending them: 2 rows before the refresh must still be 2, not 4.
        assertEquals(rows, feed.getAdapter().getItemCount());
    }

    @Test
    public void followThenUnfollowAPoster() throws Exception {
        View r = row(XIAOLE);
        // tv_guanzhu must hold a plain integer, or parseInt throws and the test fails here.
        int fans = Integer.parseInt(text(r, R.id.tv_guanzhu));
        tapAndWait(r.findViewById(R.id.iv_guanzhu));
        // The count changes on the same row view right after the tap; the refresh below then
        // checks that the server kept the follow.
        assertEquals(fans + 1 + "", text(r, R.id.tv_guanzhu));
        r = refreshed(XIAOLE);
        assertEquals(fans + 1 + "", text(r, R.id.tv_guanzhu));
        // A second tap on the same icon unfollows, so after the next refresh the count returns to
        // its starting value.
        tapAndWait(r.findViewById(R.id.iv_guanzhu));
        r = refreshed(XIAOLE);
        assertEquals(fans + "", text(r, R.id.tv_guanzhu));
    }

    @Test
    public void aFlowerRaisesTheCountAndIsKept() throws Exception {
        View r = row(LIHUA);
        int flowers = Integer.parseInt(text(r, R.id.tv_dianzhan));
        tapAndWait(r.findViewById(R.id.iv_dianzhan));
        assertEquals(flowers + 1 + "", text(r, R.id.tv_dianzhan));
        // The first check is the count updated in place; the second is the count served again
        // after a refresh.
        assertEquals(flowers + 1 + "", text(refreshed(LIHUA), R.id.tv_dianzhan));
    }

    @Test
    public void aRowWithoutImageShowsNoneOnAReusedHolder() throws Exception {
        // Before the refresh, a new family is created and its child takes a paper.
        Family family = Family.create("5");
        family.takePaper(family.children.get(0), "2", "5", "521");
        View r = refreshed(LIHUA);
        ImageView image = (ImageView) r.findViewById(R.id.iv_img);
        assertNotNull(image.getDrawable());
        DynamicsAdapter adapter = (DynamicsAdapter) feed.getAdapter();
        int plain = 0;
        // This finds the first dynamic with no image. If there were none, get would throw
        // IndexOutOfBoundsException and fail the test.
        while (adapter.dynamics.get(plain).getDynamicImage() != null) {
            plain++;
        }
        // Binding a different position onto the holder that showed LIHUA's image imitates
        // RecyclerView reusing that holder; the ImageView must then be emptied and not keep the
        // old drawable.
        adapter.onBindViewHolder((DynamicsAdapter.ViewHolder) feed.getChildViewHolder(r), plain);
        // Work posted to the main looper during the bind runs before the drawable is checked.
        shadowMainLooper().idle();
        assertNull(image.getDrawable());
    }

    @Test
    public void cityPickerSetsTheCityLabel() throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The picker is opened only after the city list has loaded.
                return UserManager.getInstance().loadCities(home.getContext()) != null;
            }
        });
        Ui.tap(home.findViewById(R.id.tv_city));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem picks by list position, so this depends on the order of the picker's items.
        shadowOf(picker).clickOnItem(4); // 杭州, among the hot cities
        assertEquals("杭州", text(home, R.id.tv_city));
    }

    @Test
    public void leavingBeforeTheFeedArrives() throws Exception {
        // The activity below is built and destroyed between hold(true) and hold(false). The wait
        // then requires that the adapter taken from the destroyed fragment still fills up, and
        // nothing thrown on that late delivery may end the test.
        StubServer.hold(true);
        try {
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            View view = left.get().getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
            final DynamicsAdapter rows = (DynamicsAdapter) ((XRecyclerView) view.findViewById(R.id.recyclerview)).getAdapter();
            left.pause().stop().destroy();
            StubServer.hold(false);
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.dynamics.size() > 0;
                }
            });
        } finally {
            // The hold is released again here, so a wait or assertion that fails before the
            // release above cannot leave later tests held.
            StubServer.hold(false);
        }
    }
}
