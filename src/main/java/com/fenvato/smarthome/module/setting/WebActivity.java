/*
 * Shows a web page in a WebView. The address and an optional toolbar title come from the intent
 * extras url and title. Settings are applied before the first load, links open inside the same
 * WebView, and the back key walks the page history before leaving the screen.
 */
package com.fenvato.smarthome.module.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class WebActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  CustomTitleBar toolbar;
  @BindView(R.id.web_View)
  WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    // Binding must come after setContentView, since the views are looked up in the layout that was
    // just set.
    ButterKnife.bind(this);
    toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // Settings and clients are installed before loadUrl, so the first page already loads with
    // them.
    initWebSettings();
    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    // A blank or missing title leaves whatever title the layout set.
    if (!CommonUtils2.isBlank(title)) {
      toolbar.setTitle(title);
    }
    String url = intent.getStringExtra("url");
    // A blank or missing url leaves nothing to show, so the user gets a toast and the activity
    // closes.
    if (!CommonUtils2.isBlank(url)) {
      webView.loadUrl(url);
    } else {
      ToastUtils.getInstance().show("打开地址为空");
      finish();
    }
  }

  @SuppressLint({ "SetJavaScriptEnabled" })
  public void initWebSettings() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDefaultTextEncodingName("UTF-8");
    webSettings.setAllowFileAccess(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webView.setWebChromeClient(new WebChromeClient());
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    webSettings.setUseWideViewPort(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
      }
    });
  }

  /**
   * Back first steps to the previous page in this WebView; only when there is no history, or no
   * WebView, does the key fall through to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();   //后退
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
