/*
 * Tests of feedback sent from the help screen and the FAQ screen. The help screen checks input
 * before sending: empty text gives a toast, a guest is sent to login, and more than 100 characters
 * is refused. The FAQ screen sends blank text and shows the server's refusal. Both success paths
 * end in confirmSuccess, which confirms the dialog and expects the screen to be finishing.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

/** Feedback from the help screen and from the FAQ screen (315). */
public class FeedbackTest extends AppTestBase {

	/** Waits for the success dialog and confirms it; the screen then closes. */
	private static void confirmSuccess(Activity screen) throws Exception {
		waitUntil("the success dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertEquals("反馈成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle(0) after the positive click runs the posted dismissal before isFinishing is read.
		settle(0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpScreenSendsFeedback() throws Exception {
		login("13900000001", "secret1", "读者");
		HelpAndTickLingActivity help = launch(HelpAndTickLingActivity.class);
		type(help, R.id.editText1, "希望增加夜间模式");
		click(help, R.id.help_and_tick_btn);
		confirmSuccess(help);
	}

	@Test
	public void helpScreenRefusesEmptyOrLongTextAndAsksForLogin() throws Exception {
		HelpAndTickLingActivity help = launch(HelpAndTickLingActivity.class);
		click(help, R.id.help_and_tick_btn);
		assertEquals(help.getString(R.string.NO_TICKLING_CONTENT), latestToast());
		type(help, R.id.editText1, "意见");
		click(help, R.id.help_and_tick_btn);
		// With text present, the guest's tap starts LoginActivity instead of sending.
		assertEquals(LoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		login("13900000002", "secret2", "读者");
		help = launch(HelpAndTickLingActivity.class);
		StringBuilder longText = new StringBuilder();
		// 101 characters is one over the limit named in the refusal toast.
		for (int i = 0; i < 101; i++) {
			longText.append('字');
		}
		type(help, R.id.editText1, longText.toString());
		click(help, R.id.help_and_tick_btn);
		assertEquals("反馈信息不能超过100字!", latestToast());
	}

	@Test
	public void questionScreenSendsFeedbackAndShowsTheServersRefusal() throws Exception {
		login("13900000003", "secret3", "读者");
		final MeetQuestionActivity faq = launch(MeetQuestionActivity.class);
		// Whitespace-only text is sent on to the server, and the test waits for the server's
		// refusal toast rather than a local check.
		type(faq, R.id.editText1, "   ");
		click(faq, R.id.help_and_tick_btn);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "反馈内容不能为空".equals(latestToast());
			}
		});
		type(faq, R.id.editText1, "常见问题很有用");
		// the call link or the screen turning off pauses it; the typed feedback stays
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(faq);
		settle(1500);
		// After the pause and 1.5 s of idle time the screen is still open. The send below then
		// uses the text typed before the pause.
		assertFalse(faq.isFinishing());
		click(faq, R.id.help_and_tick_btn);
		confirmSuccess(faq);
	}
}
