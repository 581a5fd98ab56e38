/*
 * Shows one of two bundled HTML texts in a WebView. The "jingshu" int extra chooses the page and
 * its matching title, and the back view finishes the activity.
 */
package com.valvotra.dzmujx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.StatusBarUtil;

public class JingshuActivity extends AppCompatActivity {
    private WebView wv_jingshu;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingshu);
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        wv_jingshu=findViewById(R.id.webview);
        title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // title and wv_jingshu must be assigned before this call because loadurl writes to both.
        loadurl();

    }

    private void loadurl() {
        // A missing extra defaults to 0, the first text. Values other than 0 and 1 leave the title
        // and the WebView untouched.
        int i = getIntent().getIntExtra("jingshu", 0);
        switch (i){
            case 0:
                title.setText("六祖坛经");
                wv_jingshu.loadUrl("file:///android_asset/jingshu/lztj.html");

                break;

            case 1:
                title.setText("金刚经");
                wv_jingshu.loadUrl("file:///android_asset/jingshu/jgj.html");
                break;
        }

    }

}
