/*
 * Drives registration and password reset through the app's screens against NewsServer, which both
 * holds the accounts and records every SMS code it sends. Each test reads the code back from
 * NewsServer.lastSmsCode rather than from the screen, types it into the form, and then checks the
 * outcome through toasts, the alert title, or a login from the main screen with logIn. The helpers
 * run in a fixed order: openRegister reaches the form through LoginActivity, askCode types the
 * number and taps the code button before awaitCode polls the server, and fillRegister rewrites
 * every field so a later attempt on the same screen starts from known text.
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dorrolor.observe.entity.UserInfo;
import com.privara.server.NewsServer;

/** Registration with an SMS code (Register_A, the agreement, Register_B); password reset with an SMS code. */
public class RegisterTest extends AppTestBase {

	/**
	 * The number registered or reset by most tests; 13900000003 further down is a second number
	 * that has to be taken already.
	 */
	private static final String MOBILE = "13900000002";

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		launch(FlipPageDirActivity_2.class);
		Register_A_Activity register = openRegister();
		// askCode runs before fillRegister, so the code typed is the one NewsServer really sent to
		// MOBILE.
		fillRegister(register, MOBILE, askCode(register, MOBILE), "pass1", "pass1", "新用户");
		click(register, R.id.btn_regist_next);
		// Success shows only as a dialog with this title, and its positive button is what leads on
		// to the login screen.
		AlertDialog done = awaitAlert("注册成功,去登陆?");
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);

		// Nothing is typed before the login tap, so the hand-over to LoginActivity must carry
		// enough for the login to succeed; the username check shows that the number came across.
		LoginActivity login = follow(register, LoginActivity.class);
		assertEquals(MOBILE, text(login, R.id.login_username));
		click(login, R.id.login_btn);
		UserNameActivity centre = awaitNext(login, UserNameActivity.class);
		// The nickname typed at registration shows in the user centre, so the account was stored
		// with it.
		assertEquals("新用户", text(centre, R.id.mainpage_user_nickname));
	}

	@Test
	public void registerRefusesMismatchWrongCodeAndTakenNumber() throws Exception {
		Register_A_Activity register = openRegister();
		// The real code is kept so that the wrong-code attempt below can pick one that surely
		// differs.
		String code = askCode(register, MOBILE);
		// Here the code is the real one and only password and confirmation differ, so the mismatch
		// is the only thing that can cause the refusal.
		fillRegister(register, MOBILE, code, "pass1", "pass2", "新用户");
		click(register, R.id.btn_regist_next);
		settle(50);
		assertEquals("两次输入的密码不一致", latestToast());

		// Chooses a code that cannot match: if the server sent "000000" the form gets "111111",
		// otherwise "000000".
		fillRegister(register, MOBILE, "000000".equals(code) ? "111111" : "000000", "pass1", "pass1", "新用户");
		click(register, R.id.btn_regist_next);
		awaitToast("验证码错误");

		// The number is put on the server beforehand, so both the code request and the final
		// submit for it must be refused.
		NewsServer.addUser("13900000003", "x", "旧用户");
		fillRegister(register, "13900000003", "123456", "pass1", "pass1", "新用户");
		// Toasts are reset before each tap so that awaitToast and showedToast see only what that
		// tap produced.
		ShadowToast.reset();
		click(register, R.id.get_identified_code_layout);
		awaitToast("该手机号已注册");
		// A number that is already taken must not be told that its SMS was sent.
		assertFalse(ShadowToast.showedToast(register.getString(R.string.SEND_SMS_SUCCESS_INFO)));
		ShadowToast.reset();
		// Even with a code in the form, submitting the taken number gets the same refusal.
		click(register, R.id.btn_regist_next);
		awaitToast("该手机号已注册");
	}

	@Test
	public void agreementOpensAndTheFormStaysWhileItPauses() throws Exception {
		Intent intent = new Intent();
		intent.setClassName("com.privara.news", Register_A_Activity.class.getName());
		// Built through a controller instead of launch, so that the test can pause the register
		// screen by hand once the agreement covers it.
		ActivityController<Register_A_Activity> controller = Robolectric.buildActivity(Register_A_Activity.class,
				intent).setup();
		final Register_A_Activity register = controller.get();
		click(register, R.id.deal_text);
		UserDealActivity deal = follow(register, UserDealActivity.class);
		controller.pause();
		// After 1500 ms paused, the register form must still be open rather than finishing.
		settle(1500);
		assertFalse(register.isFinishing());
		// The agreement's back button closes the agreement screen alone.
		click(deal, R.id.btn_callback);
		assertTrue(deal.isFinishing());
	}

	@Test
	public void registerBSendsTheFormFromItsExtra() throws Exception {
		// Register_B has no form of its own: its data comes in the registerInfo extra, so the code
		// is requested from the API directly and then copied into the UserInfo.
		callApi("send_sms", MOBILE, "mobile", MOBILE, "stype", "1");
		UserInfo info = new UserInfo();
		info.setTelephone(MOBILE);
		info.setCode(NewsServer.lastSmsCode(MOBILE));
		info.setPassword("pass1");
		info.setNickname("乙用户");
		Intent intent = new Intent();
		intent.putExtra("registerInfo", info);
		Register_B_Activity register = launch(Register_B_Activity.class, intent);
		click(register, R.id.register_finished);
		awaitAlert("注册成功,去登陆?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		follow(register, LoginActivity.class);
		// Logging in with the submitted password proves that the account was created with it.
		logIn(MOBILE, "pass1");
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogInWithIt() throws Exception {
		// The account starts with password "old", so the reset has something to change.
		NewsServer.addUser(MOBILE, "old", "甲");
		LoginActivity first = launch(LoginActivity.class);
		click(first, R.id.btn_login_changepwd);
		ChangePassWordActivity reset = follow(first, ChangePassWordActivity.class);
		type(reset, R.id.telphone_num, MOBILE);
		click(reset, R.id.get_identified_code_layout);
		String code = awaitCode(MOBILE);
		type(reset, R.id.check_code, code);
		type(reset, R.id.new_pwd, "new1");
		type(reset, R.id.comfirmed_pwd, "new2");
		click(reset, R.id.update_pwd_comfirmed_btn);
		settle(50);
		assertEquals("两次输入密码不一致!", latestToast());

		type(reset, R.id.comfirmed_pwd, "new1");
		click(reset, R.id.update_pwd_comfirmed_btn);
		// A good reset returns to LoginActivity with an empty password field; logging in with
		// "new1" shows the change took effect.
		LoginActivity login = awaitNext(reset, LoginActivity.class);
		assertEquals("密码修改成功", latestToast());
		assertEquals("", text(login, R.id.login_password));
		logIn(MOBILE, "new1");
	}

	@Test
	public void resetRefusesUnknownNumberAndWrongCode() throws Exception {
		ChangePassWordActivity reset = launch(ChangePassWordActivity.class);
		type(reset, R.id.telphone_num, MOBILE);
		click(reset, R.id.get_identified_code_layout);
		// NewsServer does not know MOBILE yet, so the code request is refused with a toast.
		awaitToast("该手机号未注册");
		assertFalse("a refused number is not told the code was sent", ShadowToast.showedToast("短信已发送到您的手机!"));

		// Once the account exists, the same tap goes through and a code is recorded.
		NewsServer.addUser(MOBILE, "old", "甲");
		click(reset, R.id.get_identified_code_layout);
		String code = awaitCode(MOBILE);
		// Same choice as in registration: any code except the one sent.
		type(reset, R.id.check_code, "000000".equals(code) ? "111111" : "000000");
		type(reset, R.id.new_pwd, "new1");
		type(reset, R.id.comfirmed_pwd, "new1");
		click(reset, R.id.update_pwd_comfirmed_btn);
		awaitToast("验证码错误");
		// The old password still works, so the wrong-code attempt left the account untouched.
		logIn(MOBILE, "old");
	}

	/** Login from the main screen's drawer with an account the server already has. */
	private static void logIn(String mobile, String password) throws Exception {
		// Logs in through the main screen's menu_top; it succeeds only if UserNameActivity is
		// started afterwards.
		FlipPageDirActivity_2 main = launch(FlipPageDirActivity_2.class);
		click(main, R.id.menu_top);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		assertNotNull(awaitNext(login, UserNameActivity.class));
	}

	private static Register_A_Activity openRegister() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_login_regist);
		return follow(login, Register_A_Activity.class);
	}

	private static String askCode(Register_A_Activity register, String mobile) throws Exception {
		type(register, R.id.telphone_num, mobile);
		click(register, R.id.get_identified_code_layout);
		return awaitCode(mobile);
	}

	/**
	 * lastSmsCode stays null until a code is sent, which makes it the polling condition; after
	 * that a further 100 ms settle comes before the code is read.
	 */
	private static String awaitCode(final String mobile) throws Exception {
		waitUntil("an SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return NewsServer.lastSmsCode(mobile) != null;
			}
		});
		settle(100);
		return NewsServer.lastSmsCode(mobile);
	}

	/**
	 * Types all five fields on every call, so reusing one screen replaces whatever an earlier
	 * attempt left.
	 */
	private static void fillRegister(Register_A_Activity register, String mobile, String code, String pwd,
			String confirm, String nickname) {
		type(register, R.id.telphone_num, mobile);
		type(register, R.id.check_code, code);
		type(register, R.id.new_pwd, pwd);
		type(register, R.id.comfirmed_pwd, confirm);
		type(register, R.id.nick_name, nickname);
	}

	/**
	 * Waits for the latest dialog with exactly this title, so an older dialog that has another
	 * title does not satisfy it.
	 */
	private static AlertDialog awaitAlert(final String title) throws Exception {
		waitUntil("the dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && title.equals(shadowOf(dialog).getTitle().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void awaitToast(final String text) throws Exception {
		waitUntil("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
