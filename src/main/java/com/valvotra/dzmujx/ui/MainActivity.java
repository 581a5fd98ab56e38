/*
 * Switches four tab fragments inside R.id.content from a bottom navigation bar, with analytics
 * calls on lifecycle events, an interstitial ad at startup and an exit dialog on back. Each tap
 * builds one transaction that hides every tab created so far and resets all four icons to their
 * unchecked art. It then sets the chosen item's checked icon and adds or shows that tab's
 * fragment. onCreate fills the four fragment fields from the fragment manager before adding the
 * home tab, so the listener and hideFragments act on the instances the manager really holds. The
 * csjadUtil created at startup is reused by the exit dialog.
 */
package com.valvotra.dzmujx.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.umeng.analytics.MobclickAgent;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.csjad.CSJADUtil;
import com.valvotra.dzmujx.utils.Constants;
import com.valvotra.dzmujx.utils.ShortcutUtils;
import com.valvotra.dzmujx.utils.StatusBarUtil;

/**
 * Hosts four tab fragments in R.id.content. Each is created on its first visit and afterwards
 * only hidden or shown, so its view and state survive tab switches.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read by refreshItemIcon and toggleNavView, so both need onCreate to have run first.
     */
    private BottomNavigationView navView;
    private MuYuFragment muyuFragment;
    private DazuoFragment dazuoFragment;
    private SettingFragment settingFragment;
    /**
     * Assigned in onCreate after the item listener is registered; the listener reads it only when
     * an item is selected, by which time it is set.
     */
    private FragmentManager mSupportFragmentManager;
    private JingshuFragment jingshuFragment;
    /**
     * Created by addCSJChapingAd during onCreate and used again by showExits for the native ad in
     * the exit dialog.
     */
    private CSJADUtil csjadUtil;

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume so the two calls pair up.
        MobclickAgent.onPause(this);// 统计时长
        MobclickAgent.onPageEnd("MainActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 透明化状态栏
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        //统计：进入首页
        MobclickAgent.onEvent(this, "enterhome");

        navView = findViewById(R.id.nav_view);
        navView.setItemIconTintList(null); // 始终显示 menu 自带样式
        // The text colour follows the selector's checked state, which item.setChecked(true) in the
        // listener updates for the chosen item.
        ColorStateList csl = AppCompatResources.getColorStateList(this, R.drawable.selector_bottomnav);
        navView.setItemTextColor(csl);

        // 监听导航栏
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The hides and the add or show of the chosen tab go into this one transaction and
                // take effect with a single commit.
                FragmentTransaction mTransaction = mSupportFragmentManager.beginTransaction();
                hideFragments(mTransaction);
                //先全部还原图标
                refreshItemIcon();
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        item.setIcon(R.mipmap.home_checked);
                        // The null check is the only record of whether a tab was ever added; the
                        // restore loop in onCreate keeps it in step with fragments the manager
                        // already holds.
                        if (muyuFragment == null) {
                            muyuFragment = new MuYuFragment();
                            mTransaction.add(R.id.content, muyuFragment);
                        } else {
                            mTransaction.show(muyuFragment);
                        }
                        mTransaction.commit();
                        return true;
                    case R.id.navigation_dazuo:
                        item.setIcon(R.mipmap.dazuo_checked);
                        if (dazuoFragment == null) {
                            dazuoFragment = new DazuoFragment();
                            mTransaction.add(R.id.content, dazuoFragment);
                        } else {
                            mTransaction.show(dazuoFragment);
                        }

                        mTransaction.commit();
                        return true;
                    case R.id.navigation_jingshu:
                        item.setIcon(R.mipmap.jingshu_checked);
                        if (jingshuFragment == null) {
                            jingshuFragment = new JingshuFragment();
                            mTransaction.add(R.id.content, jingshuFragment);
                        } else {
                            mTransaction.show(jingshuFragment);
                        }

                        mTransaction.commit();
                        return true;
                    case R.id.navigation_setting:
                        item.setIcon(R.mipmap.setting_checked);
                        if (settingFragment == null) {
                            settingFragment = new SettingFragment();
                            mTransaction.add(R.id.content, settingFragment);
                        } else {
                            mTransaction.show(settingFragment);
                        }

                        mTransaction.commit();
                        return true;
                }
                // Returning false reports any other item id as not handled, and the transaction
                // begun above is dropped without a commit.
                return false;
            }
        });

        //打开最初始的界面
        mSupportFragmentManager = getSupportFragmentManager();
        // After a restart with saved state the manager has already restored the opened tabs.
        // They go back into the fields, so they are hidden and shown as before and no second
        // home fragment is added.
        for (Fragment fragment : mSupportFragmentManager.getFragments()) {
            if (fragment instanceof MuYuFragment) {
                muyuFragment = (MuYuFragment) fragment;
            } else if (fragment instanceof DazuoFragment) {
                dazuoFragment = (DazuoFragment) fragment;
            } else if (fragment instanceof JingshuFragment) {
                jingshuFragment = (JingshuFragment) fragment;
            } else if (fragment instanceof SettingFragment) {
                settingFragment = (SettingFragment) fragment;
            }
        }
        // On a fresh start this adds the home tab as the first visible fragment; after a restore
        // the transaction stays empty and committing it changes nothing.
        FragmentTransaction mTransaction = mSupportFragmentManager.beginTransaction();
        if (muyuFragment == null) {
            muyuFragment = new MuYuFragment();
            mTransaction.add(R.id.content, muyuFragment);
        }
        mTransaction.commit();

        //添加穿山甲插屏广告
        addCSJChapingAd();

    }

    /**
     * Asks ShortcutUtils to install a shortcut with id "sc1" that opens YjfkActivity.
     */
    private void addDeskTopShortCut() {
        Intent intent = new Intent(this, YjfkActivity.class);
        ShortcutUtils.installShortCut(this, "sc1", "第一个shortcut", intent);
    }

    /**
     * Starts the interstitial through CSJADUtil. Every listener callback below is empty, so
     * loading, showing, clicks and errors change nothing on this screen. It also sets csjadUtil,
     * which showExits relies on.
     */
    private void addCSJChapingAd() {
        // 创建广告类
        csjadUtil = new CSJADUtil(this);
        /** 加载广告 */
        csjadUtil.showHalfChapingAd(new CSJADUtil.OnChapingADListener() {
            @Override
            public void onChapingVideoComplete() {

            }

            @Override
            public void onChapingFullScreenVideoCached() {

            }

            @Override
            public void onChapingSkippedVideo() {

            }

            @Override
            public void onChapingAdError() {

            }

            @Override
            public void onChapingAdClose() {

            }

            @Override
            public void onChapingAdShow() {

            }

            @Override
            public void onChapingAdClick() {

            }

            @Override
            public void onChapingFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onChapingFullScreenVideoCached(TTFullScreenVideoAd mttFullVideoAd) {

            }

        });


    }

    /**
     * 先菜单栏还原 all
     * 再本nav_item 自行change
     */
    @SuppressLint("NonConstantResourceId")
    public void refreshItemIcon() {
        // All four ids must exist in the bar's menu, since findItem returns null for an absent id
        // and setIcon would then fail.
        MenuItem homeItem = navView.getMenu().findItem(R.id.navigation_home);
        MenuItem settingItem = navView.getMenu().findItem(R.id.navigation_setting);
        MenuItem dazuoItem = navView.getMenu().findItem(R.id.navigation_dazuo);
        MenuItem jingshuItem = navView.getMenu().findItem(R.id.navigation_jingshu);
        homeItem.setIcon(R.mipmap.home_unchecked);
        dazuoItem.setIcon(R.mipmap.dazuo_unchecked);
        jingshuItem.setIcon(R.mipmap.jingshu_unchecked);
        settingItem.setIcon(R.mipmap.setting_unchecked);
    }

    /**
     * 首先隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction mTransaction) {
        // Only tabs already created are hidden; null fields are skipped because those fragments
        // were never added.
        if (muyuFragment != null) {
            mTransaction.hide(muyuFragment);
        }
        if (dazuoFragment != null) {
            mTransaction.hide(dazuoFragment);
        }
        if (jingshuFragment != null) {
            mTransaction.hide(jingshuFragment);
        }
        if (settingFragment != null) {
            mTransaction.hide(settingFragment);
        }

    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always opens the exit dialog.
        showExits();
    }

    private void showExits() {
        final Dialog dialog_exit = new Dialog(this, R.style.mydialog);
        dialog_exit.setContentView(R.layout.dialog_exist);
        // Cancelable and cancel-on-touch-outside let back or a tap outside close the dialog, the
        // same as the cancel button.
        dialog_exit.setCancelable(true);
        dialog_exit.setCanceledOnTouchOutside(true);
        dialog_exit.show();
        dialog_exit.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.cancel();
                // Confirming ends the whole process at once rather than finishing the activity.
                System.exit(0);
            }
        });
        dialog_exit.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.cancel();
            }
        });



        //信息流广告
        if (Constants.ifShowAd) {
            // The container has no width until the dialog is laid out. Posting the Runnable defers
            // the getWidth read until then, so the ad gets the real width.
            RelativeLayout mNativeExpressContainer = dialog_exit.findViewById(R.id.rl_nativeadcontainer_exitdialog);
            mNativeExpressContainer.post(new Runnable() {
                @Override
                public void run() {
                    int expressWidth = mNativeExpressContainer.getWidth();
                    //建议高度设置为0，让sdk自适应高
                    float expressHeight = 0;
                    // 添加信息流广告
                    csjadUtil.addNativeExpressAd(mNativeExpressContainer, expressWidth, expressHeight, false);
                }
            });
        }



    }

    /**
     * A true flag makes the bar INVISIBLE rather than GONE, so its space in the layout stays.
     * MuYuFragment passes its lock state here.
     */
    public void toggleNavView(boolean flag) {
        if (flag) {
            navView.setVisibility(View.INVISIBLE);
        } else {
            navView.setVisibility(View.VISIBLE);
        }
    }
}
