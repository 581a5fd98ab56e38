/*
 * Shows the settings list and sends each row tap to its target: the about, speed-mode, sleep and
 * feedback screens, the two agreement pages in a web view, or the app's store page. When the view
 * is created, a native ad is also placed into its container.
 */
package com.valvotra.dzmujx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.csjad.CSJADUtil;
import com.valvotra.dzmujx.utils.Utils;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private View layout;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is captured here and used by the ad helper and every click handler.
        activity = getActivity();
        layout = inflater.inflate(R.layout.fragment_setting,container,false);
        layout.findViewById(R.id.rl_yhxy).setOnClickListener(this);
        layout.findViewById(R.id.rl_yszx).setOnClickListener(this);
        layout.findViewById(R.id.rl_yjfk).setOnClickListener(this);
        layout.findViewById(R.id.rl_pingjia).setOnClickListener(this);
        layout.findViewById(R.id.rl_about).setOnClickListener(this);
        layout.findViewById(R.id.rl_modespeed).setOnClickListener(this);
        layout.findViewById(R.id.rl_sleep).setOnClickListener(this);

        addNativeExpressAd();
        return layout;
    }

    private void addNativeExpressAd() {
        RelativeLayout rl_nativeadcontainer = layout.findViewById(R.id.rl_nativeadcontainer);
//new 出AdUtil类的对象
        CSJADUtil csjadUtil = new CSJADUtil(activity);
        //展示信息流广告
        csjadUtil.addNativeExpressAd(rl_nativeadcontainer, Utils.getScreenWidth(activity) - Utils.dip2px(activity,20), 0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about:
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.rl_modespeed:
                startActivity(new Intent(activity, SpeedModeActivity.class));
                break;
            case R.id.rl_pingjia:
                goHaoping();
                break;
            case R.id.rl_sleep:
                startActivity(new Intent(activity, SleepActivity.class));
                break;
            case R.id.rl_yhxy:
                goYhxy();
                break;
            case R.id.rl_yjfk:
                startActivity(new Intent(activity, YjfkActivity.class));
                break;
            case R.id.rl_yszx:
                goYszc();
                break;
        }
    }

    /**
     * Opens this package's page through a market: URI. If no app can handle it, startActivity
     * throws and a toast is shown instead.
     */
    private void goHaoping() {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Both agreement pages open the same web view activity, and the flag extra picks the page: 1
     * here and 0 in goYhxy.
     */
    public void goYszc() {
        Intent intent = new Intent(activity, XYWebviewActivity.class);
        intent.putExtra("flag", 1);
        activity.startActivity(intent);
    }

    public void goYhxy() {
        Intent intent = new Intent(activity, XYWebviewActivity.class);
        intent.putExtra("flag", 0);
        activity.startActivity(intent);
    }
}
