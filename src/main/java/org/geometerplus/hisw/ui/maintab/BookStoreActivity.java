/*
 * Shows the book store as a pull-to-refresh grid that is filled page by page from the server,
 * twelve books per page. loadData checks the network and starts GetBookListAsyn, which reads the
 * page field in the background and, on the UI thread, appends the parsed books to the books list
 * that the adapter displays. Pulling down resets page and sizeTotal and passes the PUSH flag, so
 * the next good response replaces the list. Pulling up increments page first, and rollBackPage
 * undoes that whenever the load fails. The search bar hands its keyword to
 * BookStoreSearchActivity, and the back key or back button asks for confirmation before finishing.
 */
package org.geometerplus.hisw.ui.maintab;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.evlabex.android.lib.dialogs.SimpleDialogFragment;
import com.privara.news.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.hisw.adapter.StoreAdapter;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.model.PageResult;
import org.geometerplus.hisw.service.BookService;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler;
import org.json.JSONObject;

public class BookStoreActivity extends FragmentActivity implements ISimpleDialogListener {
	/**
	 * Request codes passed to MyAlertDialog and returned to onPositiveButtonClicked; only
	 * DIALOG_BACK finishes the activity, and DIALOG_ERROR is only acknowledged.
	 */
	private static final int DIALOG_ERROR = 2;
	private static final int DIALOG_BACK = 1;
	public static String TAG = "BookStoreActivity";
	public static String BOOK = "BOOK";
	public static String KEYWORD = "keyword";
	/** 分页记录数 */
	public static final Integer pagesize = 12;

	private PullToRefreshGridView mPullRefreshGridView;
	private StoreAdapter adapter;
	private LinearLayout search_li;
	private ImageButton search_button;
	private ImageView search_btn, back;
	private EditText search_keywords;

	private String keyword = "";

	/** 分页-起始页 */
	public Integer page = 1;

	/** 数据总数 */
	private Integer sizeTotal = null;
	/**
	 * The same list instance is given to the adapter, so it is changed only on the UI thread and
	 * followed by notifyDataSetChanged.
	 */
	private List<Book> books = new ArrayList<Book>();

