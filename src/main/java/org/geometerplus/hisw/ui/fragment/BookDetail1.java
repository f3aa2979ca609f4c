package org.geometerplus.hisw.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privara.news.R;

import org.geometerplus.hisw.model.Book;

/**
 * The Book is passed through the constructor, which keeps it in the arguments for a fragment that
 * the system restores. Lint flags that constructor, so the check is suppressed.
 */
@SuppressLint("ValidFragment")
public class BookDetail1 extends Fragment {
	private View view;
	private Book book;
	private TextView book_remark;
	private TextView author_remark;
	public BookDetail1() {
	}

	public BookDetail1(Book book) {
		this.book=book;
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		book=(Book)getArguments().getSerializable("book");
	view=inflater.inflate(R.layout.hisw_bookdetail1, null);
	initUi();
	return view;
	}

	/**
	 * Must run after the view is inflated. Both texts are parsed as HTML.
	 */
	private void initUi() {
		book_remark=(TextView)view.findViewById(R.id.book_remark);
		author_remark=(TextView)view.findViewById(R.id.author_remark);
		book_remark.setText(Html.fromHtml(book.getDetail()));
		author_remark.setText(Html.fromHtml(book.getAuthordetail()));
	}
}
