package com.dorrolor.observe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.privara.news.R;

/**
 * 播放GIF动画的控件 (加载中动画)
 * The GIF comes from the resource named by the "gif" attribute and is played with
 * android.graphics.Movie; "paused" holds it on its current frame.
 */
public class GifMovieView extends View {

	/**
	 * Frame length used when the GIF reports no duration.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	private int mMovieResourceId;
	private Movie mMovie;

	/**
	 * Start of the current loop, in uptime milliseconds; 0 until the first frame is drawn.
	 */
	private long mMovieStart;
	private int mCurrentAnimationTime = 0;

	private float mLeft;
	private float mTop;
	private float mScale;
	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;

	private volatile boolean mPaused = false;

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifMoviewViewStyle);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie draws through a software canvas only.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle,
				R.style.Widget_GifMoviewView);
		mMovieResourceId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
		mPaused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
		array.recycle();

		if (mMovieResourceId != -1) {
			InputStream is = getResources().openRawResource(mMovieResourceId);
			try {
				mMovie = Movie.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();

			// The GIF is scaled down to fit the space it is given, never up.
			float scaleW = 1f;
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth && maximumWidth > 0) {
					scaleW = (float) movieWidth / (float) maximumWidth;
				}
			}
			float scaleH = 1f;
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight && maximumHeight > 0) {
					scaleH = (float) movieHeight / (float) maximumHeight;
				}
			}
			mScale = 1f / Math.max(scaleH, scaleW);

			mMeasuredMovieWidth = (int) (movieWidth * mScale);
			mMeasuredMovieHeight = (int) (movieHeight * mScale);
			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 居中显示
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		if (!mPaused) {
			updateAnimationTime();
			drawMovieFrame(canvas);
			// Only a visible view asks for the next frame, so a hidden loading view costs nothing.
			if (getVisibility() == View.VISIBLE) {
				invalidate();
			}
		} else {
			drawMovieFrame(canvas);
		}
	}

	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		if (duration == 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
	}

	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);
		canvas.save();
		canvas.scale(mScale, mScale);
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
		canvas.restore();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Shown again: the loop starts over and drawing resumes.
		if (visibility == View.VISIBLE) {
			mMovieStart = 0;
			invalidate();
		}
	}
}
