/*
 * Shows the signed-in user's profile screen with the nickname, avatar, membership type and a
 * seven-item grid that opens other screens. Taps on the header views and on the photo-choice
 * dialog's buttons all reach the single onClick switch. The avatar changes through a chain of
 * activity results: a gallery pick or camera capture leads to crop, and the cropped bitmap is
 * written to a JPEG and posted by upload. On success, the new avatar path is shown here and in
 * FlipPageDirActivity_2's static header view, and it is stored under headpicurl, which onResume
 * reads to redraw the screen. Confirming the exit dialog clears the stored credentials and returns
 * to LoginActivity.
 */
package com.privara.news;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dorrolor.observe.util.BaseFragmentActivity;
import com.dorrolor.observe.util.CircleImageView;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.FunctionUtil;
import com.dorrolor.observe.util.HttpClientUtils;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.geometerplus.hisw.ui.maintab.MainTabActivity;
import org.json.JSONObject;

/**
 * 个人管理模块类
 */
public class UserNameActivity extends BaseFragmentActivity implements
		ISimpleDialogListener {

	private final static String TAG = "UserNameActivity--:";
	/**
	 * Both camera() and the camera branch of onActivityResult build the same external-storage path
	 * from this name, so the capture target and the file that gets cropped always match.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Rebuilt from PHOTO_FILE_NAME when a camera result comes back OK.
	 */
	private File tempFile;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell the
	 * pick, capture and crop steps apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍摄照片
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	/**
	 * The bottom sheet built by showDialog. It is null until the avatar is first tapped, so every
	 * dismiss checks for null first.
	 */
	private Dialog dialog;
	/**
	 * Holds the cropped avatar taken from the crop result, and upload() reads it.
	 */
	private Bitmap bitmap;

	private ImageView mainpage_btn_close;
	private ImageView mainpage_btn_back;
	private TextView mainpage_user_nickname;
	private View mainpage_user_nickname_layout;

	private TextView mainpage_user_type;
	private TextView mainpage_user_viptime;
	private CircleImageView mainpage_user_headimg;

	/**
	 * Used inside the anonymous listeners, where this would refer to the listener object rather
	 * than the activity.
	 */
	private UserNameActivity thisActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name);

		// setupView must run before addListener, because addListener dereferences the views that
		// setupView looks up.
		setupView();
		addListener();
		thisActivity = this;

	}

	@Override
	public void setupView() {
		mainpage_btn_close = (ImageView) this
				.findViewById(R.id.mainpage_btn_close);
		mainpage_btn_back = (ImageView) this
				.findViewById(R.id.mainpage_btn_back);
		mainpage_user_nickname_layout = findViewById(R.id.mainpage_user_nickname_layout);

		mainpage_user_nickname = (TextView) this
				.findViewById(R.id.mainpage_user_nickname);
		mainpage_user_type = (TextView) this
				.findViewById(R.id.mainpage_user_type);
		mainpage_user_viptime = (TextView) this
				.findViewById(R.id.mainpage_user_viptime);
		mainpage_user_headimg = (CircleImageView) this
				.findViewById(R.id.mainpage_user_headimg);

		initGridView();

	}

	/**
	 * Builds one map per grid cell, holding a drawable id under ItemImage and a label under
	 * ItemText. SimpleAdapter then binds those keys to the ImageView and TextView of the item
	 * layout.
	 */
	private void initGridView() {
		GridView gridview = (GridView) findViewById(R.id.mainpage_gridview);
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		// 生成7个菜单项
		for (int i = 1; i < 8; i++) {
			// i runs from 1 to 7, so item i lands at grid position i - 1. For example, i = 1
			// (readcool) becomes position 0, the one the click handler gates on VIP status.
			Integer resid = null;
			String resText = null;
			if (i == 1) {
				resid = R.drawable.mainpage_readcool;
				resText = getResources().getString(R.string.mainpage_readcool);
			} else if (i == 2) {
				resid = R.drawable.mainpage_marketing;
				resText = getResources()
						.getString(R.string.mainpage_marketing);
			} else if (i == 3) {
				resid = R.drawable.mainpage_token;
				resText = getResources().getString(R.string.mainpage_token);
			} else if (i == 4) {
				resid = R.drawable.mainpage_pocket;
				resText = getResources().getString(R.string.mainpage_pocket);
			} else if (i == 5) {
				resid = R.drawable.mainpage_collection;
				resText = getResources().getString(R.string.mainpage_collection);
			} else if (i == 6) {
				resid = R.drawable.mainpage_message;
				resText = getResources().getString(R.string.mainpage_message);
			} else if (i == 7) {
				resid = R.drawable.mainpage_more;
				resText = getResources().getString(R.string.mainpage_more);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", resid);// 添加图像资源的ID
			map.put("ItemText", resText);// 添加菜单文字
			meumList.add(map);
		}
		// 生成适配器，数组===》ImageItem 动态数组
		SimpleAdapter saItem = new SimpleAdapter(this,
				meumList,// 数据来源
				R.layout.activity_user_name_gridview_item,// 菜单项的XML布局

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },

				// 菜单项布局里 ImageView 和 TextView 的 ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示
		gridview.setAdapter(saItem);
		// Positions follow the loop above: 0 opens MainTabActivity only when isVip() is true, 1 to
		// 5 each open their screen, and anything else (only position 6 exists) shows a toast.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					if (isVip()) {
						// 阅酷
						Intent intent = new Intent(thisActivity,
								MainTabActivity.class);
						startActivity(intent);
					} else {
						// 不是vip
						Toast.makeText(thisActivity, "您还不是高级用户，请先注册高级用户！",
								Toast.LENGTH_SHORT).show();
					}
				} else if (position == 1) {
					// 营销
					Intent intent = new Intent(thisActivity,
							UserMarketingActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					// 代币
					Intent intent = new Intent(thisActivity,
							UserTokenActivity.class);
					startActivity(intent);
				} else if (position == 3) {
					// 口袋
					Intent intent = new Intent(thisActivity,
							UserPocketActivity.class);
					startActivity(intent);
				} else if (position == 4) {
					// 我的收藏
					Intent intent = new Intent(thisActivity,
							UserCollectionActivity.class);
					startActivity(intent);
				} else if (position == 5) {
					// 留言版
					Intent intent = new Intent(thisActivity,
							UserMessageActivity.class);
					startActivity(intent);
				} else {
					// 更多
					Toast.makeText(getApplicationContext(), "暂不支持该功能",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void addListener() {
		// All five views share this activity as their listener, so onClick tells them apart by
		// view id.
		mainpage_btn_close.setOnClickListener(this);
		mainpage_btn_back.setOnClickListener(this);
		mainpage_user_headimg.setOnClickListener(this);
		mainpage_user_nickname.setOnClickListener(this);
		mainpage_user_nickname_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The three buttons from showDialog also land in this switch, because showDialog sets this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.mainpage_user_nickname_layout:
			intent = new Intent(this, NicknameChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.mainpage_btn_back:
			// Reopens FlipPageDirActivity_2 at page_index 0 and passes on the position extra this
			// screen was started with (0 when absent). It then finishes so this screen is not left
			// on the back stack.
			intent = new Intent(this, FlipPageDirActivity_2.class);
			Bundle b = new Bundle();
			b.putInt("page_index", 0);
			b.putInt("position", getIntent().getIntExtra("position", 0));
			intent.putExtras(b);
			startActivity(intent);
			finish();
			break;
		case R.id.mainpage_btn_close:
			showExitAlert();
			break;
		case R.id.mainpage_user_nickname:
			intent = new Intent(this, NicknameChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.mainpage_user_headimg:
			showDialog();
			break;

		case R.id.mainpage_btn_picgroup:
			gallery(v);
			break;
		case R.id.mainpage_btn_picphoto:
			camera(v);
			break;
		case R.id.mainpage_btn_piccancel:
			// The null check is needed because the dialog only exists after showDialog has run.
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

	private void showExitAlert() {
		setTheme(R.style.DialogStyleLight);
		SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setMessage(R.string.logout_comfirmed)
				.setPositiveButtonText("确定").setNegativeButtonText("取消");
		// Touches outside the dialog do not close it, so the user has to choose one of the two
		// buttons.
		dialog.setCancelableOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Logging out sets the user id to 0, membertype to "0" and the password to empty. upload
		// and onResume treat an id of 0 as signed out.
		CurrentUserInfo.userId = Long.parseLong("0");
		mCache.put("userid", Long.parseLong("0"));
		mCache.put("membertype", "0");
		mCache.put("userpass", "");
		// commit writes synchronously, so the cleared password is stored before LoginActivity
		// starts.
		getSharedPreferences().edit().putString("userpass", "").commit();

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Cancelling has nothing to undo, since no state changes before the dialog is answered.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	/**
	 * Left empty because the avatar upload reports through its own response handler rather than
	 * this callback.
	 */
	@Override
	public void requestComplete(Object tag, Object result, boolean success) {

	}

	@Override
	public void sendMessageHandler(int what) {

	}

	private void showDialog() {
		View outerView = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button btn_picgroup = (Button) outerView
				.findViewById(R.id.mainpage_btn_picgroup);
		Button btn_picphoto = (Button) outerView
				.findViewById(R.id.mainpage_btn_picphoto);
		Button btn_piccancel = (Button) outerView
				.findViewById(R.id.mainpage_btn_piccancel);

		btn_picgroup.setOnClickListener(this);
		btn_picphoto.setOnClickListener(this);
		btn_piccancel.setOnClickListener(this);

		// A new dialog is built on every avatar tap and kept in the field so the cancel button and
		// the crop result can dismiss it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(outerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据xml布局文件的位置调整坐标

		wl.x = 0;
		// Setting y to the full display height pushes the sheet to the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Re-applies the edited attributes so the new position and size take effect before show.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void gallery(View view) {
		// The picked image comes back as the data Uri of PHOTO_REQUEST_GALLERY, and
		// onActivityResult hands it straight to crop.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera(View view) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An output Uri and write permission are only supplied when storage is mounted. Without
		// storage the capture still starts, but the result branch then shows the no-card toast
		// instead of cropping.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FunctionUtil.getShareableUri(this, new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts as present, so a read-only mount is treated as having no card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 裁剪
	 */
	private void crop(Uri uri) {
		// 设置需要裁剪的图片地址
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The read grant lets the crop app open the content Uri that the gallery or
		// getShareableUri supplies.
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置尺寸比例
		intent.putExtra("crop", "true");
		// A 1:1 aspect with a 250 by 250 output gives a square avatar. return-data puts the bitmap
		// itself into the result extras under data, which is where onActivityResult reads it.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");

		// 是否去除面部检测
		intent.putExtra("noFaceDetection", true);

		// 返回结果
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A null data here means the pick was cancelled, so nothing happens.
			if (data != null) {
				// 得到图片的 Uri
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Only an OK result with storage mounted leads to a crop of the file that camera()
			// named.
			if (resultCode != RESULT_OK) {
				// 未拍摄照片
			} else if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(FunctionUtil.getShareableUri(this, tempFile));
			} else {
				Toast.makeText(thisActivity, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && data != null) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
				bitmap = (Bitmap) data.getParcelableExtra("data");
				upload();
			} catch (Exception e) {
				Toast.makeText(thisActivity, "上传头像失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// super runs for every request code, including ones this method does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Needs the bitmap field set by the crop result. A null or 0 user id opens login instead of
	 * uploading. Otherwise it writes the bitmap to headpic.jpg as a quality-100 JPEG and posts it
	 * asynchronously.
	 */
	public void upload() {

		try {

			final Long userid = chechUserid();
			if (userid == null || userid == 0) {
				// 登录
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			} else {

				// 将bitmap转换为file
				File headImgFile = new File(
						Environment.getExternalStorageDirectory(), "headpic.jpg");
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(headImgFile));
				// finally closes the stream even when compress or flush throws, and the exception
				// then reaches the outer catch.
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}

				String uploadUrl = HttpClientUtils.uploadHeadPicUrl;

				// times is sent on its own and inside the sign. For example, uid 42 and times 1000
				// give the md5 of "42$1000$" followed by the key string.
				final Long times = System.currentTimeMillis();
				RequestParams params = new RequestParams();

				params.put("imgFile", headImgFile);
				params.put("uid", userid);
				params.put("times", times);
				params.put("sign", HttpClientUtils.md5(userid + "$" + times
						+ "$" + this.getResources().getString(R.string.key)));
				Log.e(TAG, uploadUrl);
				Log.e(TAG, params.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				// The handler methods run later, after upload has returned, so any errors they hit
				// are handled by their own catch and not by upload's.
				client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {

							String content = new String(responseBody);
							// Only status 200 is parsed. Any other status that reaches onSuccess
							// shows its code in the toast.
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								Log.e(TAG + "-----content-----", content);
								// A true breturn means the upload succeeded, and object holds the
								// avatar path relative to headPicUrl. Otherwise errorinfo carries
								// the message to show.
								if (obj.optBoolean("breturn")) {
									// A fresh time query makes the URL differ from the one used
									// before, so ImageLoader fetches the new picture instead of
									// reusing an entry for the old address. The static field lets
									// onResume and FlipPageDirActivity_2 build the same URL.
									FlipPageDirActivity_2.END_OF_HEADPICURL = "?time="
											+ System.currentTimeMillis();
									String headpicurl = HttpClientUtils.headPicUrl
											+ obj.optString("object")
											+ FlipPageDirActivity_2.END_OF_HEADPICURL;

									mainpage_user_headimg
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									ImageLoader.ImageListener listener = ImageLoader
											.getImageListener(
													mainpage_user_headimg,
													R.drawable.user_default_pic,
													R.drawable.user_default_pic);
									FlipPageDirActivity_2.mImageLoader.get(
											headpicurl, listener);

									// Also refreshes the header view that FlipPageDirActivity_2
									// holds statically, so that screen shows the new avatar when
									// the user returns to it.
									FlipPageDirActivity_2.homepage_user_headimg
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									ImageLoader.ImageListener listener2 = ImageLoader
											.getImageListener(
													FlipPageDirActivity_2.homepage_user_headimg,
													R.drawable.user_default_pic,
													R.drawable.user_default_pic);
									FlipPageDirActivity_2.mImageLoader.get(
											headpicurl, listener2);

									// The path goes to both preferences and mCache, and onResume
									// reads it back from mCache.
									SharedPreferences s = getSharedPreferences();
									SharedPreferences.Editor e = s.edit();
									e.putString("headpicurl",
											obj.optString("object"));
									mCache.put("headpicurl",
											obj.optString("object"));
									e.commit();
									Toast.makeText(thisActivity, "头像上传成功!",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											thisActivity,
											obj.optString("errorinfo") + "",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(thisActivity,
										"网络访问异常，错误码：" + statusCode,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// This catch handles failures such as a response body that is not
							// valid JSON.
							Log.e(TAG + "-----error-----", e.toString());
							Toast.makeText(thisActivity, "上传头像失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network errors and error statuses end up here and show the status code.
						Toast.makeText(thisActivity,
								"网络访问异常，错误码  > " + statusCode,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			// Catches errors from writing headpic.jpg or from building the request before anything
			// is sent.
			Log.e(TAG, e.toString());
			Toast.makeText(thisActivity, "上传头像失败！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Falls back to the mobile value when the nickname is null or empty.
		String nickname = mCache.getAsString("nickname");
		if (nickname != null && !"".equals(nickname)) {
			nickname = mCache.getAsString("nickname");
		} else {
			nickname = mCache.getAsString("mobile");
		}
		mainpage_user_nickname.setText(nickname);

		// The avatar is only reloaded when a path is stored; otherwise the view keeps the image it
		// already has.
		if (mCache.getAsString("headpicurl") != null
				&& !"".equals(mCache.getAsString("headpicurl"))) {
			String headpicurl = HttpClientUtils.headPicUrl
					+ mCache.getAsString("headpicurl")
					+ FlipPageDirActivity_2.END_OF_HEADPICURL;
			mainpage_user_headimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					mainpage_user_headimg, R.drawable.user_default_pic,
					R.drawable.user_default_pic);
			FlipPageDirActivity_2.mImageLoader.get(headpicurl, listener);
		}

		Long userid = chechUserid();
		Boolean vip = isVip();
		// The type and VIP-time views are only filled in for a non-zero id with VIP status.
		// Otherwise they keep what they held, since nothing here resets them.
		if (0 != userid && vip) {
			mainpage_user_type.setText(getResources().getString(
					R.string.mainpage_usertype_vip));
			mainpage_user_viptime.setText(getResources().getString(
					R.string.mainpage_usertype_viptime)
					+ mCache.getAsString("memberendtime"));
			mainpage_user_viptime.setVisibility(View.VISIBLE);
		}

	}
}
