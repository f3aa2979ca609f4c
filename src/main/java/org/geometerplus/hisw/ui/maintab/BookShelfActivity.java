/*
 * Lists downloaded books in a grid and opens a tapped one in the reader. onResume reloads the
 * database records into the list the adapter holds and keeps only books whose file still exists.
 * The top-right button toggles an edit mode that is passed to the adapter and blocks opening
 * books. Both the back button and the back key show a confirmation dialog, and its positive
 * callback finishes the activity.
 */
package org.geometerplus.hisw.ui.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.privara.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.hisw.adapter.ShlefAdapter;
import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.ui.BaseActivity;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;

public class BookShelfActivity extends BaseActivity implements ISimpleDialogListener{
	private static String TAG = "BookShelfActivity";
	private GridView bookShelf;
	private Button back;
	private Button btn_rightTop;
	private BookDbService bookDbService;
	/**
	 * This same list instance is handed to the adapter, so loadData changes it in place instead of
	 * replacing it.
	 */
	private List<Book> books=new ArrayList<Book>();
	private ShlefAdapter adapter;
	/**
	 * While true, taps on grid items do not open the reader.
	 */
	private boolean isShowDelete;
	/**
	 * Request code that onPositiveButtonClicked uses to recognise the exit dialog.
	 */
	private final static int DIALOG_BACK = -100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisw_activity_book_shelf);
		initUi();
		initEvent();
	}

	private void initUi() {
		bookDbService=new BookDbService(this);
		bookShelf=(GridView)findViewById(R.id.bookShelf);
		btn_rightTop=(Button)findViewById(R.id.btn_rightTop);
		back=(Button)findViewById(R.id.back);
	}
	
	private void loadData(){	
		// Cleared first so that repeated onResume calls do not duplicate entries.
		books.clear();
		List<Book> bs=bookDbService.getBooks();
		for(Book b:bs){
			String savePath=b.getSavePath();
			File file=new File(savePath);
			if(file.exists()){
				books.add(b);
			}
		}		
	}
	
	
	@Override
	protected void onResume() {
	   // The adapter is created in onCreate through initEvent, which runs before onResume, so it
	   // is set here.
	   super.onResume();
	   Log.i(TAG, "------onResume---------");
	   loadData();
	   adapter.notifyDataSetChanged();
	}

	private void initEvent() {
		adapter=new ShlefAdapter(this,getSupportFragmentManager(),books);
		bookShelf.setAdapter(adapter);
		bookShelf.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				if(!isShowDelete){
				Book book = (Book) ((Adapter)(arg0.getAdapter())).getItem(position);
				Log.i(TAG, book.getSavePath());
				startActivity(new Intent(getApplicationContext(), FBReader.class).setAction(Intent.ACTION_VIEW)
						.putExtra("BookPath", book.getSavePath())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}	
		});
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MyAlertDialog.showDialog(BookShelfActivity.this,getSupportFragmentManager(),"确定退出电子书?",DIALOG_BACK);
			}
		});
		
		btn_rightTop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(isShowDelete){
					isShowDelete=false;
					btn_rightTop.setText("编辑");
				}
				else{
					isShowDelete=true;
					btn_rightTop.setText("取消编辑");
				}
				// The adapter gets the new mode after every toggle.
				adapter.setIsShowDelete(isShowDelete);
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	MyAlertDialog.showDialog(this,getSupportFragmentManager(),"确定退出电子书?",DIALOG_BACK);
	      // Returning true consumes the key, so the activity closes only after confirmation.
	      return true;    
	    }  
	    else  
	    	return super.onKeyDown(keyCode, event);  
	}   

	
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			// Only the exit dialog is handled; any other request code is ignored.
			case DIALOG_BACK:
				finish();
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}

	
}
