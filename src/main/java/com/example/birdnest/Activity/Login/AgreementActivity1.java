/*
 * Shows a web page in a WebView with an optional caption. onCreate binds the views through xUtils,
 * sets a light status bar and reads the "url" and "title" extras. The caption is replaced only
 * when a non-empty title arrives. initview then wires the back button, configures the WebView,
 * keeps link navigation inside it and loads the passed URL. The back button finishes the activity.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.agreement_activity1)
public class AgreementActivity1 extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.one_title)
    private TextView one_title;
    /**
     * Holds the "title" extra, which may be null when the caller does not pass one.
     */
    private String title="";

    @ViewInject(R.id.agreement_webview)
    private WebView agreement_webview;

    @ViewInject(R.id.iv_agreement_back)
    private ImageView iv_agreement_back;

    private String url="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //利用xUtils注入所有控件
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);
        url=mActivity.getIntent().getStringExtra("url");
        title = mActivity.getIntent().getStringExtra("title");
        // With a null or empty title the caption set in the layout stays visible.
        if (!TextUtils.isEmpty(title)){
            one_title.setText(title);
        }
        // Runs after inject, because it configures the injected WebView.
        initview();
    }

    /**
     * 初始化控件监听,初始化数据
     */
    private void initview() {

        iv_agreement_back.setOnClickListener(this);

        WebSettings settings = agreement_webview.getSettings();
        // JavaScript and DOM storage are both enabled, so pages that run scripts or use
        // localStorage work.
        settings.setJavaScriptEnabled(true);
        // With the wide viewport and overview mode turned off, the page is laid out at the view's
        // own width and is not zoomed out to fit.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Network images are blocked here, but the setting is turned off again before loadUrl, so
        // images still load with the page.
        settings.setBlockNetworkImage(true);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Only the last layout algorithm set stays in effect, so the page uses SINGLE_COLUMN.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Returning false keeps each clicked link inside this WebView rather than handing it to an
        // external browser.
        agreement_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 交给WebView自行加载
                return false;
            }
        });
        // Lets a page served over HTTPS load sub-resources over plain HTTP.
        agreement_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        agreement_webview.getSettings().setBlockNetworkImage(false);
        // A WebChromeClient handles browser-chrome events such as JavaScript dialogs with the
        // WebView's default behaviour.
        agreement_webview.setWebChromeClient(new WebChromeClient());
        agreement_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_agreement_back:
                finish();
                break;

        }
    }



}
