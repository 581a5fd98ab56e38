/*
 * Lets the user browse six ambient sounds, each with a picture and a title, and play one under a
 * thirty-minute sleep timer. The arrows move mIndicator, which indexes three parallel arrays of
 * pictures, titles and raw sounds. The status button toggles MusicServer and a CountdownView, and
 * isStarted tells a first start from a resume after a pause. Changing the sound, the timer
 * reaching zero and leaving the screen each stop the sound; the first two also reset the timer.
 */
package com.valvotra.dzmujx.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.MusicServer;
import com.valvotra.dzmujx.utils.StatusBarUtil;
import com.valvotra.dzmujx.utils.Utils;

public class SleepActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_status;
    private ImageView iv_pre;
    private ImageView iv_next;
    private ImageView iv_sleep;
    /**
     * Index into the three arrays below, kept between 0 and 5 by the arrow handlers. The arrays
     * must keep the same length and the same order.
     */
    private int mIndicator = 0;
    private final int arr_soundpics[] = {R.mipmap.sound_bird, R.mipmap.sound_crickets, R.mipmap.sound_forest, R.mipmap.sound_rain, R.mipmap.sound_streams, R.mipmap.sound_wave};
    private final String arr_titles[] = {"鸟语花香","窸窸窣窣","深山密林","大雨滂沱","潺潺流水","大浪淘沙"};
    private final int arr_sounds[] = {R.raw.sound_bird, R.raw.sound_crickets, R.raw.sound_forest, R.raw.sound_rain, R.raw.sound_streams, R.raw.sound_wave};
    private RequestOptions options;
    private boolean isPlay;
    private boolean isStarted;
    /**
     * Timer length in milliseconds: 1,800,000 ms is 1,800 s, or 30 minutes.
     */
    private static final long TIME = 1800000;
    private TextView tv_title;
    public CountdownView mCountdownview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transStatusBar(this);
        setContentView(R.layout.activity_sleep);
        initViews();
    }

    /**
     * Leaving the screen, by its back control or the system back, ends the sound as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicServer.stop(this);
    }

    /**
     * Slides the picture in from one width to its left into place; rightIn does the same from the
     * right. Because fill-after is set, the view stays at the end position.
     */
    Animation leftIn = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);
    Animation rightIn = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);

    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        iv_sleep = findViewById(R.id.iv_sleep);
        iv_pre = findViewById(R.id.iv_pre);
        iv_next = findViewById(R.id.iv_next);
        iv_status = findViewById(R.id.iv_status);
        iv_status.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        mCountdownview = findViewById(R.id.countdownview);
        leftIn.setDuration(500);
        leftIn.setFillAfter(true);
        rightIn.setDuration(500);
        rightIn.setFillAfter(true);
        // Pictures are drawn with corners rounded by 10 dp.
        options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(this,10)));
        showImage(0);
        tv_title.setText(arr_titles[mIndicator]);
    }

    // flag: 1 从左侧滑入，2 从右侧滑入，其他不做动画
    private void showImage(int flag) {
        Glide.with(this).asBitmap().load(arr_soundpics[mIndicator]).apply(options).into(iv_sleep);
        if (flag == 1) {
            iv_sleep.startAnimation(leftIn);
        } else if (flag == 2) {
            iv_sleep.startAnimation(rightIn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_status:
                    // While playing, the button shows sleep_play; while paused, it shows
                    // sleep_pause. Pausing holds the countdown where it is. Playing resumes the
                    // countdown if a run was started, else starts a fresh 30 minutes.
                    if (isPlay) {
                        iv_status.setImageResource(R.mipmap.sleep_pause);
                        mCountdownview.pause();
                        isPlay = false;
                        MusicServer.stop(this);
                    } else {
                        iv_status.setImageResource(R.mipmap.sleep_play);
                        if (isStarted) {
                            mCountdownview.restart();
                        } else {
                            startDJS();
                        }
                        isPlay = true;
                        MusicServer.play(this, arr_sounds[mIndicator]);
                    }
                    break;
            case R.id.image_back:
                finish();
                break;
            case R.id.iv_pre:
                // At index 1, pressing left moves to 0, animates from the left and hides this
                // arrow. At index 0 it changes nothing except the title and the reset below.
                if (mIndicator > 0) {
                    iv_next.setVisibility(View.VISIBLE);
                    mIndicator--;
                    showImage(1);
                }
                if (mIndicator == 0) {
                    iv_pre.setVisibility(View.GONE);
                }
                tv_title.setText(arr_titles[mIndicator]);
                // Any arrow press stops the sound and resets the timer, so the newly shown sound
                // starts from a full run.
                defaultsetting();
                break;
            case R.id.iv_next:
                // The bound 5 is the last index of the six-entry arrays.
                if (mIndicator < 5) {
                    iv_pre.setVisibility(View.VISIBLE);
                    mIndicator++;
                    showImage(2);
                }
                if (mIndicator == 5) {
                    iv_next.setVisibility(View.GONE);
                }

                tv_title.setText(arr_titles[mIndicator]);
                MusicServer.stop(this);

                defaultsetting();
                break;
        }
    }

    /**
     * Marks the run as started so that later plays resume it instead of restarting. When the
     * countdown ends, the screen returns to its idle state.
     */
    private void startDJS() {
        isStarted = true;
        mCountdownview.start(TIME);
        mCountdownview.setVisibility(View.VISIBLE);
        mCountdownview.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                defaultsetting();
            }
        });
    }

    /**
     * Returns to the idle state: pause icon, both flags cleared, timer zeroed and hidden, sound
     * stopped. The next play starts a new 30-minute run.
     */
    private void defaultsetting() {
        iv_status.setImageResource(R.mipmap.sleep_pause);
        isPlay = false;
        isStarted = false;
        mCountdownview.allShowZero();
        mCountdownview.setVisibility(View.GONE);
        MusicServer.stop(this);
    }
}
