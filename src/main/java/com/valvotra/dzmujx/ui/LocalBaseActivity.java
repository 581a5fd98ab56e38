/*
 * A base activity that applies StatusBarUtil's translucent status and dark theme settings when it
 * is created. It also wires a shared title bar whose image_back view finishes the activity.
 */
package com.valvotra.dzmujx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.StatusBarUtil;

public class LocalBaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
    }

    /**
     * 初始化界面控件
     */
    protected void init(String title) {
        // Subclasses must call this after setContentView with a layout that holds txt_title and
        // image_back. A null title keeps the layout's own text.
        TextView txt_title = findViewById(R.id.txt_title);
        findViewById(R.id.image_back).setOnClickListener(this);
        if (title != null) {
            txt_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

}
