package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.adapter.MyCompAdapter;
import com.dorrolor.observe.entity.Product;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.CurrentUserInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.HttpTagConstantUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买VIP
 * Lists the products (342) to choose one from; commit creates an order (343) and then asks the
 * server to confirm it (344). The order only counts once the server reports it paid; until then
 * buy_text says the order is unpaid and the member type stays as it is.
 */
public class BuyVIPActivity extends BaseActivity {
	private static final String TAG = "BuyVIPActivity--:";

	private View btn_callback;
	private ListView comp_list;// 产品列表
	private View commit;// 购买
	private TextView buy_text;// 订单状态

	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Product ids, in the same order as products.
	 */
	private ArrayList<Long> productIds = new ArrayList<Long>();
	private MyCompAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_vip);
		setupView();
		addListener();
		doGetProducts();
	}

	@Override
	public void setupView() {
		btn_callback = findViewById(R.id.btn_callback);
		comp_list = (ListView) findViewById(R.id.comp_list);
		commit = findViewById(R.id.commit);
		buy_text = (TextView) findViewById(R.id.buy_text);
		adapter = new MyCompAdapter(this, products);
		comp_list.setAdapter(adapter);
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.commit:
			int checkIndex = adapter.getCheckIndex();
			if (checkIndex < 0) {
				AppToast.toastMsgCenter(this, "请选择要购买的会员!", 1500).show();
			} else {
				doCreateOrder(productIds.get(checkIndex));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取产品列表
	 */
	private void doGetProducts() {
		try {
			Long times = System.currentTimeMillis();
			String url = getResources().getString(R.string.get_products);
			RequestParams params = new RequestParams();
			params.put("times", times);
			params.put("sign", HttpClientUtils.md5(times + "$" + getResources().getString(R.string.key)));
			HttpClientUtils client = new HttpClientUtils();
			client.get(this, HttpTagConstantUtils.GET_PRODUCTS, url, params, this);
		} catch (Exception e) {
			Log.e(TAG, "doGetProducts:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 创建订单; a user who is not logged in goes to LoginActivity first.
	 */
	private void doCreateOrder(Long productid) {
		try {
			Long userid = chechUserid();
			if (userid != null && userid != 0) {
				RequestParams params = new RequestParams();
				params.put("productid", productid);
				userGet(this, HttpTagConstantUtils.CREATE_ORDER, R.string.create_order, userid, params);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
		} catch (Exception e) {
			Log.e(TAG, "doCreateOrder:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * 确认订单: asks the server whether the order has been paid.
	 */
	private void doConfirmOrder(long orderid) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
			userGet(this, HttpTagConstantUtils.CONFIRM_ORDER, R.string.confirm_order, chechUserid(), params);
		} catch (Exception e) {
			Log.e(TAG, "doConfirmOrder:" + e.toString());
			sendMessageHandler(100);
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		int mTag = ((Integer) tag).intValue();
		if (mTag != HttpTagConstantUtils.GET_PRODUCTS && mTag != HttpTagConstantUtils.CREATE_ORDER
				&& mTag != HttpTagConstantUtils.CONFIRM_ORDER) {
			return;
		}
		if (!complete || result == null) {
			sendMessageHandler(0);
			return;
		}
		try {
			JSONObject obj = new JSONObject((String) result);
			switch (mTag) {
			case HttpTagConstantUtils.GET_PRODUCTS:
				if (obj.optBoolean("breturn")) {
					updateProducts(obj.optJSONObject("object"));
				} else {
					AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
				}
				break;
			case HttpTagConstantUtils.CREATE_ORDER:
				if (obj.optBoolean("breturn")) {
					doConfirmOrder(obj.getJSONObject("object").getLong("orderid"));
				} else {
					AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
				}
				break;
			case HttpTagConstantUtils.CONFIRM_ORDER:
				if (obj.optBoolean("breturn")) {
					updateMember(mCache, obj.optJSONObject("object"));
					buy_text.setText("购买成功!");
				} else {
					// 未支付: the order stays open and the user is not VIP.
					buy_text.setText(obj.optString("errorinfo") + "");
					AppToast.toastMsgCenter(this, obj.optString("errorinfo") + "", 1500).show();
				}
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "requestComplete:" + e.toString());
			sendMessageHandler(100);
		}
	}

	/**
	 * object.list: [{id, name, price}]
	 */
	private void updateProducts(JSONObject object) throws Exception {
		products.clear();
		productIds.clear();
		JSONArray list = object != null ? object.optJSONArray("list") : null;
		if (list == null || list.length() == 0) {
			AppToast.toastMsgCenter(this, "没有数据", 1500).show();
		} else {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				Product product = new Product();
				product.setName(item.optString("name") + "  " + item.optString("price") + "元");
				products.add(product);
				productIds.add(item.getLong("id"));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends a call of the user's own (url: the string urlId) with params and the user's uid, times
	 * and sign (uid$times$key); the answer goes to the activity. BecomeVIPActivity uses it too.
	 */
	static void userGet(BaseActivity activity, int tag, int urlId, Long userid, RequestParams params) {
		Long times = System.currentTimeMillis();
		String url = activity.getResources().getString(urlId);
		params.put("uid", userid);
		params.put("times", times);
		params.put("sign", HttpClientUtils.md5(userid + "$" + times + "$" + activity.getResources().getString(R.string.key)));
		HttpClientUtils client = new HttpClientUtils();
		client.get(activity, tag, url, params, activity);
	}

	/**
	 * A paid order or a bound card (object: the user as at login): the member type the server
	 * gives ("1" = VIP), until memberendtime (ms). Only the server's membertype is kept.
	 * BecomeVIPActivity uses it too.
	 */
	static void updateMember(ACache cache, JSONObject object) {
		String membertype = object != null ? object.optString("membertype", "0") : "0";
		cache.put("membertype", membertype, Integer.MAX_VALUE);
		cache.put("numbertype", membertype, Integer.MAX_VALUE);
		if (object != null && object.optLong("memberendtime") > 0) {
			cache.put("memberendtime", new SimpleDateFormat("yyyy.MM.dd").format(new Date(object.optLong("memberendtime"))), Integer.MAX_VALUE);
		}
		CurrentUserInfo.isVip = membertype;
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		// 0: 网络异常, 100: 数据异常
		int msg = messageCode == 0 ? R.string.INTENET_ERROR : R.string.DATA_PARSE_ERROR;
		AppToast.toastMsgCenter(this, getResources().getString(msg), 1500).show();
	}
}
