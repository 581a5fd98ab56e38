/*
 * Picks the page from the flag extra: 1 selects the privacy policy, and any other value, or a
 * missing extra, selects the user agreement. It then loads the HTML stored under yszc or yhxy into
 * the WebView.
 */
package com.valvotra.dzmujx.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.valvotra.dzmujx.R;

/**
 * Shows the agreement text DocumentUtil fetched: "flag" 0 is 用户协议, 1 is 隐私政策.
 */
public class XYWebviewActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xywebview);
        boolean yszc = getIntent().getIntExtra("flag", 0) == 1;
        init(yszc ? "隐私政策" : "用户协议");
        String text = PreferenceManager.getDefaultSharedPreferences(this).getString(yszc ? "yszc" : "yhxy", "");
        WebView webView = findViewById(R.id.webview);
        // With a null base URL the text is loaded as given, and text/html with utf-8 tells the
        // WebView how to read it.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }
}
