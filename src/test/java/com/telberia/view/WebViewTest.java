/*
 * Builds a MyWebView and drives the "ecmc" JavaScript interface it registers: cached data, links
 * opened as ACTION_VIEW intents against the current page, back() through the history and close().
 * Robolectric's WebView loads nothing, so load() also pushes each URL into the shadow's history by
 * hand.
 */
package com.telberia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cymebex.mode.JSEcmc;
import com.ralrevik.AppTest;

import org.junit.Test;

public class WebViewTest extends AppTest {

	private static final String PAGE = "http://127.0.0.1:17001/Park/phone/";

	private static void load(WebView web, String url) {
		web.loadUrl(url);
		shadowOf(web).pushEntryToHistory(url);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each open is checked once, in
	 * order.
	 */
	private Uri viewed() {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getData();
	}

	/** The page's ecmc object caches data, opens links against the page and closes the screen; back() walks the history; other sites go to the browser. */
	@Test
	public void jsEcmcAndBack() {
		MyWebView view = new MyWebView(main, new RelativeLayout(main));
		WebView web = view.webView;
		JSEcmc js = (JSEcmc) shadowOf(web).getJavascriptInterface("ecmc");
		js.saveData(PAGE + "a.html", "id=1", "one");
		js.saveData(PAGE + "a.html", "id=2", "other");
		// Saving the same page and key again overwrites the value; the other key keeps its own
		// value.
		js.saveData(PAGE + "a.html", "id=1", "two");
		assertEquals("two", js.getData(PAGE + "a.html", "id=1"));
		assertEquals("other", js.getData(PAGE + "a.html", "id=2"));

		assertFalse(view.back());
		load(web, PAGE + "a.html");
		load(web, PAGE + "b.html?x=1");
		// A path with a leading slash resolves against the host root. "rel.html" resolves against
		// the directory of b.html?x=1, which drops the query.
		js.open("/abs.html");
		assertEquals(Uri.parse("http://127.0.0.1:17001/abs.html"), viewed());
		js.open("rel.html");
		assertEquals(Uri.parse(PAGE + "rel.html"), viewed());
		js.open("https://example.org/x.html");
		assertEquals(Uri.parse("https://example.org/x.html"), viewed());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the WebView does not load the other site itself, so the last loaded
		// URL is still b.html.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/y.html"));
		assertEquals(Uri.parse("http://example.org/y.html"), viewed());
		assertEquals(PAGE + "b.html?x=1", shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getAllowFileAccess());
		assertTrue(view.back());
		assertEquals(PAGE + "a.html", web.getUrl());
		// After going back to a.html, the first entry, there is no earlier page, so back() returns
		// false.
		assertFalse(view.back());

		js.close();
		assertTrue(main.isFinishing());
	}
}
