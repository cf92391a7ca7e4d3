/*
 * Opens the about screen for a signed-in parent, checks the version text, and follows its add link
 * to the franchisee application screen.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 关于我们, as the side menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutUSActivityTest {
    @Test
    public void showsTheVersionAndOpensFranchiseeCertification() throws Exception {
        // signIn also starts StubServer and stores the user, as a signed-in app would hold it.
        Server.signIn("13800000001");
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUSActivity.class)).setup().get();
        assertEquals("V.1.0.5", ((TextView) about.findViewById(R.id.tv_banben)).getText() + "");
        // Ui.tap lets a second pass on the looper first, so the app's tap throttle does not drop
        // this click.
        Ui.tap(about.findViewById(R.id.tv_add));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FranchiseeCertificationActvity.class.getName(), next.getComponent().getClassName());
        // The franchisee screen is built from the intent the about screen sent, so it gets
        // whatever extras that screen passes.
        FranchiseeCertificationActvity franchisee = Robolectric.buildActivity(FranchiseeCertificationActvity.class, next).setup().get();
        assertEquals("成为加盟商", ((TextView) franchisee.findViewById(R.id.tv_title)).getText() + "");
        // The screen stays open after setup rather than finishing at once.
        assertFalse(franchisee.isFinishing());
    }
}
