/*
 * Shows the paged comment list for the Book held in the fragment arguments, and lets the user post
 * a comment with emoticons. Comments load through GetCommentListAsyn, which reads the shared page
 * field, appends rows to the comments list the adapter displays, and records the server total
 * once. ScrollListener asks for the next page when the list stops on its last row. Posting runs
 * AddCommentAsyn only when a user id is cached, and a successful post resets page, total and rows
 * before reloading. The emoticon button's tag records whether the panel is open, and faceShow and
 * setFaceVisible branch on it.
 */
package org.geometerplus.hisw.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.base.afinal.simplecache.ACache;
import com.base.supertoasts.util.AppToast;
import com.dorrolor.observe.constant.ParametersConstant;
import com.dorrolor.observe.face.FaceView;
import com.dorrolor.observe.face.PageView;
import com.dorrolor.observe.face.bean.Business;
import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.privara.news.LoginActivity;
import com.privara.news.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.hisw.adapter.CommentAdapter;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.model.Comment;
import org.geometerplus.hisw.model.PageResult;
import org.geometerplus.hisw.service.CommentService;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.hisw.utils.ProgressDlgUtil;
import org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler;
import org.json.JSONObject;

/**
 * 1.监听滚动事件加载评论
 * 2.点击发表评论
 * 3.表情处理
 *
 */
@SuppressLint("ValidFragment")
public class BookDetail2 extends Fragment implements ISimpleDialogListener{
	private static String TAG = "BookDetail2";
	private View view;
	private Book book;
	private ListView comment_list; 
	private CommentAdapter adapter;
	/**
	 * Rows per request; requestNextPage also divides the loaded row count by it to pick the next
	 * page.
	 */
	public final static Integer pagesize=12;
	
	private EditText messageText;
	private ImageView faceBtn;
	private FaceView faceView;
	private Button messageButton;
	/**
	 * Holds BIGGER or SMALLER; when opening the panel in the SMALLER state, faceShow toggles the
	 * soft keyboard instead.
	 */
	private int curTat;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	private static final int DIALOG_ERROR = 1;
	
	/**
	 * Set at the end of initUi and used by AddCommentAsyn to hide the keyboard after a successful
	 * post.
	 */
	private InputMethodManager inputMethodManager ;
	/**
	 * One-based page that the next GetCommentListAsyn requests; it is read on the worker thread.
	 */
	public Integer page=1;
	/**
	 * Total record count from the first successful response since the last reset; while it is
	 * null, scroll paging does not start.
	 */
	private Integer sizeTotal=null;
	/**
	 * Rows shown by the adapter; list tasks append to it and a successful post clears it.
	 */
	private List<Comment> comments=new ArrayList<Comment>();
	private ACache aCache=null;
	/**
	 * Used when the system recreates the fragment; the restored arguments still carry the book.
	 */
	public BookDetail2() {
	}

	/**
	 * Keeps the book in the arguments so onCreateView can read it back after recreation too.
	 */
	public BookDetail2(Book book) {
		this.book=book;
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads from the arguments rather than the field, so this also works after the no-argument
		// constructor.
		book=(Book)getArguments().getSerializable("book");
		// Replaces the default handler for every thread in the process, not only for this
		// fragment.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(getActivity()));
		view=inflater.inflate(R.layout.hisw_bookdetail2, null);
		// The post button's listener needs this cache to find the logged-in user id.
		aCache = ACache.get(getActivity());
		initUi();
		initEvent();
		return view;
	}

