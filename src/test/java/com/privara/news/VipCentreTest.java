/*
 * Tests the VIP member screens against NewsServer: the centre's counters and the screen each row
 * opens, the comment sub-menu, about us and logout; binding a member card the server must know;
 * and buying VIP, where the order stays unpaid. Each test logs in first. opened reads the next
 * started intent, so a click that started nothing gives null.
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
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.afinal.simplecache.ACache;
import com.privara.server.NewsServer;

/** The VIP centre with its counters and rows, about us, binding a member card, and buying VIP (billing answers unpaid). */
public class VipCentreTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each click is checked against only
	 * the activity it started.
	 */
	private static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void centreShowsServerCountersAndEachRowOpensItsScreen() throws Exception {
		long me = login("13800000001", "pw1234", "会员甲");
		long friend = NewsServer.addUser("13800000002", "pw1234", "乙");
		long stranger = NewsServer.addUser("13800000003", "pw1234", "丙");
		// A direct message and a friend request, both addressed to this user; the message counter
		// is expected to show 2 for the two.
		callApi("message_save", "" + me, "fuid", "" + friend, "tuid", "" + me, "detail", "你好");
		callApi("message_system_friend_add", stranger + "$" + me, "fuid", "" + stranger, "tuid", "" + me);

		final UserNameVIPActivity centre = launch(UserNameVIPActivity.class);
		// The counters arrive asynchronously, so the centre is polled until the message count
		// appears.
		waitUntil("counters from 314", new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(text(centre, R.id.message_account));
			}
		});
		assertEquals("0", text(centre, R.id.comment_account));
		assertEquals("会员甲", text(centre, R.id.current_user));

		int[] rows = { R.id.becomeVIP, R.id.buy_vip_layout, R.id.my_friends, R.id.my_collections, R.id.help_and_advice,
				R.id.about_us, R.id.current_user, R.id.user_msg_account };
		Class<?>[] screens = { BecomeVIPActivity.class, BuyVIPActivity.class, MyFriendActivity.class,
				UserCollectionActivity.class, HelpAndTickLingActivity.class, AboutUsActivity.class,
				NicknameChangeActivity.class, SystemAndMyMessageActivity.class };
		// rows[i] must open screens[i], so the two arrays keep the same length and order; for
		// example, the current user row opens the nickname screen.
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), opened(centre));
		}
		click(centre, R.id.message_layout);
		Intent messages = shadowOf(centre).getNextStartedActivity();
		assertEquals(SystemAndMyMessageActivity.class.getName(), messages.getComponent().getClassName());
		// The message screen gets the total as a string extra and the unread count as an int
		// extra. The default 0 only applies when the extra is missing.
		assertEquals("2", messages.getStringExtra("message_account"));
		assertEquals(1, messages.getIntExtra("unreadmsg", 0));

		// the comment row opens its sub-menu: quotes and my comments; "@ me" is not built yet
		assertEquals(View.GONE, centre.findViewById(R.id.sub_comment_layout).getVisibility());
		click(centre, R.id.comment_layout);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.sub_comment_layout).getVisibility());
		click(centre, R.id.ref_mine_msg_body);
		assertEquals(UserQuoteActivity.class.getName(), opened(centre));
		click(centre, R.id.my_comment_msg_body);
		assertEquals(UserCommentsActivity.class.getName(), opened(centre));
		click(centre, R.id.at_mine_msg_body);
		assertEquals("功能建设中!", latestToast());

		click(centre, R.id.about_us);
		AboutUsActivity about = follow(centre, AboutUsActivity.class);
		// About us shows the app name from the string resources.
		assertEquals(about.getString(R.string.app_name), text(about, R.id.about_us_context));

		// logout asks first, then forgets the user and opens the login screen
		click(centre, R.id.logout);
		settle(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		assertEquals(LoginActivity.class.getName(), opened(centre));
		// 0L is boxed to a Long, so the cache must hold the user id as a Long for the logout check
		// to pass.
		assertEquals(0L, ACache.get(centre).getAsObject("userid"));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void memberCardIsCheckedByTheServerAndOnlyAnAddedCardMakesVip() throws Exception {
		login("13800000004", "pw1234", "丁");
		final BecomeVIPActivity become = launch(BecomeVIPActivity.class);

		// an empty field is refused before any call
		click(become, R.id.botton);
		// The refusal text is compared with the app's own string resource, not fixed wording.
		assertEquals(become.getString(R.string.NO_MEMBER_PWD), latestToast());

		// the server refuses every card it does not know
		type(become, R.id.et_login_username, "CARD-0001");
		click(become, R.id.botton);
		waitUntil("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "会员卡号无效".equals(latestToast());
			}
		});
		// After the refusal the user is not VIP and the screen stays open for another try.
		assertFalse(become.isVip());
		assertFalse(become.isFinishing());

		// Once the server knows the card, the same typed number is submitted again without
		// retyping, and the binding succeeds.
		NewsServer.addMemberCard("CARD-0001");
		click(become, R.id.botton);
		waitUntil("binding", new Callable<Boolean>() {
			public Boolean call() {
				return become.isFinishing();
			}
		});
		assertEquals("绑定成功!", latestToast());
		assertTrue(become.isVip());
	}

	@Test
	public void buyingListsProductsAndTheOrderStaysUnpaid() throws Exception {
		login("13800000005", "pw1234", "戊");
		UserNameVIPActivity centre = launch(UserNameVIPActivity.class);
		click(centre, R.id.buy_vip_layout);
		final BuyVIPActivity buy = follow(centre, BuyVIPActivity.class);
		final ListView products = (ListView) buy.findViewById(R.id.comp_list);
		// The product list loads asynchronously and two products are expected.
		waitUntil("products from 342", new Callable<Boolean>() {
			public Boolean call() {
				return products.getAdapter().getCount() == 2;
			}
		});

		// nothing chosen: no order
		click(buy, R.id.commit);
		assertEquals("请选择要购买的会员!", latestToast());

		// The row at index 1 is the yearly product, and clicking its view is how it is chosen
		// before committing.
		View year = products.getAdapter().getView(1, null, products);
		assertEquals("年度会员  150.00元", ((TextView) year.findViewById(R.id.name)).getText().toString());
		year.performClick();
		click(buy, R.id.commit);
		waitUntil("order 343 and confirmation 344", new Callable<Boolean>() {
			public Boolean call() {
				// The purchase ends with the unpaid status text, and the user is not made VIP.
				return "订单未支付".equals(text(buy, R.id.buy_text));
			}
		});
		assertFalse(buy.isVip());
	}
}
