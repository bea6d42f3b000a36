/*
 * Displays a web page inside a WebView built in code. The page and the toolbar title are both
 * chosen by the integer extra keyed by the class's simple name. getUrl maps that integer to a path
 * under Config's server, or for DEFAULT to a full address from the "url" extra, and onCreate loads
 * it after configuring the WebView. Back presses walk the page history first, and page scripts can
 * close the activity through the injected object.
 */
package com.sh.common.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.config.Config;

/**
 * 
 * 展示h5页面
 * 
 */
public class IBrower extends J_BaseAppCompatFragmentActivity {

	/**
	 * These values double as indices into R.array.j_browers for the title, so the array's order
	 * must follow the constants.
	 */
	public static final int HELP = 0;
	public static final int SHARE = 1;
	public static final int FWXY = 2;
	public static final int YSZC = 3;
	public static final int LXWM = 4;
	public static final int SCORE = 5;
	public static final int ZCXY = 6;
	public static final int DEFAULT = 7;

	WebView webView;
	int type = 0;
	String id = "";

	/**
	 * HELP and SHARE both open a news detail page by the "id" extra. A type with no case leaves
	 * the path empty, so the server root itself is loaded.
	 */
	String getUrl() {
		Config.get().getSession();
		String out = "";

		switch (type) {
		case FWXY:
			out = "index/reward";
			break;
		case HELP:
			out = "news/detail/news_id/"+id;
			break;
		case LXWM:
			out = "static/mine/contac.html";
			break;
		case SHARE:
			out = "news/detail/news_id/"+id;
			break;
		case YSZC:
			out = "static/mine/privacy.html";
			break;
			case ZCXY:
				out="index/protocol";
				break;
		case DEFAULT:
			// Returns early: the extra is used as given, with no server prefix and no logging.
			out = getIntent().getStringExtra("url");
			return out;

		default:
			break;
		}

		CustomeApplication.get().log(Config.get().getServer() + out);

		return Config.get().getServer() + out;
	}

	/**
	 * The WebView is detached from its parent layout before destroy, then the field is cleared.
	 */
	protected void onDestroy() {

		( (ViewGroup) webView.getParent() ).removeView(webView);
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();

		} else
			super.onBackPressed();
	}

	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j_webview);
		supprotToolbar();
		id=getIntent().getStringExtra("id");
		// type also indexes R.array.j_browers on the next line; an index past the array's end
		// throws before the WebView is built.
		type = getIntent().getIntExtra(IBrower.class.getSimpleName(), 0);
		( (TextView) findViewById(R.id.title) ).setText(getResources().getStringArray(R.array.j_browers)[type]);
		webView = new WebView(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		( (LinearLayout) findViewById(R.id.layout) ).addView(webView, params1);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
         webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view,
													WebResourceRequest request) {
				// Returning false keeps link navigation inside this WebView rather than handing it
				// to another app.
				return false;
			}
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
				// 忽略验证
				request.cancel();
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops any page load whose certificate check fails.
				handler.cancel();
			}
		});
		webView.addJavascriptInterface(new IJavascriptInterface() , "rooodad");
		webView.loadUrl(getUrl());
	}

	public class IJavascriptInterface {

		/**
		 * The annotation makes this method callable from page scripts through the object
		 * registered with addJavascriptInterface.
		 */
		@JavascriptInterface
		public void h5back() {
			finishSelf();
		}

	}

}
