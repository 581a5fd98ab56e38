/*
 * Shows the about screen titled 关于我们 and fills tv_version with 版本 followed by the build's version
 * name. The layout is set first so the view lookup finds it.
 */
package com.valvotra.dzmujx.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.valvotra.dzmujx.BuildConfig;
import com.valvotra.dzmujx.R;

public class AboutUsActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
