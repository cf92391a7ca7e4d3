/*
 * Signs a parent in, opens MainActivity, and taps the third tab to reach the contest list. It
 * checks the title, waits for exactly two loaded rows, reads the first row's name and time, and
 * requires that tapping that row shows its message as a toast.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;
import com.dalvinia.kaokaoba.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 竞赛 tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContestFragmentTest {
    @Test
    public void contestsLoadAndATapShowsItsMessage() throws Exception {
        // Ui.freshStart runs before the sign-in, so the sign-in's state is what MainActivity
        // starts from.
        Ui.freshStart();
        Server.signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Ui.tap(((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(2));
        View root = null;
        // The shown fragment is found by type among all attached fragments; if no ContestFragment
        // is present, root stays null and the next lookup throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContestFragment) {
                root = f.getView();
            }
        }
        TextView title = (TextView) root.findViewById(R.id.tv_title);
        assertTrue(title.isShown());
        assertEquals("知识竞赛", title.getText() + "");
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The rows arrive from the server after the tab opens, so the test waits until the list
        // holds exactly two children.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        View first = list.getChildAt(0);
        assertEquals("春季数学思维挑战赛", ((TextView) first.findViewById(R.id.tv_name)).getText() + "");
        assertEquals("2024-04-01 09:00:00 - 2024-04-30 18:00:00", ((TextView) first.findViewById(R.id.tv_time)).getText() + "");
        Ui.tap(first);
        assertEquals("活动暂未开放", Ui.toast());
    }
}
