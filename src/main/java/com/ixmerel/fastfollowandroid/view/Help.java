/*
 * Shows the page whose address the caller passes in the "url" extra, in a WebView with JavaScript
 * enabled, and closes when the cancel button is tapped.
 */
package com.ixmerel.fastfollowandroid.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.ui.ActionBar;

public class Help extends Activity implements View.OnClickListener {
	private WebView mBrowser;
	private Button btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		mBrowser = (WebView) findViewById(R.id.webview_help);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// The launching intent must carry extras with a "url" string; getExtras returns null when
		// there are none.
		String urlToPass = getIntent().getExtras().getString("url");

		mBrowser.getSettings().setJavaScriptEnabled(true);
		mBrowser.loadUrl(urlToPass);
		btnCancel.setOnClickListener(this);

		ActionBar.with(this).setTitle("Help").showCancel();

	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		}
	}

}
