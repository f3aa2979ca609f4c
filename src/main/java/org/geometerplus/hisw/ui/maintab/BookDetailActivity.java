/*
 * Shows the details of a book passed in the launching intent, switches the lower area between a
 * detail fragment and a comments fragment, and drives one button that reads, downloads, pauses or
 * retries the book. A download click first fetches the download address in DownloadBookAsyn off
 * the main thread. Its onPostExecute encodes the file name, makes sure the save directory exists
 * and starts a DownloadTask on a new thread. FileDownloader reports progress through a listener
 * that posts messages to UIHandler on the main thread, and UIHandler updates the bar and switches
 * the button state. The isDownload and isReader flags, the current task and the handler are shared
 * across these steps, and onPause stops any running download.
 */
package org.geometerplus.hisw.ui.maintab;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.MyPrivateCache;
import com.privara.news.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.service.BookService;
import org.geometerplus.hisw.ui.BaseActivity;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;
import org.geometerplus.hisw.ui.fragment.BookDetail1;
import org.geometerplus.hisw.ui.fragment.BookDetail2;
import org.geometerplus.hisw.utils.AsyncImageLoader;
import org.geometerplus.hisw.utils.AsyncImageLoader.ImageCallback;
import org.geometerplus.hisw.utils.HttpUtil;
import org.geometerplus.hisw.utils.ProgressDlgUtil;
import org.geometerplus.hisw.utils.downutils.DownloadProgressListener;
import org.geometerplus.hisw.utils.downutils.FileDownloader;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONObject;

