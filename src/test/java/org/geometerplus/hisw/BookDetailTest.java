/*
 * Tests the book detail screen that BookTestBase.openDetail reaches from the store grid. Each test
 * drives the screen through clicks and typed text. It then waits or settles on the main looper,
 * because the server's replies are handled there. The comment tests put comments on the server
 * through CommentService and log in with loginVip. The download tests check the file under
 * MyPrivateCache.EBOOK, the record that BookDbService keeps and the label of the download button.
 */
package org.geometerplus.hisw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.service.CommentService;
import org.geometerplus.hisw.ui.maintab.BookDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.MyPrivateCache;
import com.privara.news.LoginActivity;
import com.privara.news.R;

/** The detail screen with its detail and comments tabs, the download. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailTest extends BookTestBase {

	@Test
	public void detailShowsTheBookAndItsBlurbs() throws Exception {
		BookDetailActivity detail = openDetail(0);
		assertEquals("江边夜话", text(detail, R.id.book_name));
		assertEquals("作者:柳明", text(detail, R.id.book_author));
		assertEquals("大小:0.00MB", text(detail, R.id.book_msize));
		assertEquals("阅读:12人", text(detail, R.id.book_downcount));
		assertEquals("下载", text(detail, R.id.download));
		// trim() makes the check ignore any whitespace around the blurb text.
		assertEquals("一部写给夜晚江边散步者的短篇集。", text(detail, R.id.book_remark).trim());
		assertEquals("柳明，散文作者，生活在江南小城。", text(detail, R.id.author_remark).trim());
	}

	@Test
	public void detailIsRestoredAfterTheScreenIsRecreatedOnEitherTab() throws Exception {
		// A second controller is built from the intent of the screen that openDetail opened,
		// because recreate() can only be driven through a controller.
		ActivityController<BookDetailActivity> controller = Robolectric.buildActivity(BookDetailActivity.class,
				openDetail(0).getIntent()).setup();
		// The first recreate() happens on the detail tab and the second on the comments tab, so
		// restoring is checked from both tabs. The blurb check at the end shows the book came back
		// both times.
		controller.recreate();
		settle(100);
		click(controller.get(), R.id.btn_comment);
		settle(100);
		controller.recreate();
		settle(100);
		assertEquals("一部写给夜晚江边散步者的短篇集。", text(controller.get(), R.id.book_remark).trim());
	}

	@Test
	public void commentsPageAndAPostWithAnEmoticonShows() throws Exception {
		// The nickname is "读者" plus mobile.substring(7): "13900000003" gives "0003", which is what
		// row 0 shows below.
		long uid = loginVip("13900000003");
		// Thirteen comments is one more than the first page of 12 rows, so a second page is
		// needed. Row 0 shows 第13条, the last one added.
		for (int i = 1; i <= 13; i++) {
			CommentService.addComment(1L, "第" + i + "条", String.valueOf(uid));
		}
		BookDetailActivity detail = openDetail(0);
		click(detail, R.id.btn_comment);
		settle(100);
		ListView list = (ListView) detail.findViewById(R.id.comment_list);
		awaitCount(list, 12);
		assertEquals("第13条", ((TextView) row(list, 0).findViewById(R.id.comment)).getText().toString());
		assertEquals("读者0003", ((TextView) row(list, 0).findViewById(R.id.user)).getText().toString());
		// Reporting an idle scroll at the last row makes the list fetch the next page, which
		// raises the count from 12 to 13.
		scrollToEnd(list);
		awaitCount(list, 13);

		type(detail, R.id.messageText, "好书");
		click(detail, R.id.face_btn);
		settle(200);
		// The face panel's emoticons are the first AdapterView found inside it. Tapping item 0
		// appends "/s001" to the typed text.
		AdapterView<?> faces = firstAdapterView((ViewGroup) detail.findViewById(R.id.face_view));
		faces.performItemClick(null, 0, 0);
		assertEquals("好书/s001", text(detail, R.id.messageText));
		click(detail, R.id.messageButton);
		// The post's reply is handled on the main looper, and the test sees it through the success
		// toast.
		waitUntil("the new comment", new Callable<Boolean>() {
			public Boolean call() {
				return "发表成功!".equals(latestToast());
			}
		});
		// After the post the list drops back to one page of 12 rows, with the new comment at row
		// 0.
		awaitCount(list, 12);
		CharSequence shown = ((TextView) row(list, 0).findViewById(R.id.comment)).getText();
		assertTrue(shown.toString().startsWith("好书"));
		// The emoticon code appears in the row as exactly one ImageSpan.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals("", text(detail, R.id.messageText));
	}

	@Test
	public void postingAsksToLogInOrRefusesAnEmptyComment() throws Exception {
		// Nobody has logged in at this point.
		BookDetailActivity detail = openDetail(0);
		click(detail, R.id.btn_comment);
		settle(300);
		type(detail, R.id.messageText, "好书");
		click(detail, R.id.messageButton);
		assertEquals("请登录!", latestToast());
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The intent must carry COMMENT_PARAM as 1, since 0 is the value returned when the extra
		// is absent.
		assertEquals(1, login.getIntExtra("COMMENT_PARAM", 0));

		loginVip("13900000004");
		detail = openDetail(0);
		click(detail, R.id.btn_comment);
		settle(300);
		// Sending an empty message shows a dialog instead of posting. The list stays at 0 rows.
		click(detail, R.id.messageButton);
		confirm(detail, "评论内容不能为空");
		assertEquals(0, ((ListView) detail.findViewById(R.id.comment_list)).getAdapter().getCount());
	}

	@Test
	public void downloadPausesResumesAndPutsTheBookOnTheShelf() throws Exception {
		final BookDetailActivity detail = openDetail(0);
		final File file = new File(MyPrivateCache.EBOOK, "river-night.txt");
		// The earlier file is deleted so that exists() can only turn true once this download
		// starts writing.
		file.delete();
		click(detail, R.id.download);
		waitUntil("the download to start", new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		});
		// A click while the download runs pauses it, and the button then reads 继续下载.
		click(detail, R.id.download);
		assertEquals("继续下载", text(detail, R.id.download));
		// After 500 ms the label is unchanged and book 1 has no record yet, so the paused download
		// did not finish.
		settle(500);
		assertEquals("继续下载", text(detail, R.id.download));
		assertNull(new BookDbService(detail).getBookByBookId(1L));

		click(detail, R.id.download);
		awaitText(detail, R.id.download, "阅读");
		assertEquals("100%", text(detail, R.id.current_progress));
		assertEquals(file.getAbsolutePath(), new BookDbService(detail).getBookByBookId(1L).getSavePath());
		// The saved file must match the server's source file exactly.
		assertEquals(new String(java.nio.file.Files.readAllBytes(new File("stubs/server/data/books/river-night.txt").toPath()), "UTF-8"),
				new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		// A newly opened detail screen reads 阅读, because the book now has a record.
		assertEquals("阅读", text(openDetail(0), R.id.download));
	}

	@Test
	public void failedDownloadSaysSoAndRetries() throws Exception {
		BookDetailActivity detail = openDetail(2);
		File file = new File(MyPrivateCache.EBOOK, "city-lights.txt");
		file.delete();
		// A directory placed where the file should go makes the download fail, so the button reads
		// 重新下载 and the error toast shows. Deleting the directory lets the retry succeed.
		assertTrue(file.mkdirs());
		click(detail, R.id.download);
		awaitText(detail, R.id.download, "重新下载");
		assertEquals(detail.getString(R.string.error), latestToast());
		assertTrue(file.delete());
		click(detail, R.id.download);
		awaitText(detail, R.id.download, "阅读");
		assertEquals(detail.getString(R.string.success), latestToast());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void awaitText(final android.app.Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/**
	 * The row view is built straight from the adapter, so it also works for rows that were never
	 * laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Depth-first search in child order. Returns null if no AdapterView is found.
	 */
	private static AdapterView<?> firstAdapterView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AdapterView) {
				return (AdapterView<?>) child;
			}
			if (child instanceof ViewGroup) {
				AdapterView<?> found = firstAdapterView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
