/*
 * Runs the startup screen as a chain of asynchronous steps. It first fetches the agreement
 * documents, and every outcome moves on to the first-launch check. On first launch an agreement
 * dialog appears: agreeing sets up Umeng remote config, Umeng and the ad manager, then stores the
 * flag, while disagreeing closes the app. Next comes the update check. When an update is needed,
 * an update dialog is shown and nothing navigates. Otherwise a splash ad is shown if
 * Constants.ifShowAd is set, or MainActivity opens after 2 s. Clicking the ad sets a flag in
 * onStop, so returning to this screen goes home.
 */
package com.valvotra.dzmujx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.csjad.CSJADUtil;
import com.valvotra.dzmujx.csjad.TTAdManagerHolder;
import com.valvotra.dzmujx.utils.Constants;
import com.valvotra.dzmujx.utils.DocumentUtil;
import com.valvotra.dzmujx.utils.StatusBarUtil;
import com.valvotra.dzmujx.utils.ToastUtil;
import com.valvotra.dzmujx.utils.UpdateUtil;
import com.valvotra.dzmujx.utils.XYUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Mirrors the "isfirsttime" preference, which defaults to true on a fresh install.
     */
    private boolean isfirsttime;

    /**
     * Set in onStop after an ad click, and read in onResume to move on to the main screen.
     */
    private boolean mForceGoMain;
    private FrameLayout mSplashContainer;
    private SharedPreferences sharedPreferences;
    private DocumentUtil documentUtil;
    private XYUtil xyutil;
    private CSJADUtil csjadUtil;
    private UpdateUtil updateUtil;
    private boolean isSplashAdClick;
    private Handler handler;
    protected boolean isSplashAdShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // Records an "entersplash" analytics event on every creation.
        MobclickAgent.onEvent(this, "entersplash");

        mSplashContainer = findViewById(R.id.splash_container);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        xyutil = new XYUtil(this);
        updateUtil = new UpdateUtil(this);
        csjadUtil = new CSJADUtil(this);
        // Created on the main thread in onCreate, so goHome's delayed tasks run on the UI thread.
        handler = new Handler();


        //1.获取协议文件
        documentUtil = new DocumentUtil(this);
        // Every outcome continues to checkFirsttimeLaunch, so a failed fetch never blocks startup.
        // Only a network error also shows a toast.
        documentUtil.getDocs(new DocumentUtil.OnDocGetResult() {
            @Override
            public void onDocget(String yhxy, String yszc) {
                checkFirsttimeLaunch();
            }

            @Override
            public void onDataException() {
                checkFirsttimeLaunch();
            }

            @Override
            public void onNetError() {
                ToastUtil.shortToast(SplashActivity.this, "网络异常");
                checkFirsttimeLaunch();
            }
        });


    }


    //判断协议
    protected void checkFirsttimeLaunch() {

        // Reads the flag and publishes it in Constants.ISFIRSTTIME before deciding which path to
        // take.
        isfirsttime = sharedPreferences.getBoolean("isfirsttime", true);
        Constants.ISFIRSTTIME = isfirsttime;
        if (isfirsttime) {

            xyutil.showXYDialog(new XYUtil.OnXYResult() {
                @Override
                public void onXYagree() {

                    // Within this class, these three SDK setup calls run only after the user
                    // agrees on first launch.
                    UMRemoteConfig.getInstance().setConfigSettings
                            (new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());

                    UMConfigure.init(SplashActivity.this, Constants.UMAppkey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

                    TTAdManagerHolder.init(SplashActivity.this);

                    checkUpdate();
                    isfirsttime = false;
                    Constants.ISFIRSTTIME = false;
                    // Storing false makes later launches skip the dialog and go straight to
                    // checkUpdate.
                    sharedPreferences.edit().putBoolean("isfirsttime", false).apply();
                }

                @Override
                public void onXYdisagree() {
                    finish();
                }
            });


        } else {
            checkUpdate();
        }
    }

    //检查更新，如果成功且在检查不到更新后，请求广告，但是广告的加载会花时间
    private void checkUpdate() {

        // Only onNeedUpdate stops the chain. The other three outcomes take the same ad-or-home
        // branch.
        updateUtil.checkUpdate(new UpdateUtil.OnUpdateResult() {
            @Override
            public void onNeedUpdate(String vername, String comment, String appurl, String filename) {
                updateUtil.buildUpdateDialog(vername, comment, appurl, filename);
            }

            @Override
            public void onNoNeedUpdate() {
                if (Constants.ifShowAd) {
                    showSplashAd();
                } else {
                    goHome(2000);
                }

            }

            @Override
            public void onDataException() {
                if (Constants.ifShowAd) {
                    showSplashAd();
                } else {
                    goHome(2000);
                }
            }

            @Override
            public void onNetError() {
                if (Constants.ifShowAd) {
                    showSplashAd();
                } else {
                    goHome(2000);
                }
            }
        });
    }

    /**
     * Each ad callback either shows the ad, updates a flag, or calls goHome with a delay suited to
     * the case.
     */
    private void showSplashAd() {

        csjadUtil.showSplashAd(new CSJADUtil.OnSplashADListener() {
            @Override
            public void onSplashADLoad(TTSplashAd ad) {
                //添加到布局，显示广告
                View splashView = ad.getSplashView();
                // The container is cleared first, so it holds only this ad's view.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(splashView);

            }

            @Override
            public void onNoSplashAD() {
                //没有获取到开屏广告就跳转
                goHome(2000);
            }

            @Override
            public void onSplashADClicked(View view, int type) {
                // Read in onStop to decide whether returning to this screen should go home.
                isSplashAdClick = true;
            }

            @Override
            public void onSplashADShow(View view, int type) {
                // While this is true, onKeyDown swallows the back and home keys.
                isSplashAdShow = true;
            }

            @Override
            public void onSplashADSkip() {
                // Skipping the ad or letting its timer run out goes home with no delay.
                goHome(0);
            }

            @Override
            public void onSplashADTimeFinish() {
                goHome(0);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the ad is shown, back or home finishes the activity and the event is still passed
        // to super. Once the ad is shown, the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //广告展示时拦截按键
            if (isSplashAdShow) {
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * time is a delay in milliseconds. If goHome is posted twice, the first run calls finish(), so
     * the second sees isFinishing() true and does nothing. The same check stops navigation after a
     * disagree or back has already finished the screen.
     */
    public void goHome(int time) {
        //跳转主页面并关闭Activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, time);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the manual page session that onResume starts.
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity"); //手动统计页面
        MobclickAgent.onResume(this);
        // True only after an ad click followed by onStop, so coming back from the ad opens the
        // main screen after 1 s.
        if (mForceGoMain) {
            goHome(1000);//跳转至您的应用主界面
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (isSplashAdClick) {
            mForceGoMain = true;
        }
    }

}
