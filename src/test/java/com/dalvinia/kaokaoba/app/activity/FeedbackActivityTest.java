/*
 * Drives the feedback screen through three sends and checks the toast and the StubServer's stored
 * texts after each. An empty field is refused on the device, before anything is sent. A blank text
 * is sent but refused by the server. A real text is stored and closes the screen. Server.waitFor
 * is used wherever the result arrives after the tap returns.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 意见反馈, as the side menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void emptyTextIsRefusedAndASentTextIsStored() throws Exception {
        // Signs in before the activity is built, so the screen starts with a signed-in user.
        Server.signIn("13800000001");
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        // The stored count is taken as a baseline rather than assumed to be zero, since the
        // StubServer may already hold texts from other runs.
        int stored = StubServer.feedbackTexts().size();
        Ui.tap(feedback.findViewById(R.id.bt_send));
        // This is asserted at once, with no wait, because the empty check answers within the tap
        // itself.
        assertEquals("请输入您的建议！", Ui.toast());
        assertFalse(feedback.isFinishing());
        // An unchanged count shows that the empty text never reached the server.
        assertEquals(stored, StubServer.feedbackTexts().size());

        // only "" is refused here; blanks go out, the stand-in refuses them and the screen stays
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        Ui.tap(feedback.findViewById(R.id.bt_send));
        // The refusal comes back from the server, so the test waits until the latest toast shows
        // that message.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请输入反馈内容".equals(Ui.toast());
            }
        });
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加更多物理单元");
        Ui.tap(feedback.findViewById(R.id.bt_send));
        // Finishing is the signal that the send succeeded. Only after that are the thanks toast
        // and the stored text checked.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("感谢您的反馈", Ui.toast());
        assertTrue(StubServer.feedbackTexts().contains("希望增加更多物理单元"));
    }
}
