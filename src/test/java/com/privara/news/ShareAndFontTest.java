/*
 * Tests the share screen and the font-size choice, both opened from article 1 through the
 * ArticleTest helpers. RecordingWebView is installed as the WebView shadow, so after the font
 * result comes back, ArticleTest.openPage gives the javascript: calls the article sent, and the
 * size call can be found among them. Share outcomes go through ShareActivity's callbacks: a real
 * share finishes the screen with a success toast, while onError is called by hand with chosen
 * exceptions to check the toast each one gives.
 */
package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sharing through the ShareSDK stand-in, the font size from the article and from Settings. */
@Config(shadows = RecordingWebView.class)
public class ShareAndFontTest extends AppTestBase {

	/** Named as the SDK's own error when the WeChat client is missing; the screen tells errors apart by that name. */
	static class WechatClientNotExistException extends Exception {
	}

	private static ShareActivity openShare() throws Exception {
		// Article 1's title has to reach the share screen in its "title" extra.
		NoNameActivity article = launch(NoNameActivity.class, ArticleTest.byId(1));
		ArticleTest.openPage(article);
		click(article, R.id.share_btn);
		ShareActivity share = follow(article, ShareActivity.class);
		assertEquals("市政会议审议新一年工作计划", share.getIntent().getStringExtra("title"));
		return share;
	}

	@Test
	public void articleIsSharedToTheChosenPlatform() throws Exception {
		final ShareActivity share = openShare();
		// Picks a platform and shares; success shows as the screen finishing and then a toast.
		click(share, R.id.layout3);
		click(share, R.id.share_btn);
		waitUntil("the share's result", new Callable<Boolean>() {
			public Boolean call() {
				return share.isFinishing();
			}
		});
		assertEquals("分享成功", latestToast());
	}

	@Test
	public void shareNeedsAPlatformAndShowsAnError() throws Exception {
		ShareActivity share = openShare();
		// Without a picked platform, the share button only answers with a refusal toast.
		click(share, R.id.share_btn);
		assertEquals("请选择分享平台！", latestToast());

		click(share, R.id.layout1);
		share.onError(ShareSDK.getPlatform(share, "Wechat"), Platform.ACTION_SHARE, new WechatClientNotExistException());
		settle(50);
		// The client-missing error gets its own message and leaves the screen open.
		assertEquals(share.getString(R.string.wechat_client_inavailable), latestToast());
		assertFalse(share.isFinishing());
		// Any other exception gets the generic failure message.
		share.onError(ShareSDK.getPlatform(share, "Wechat"), Platform.ACTION_SHARE, new RuntimeException());
		settle(50);
		assertEquals(share.getString(R.string.share_failed), latestToast());

		// a second tap unchecks the platform, so there is nothing to share to
		click(share, R.id.layout1);
		click(share, R.id.share_btn);
		assertEquals("请选择分享平台！", latestToast());
	}

	@Test
	public void fontSizeFromTheArticleReachesThePage() throws Exception {
		NoNameActivity article = launch(NoNameActivity.class, ArticleTest.byId(1));
		ArticleTest.openPage(article);
		click(article, R.id.character_size_btn);
		FontSizeSelectActivity sizes = follow(article, FontSizeSelectActivity.class);
		click(sizes, R.id.very_large_font_layout);
		click(sizes, R.id.share_btn);
		// "Very large" is stored as 4 under font_size in the "observe" preferences.
		assertEquals(4, sizes.getSharedPreferences("observe", Context.MODE_PRIVATE).getInt("font_size", 0));
		assertTrue(sizes.isFinishing());

		// The font screen's result code and data are delivered by hand; reopening the page must
		// then send changerFontSize(4) to it.
		shadowOf(article).receiveResult(new Intent(article, FontSizeSelectActivity.class), shadowOf(sizes).getResultCode(),
				shadowOf(sizes).getResultIntent());
		assertNotNull(RecordingWebView.call(ArticleTest.openPage(article), "javascript:changerFontSize(4)"));
	}

	@Test
	public void fontSizeFromSettingsShowsInSettings() throws Exception {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		click(settings, R.id.apk_check_layout);
		FontSizeSelectActivity sizes = follow(settings, FontSizeSelectActivity.class);
		click(sizes, R.id.small_font_layout);
		click(sizes, R.id.share_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(sizes).getResultCode());
		// Pause and resume make settings show the new choice, the small-size label.
		controller.pause().resume();
		assertEquals("小号字", ((TextView) settings.findViewById(R.id.character_arraow)).getText().toString());
	}
}