	/**
	 * Flag for a pull-down refresh: the response replaces the list instead of extending it, and a
	 * failure leaves page alone.
	 */
	private String PUSH = "push";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the handler as the default for every thread in the process, not only for this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_activity_book_store);
		initUi();
		initEvent();
	}

	/**
	 * 加载数据
	 * 
	 * @param keyword
	 *            关键字
	 * @param flag
	 */
	private void loadData(String keyword, String flag) {
		// Without a network no task runs; page is rolled back, and the finally block stops the
		// refresh indicator even if showing the dialog throws.
		boolean isNetOn = HttpUtil.isNetworkAvailable(this);
		if (isNetOn) {
			new GetBookListAsyn().execute(keyword, flag);
		} else {
			rollBackPage(flag);
			try {
				MyAlertDialog.showConfirmDialog(this, getSupportFragmentManager(), "网络不可用,请检查网络！", DIALOG_ERROR);
			} catch (Exception e) {

			}finally{
				mPullRefreshGridView.onRefreshComplete();
			}
		}
	}

	private void initUi() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_li = (LinearLayout) findViewById(R.id.search_li);
		search_button = (ImageButton) findViewById(R.id.search_button);
		search_keywords = (EditText) findViewById(R.id.search_keywords);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		back = (ImageView) findViewById(R.id.back);
		adapter = new StoreAdapter(this, books);
		mPullRefreshGridView.setAdapter(adapter);
	}

	private void showExitAlert() {
		this.setTheme(R.style.DialogStyleLight);
		SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("tuihsu").setPositiveButtonText("确定")
				.setNegativeButtonText("取消");
		dialog.setCancelableOnTouchOutside(false);
		dialog.show();
	}

	private void initEvent() {
		// The first load uses an empty keyword and empty flag, so its books are appended to the
		// still-empty list.
		loadData(keyword, "");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog.showDialog(BookStoreActivity.this, getSupportFragmentManager(), "确定退出电子书?", DIALOG_BACK);
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "------search_button---------");
				// The keyword goes only to the search screen; this grid's own loads always pass an
				// empty keyword.
				keyword = search_keywords.getText().toString();
				Intent intent = new Intent(BookStoreActivity.this, BookStoreSearchActivity.class);
				intent.putExtra(KEYWORD, keyword);
				startActivity(intent);
				search_li.setVisibility(View.GONE);
			}
		});

		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the search bar; an INVISIBLE bar matches neither case and is left as it
				// is.
				int flag = search_li.getVisibility();
				switch (flag) {
				case View.VISIBLE:
					search_li.setVisibility(View.GONE);
					break;
				case View.GONE:
					search_li.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into books, the list the adapter
				// shows.
				Book book = books.get(position);
				Intent intent = new Intent(BookStoreActivity.this, BookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(BOOK, book);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The old books stay visible until the response arrives, because the list is
				// cleared only in onPostExecute.
				page = 1;
				sizeTotal = null;
				loadData("", PUSH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// sizeTotal comes from the first successful response; once books holds that many,
				// or no page came at all, no request is made. Example: total 30, page size 12, so
				// after pages 1 to 3 (12+12+6) the size is 30 and loading stops.
				if (sizeTotal == null || books.size() >= sizeTotal) {
					Toast.makeText(getApplicationContext(), "已经是最后一条!", Toast.LENGTH_LONG).show();
					mPullRefreshGridView.onRefreshComplete();
				} else {
					requestNextPage();
				}
			}

		});
	}

	/**
	 * 加载下一页
	 */
	private void requestNextPage() {
		// Incremented before the request because doInBackground reads page; rollBackPage reverses
		// it if the load fails.
		page++;
		loadData("", "");
	}

	/**
	 * 加载下一页失败时恢复页码
	 */
	private void rollBackPage(String flag) {
		// Example: a failed pull-up for page 3 (flag "") returns page to 2, a failed pull-down
		// leaves page at 1, and page never drops below 1.
		if (!PUSH.equals(flag) && page > 1) {
			page--;
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case DIALOG_BACK:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and only shows the exit dialog; finishing waits for the
		// positive button.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyAlertDialog.showDialog(this, getSupportFragmentManager(), "确定退出电子书?", DIALOG_BACK);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 异步加载数据
	 */
	class GetBookListAsyn extends AsyncTask<String, Void, String> {
		/**
		 * Set in doInBackground from the second parameter and read afterwards in onPostExecute,
		 * which AsyncTask runs only after the background step ends.
		 */
		private String isPush;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String keyword = "";
			String josnResult = null;
			try {
				keyword = params[0];
				isPush = params[1];
				// Uses the page field as it is at run time, not as it was when execute was called.
				josnResult = BookService.getList(page, pagesize, keyword);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			// Null after any exception, which onPostExecute treats as a failed load.
			return josnResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					// getBoolean throws if "breturn" is missing, which lands in the catch and
					// rolls the page back.
					Boolean breturn = jo.getBoolean("breturn");
					if (breturn) {
						// Cleared only once a successful response is in hand, so a failed refresh
						// keeps the old list.
						if(isPush.equals(PUSH)){
							books.clear();
						}
						PageResult pageResult = BookService.parseList(jo);
						if (pageResult != null) {
							@SuppressWarnings("unchecked")
							List<Book> list = (List<Book>) pageResult.getList();
							// The total is taken only from the first page after a reset and is
							// never updated by later pages.
							if (sizeTotal == null) {
								sizeTotal = pageResult.getiTotalRecords();
							}
							books.addAll(list);
						}
						adapter.notifyDataSetChanged();
					} else {
						String errorinfo = jo.getString("errorinfo");
						MyAlertDialog.showConfirmDialog(BookStoreActivity.this, getSupportFragmentManager(),
								errorinfo, DIALOG_ERROR);
						rollBackPage(isPush);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					rollBackPage(isPush);
					Toast.makeText(getApplicationContext(), "获取数据异常!", Toast.LENGTH_LONG).show();
			}finally{
				// Runs on success, server error and exception alike, so the pull indicator always
				// stops.
				mPullRefreshGridView.onRefreshComplete();
			}}else{
				// A null result means the request threw; the page is restored and the indicator
				// stopped without any message.
				rollBackPage(isPush);
				mPullRefreshGridView.onRefreshComplete();
			}

		}
	}
}