public class BookDetailActivity extends BaseActivity implements OnClickListener {
	private static String TAG = "BookDetailActivity";
	private static final int DIALOG_ERROR = 1;
	private Button btn_detail,btn_comment,download,back;
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private LinearLayout tab_context;
	private DownloadTask task;
	private TextView book_image,book_name,book_author,book_msize,book_downcount;//封面、书名作者大小阅读人数
	private Book book;
	/**
	 * Created during field initialisation on the main thread, so its messages are handled there;
	 * the download thread only posts messages and never touches views directly through this path.
	 */
	private Handler handler = new UIHandler();
	private ZLAndroidApplication application;
	/**
	 * Message codes for the handler; they share a value with DIALOG_ERROR but travel on a
	 * different channel.
	 */
	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;
	private ProgressBar progressBar;// 进度条
	private TextView current_progress;
	private LinearLayout download_Li;
	/**
	 * isDownload is true only while a download runs; isReader is true once the file is known to
	 * exist, and onClick checks isReader first.
	 */
	private boolean isDownload=false;
	private boolean isReader=false;
	private BookDbService bookDbService;
	private AsyncImageLoader ImageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_activity_book_detail);
		application = (ZLAndroidApplication) getApplication();
		initUi();
		initEvent();
	}
	
	/**
	 * Called from the handler when the progress reaches the maximum, so the next button click
	 * opens the reader.
	 */
	public void setEndDownload(){
		isDownload=false;
		isReader=true;
		download.setText("阅读");
	}
	
	/**
	 * Leaves isReader false, so the next click fetches the address and downloads again.
	 */
	public void setErrorDownload(){
		isDownload=false;
		download.setText("重新下载");
	}
	
	public void setBeginDownload(){
		Toast.makeText(BookDetailActivity.this,"开始下载!",Toast.LENGTH_LONG).show();
		isDownload=true;
		download.setText("暂停");
	}
	
	/**
	 * Reached through exit(); a later click goes through the whole address request again and
	 * creates a new DownloadTask.
	 */
	public void setContinueDownload(){
		isDownload=false;
		download.setText("继续下载");
	}

	private void initUi() {
		Intent intent = getIntent();
		bookDbService=new BookDbService(this);
		// The book must be present in the extra, because its fields are read unconditionally
		// below.
		book=(Book)intent.getSerializableExtra(BookStoreActivity.BOOK);
		
		download = (Button)findViewById(R.id.download);
		back = (Button)findViewById(R.id.back);
		progressBar=(ProgressBar)findViewById(R.id.download_progressBar);
		current_progress=(TextView)findViewById(R.id.current_progress);
		download_Li=(LinearLayout)findViewById(R.id.download_Li);
		book_image=(TextView)findViewById(R.id.book_image);
		book_name=(TextView)findViewById(R.id.book_name);
		book_author=(TextView)findViewById(R.id.book_author);
		book_msize=(TextView)findViewById(R.id.book_msize);
		book_downcount=(TextView)findViewById(R.id.book_downcount);
		tab_context=(LinearLayout)findViewById(R.id.tab_context);
		btn_detail=(Button)findViewById(R.id.btn_detail);
		btn_comment=(Button)findViewById(R.id.btn_comment);
		
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();//获得ft
		ft.replace(R.id.tab_context, new BookDetail1(book));
		ft.commit();
		
		book_name.setText(book.getName());
		book_author.setText("作者:"+book.getAuthor());
		book_msize.setText("大小:"+book.getMsize()+"MB");
		book_downcount.setText("阅读:"+book.getDowncount()+"人");
		// A stored record counts only if its file still exists; its save path is then copied onto
		// the intent's book so the reader can open it.
		Book b=bookDbService.getBookByBookId(book.getId());
		if(b!=null){
			String savePath=b.getSavePath();
			File file=new File(savePath);
			if(file.exists()){
				download.setText("阅读");
				isReader=true;
				book.setSavePath(savePath);
			}
		}
		
		ImageLoader = new AsyncImageLoader();
		// When the returned URI is non-null it is drawn at once below; otherwise the placeholder
		// cover shows, and the callback sets the background when it is invoked with the view.
		Uri uri = ImageLoader.getImageFromCache(book.getImageUrl(), book_image, new ImageCallback() {

            public void imageLoaded(Uri uri, View view) {
                if(view != null){
                	try {
                    TextView textView = (TextView)view;
					Drawable bg = AsyncImageLoader.loadDrawable(BookDetailActivity.this, uri);
					textView.setBackgroundDrawable(bg);
                	} catch (FileNotFoundException e) {
     					e.printStackTrace();
     				}
                }
            }
        });
		
		if(uri!=null){
			 try {
				Drawable cover = AsyncImageLoader.loadDrawable(this, uri);
				book_image.setBackgroundDrawable(cover);
 			} catch (FileNotFoundException e) {
 				e.printStackTrace();
 			} 
		}
		else {
			book_image.setBackgroundResource(R.drawable.hisw_cover_txt);
		}
		
		
	}
	
	private void initEvent() {
		btn_detail.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		download.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	/**
	 * Stops the current task if there is one, then puts the button into the resume state.
	 */
	private void exit(){
		if(task!=null) task.exit();
		setContinueDownload();
	}
	
	private void download(Book book,String path, File savDir) {
		// The field keeps only the newest task, which is the one exit() stops.
		task = new DownloadTask(book,path, savDir);
		new Thread(task).start();
	}

	protected void onPause() {
		// Stops an active download whenever the activity leaves the foreground, so the button
		// reads resume on return.
		if(isDownload) exit();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_detail) {
			// A FragmentTransaction can be committed only once, so each tab switch begins a new
			// one.
			ft=fm.beginTransaction();//每次点击后重新获得FragmentTransaction实例
			ft.replace(R.id.tab_context, new BookDetail1(book));
			ft.commit();
			btn_detail.setBackgroundResource(R.drawable.hisw_book_detail_btn_check_bg);
			btn_comment.setBackgroundResource(R.drawable.hisw_book_comments_btn_bg);
		}
		else if (id == R.id.btn_comment) {
			ft=fm.beginTransaction();
			ft.replace(R.id.tab_context, new BookDetail2(book));
			ft.commit();
			btn_detail.setBackgroundResource(R.drawable.hisw_book_detail_btn_bg);
			btn_comment.setBackgroundResource(R.drawable.hisw_book_comments_btn_check_bg);
		}
		else if (id == R.id.back) {
			finish();
		}
		else if (id == R.id.download) {
			// Order matters here: an existing file opens in the reader; otherwise the network must
			// be available before a click starts or pauses a download.
			if(isReader){
				startActivity(new Intent(getApplicationContext(), FBReader.class).setAction(Intent.ACTION_VIEW)
						.putExtra("BookPath", book.getSavePath())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			else{
				boolean isNetworkAvailable = HttpUtil.isNetworkAvailable(this);
				if(!isNetworkAvailable) {
					MyAlertDialog.showConfirmDialog(BookDetailActivity.this,getSupportFragmentManager(), "网络不可用,请检查网络！",DIALOG_ERROR);	
				}
				else{
					if(!isDownload){			
						download_Li.setVisibility(View.VISIBLE);
						// Stays disabled until onPostExecute re-enables it, so a second address
						// request cannot start while one is pending.
						download.setEnabled(false);
						new DownloadBookAsyn().execute("");
					}
					else{
						exit();
					}
				}
			}
		}
	}
	class DownloadBookAsyn extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws, which onPostExecute reports with the address
			// failure toast.
			String down=null;
			try {
				down = BookService.getDown(book.getId());
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return down;
		}

		@Override
		protected void onPostExecute(String result) {
			download.setEnabled(true);
			try {
				if (result != null) {
					// The reply must be JSON with a boolean "breturn"; when it is false,
					// "errorinfo" is shown. A missing key throws and lands in the catch below.
					JSONObject jo = new JSONObject(result);
					Boolean breturn = jo.getBoolean("breturn");
					if (breturn) {
						Book b = BookService.parseDown(jo);
						String downloadUrl=b.getDownLoad();
						book.setDownLoad(downloadUrl);
						if(downloadUrl!=null&&!downloadUrl.equals("")){
							String filename=downloadUrl.substring(downloadUrl.lastIndexOf('/')+1);
							try {
								filename=URLEncoder.encode(filename,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								Log.e(TAG, e.toString(), e);
							}
							downloadUrl=downloadUrl.substring(0,downloadUrl.lastIndexOf("/")+1)+filename;
							/** 判断是否有SDcard */
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								String saveDir=MyPrivateCache.EBOOK;
								File file=new File(saveDir);
								if (!file.exists()) {
									// 创建目录
									file.mkdirs();
								}
								
								// The state is set before the thread starts, so the button shows
								// pause right away.
								setBeginDownload();
								download(book,downloadUrl, file);					
								} 
							else 
								Toast.makeText(getApplicationContext(), R.string.sdcarderror,Toast.LENGTH_LONG).show();			
							}
							else{
								Toast.makeText(BookDetailActivity.this,"该图书下载地址不存在!",Toast.LENGTH_LONG).show();
								}
						}
					else {
						String errorinfo = jo.getString("errorinfo");
						Toast.makeText(BookDetailActivity.this, errorinfo, Toast.LENGTH_LONG).show();
					}
 				}
				else {
					Toast.makeText(BookDetailActivity.this, "获取下载地址失败,请检查网络或重试!", Toast.LENGTH_LONG).show();
	  			}
		    }
			
			catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Also dismisses any progress dialog before the error toast.
				ProgressDlgUtil.stopProgressDlg();
				Toast.makeText(getApplicationContext(), "获取数据异常!",Toast.LENGTH_LONG).show();
			}
		}
	}


	private final class DownloadTask implements Runnable {
		private Book book;
		private String path;
		private File saveDir;
		/**
		 * Both fields are volatile because loader is assigned on the worker thread and exited is
		 * set on the main thread.
		 */
		private volatile FileDownloader loader;
		private volatile boolean exited;

		public DownloadTask(Book book,String path, File saveDir) {
			this.book = book;
			this.path = path;
			this.saveDir = saveDir;
		}

		/** 退出下载 */
		public void exit() {
			// If exit() runs before run() has created loader, the exited flag makes run() return
			// right after creating it; if exit() runs later, loader is stopped directly.
			exited = true;
			if (loader != null)
				loader.exit();
		}
		

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			// Each reported size becomes a PROCESSING message under the key "size", and the
			// handler uses it as the progress value.
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}
			public void onDownloadError() {
				Message msg = new Message();
				msg.what = FAILURE;
				handler.sendMessage(msg);
			}
		};

		public void run() {
			loader = new FileDownloader(getApplicationContext(), path, saveDir, 2);
			if (exited) return;
			try {
				loader.getFileInfo();
				// The maximum is set from the file info before the download begins, so the
				// handler's percentage and completion check compare against the full size.
				progressBar.setMax(loader.getFileSize());
				loader.download(book,downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported as FAILURE and handled on the main thread.
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}
	}

	private final class UIHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESSING: // 更新进度
					progressBar.setProgress(msg.getData().getInt("size"));
					// The float casts avoid integer division. For example, 512 of 2048 gives 0.25,
					// which shows as 25%.
					float num = (float) progressBar.getProgress()/ (float) progressBar.getMax();
					int result = (int) (num * 100); // 计算进度
					current_progress.setText(result+"%");
					// Completion is recognised only when the reported size exactly equals the
					// maximum.
					if (progressBar.getProgress() == progressBar.getMax()) { 
						// 下载完成
						setEndDownload();
						Toast.makeText(getApplicationContext(), R.string.success,Toast.LENGTH_LONG).show();
					}
				break;

			case FAILURE: // 下载失败
				// exit() sets the resume text first, and setErrorDownload then replaces it with
				// the retry text.
				exit();
				Toast.makeText(getApplicationContext(), R.string.error,Toast.LENGTH_LONG).show();
				setErrorDownload();
			}
		}
	}
	
			
}
