/*
 * Shows the same comment layout as a plain Activity with the text field focused, but sends
 * nothing: the cancel and finish buttons both just close the screen.
 */
package com.privara.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class CommentItemPActivity extends Activity implements View.OnClickListener{

	private View cancelBtn, finish;
	private EditText commentText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_item);
		
		initViews(); 
		addListener();
	}
	
	void initViews() {
		cancelBtn = this.findViewById(R.id.cancel);
		finish = this.findViewById(R.id.finish);
		commentText = (EditText) this.findViewById(R.id.commentText);
		// Focus is set so typing goes straight into the comment field.
		commentText.requestFocus();
	}

	void addListener() {
		cancelBtn.setOnClickListener( this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.finish:	
			// 关闭dialog
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
