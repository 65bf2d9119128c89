package com.ixbetec.studeasepallavi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the extra "url". With the extra "fileName" (a download), the file is also
 * saved through DownloadTask and the name is the title.
 */
public class URLwebview extends AppCompatActivity {

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = url();
		String fileName = getIntent().getStringExtra("fileName");
		if (fileName != null) {
			setTitle(fileName);
			new DownloadTask(this, url);
		}
		webView.loadUrl(url);
	}

	/** The page to show: the extra "url". */
	public String url() {
		return getIntent().getStringExtra("url");
	}
}
