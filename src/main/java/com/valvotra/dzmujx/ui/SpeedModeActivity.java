/*
 * Runs a timed tapping round. A non-cancelable 3-2-1 intro dialog comes first, then a 30-second
 * CountdownView starts. During the round, each tap on the image plays the chosen sound, animates
 * the image, sends a floating label upward and adds one to the counter. When the countdown ends,
 * the best score and the number of rounds in default SharedPreferences are updated, and a result
 * dialog shows all three numbers. isSpeeding is the shared gate: the intro's onFinish sets it, the
 * countdown's onEnd clears it, and both tap handling and back handling read it.
 */
package com.valvotra.dzmujx.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.myview.SpeedingResultDialog;
import com.valvotra.dzmujx.utils.AssetUtil;
import com.valvotra.dzmujx.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class SpeedModeActivity extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Round length in milliseconds, passed to mCountdownview.start: 30000 gives a 30-second round.
     */
    private static long TIME = 30000L;

    private Animation animation_muyu;
    private Animation animation_djs;


    private ImageView mMuYu;
    private ImageView mBack;
    public TextView tv_count;
    private RelativeLayout mRelativeLayout;
    public CountdownView mCountdownview;

    public int mCount;//诵经计数
    /**
     * mRecord and mNumber are loaded from preferences only when a round ends, so until then they
     * hold 0.
     */
    public int mRecord;//最高记录
    public int mNumber;//竞赛次数

    private String sp_text;
    private CountDownTimer mCountDownTimer;
    private boolean isSpeeding;//是否正在倒计时功德诵经
    private TextView textView;

    private String selected_sound;
    private boolean isSoundOn;
    private SharedPreferences sharedPreferences;
    // 设置音频流最大数量
    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
    /**
     * Preference keys for the best score and the round count. Note that the round count is stored
     * under the key "count".
     */
    private String RECORD = "record";
    private String NUMBER = "count";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedmode);
        // Must be assigned before initView, which reads skin, text and sound settings from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
    }

    private void initView() {
        mMuYu = findViewById(R.id.muyu);
        mMuYu.setOnClickListener(this);
        mBack = findViewById(R.id.image_back);
        mBack.setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
        mRelativeLayout = findViewById(R.id.muyu_layout);
        mCountdownview = findViewById(R.id.countdownview);

        // 设置木鱼皮肤和自定义文字
        int selected = sharedPreferences.getInt("skin", 0);
        // sp_text becomes the text of every floating label created in playTextUpAnimation.
        sp_text = sharedPreferences.getString("text", Constants.DEFAULTTEXT);
        //皮肤图片列表
        ArrayList<Bitmap> bitmaps = AssetUtil.getSkinBitmapsfromAssets(this);
        // The stored "skin" index selects a bitmap from the asset list; an index past the list's
        // end would throw IndexOutOfBoundsException.
        mMuYu.setImageBitmap(bitmaps.get(selected));

        // 木鱼动画
        animation_muyu = AnimationUtils.loadAnimation(this, R.anim.anim_small_big);
        // 倒计时动画
        animation_djs = AnimationUtils.loadAnimation(this, R.anim.anim_djs);

        // 设置播放声音和是否开启声音
        ArrayList<String> soundlist = AssetUtil.getSoundListfromAssets(this);
        // Builds an asset path under the "sounds/" folder from the stored "sound" index; the
        // default 0 picks the first listed file. playSound opens this path on every tap.
        selected_sound = "sounds/" + soundlist.get(sharedPreferences.getInt("sound", 0));
        isSoundOn = sharedPreferences.getBoolean("issound", true);

        // The intro starts as soon as the view is set up. Taps are ignored until its onFinish sets
        // isSpeeding.
        countDown3Seconds();//开始 3s 倒计时
    }

    /**
     * Shows a non-cancelable dialog and drives it with a 4000 ms timer that ticks each 1000 ms. A
     * first tick just under 4000 shows 3; ticks near 2999, 1999 and 999 fall into the <=3000,
     * <=2000 and <=1000 branches. The <=1000 branch also enlarges the text to size 30 for the
     * start label.
     */
    public void countDown3Seconds() {
        Dialog dialog = new Dialog(this, R.style.mydialog);
        dialog.setContentView(R.layout.dialog_djs);
        // Because the dialog can't be cancelled, the back key can't close the intro before the
        // round begins.
        dialog.setCancelable(false);
        TextView tv_djs = dialog.findViewById(R.id.tv_djs);
        RelativeLayout rl_djs = dialog.findViewById(R.id.rl_djs);

        dialog.show();

        mCountDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Restarts the pulse animation on the dialog's layout at every tick, so each new
                // digit animates.
                rl_djs.startAnimation(animation_djs);
                if (millisUntilFinished <= 1000) {
                    tv_djs.setTextSize(30);
                    tv_djs.setText("开始");
                } else if (millisUntilFinished <= 2000) {
                    tv_djs.setText("1");
                } else if (millisUntilFinished <= 3000) {
                    tv_djs.setText("2");
                } else {
                    tv_djs.setText("3");
                }
            }

            @Override
            public void onFinish() {
                // Set before startSpeeding so that taps count from the instant the countdown view
                // starts.
                isSpeeding = true;
                mCountDownTimer.cancel();
                dialog.dismiss();
                startSpeeding();
            }
        }.start();


    }

    private void startSpeeding() {
        //计时器开始
        mCountdownview.setVisibility(View.VISIBLE);
        // Counts down TIME (30 s); the end listener registered next is what closes the round.
        mCountdownview.start(TIME);
        mCountdownview.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                // Clearing the flag makes later taps no-ops and makes back close the screen
                // without asking.
                isSpeeding = false;

                showSpeedingResultDialog();//显示结果
            }
        });
    }

    private void showSpeedingResultDialog() {

        // Merges this round into the stored stats. For example, a stored record of 40 and mCount
        // 55 give a new record of 55, and a stored round count of 3 becomes 4. Both values are
        // written before the dialog shows them.
        mRecord = sharedPreferences.getInt(RECORD, 0);
        mNumber = sharedPreferences.getInt(NUMBER, 0);

        if (mCount > mRecord) {
            mRecord = mCount;
        }

        mNumber++;

        // Two separate edits, each applying one key asynchronously.
        sharedPreferences.edit().putInt(RECORD, mRecord).apply();
        sharedPreferences.edit().putInt(NUMBER, mNumber).apply();

        new SpeedingResultDialog(this, mCount, mRecord, mNumber).show();

    }


    @Override
    public void onBackPressed() {
        // The system back key follows the same confirmation path as the back image.
        checkBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's native resources; playSound must not run after this.
        mSoundPool.release();
    }

    /**
     * 竞赛进行中时暂停计时并确认是否退出
     */
    private void checkBack() {
        // The round is paused while the user decides. Cancel, the back key or a touch outside
        // calls restart() on the paused view, and Confirm closes the screen without saving
        // anything.
        if (isSpeeding) {
            mCountdownview.pause();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("正在进行功德竞赛中，确定退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mCountdownview.restart();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCountdownview.restart();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Outside a running round, the screen closes at once.
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                checkBack();
                break;
            case R.id.muyu:
                // Taps before the intro finishes, or after the countdown ends, are ignored
                // entirely.
                if (!isSpeeding) {
                    return;
                }
                playSound();
                //木鱼先动起来
                mMuYu.startAnimation(animation_muyu);
                //随机起始位置
                randomTextUpAnimation();
                //累加数字，更新
                mCount++;
                // Concatenating with "" turns the int count into display text.
                tv_count.setText(mCount + "");

                break;
            default:
                break;
        }

    }


    //------------以下为文字动画---------
    private void randomTextUpAnimation() {
        // nextInt(10) returns 0 through 9, and each value maps to a fixed end X offset; for
        // example, 4 ends the label at x = 600. A new Random is created on every tap.
        Random random = new Random();
        int i = random.nextInt(10);
        switch (i) {
            case 0:
                playTextUpAnimation(0);
                break;
            case 1:
                playTextUpAnimation(50);
                break;
            case 2:
                playTextUpAnimation(100);
                break;
            case 3:
                playTextUpAnimation(200);
                break;
            case 4:
                playTextUpAnimation(600);
                break;
            case 5:
                playTextUpAnimation(650);
                break;
            case 6:
                playTextUpAnimation(400);
                break;
            case 7:
                playTextUpAnimation(450);
                break;
            case 8:
                playTextUpAnimation(550);
                break;
            case 9:
                playTextUpAnimation(700);
                break;
            case 10:
                playTextUpAnimation(880);
                break;
            default:
                break;
        }

    }

    //文字上移动画
    private void playTextUpAnimation(float state) {
//        先生成一个TextView
        textView = new TextView(this);
        // A new view is added for every tap, so several labels can rise at once. The field keeps
        // only the latest one, and each view is removed when its animation ends.
        mRelativeLayout.addView(textView);
        // A final copy for the end listener, so it removes this tap's label even after later taps
        // reassign textView.
        final TextView upText = textView;
        textView.setText(sp_text);
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The label slides horizontally from 500 to the chosen offset, rises from 1000 to 0 and
        // fades from fully opaque to invisible, all at the same time.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(textView, "translationX", 500, state);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView, "translationY", 1000, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
        animatorSet.play(translationYAnimator).with(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        // A single 3500 ms duration applies to every animator in the set.
        animatorSet.setDuration(3500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on completion keeps the layout from filling up with finished
                // labels.
                mRelativeLayout.removeView(upText);
            }
        });
        animatorSet.start();
    }

    //------------以上文字动画--------


    //------------以下为播放声音----------
    private void playSound() {
        if (!isSoundOn) {//如果选择不开启声音，直接退出
            return;
        }

        try {
            // load() is asynchronous, so play is only called once loading completes. It plays at
            // full volume on both channels, priority 1, no loop, rate 1, and then unloads.
            AssetFileDescriptor afd = getAssets().openFd(selected_sound);
            // The asset file is opened and loaded again on every tap rather than cached.
            mSoundPool.load(afd, 1);
            // The descriptor is closed right after load() is called.
            afd.close();
            // Each tap installs a new listener on the shared pool, replacing the previous one.
            // Every listener does the same thing: it plays whichever sample finished loading.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    soundPool.unload(sampleId);
                }
            });
        } catch (IOException e) {
            // A missing or unreadable sound file is only logged; the tap still animates and is
            // still counted.
            e.printStackTrace();
        }
    }

    //------------以上播放声音的逻辑----------


}