	private void initEvent() {
		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message=messageText.getText().toString();
				Long userid = (Long)aCache.getAsObject("userid");
				// A post goes ahead only with a cached non-null, non-zero id; otherwise the user
				// is sent to login with the comment marker in the extras.
				if(userid!=null&&userid!=0&&!"".equals(userid)){
					new AddCommentAsyn().execute(message,userid.toString());
				}else{
					AppToast.toastMsgBottom(getActivity(), "请登录!", 0).show();
					Intent i=new Intent(getActivity(), LoginActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putInt("COMMENT_PARAM",ParametersConstant.COMMENT_PARAM);
					i.putExtras(mBundle);
					startActivity(i);
				}
			}
		});
	}

	private void initUi() {
		comment_list=(ListView)view.findViewById(R.id.comment_list);
		messageButton=(Button)view.findViewById(R.id.messageButton);//发表
		messageText=(EditText)view.findViewById(R.id.messageText);//消息内容
		
		faceBtn=(ImageView)view.findViewById(R.id.face_btn);
		faceView = (FaceView)view.findViewById(R.id.face_view);
		
		//表情显示
		faceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceShow();
			}
		});
		// The tag mirrors the image resource so faceShow and setFaceVisible can tell the button
		// state; it must be set before any click, because both unbox it as an Integer.
		faceBtn.setImageResource(R.drawable.btn_face_selector);
		faceBtn.setTag(R.drawable.btn_face_selector);
		faceView.setVisibility(View.GONE);
		curTat = BIGGER;
		//表情事件点击
		faceView.setActfaceItemListener(new PageView.OnFaceItemListener() {
			@Override
			public void clickItem(Business business) {
				if(business.getType()==Business.Del_Type){
					MsgDel(business);
				}else{
					faceAdd(business);
				}
			}
		});
		// The task's onPostExecute runs later on the main thread, after this method has created
		// the adapter it notifies.
		loadData();

		
		adapter=new CommentAdapter(getActivity().getApplicationContext(), comments);
		comment_list.setAdapter(adapter);
		comment_list.setOnScrollListener(new ScrollListener()); 
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Deletes backward from the cursor. If the last "/s" before the cursor starts exactly five
	 * characters back, the whole emoticon token is removed; otherwise only one character is. For
	 * example, with "/s" at index 4 and the cursor at 9, indices 4 to 9 are removed; with the
	 * cursor at 7, only index 6 is removed.
	 */
	private void MsgDel(Business business) {
		if(messageText!=null){
			int location=messageText.getSelectionStart();
			// At position zero there is nothing before the cursor to delete.
			if(location>0){
				String body= messageText.getText().toString();
					if(!TextUtils.isEmpty(body)){
						String tempStr=body.substring(0, location);
						int i=tempStr.lastIndexOf("/s");
						if(i!=-1){
							CharSequence cs=tempStr.subSequence(i, location);
							if(cs.length()==5){
								messageText.getEditableText().delete(i, location);;
							} else{
								messageText.getEditableText().delete(tempStr.length()-1, location);
							}
						}else{
							messageText.getEditableText().delete(tempStr.length()-1, location);
						}
					}
			}
		}
	}

	/**添加相应的表情
	 * @param business
	 */
	private void faceAdd(Business business) {
		if(messageText!=null){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), business.getImgId());					
			ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap); //创建表情图片
			String str = "/"+business.getName(); //表情字符串
			SpannableString spannableString = new SpannableString(str);
			// The image span covers characters 0 to 5, so the text must be a slash plus a
			// four-character name; MsgDel removes tokens by the same five-character length.
			spannableString.setSpan(imageSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageText.append(spannableString);
		}
	}
	
	private void setFaceVisible(boolean visible){
		if(faceView!=null&&faceBtn!=null){
			int id = (Integer) faceBtn.getTag(); //取出标记
			// Opens only when the button already shows the back image, which faceShow sets just
			// before calling this; any other case closes the panel and restores the face image.
			if(visible&&id==R.drawable.btn_faceback_selector){
				faceView.setVisibility(View.VISIBLE); //显示表情布局
				onlyChangeFaceBtn(true);
			}else{
				faceView.setVisibility(View.GONE);
				onlyChangeFaceBtn(false);
			}
		}
	}
	
	private void onlyChangeFaceBtn(boolean tagBtn){
			if(faceBtn!=null){
				if(!tagBtn){  
					faceBtn.setImageResource(R.drawable.btn_face_selector);
					faceBtn.setTag(R.drawable.btn_face_selector);
					
				}else{
					faceBtn.setImageResource(R.drawable.btn_faceback_selector);
					faceBtn.setTag(R.drawable.btn_faceback_selector);
				}
				
			}
	}
	
	/**
	 * Branches on the button tag. From the face image it switches to the back image and opens the
	 * panel, or toggles the keyboard when curTat is SMALLER. From the back image it reverts and
	 * closes the panel, or toggles the keyboard when curTat is BIGGER, the input has focus and the
	 * panel is visible.
	 */
	private void faceShow() {
		if(faceBtn!=null){
			boolean show=false;
			int id = (Integer) faceBtn.getTag(); //取出标记
			
				if(id==R.drawable.btn_face_selector){  //点击显示表情
					faceBtn.setImageResource(R.drawable.btn_faceback_selector);
					faceBtn.setTag(R.drawable.btn_faceback_selector);
					show=true;
					if(curTat == SMALLER){  //判断状态
						changeInput();
					}
					else{
						setFaceVisible(show);
					}
				}else{   //隐藏表情版
					faceBtn.setImageResource(R.drawable.btn_face_selector);
					faceBtn.setTag(R.drawable.btn_face_selector);
					show=false;
					
					if(curTat==BIGGER&&messageText.isFocused()&&faceView.getVisibility()==View.VISIBLE){
						changeInput();
					}else
					{
						setFaceVisible(show);
					}
				}
		}
	}
	/**
	 * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown; the panel is
	 * left alone.
	 */
	private void changeInput() {
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 
	 * 初始化数据
	 */
	private void loadData() {
		// Without a network no request is made, and a one-button error dialog with request code
		// DIALOG_ERROR is shown instead.
		boolean isNetworkAvailable = HttpUtil.isNetworkAvailable(getActivity().getApplicationContext());
		if(isNetworkAvailable){
			new GetCommentListAsyn("正在加载评论...").execute("");
		}else{
			MyAlertDialog.showConfirmDialog(this.getActivity(), getActivity().getSupportFragmentManager(), "网络不可用,请检查网络！", DIALOG_ERROR);
		}

	}

	/**
	 * With 24 rows already loaded this computes 24/12+1 = 3, so the third page is fetched and
	 * appended.
	 */
	private void requestNextPage() {
		// The page is set from the rows already loaded before the task reads it in doInBackground.
		page=comments.size()/pagesize+1;
		new GetCommentListAsyn("正在加载评论...").execute("");
	}

	/**
	 * Posts one comment; the params are the message text and the user id as a string, and a null
	 * result caused by an exception is reported as a failure.
	 */
	class AddCommentAsyn extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDlgUtil.showProgressDlg("正在发表!", BookDetail2.this.getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {

				String message=params[0];
				String userid=params[1];
				result=CommentService.addComment(book.getId(),message,userid);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				try {
					JSONObject jo = new JSONObject(result);
					Boolean breturn=jo.getBoolean("breturn");
					// The progress dialog is closed on every path: here after parsing, and in the
					// catch and null branches below.
					ProgressDlgUtil.stopProgressDlg();
					
					if(breturn){
						// Resetting page, total and rows makes the reload start again from the
						// first page instead of appending to the old rows.
						page=1;
						sizeTotal=null;
						comments.clear();
						inputMethodManager.hideSoftInputFromWindow(messageText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
						Toast.makeText(BookDetail2.this.getActivity(),"发表成功!", 1).show();
						messageText.setText("");
						// Reloads the first page with an empty progress tip.
						new GetCommentListAsyn("").execute("");
					}else{
						String errorinfo=jo.getString("errorinfo");
						MyAlertDialog.showConfirmDialog(getActivity(),getActivity().getSupportFragmentManager(),errorinfo,DIALOG_ERROR);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					ProgressDlgUtil.stopProgressDlg();
					Toast.makeText(BookDetail2.this.getActivity(),"发表失败!", 1).show();
				}
			}else{
				ProgressDlgUtil.stopProgressDlg();
				Toast.makeText(BookDetail2.this.getActivity(),"发表失败!", 1).show();
			}
		}
	}
	
	
	
	/**
	 * Fetches the page named by the page field for this book; on success it appends the rows and
	 * notifies the adapter, and tip is the progress dialog text.
	 */
	class GetCommentListAsyn extends AsyncTask<String, Void, String> {
		private String tip;
		public GetCommentListAsyn(String tip){
			this.tip=tip;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDlgUtil.showProgressDlg(tip, BookDetail2.this.getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {

				// page is read here on the worker thread, so it must be set before execute is
				// called.
				result=CommentService.getList(page,pagesize,book.getId());
				Log.i(TAG, result);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if(result!=null){
					JSONObject jo = new JSONObject(result);
					Boolean breturn=jo.getBoolean("breturn");
					if(breturn){
						PageResult pageResult = CommentService.parseList(jo);
						if(pageResult!=null){
							List<Comment> list=(List<Comment>) pageResult.getList();
							// The total is taken only once per reset, so later pages do not change
							// it.
							if(sizeTotal==null){
								sizeTotal=pageResult.getiTotalRecords();
							}
							comments.addAll(list);
						}
						// Runs even when parsing returns null, which leaves the rows unchanged.
						adapter.notifyDataSetChanged();
					}else{
						// A server-side refusal shows the returned error text in a one-button
						// dialog rather than a toast.
						String errorinfo=jo.getString("errorinfo");
						MyAlertDialog.showConfirmDialog(getActivity(),getActivity().getSupportFragmentManager(),errorinfo,DIALOG_ERROR);
					}
					ProgressDlgUtil.stopProgressDlg();
				}else{
					ProgressDlgUtil.stopProgressDlg();
					Toast.makeText(BookDetail2.this.getActivity(),"获取数据异常!", 1).show();
				}
			}catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				ProgressDlgUtil.stopProgressDlg();
				Toast.makeText(BookDetail2.this.getActivity(),"获取数据异常!", 1).show();
			}
		}
	}
	
	
	
	/**
	 * Starts paging from scroll state changes; onScroll only logs positions.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener { 
        /** 
         * listview停止滚动时判断是否在最后一个view停止，如果是则加载下一页 
         */ 
        @Override 
        public void onScrollStateChanged(AbsListView view, int scrollState) { 
                Log.i(TAG, "onScrollStateChanged(scrollState=" + scrollState); 
                // Paging needs all four conditions: the list is idle, its last row is visible, the
                // total is known, and that row is not the last record. For example, with 12 rows
                // loaded and a total of 30, last position 11 is below 29, so page 2 is requested.
                if (scrollState == SCROLL_STATE_IDLE && 
                                view.getLastVisiblePosition() == view.getCount() - 1 && 
                                sizeTotal != null && 
                                view.getLastVisiblePosition() < sizeTotal-1) {
                        requestNextPage(); 
                } 
        } 
 
        @Override 
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
                        int totalItemCount) { 
                Log.i(TAG, "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + 
                                visibleItemCount + ",totalItemCount=" + totalItemCount+"),sizeTotal="+String.valueOf(sizeTotal)); 
        } 
 
}

	
	/**
	 * Dialog button callbacks for ISimpleDialogListener; all three leave the fragment's state
	 * unchanged.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		 
	}
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		 
	}
	@Override
	public void onNeutralButtonClicked(int requestCode) {
	  
	}
}
