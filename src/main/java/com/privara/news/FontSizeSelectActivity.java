/*
 * Lets the user pick one of four text sizes and stores the choice in the "observe" preferences
 * under "font_size", as 1 (small) to 4 (very large), with 2 as the default. setupView reads the
 * stored value and checks the matching button. The group listener keeps the current choice in
 * font. Only the confirm button writes it and returns RESULT_OK; the back button closes without
 * saving.
 */
package com.privara.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorrolor.observe.util.BaseActivity;

public class FontSizeSelectActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup font_group;
	private RadioButton very_large_font, large_font, nomal_font, small_font;
	private RelativeLayout btn_callback;
	private View very_large_font_layout, large_font_layout, normal_font_layout, small_font_layout;
	private View yes;
	private Intent intent;

	/**
	 * Holds the chosen size code from 1 to 4; it starts as the stored value and changes only when
	 * a known button is reported.
	 */
	private int font;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_size_select);
		// The launching intent is kept so that it can be returned unchanged with RESULT_OK.
		intent = getIntent();
		setupView();
		addListener();
	}

	@Override
	public void addListener() {
		btn_callback.setOnClickListener(this);
		yes.setOnClickListener(this);
		font_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching none of the four buttons leaves font as it was, so confirming
				// saves the last recognised choice. For example, starting from 2 and tapping
				// "large" gives 3.
				if (checkedId == R.id.very_large_font) {
					font = 4;
				} else if (checkedId == R.id.large_font) {
					font = 3;
				} else if (checkedId == R.id.nomal_font) {
					font = 2;
				} else if (checkedId == R.id.small_font) {
					font = 1;
				}
			}
		});
	}

	@Override
	public void setupView() {
		sharedPreferences = getSharedPreferences("observe", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// The preferences are read before any button is checked, so the check below reflects the
		// saved size.
		font = sharedPreferences.getInt("font_size", 2);
		btn_callback = (RelativeLayout) findViewById(R.id.btn_callback);
		yes = findViewById(R.id.share_btn);
		very_large_font = (RadioButton) findViewById(R.id.very_large_font);
		large_font = (RadioButton) findViewById(R.id.large_font);
		nomal_font = (RadioButton) findViewById(R.id.nomal_font);
		small_font = (RadioButton) findViewById(R.id.small_font);
		font_group = (RadioGroup) findViewById(R.id.font_group);

		very_large_font_layout = findViewById(R.id.very_large_font_layout);
		large_font_layout = findViewById(R.id.large_font_layout);
		normal_font_layout = findViewById(R.id.normal_font_layout);
		small_font_layout = findViewById(R.id.small_font_layout);

		very_large_font_layout.setOnClickListener(this);
		large_font_layout.setOnClickListener(this);
		normal_font_layout.setOnClickListener(this);
		small_font_layout.setOnClickListener(this);
		// A stored value outside 1 to 4 leaves every button unchecked while font keeps that value,
		// so confirming writes it back unchanged.
		if (font == 4) {
			very_large_font.setChecked(true);
		} else if (font == 3) {
			large_font.setChecked(true);
		} else if (font == 2) {
			nomal_font.setChecked(true);
		} else if (font == 1) {
			small_font.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callback:
			finish();
			break;
		case R.id.share_btn:
			// commit writes synchronously, so the new size is stored before the result is
			// delivered and the screen closes.
			editor.putInt("font_size", font);
			editor.commit();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		// Each row toggles its own button and unchecks the other three. For example, tapping the
		// large row while normal is checked checks large, and the listener sets font to 3.
		case R.id.very_large_font_layout:
			if (very_large_font.isChecked()) {
				very_large_font.setChecked(false);
			} else {
				very_large_font.setChecked(true);
			}
			large_font.setChecked(false);
			nomal_font.setChecked(false);
			small_font.setChecked(false);
			break;
		case R.id.large_font_layout:
			if (large_font.isChecked()) {
				large_font.setChecked(false);
			} else {
				large_font.setChecked(true);
			}
			very_large_font.setChecked(false);
			nomal_font.setChecked(false);
			small_font.setChecked(false);
			break;
		case R.id.normal_font_layout:
			if (nomal_font.isChecked()) {
				nomal_font.setChecked(false);
			} else {
				nomal_font.setChecked(true);
			}
			very_large_font.setChecked(false);
			large_font.setChecked(false);
			small_font.setChecked(false);
			break;
		case R.id.small_font_layout:
			if (small_font.isChecked()) {
				small_font.setChecked(false);
			} else {
				small_font.setChecked(true);
			}
			very_large_font.setChecked(false);
			large_font.setChecked(false);
			nomal_font.setChecked(false);
			break;
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {

	}

	@Override
	public void sendMessageHandler(int messageCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
