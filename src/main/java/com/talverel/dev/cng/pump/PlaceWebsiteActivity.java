/*
 * Shows the web page of the place chosen earlier inside a WebView, with a loading spinner while
 * pages load. setview reads the name and URL from static AppHelper fields and configures the
 * WebView. Only when the URL is non-empty does it install MyWebViewClient and start the load.
 * MyWebViewClient keeps each followed link inside the same WebView and shows or hides the spinner
 * as pages start and finish. Back and the Up arrow both end the activity.
 */
package com.talverel.dev.cng.pump;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

public class PlaceWebsiteActivity extends AppCompatActivity {

    /**
     * Set in setview; it holds the running instance.
     */
    public Activity place_website_activity;
    String TAG = "PlaceWebsiteActivity ::";
    /**
     * Both default to empty strings; an empty place_web_url makes setview skip the load and leave
     * the spinner hidden.
     */
    String place_name = "", place_web_url = "";

    WebView place_webView;
    AVLoadingIndicatorView av_loading_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_place_website);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getResources().getString(R.string.app_name));

        place_website_activity = PlaceWebsiteActivity.this;
        av_loading_view = findViewById(R.id.av_loading);
        // Hidden until a load actually starts, so an empty URL never leaves a spinner running.
        av_loading_view.setVisibility(View.GONE);

        place_name = AppHelper.selected_place_name;
        place_web_url = AppHelper.selected_place_web_url;

        place_webView = findViewById(R.id.placeweb_webView);
        // Any WebViewClient makes links open inside this view rather than in an external browser;
        // when there is a URL to load, MyWebViewClient replaces this one below.
        place_webView.setWebViewClient(new WebViewClient());
        WebSettings settings = place_webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLightTouchEnabled(true);
        settings.setSupportZoom(true);
        // setDisplayZoomControls exists only from API 11, the level after GINGERBREAD_MR1; pinch
        // zoom stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            settings.setDisplayZoomControls(false);
        }
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setTextSize(WebSettings.TextSize.valueOf("NORMAL"));

        Log.e("Website URL :: ", place_web_url );
        // Only a non-empty URL turns on cookies, the custom client and the load; with an empty one
        // the page stays blank.
        if(place_web_url.length() > 0) {
            place_webView.setWebViewClient(new MyWebViewClient());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            place_webView.setKeepScreenOn(true);
            // The initial scale is a percentage, so pages open at 150 percent zoom.
            place_webView.setInitialScale(150);
            place_webView.loadUrl(place_web_url);
            // Shown right after loadUrl; onPageStarted shows it again and onPageFinished hides it.
            ShowProgressBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up arrow finishes the activity, and the click is still passed on to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            BackScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    /**
     * Loads each followed URL itself and returns true, so navigation stays in this WebView; the
     * start and finish callbacks drive the spinner.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e(TAG, "Loading Page start...");
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "Loading Page finish...");
            DismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ShowProgressBar();
        }
    }
}
