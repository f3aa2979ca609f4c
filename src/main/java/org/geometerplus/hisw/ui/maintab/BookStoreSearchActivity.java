/*
 * Shows search results as a list: the keyword arrives in the launching intent and is loaded at
 * once, the search button starts a new search, and scrolling to the bottom fetches the next page.
 * GetBookListAsyn shows a progress dialog, fetches the current page in the background, marks each
 * returned book whose id matches a book in the local database, and appends the results to the
 * books list behind the adapter. A load that does not succeed undoes the page increment in its
 * finally block. The page, sizeTotal and keyword fields are shared by the scroll listener, the
 * search button and the task.
 */
package org.geometerplus.hisw.ui.maintab;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.privara.news.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.hisw.adapter.StoreSearchAdapter;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.model.PageResult;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.service.BookService;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.hisw.utils.ProgressDlgUtil;
import org.json.JSONObject;

public class BookStoreSearchActivity extends FragmentActivity implements View.OnClickListener, ISimpleDialogListener {
	private static final int DIALOG_ERROR = 2;
	/**
	 * The only code onPositiveButtonClicked acts on; the load error dialogs use DIALOG_ERROR,
	 * which is just dismissed.
	 */
	private static final int DIALOG_BACK = -1;
	public static String TAG = "BookStoreSearchActivity";
	public static final Integer pagesize = 12;

	private ListView book_list;
	private StoreSearchAdapter adapter;
	private LinearLayout search_li;
	private ImageButton search_button;
	private ImageView search_btn, back;
	private EditText search_keywords;

	private String keyword = "";

	/** 分页-起始页 */
	public Integer page = 1;

	/** 数据总数 */
	private Integer sizeTotal = null;
	private List<Book> books = new ArrayList<Book>();
	private InputMethodManager inputMethodManager;
	private BookDbService bookDbService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_activity_book_store_search);
		initUi();
		initEvent();
	}

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onScrollStateChanged(scrollState=" + scrollState);
			// 滚动到底部且还有未加载的数据时加载下一页
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& sizeTotal != null && view.getLastVisiblePosition() < sizeTotal - 1) {
				requestNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")"
					+ "," + "sizeTotal=" + sizeTotal);
		}
	}

	// 在服务器获取数据
	private void initUi() {
		// Used by every response to read the saved books for the match-by-id step.
		bookDbService = new BookDbService(this);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_li = (LinearLayout) findViewById(R.id.search_li);
		search_button = (ImageButton) findViewById(R.id.search_button);
		search_keywords = (EditText) findViewById(R.id.search_keywords);
		book_list = (ListView) findViewById(R.id.book_list);
		back = (ImageView) findViewById(R.id.back);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		adapter = new StoreSearchAdapter(this, books);
		book_list.setAdapter(adapter);
		book_list.setOnScrollListener(new ScrollListener());
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and that value is then passed to the
		// request as the keyword.
		String keywords = intent.getStringExtra(BookStoreActivity.KEYWORD);
		keyword = keywords;
		search_keywords.setText(keywords);
		// The first load starts here, before initEvent registers the click listeners.
		this.loadData(keywords);
	}

	private void initEvent() {
		back.setOnClickListener(this);
		search_button.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Book book = books.get(position);
				Intent intent = new Intent(BookStoreSearchActivity.this, BookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(BookStoreActivity.BOOK, book);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	private void loadData(String keyword) {
		boolean isNetOn = HttpUtil.isNetworkAvailable(this);
		if (isNetOn) {
			new GetBookListAsyn().execute(keyword);
		} else {
			MyAlertDialog.showConfirmDialog(this, getSupportFragmentManager(), "网络不可用,请检查网络！", DIALOG_ERROR);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.search_btn:
			int flag = search_li.getVisibility();
			switch (flag) {
			case View.VISIBLE:
				search_li.setVisibility(View.GONE);
				break;
			case View.GONE:
				search_li.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case R.id.search_button:
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(search_keywords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// A new search clears the total, page and list, and refreshes the adapter before
			// loading, so the old results vanish immediately.
			keyword = search_keywords.getText().toString();
			sizeTotal = null;
			page = 1;
			books.clear();
			adapter.notifyDataSetChanged();
			loadData(keyword);
			break;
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

	/**
	 * 加载下一页
	 */
	private void requestNextPage() {
		page++;
		// Next page requests use the keyword field, which holds the keyword of the current search.
		// This path skips the network check done in loadData.
		new GetBookListAsyn().execute(keyword);
	}

	/**
	 * 异步加载数据
	 */
	class GetBookListAsyn extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown for every request. It is stopped once the response has
			// been handled, whatever it was.
			ProgressDlgUtil.showProgressDlg("正在努力加载！", BookStoreSearchActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String keyword = "";
			String josnResult = null;
			try {
				keyword = params[0];
				// Reads the page field at run time, after requestNextPage or onClick has changed
				// it.
				josnResult = BookService.getList(page, pagesize, keyword);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return josnResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// Becomes true only when the server reports success; the finally block then keeps the
			// page, and otherwise (null result, breturn false or exception) the increment is
			// reversed, for example page 2 back to 1.
			boolean loaded = false;
			try {
			if (result != null) {
				JSONObject jo = new JSONObject(result);
				Boolean breturn = jo.getBoolean("breturn");
				if (breturn) {
					PageResult pageResult = BookService.parseList(jo);
					if (pageResult != null) {
						@SuppressWarnings("unchecked")
						List<Book> list = (List<Book>) pageResult.getList();
						// Each returned book is compared with every saved book, and any id match
						// sets its flag to true; books without a match keep whatever flag the
						// parser gave them.
						List<Book> savedBooks = bookDbService.getBooks();
						for(Book book2:list){
							for(Book book:savedBooks){
								if(book.getId().equals(book2.getId())){
									book2.setIsAre(true);
								}
							}
						}
						// 首次获取数据时记录总数
						if (sizeTotal == null) {
							sizeTotal = pageResult.getiTotalRecords();
						}

						books.addAll(list);
					}
					// The adapter is refreshed even when parseList returns null, and that still
					// counts as a successful load.
					adapter.notifyDataSetChanged();
					loaded = true;
					ProgressDlgUtil.stopProgressDlg();
				} else {
					String errorinfo = jo.getString("errorinfo");
					MyAlertDialog.showConfirmDialog(BookStoreSearchActivity.this, getSupportFragmentManager(),
							errorinfo, DIALOG_ERROR);
				}
			}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				ProgressDlgUtil.stopProgressDlg();
				Toast.makeText(getApplicationContext(), "获取数据异常!", Toast.LENGTH_LONG).show();
			} finally {
				if (!loaded && page > 1) {
					page--;
				}
				// Stops the dialog on every path, including a null result and a breturn false
				// response, which do not stop it earlier.
				ProgressDlgUtil.stopProgressDlg();
			}
		}
	}
}
