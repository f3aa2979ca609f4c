/*
 * Splash screen that prepares data and then opens FlipPageDirActivity_2 through gogogo. onCreate
 * installs a crash handler, starts the push service and records the size of xinwen_ll once. It
 * then creates a Volley queue, makes sure the image cache folder exists, stamps startTime and
 * calls setupView. setupView copies saved account values into mCache and then runs startTask.
 * Offline or on error, startTask enters the main screen from database data. Online, it starts a
 * login request and an image-prefix request, and their replies, and others tagged 305 and 900,
 * arrive in requestComplete. Those handlers save prefixes, sections and user data to the database,
 * mCache, SharedPreferences and CurrentUserInfo before moving on.
 */
package com.privara.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.base.supertoasts.util.AppToast;
import com.dorrolor.MyPrivateCache;
import com.dorrolor.observe.DBService;
import com.dorrolor.observe.asyntask.DrawViewListTask;
import com.dorrolor.observe.asyntask.GetPicUrlTask;
import com.dorrolor.observe.asyntask.StartLogoTask;
import com.dorrolor.observe.asyntask.UserLoginTask;
import com.dorrolor.observe.entity.UserInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnTouchListener {

	private ImageView imageView;

	
	private static final String TAG = "WelcomeActivity--:";

	private RequestQueue mQueue;

	/**
	 * Set in onCreate; with spendTime below it measures how long startup took until message 11
	 * arrives.
	 */
	public static long startTime = 0;;


	public static long spendTime = 0;;
	
 
	
	String sectionList = "";
	
	/**
	 * 启动页面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before anything else so that a crash in the rest of startup reaches this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler(this)); 
		//开启百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				"YOUR_BAIDU_PUSH_API_KEY");
		
		setContentView(R.layout.activity_main);
		final LinearLayout xinwen_ll = (LinearLayout)findViewById(R.id.xinwen_ll);
		ViewTreeObserver viewTreeObserver = xinwen_ll.getViewTreeObserver();
		// Global layout can fire many times. The hasMeasured flag and the null checks on the
		// static sizes mean the size is stored at most once per process, even though the listener
		// is never removed.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			public void onGlobalLayout() {
				if(!hasMeasured && ZLAndroidApplication.flipHeight == null && ZLAndroidApplication.flipWidth == null){
					// The measured height and width are kept in static fields for immediate use
					// and in preferences so they survive a restart.
					ZLAndroidApplication.flipHeight = xinwen_ll.getHeight();
					ZLAndroidApplication.flipWidth = xinwen_ll.getWidth();
					 
					SharedPreferences preferences = getSharedPreferences();
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("flipHeight", ZLAndroidApplication.flipHeight);
					edit.putInt("flipWidth", ZLAndroidApplication.flipWidth);
					edit.commit();
					Log.e(TAG, "viewTreeObserver--flipHeight:"+ZLAndroidApplication.flipHeight+"flipWidth"+ZLAndroidApplication.flipWidth);
					hasMeasured = true;
				}
			}
		});
		
		// 构建一个请求队列, 需要 android.permission.INTERNET
		mQueue = Volley.newRequestQueue(this);
		// The cache-folder work is posted to the main looper, so it runs after onCreate returns.
		checkImgCacheExistsOrNot();
		WelcomeActivity.startTime = System.currentTimeMillis();//开始时间
		
		setupView();
	}

	/**
	 * Field initialisers run when the object is built, so this is false before onCreate even
	 * though it is declared below it.
	 */
	private boolean hasMeasured = false;
	
	void startTask() {
		try {

			// The dip2px(290) result is only logged.
			int dip_px = dip2px(this, 290);
			Log.e(TAG, dip_px+"==================================================");
			if (!isNetworkConnected(getApplicationContext())) {
				Log.e(TAG, "111111111==================================================");
				 
				// Both branches do the same work, so an empty local database does not change the
				// offline path.
				if (DBService.getAllHomeData().size() <= 0) {
					Log.e(TAG, "44444===========DBService.getAllHomeData().size()=========" + DBService.getAllHomeData().size());
					DBService.initImageUrl();
					gogogo();
				} else {
					Log.e(TAG, "5555===========DBService.getAllHomeData().size()=========" + DBService.getAllHomeData().size());
					DBService.initImageUrl();
					gogogo();
				}
				return;
			} else {
				
				Log.e(TAG, "2222222==================================================");
				String tel_num = "";
				// A missing cached value becomes an empty string, so the login task never receives
				// null credentials.
				if(mCache.getAsString("mobile")==null){
					tel_num = "";
				}else{
					tel_num = mCache.getAsString("mobile");
				}
				
				String userPass = "";
				if(mCache.getAsString("userpass")==null){
					userPass = "";
				}else{
					userPass = mCache.getAsString("userpass");
				}
				
				// The login and prefix requests start together without waiting; each reply reaches
				// requestComplete on its own.
				new UserLoginTask(getApplicationContext(), this).doUserLogin(tel_num, userPass);//登录
				
				new GetPicUrlTask(getApplicationContext(), this).doPicUrl();//取图片前缀

			} 		
		} catch (Exception e) {
			Log.e(TAG, "33333==================================================");
			DBService.initImageUrl();
			gogogo();
		}
	}
	
	private void getIntoMain(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int cwidth = dm.widthPixels;
		int cheight = dm.heightPixels;
		
		// Passes the screen size in pixels, taken from the default display, to the start-logo
		// task.
		new StartLogoTask(getApplicationContext(), this).doStartLogo(cwidth, cheight);
	}
	
	
	private Bitmap bitmap;

	/**
	 * 到主页去
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 11 is handled; it is sent after sections are saved, so spendTime covers
			// that whole path. For startTime 1000 and endTime 3500, spendTime is 2500 ms.
			switch (msg.what) {
		 
			case 11:
				long endTime = System.currentTimeMillis(); //结束时间
				spendTime = endTime-startTime;
				Log.e("****=====","total time spend --->"+(endTime-startTime));
				gogogo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

	}
	/**
	 * Opens the main screen without finishing this activity; the resulting onPause closes the
	 * splash.
	 */
	public void gogogo() {
		Intent intent = new Intent(WelcomeActivity.this, FlipPageDirActivity_2.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen starts a thread that waits one second and then finishes this
		// activity.
		Thread t = new TestThread();
		t.start();
	}

	@Override
	public void requestComplete(Object tag, Object result,
			boolean complete) {
		Log.i(TAG, "-------requestComplete-------"+(Integer) tag);
		// Tag 331 is the image-prefix reply. Success returns early; a parse error, breturn false
		// or a failed request all fall through to the fallback below, and a failed request also
		// shows a toast.
		if ((Integer) tag == 331) {//图片前缀
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null && !"".equals(result_Str)) {
					try {
						JSONObject obj = new JSONObject(result_Str);
						if (obj.optBoolean("breturn")) {
							 final JSONObject result_obj = obj.getJSONObject("object");
							// The database save and the preference write are posted to the
							// handler, so they run on the main thread. The preference write stores
							// HttpClientUtils.listPicUrl as it stands once the prefix save has
							// run.
							handler.post(new Runnable() {

								@Override
								public void run() {
									DBService.saveOrUpdateImgPrefix(result_obj);
									preferences
											.edit()
											.putString(
													"LIST_PIC_URL",
													HttpClientUtils.listPicUrl)
											.commit();
								}
							});
							
							
							//高清图片请求
						    new DrawViewListTask( getApplicationContext(), this).doDrawViewListTask();
						    return;
						} 
					} catch (Exception e) {
					}
				}
			} else {
				AppToast.toastMsgBottom(getApplicationContext(), "网络异常,请重试!", 1000)
						.show();
			}
			// 前缀没有取到: 用数据库里的前缀和栏目进入主页
			DBService.initImageUrl();
			gogogo();
		}
		
		// Tag 305 carries the section list. All categories are deleted before the new ones are
		// saved, so the database keeps only this reply's sections.
		if ((Integer) tag == 305) {//频道信息
			if (complete) {
				String result_Str = (String) result;
				if (result_Str != null ) {
					try {
						JSONObject obj=new JSONObject(result_Str);
						if(obj.optBoolean("breturn")){
							DBService.deleteAllCategory();
							DBService.saveOrUpdateSection(obj.getJSONArray("object"));
						 
							Message msg = new Message();
							msg.what = 11;
							handler.sendMessage(msg);
							return;
						}
					} catch (Exception e) {
					}
				}
			}else{
				AppToast.toastMsgBottom(getApplicationContext(), "网络异常,请重试!", 1000).show();
			}
			// 栏目没有取到: 用数据库里的栏目进入主页
			gogogo();
		}
		// Tag 900 holds the user data. On success the id and member type go to CurrentUserInfo and
		// mCache; the member type is read from the outer object, not from "object".
		if((Integer)tag==900){//接口请求结束
			if(complete){
				String result_Str = (String) result;
				if(result_Str!=null){
					try {
						JSONObject obj=new JSONObject(result_Str);  
						Log.i(TAG, result_Str); 
						if(obj.optBoolean("breturn")){
						    JSONObject object = (JSONObject) obj.opt("object");	 
						    CurrentUserInfo.userId = object.optLong("id");
						    mCache.put("userid", object.optLong("id") ,Integer.MAX_VALUE);//保存到缓存
							CurrentUserInfo.isVip = obj.optString("membertype");
							CurrentUserInfo.numbertype =  obj.optString("membertype");
							mCache.put("membertype", obj.optString("membertype") ,Integer.MAX_VALUE);
							updateUserInfo(object);
						}else{
							// A false breturn caches user id 0 and member type "0".
							mCache.put("userid", 0l,Integer.MAX_VALUE);
							mCache.put("membertype", "0",Integer.MAX_VALUE);
						}
					} catch (Exception e) {
					}										
				}						
			}									
		}
	}
	
	private void updateUserInfo(JSONObject userInfoObject){
		try{
			if(userInfoObject!=null && !"".equals(userInfoObject)){
				JSONObject obj = userInfoObject;
				Long id = obj.optLong("id");
				String username = obj.optString("username");
				String mobile = obj.optString("mobile");
				String email = obj.optString("email");
				// The password comes from the cache, not from the reply.
				String userpass = mCache.getAsString("userpass");
				String nickname = obj.optString("nickname");
				String clazzid = obj.optString("clazzid");
				String realname = obj.optString("realname");
				String bidthday = obj.optString("bidthday");
				String sex = obj.optString("sex");
				String wechat = obj.optString("wechat");
				String telephone = obj.optString("telephone");
				String detail = obj.optString("detail");
				String numbertype = obj.optString("membertype");
				String cardnum = obj.optString("cardnum");
				// The member end time is read as epoch milliseconds and later formatted as
				// yyyy.MM.dd; a missing value gives 0, which formats as the epoch day.
				Long numberendtime = obj.optLong("memberendtime");
				String logintimes = obj.optString("logintimes");
				String lastlogintime = obj.optString("lastlogintime");
				String lastloginip = obj.optString("lastloginip");
				String adduserid = obj.optString("adduserid");
				String addtime = obj.optString("addtime");
				String edituserid = obj.optString("edituserid");
				String edittime = obj.optString("edittime");
				String slock = obj.optString("slock");
				String className = obj.optString("className");
				String headpicurl = obj.optString("headpicurl");
				String signature = obj.optString("signature");
				
				UserInfo userInfo = new UserInfo();
				userInfo.setId(id);
				userInfo.setMobile(mobile);
				userInfo.setEmail(email);
				userInfo.setUsername(username);
				userInfo.setUserpass(userpass);
				userInfo.setBirthday(bidthday);
				userInfo.setTelephone(telephone);
				userInfo.setNickname(nickname);
				userInfo.setClazzid(clazzid);
				userInfo.setRealname(realname);
				userInfo.setSex(sex);
				userInfo.setWechat(wechat);
				userInfo.setDetail(detail);
				userInfo.setNumbertype(numbertype);
				userInfo.setCardnum(cardnum);
				userInfo.setNumberendtime(numberendtime);
				userInfo.setLogintimes(logintimes);
				userInfo.setLastlogintime(lastlogintime);
				userInfo.setLastloginip(lastloginip);
				userInfo.setAdduserid(adduserid);
				userInfo.setAddtime(addtime);
				userInfo.setEdituserid(edituserid);
				userInfo.setEdittime(edittime);
				userInfo.setSlock(slock);
				userInfo.setClassName(className);	
				
				userInfo.setHeadpicurl(headpicurl);	
				userInfo.setSignature(signature);	
				
				 
				mCache.put("headpicurl", headpicurl);	
				mCache.put("signature", signature);	
				CurrentUserInfo.isVip = userInfo.getNumbertype();
				
				// SharedPreferences gets the id, phone numbers, nickname, avatar URL and
				// signature; commit writes them synchronously.
				SharedPreferences preferences = getSharedPreferences();
				SharedPreferences.Editor edit = preferences.edit();
				 
				edit.putLong("userid", userInfo.getId());
				edit.putString("mobile", userInfo.getMobile());
				edit.putString("telephone", userInfo.getTelephone());	
				edit.putString("nickname", userInfo.getNickname());	
				edit.putString("headpicurl", userInfo.getHeadpicurl());
				edit.putString("signature", userInfo.getSignature());
				edit.commit();
				
				// ACache 处理缓存
				mCache.put("userid", userInfo.getId());
				mCache.put("mobile", userInfo.getMobile());
				mCache.put("telephone" , userInfo.getTelephone());
				SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy.MM.dd");        
				mCache.put("memberendtime", myFmt1.format(new Date( userInfo.getNumberendtime())));
				mCache.put("membertype", userInfo.getNumbertype());
				mCache.put("numbertypgee", userInfo.getNumbertype());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs off the main thread and finishes the activity after a one-second sleep; an interrupt
	 * only prints the stack trace and still finishes.
	 */
	class TestThread extends Thread {
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.i("tag", "onPause");
			WelcomeActivity.this.finish();
		}
	}

	@Override
	public void setupView() {
		imageView = (ImageView) findViewById(R.id.welcom_bg);
		// Runs before startTask so that the credentials read from mCache there include values
		// saved only in preferences.
		copyAccountInfo();
		startTask();
	}
	/**
	 * Each value is looked up in the cache and then in preferences, and non-empty results are
	 * written back to the cache. A blank value leaves the cache as it was.
	 */
	public void copyAccountInfo(){
		try{
			String mobile =  safeGetConfigValue("mobile", "");
			String userpass =  safeGetConfigValue("userpass", "");
			String nickname =  safeGetConfigValue("nickname", "");
			if(mobile!=null && !"".equals(mobile)){
						
				mCache.put("mobile", mobile, Integer.MAX_VALUE);
			}
			if(userpass!=null && !"".equals(userpass))
				mCache.put("userpass", userpass,  Integer.MAX_VALUE);
			
			if(nickname!=null && !"".equals(nickname))
				mCache.put("nickname", nickname,  Integer.MAX_VALUE);
		}catch(Exception e){
			
		}
	}
	/**
	 * The cache is tried first and preferences after it. With the cache empty and "abc" in
	 * preferences, the result is "abc". When both are empty the result is the preference default
	 * "" rather than defvalue; defvalue is returned only when the value is still null.
	 */
	public String safeGetConfigValue(String name,String defvalue){
		String tmpvalue = defvalue;
		try{
			tmpvalue = mCache.getAsString(name);
			if(tmpvalue== null  || tmpvalue.equals(""))
				tmpvalue = getSharedPreferences().getString(name, "");
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		if(tmpvalue==null )
			tmpvalue = defvalue;
		return tmpvalue;
	}
	public void checkImgCacheExistsOrNot() {
		// This local handler hides the field of the same name and is bound to the main looper.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				FunctionUtil.initWidhtHeight(WelcomeActivity.this);
				File cacheFolder = new File(
						MyPrivateCache.DEFAULT_CACHE_FOLDER);
				if (!cacheFolder.exists()) {
					cacheFolder.mkdirs();
				}
			}
		});
	}

	public boolean isExistSDCard() {
		// True only when external storage is in the MEDIA_MOUNTED state.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	

	 

	@Override
	public void addListener() {

	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true consumes every touch event passed to this listener.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back exits the whole app through the application object instead of just closing this
		// screen.
		case KeyEvent.KEYCODE_BACK: {
			ZLAndroidApplication.getInstance().exit();
		}
			break;
		default:
			// Other keys return false without calling super, reporting them as not handled here.
			result = false;
			break;
		}
		return result;

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The bitmap is recycled only if it exists and is not already recycled; System.gc
        // afterwards is only a hint to the runtime.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }
}
