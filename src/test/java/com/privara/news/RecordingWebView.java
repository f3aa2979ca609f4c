package com.privara.news;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import android.webkit.WebView;

/**
 * A WebView shadow that keeps every URL the app loads, so tests see each javascript: call the screen sends to
 * its page (Robolectric's WebView runs no JavaScript and keeps only the last URL).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	private final List<String> urls = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		urls.add(url);
		super.loadUrl(url);
	}

	/** Finishes the loading of the page, as the WebView does, and returns the javascript: calls the screen sent. */
	static List<String> finishPage(WebView view) {
		RecordingWebView shadow = Shadow.extract(view);
		shadow.urls.clear();
		shadowOf(view).getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
		return new ArrayList<String>(shadow.urls);
	}

	/** The first of the calls that starts with the given prefix (e.g. "javascript:tianchong("), or null. */
	static String call(List<String> calls, String prefix) {
		for (String c : calls) {
			if (c.startsWith(prefix)) {
				return c;
			}
		}
		return null;
	}
}
