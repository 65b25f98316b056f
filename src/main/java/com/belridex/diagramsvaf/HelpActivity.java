package com.belridex.diagramsvaf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Help screen: shows the html_body text in the help layout's WebView.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        WebView helpWebView = (WebView) findViewById(R.id.helpWebViewID);
        helpWebView.loadData(getResources().getString(R.string.html_body), "text/html; charset=utf-8", "utf-8");
    }
}
