/*
 * Counts taps on a central image: each tap, or each tick of auto mode, plays the chosen sound,
 * runs an animation on the image, floats a line of text up the screen and saves a running count.
 * onCreateView loads the skin bitmaps and sound names from assets, while onResume rereads every
 * setting from the default SharedPreferences, so changes made in MuyuSetActivity apply when the
 * tab resumes. In auto mode a Handler reposts runnable to itself until onPause removes it. A lock
 * button hides the count and the settings button, and through MainActivity.toggleNavView the
 * bottom bar.
 */
package com.valvotra.dzmujx.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.AssetUtil;
import com.valvotra.dzmujx.utils.Constants;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;

public class MuYuFragment extends Fragment implements View.OnClickListener {

    private ImageView mMuYu;
    private Animation animation;
    private RelativeLayout mRelativeLayout;
    private TextView textView;
    private TextView tv_count;
    /**
     * Loaded from "counttimes" on each resume and written back after every increment, so the
     * stored value follows each tap.
     */
    private int mCount;

    private MainActivity activity;
    private SharedPreferences sp;
    private boolean isShakeOn;
    private boolean isSoundOn;
    /**
     * 1 means auto mode: taps on the image are ignored and runnable does the tapping; any other
     * value means manual.
     */
    private int sp_mode;
    private String sp_text;
    private int sp_skin;
    /**
     * Seconds between automatic taps; runnable multiplies by 1000, so the default 3 gives 3000 ms.
     * The first tick comes 2000 ms after resume whatever the setting.
     */
    private int sp_automode_duraction;
    private Handler handler = new Handler();

    private ArrayList<String> assets_soundNames;
    /**
     * Index into assets_soundNames that picks the file under "sounds/" which playSound opens.
     */
    private int sp_sound;
    private String selected_sound;
    private ArrayList<Bitmap> skinBitmaps;
    private ImageButton iv_muyuset;
    private ImageButton iv_muyulock;
    /**
     * Starts false and flips on each lock tap; it is not saved, so a new fragment instance starts
     * unlocked.
     */
    private boolean isLock;
    private Vibrator vibrator;
    //创建SoundPool
    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_muyu, container, false);
        // The cast means this fragment works only inside MainActivity, whose toggleNavView is
        // called later.
        activity = (MainActivity) getActivity();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        mRelativeLayout = view.findViewById(R.id.muyu_layout);
        mMuYu = view.findViewById(R.id.muyu);
        mMuYu.setOnClickListener(this);

        iv_muyuset = view.findViewById(R.id.iv_muyuset);
        iv_muyuset.setOnClickListener(this);
        iv_muyulock = view.findViewById(R.id.iv_muyulock);
        iv_muyulock.setOnClickListener(this);


        tv_count = view.findViewById(R.id.tv_count);
        animation = AnimationUtils.loadAnimation(activity, R.anim.anim_small_big);
        // Both lists are read once per view creation; onResume indexes them with the stored "skin"
        // and "sound" ints, which must be valid positions in them.
        skinBitmaps = AssetUtil.getSkinBitmapsfromAssets(activity);
        assets_soundNames = AssetUtil.getSoundListfromAssets(activity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are reread on every resume, so returning from MuyuSetActivity picks up the new
        // text, mode, interval, sound, skin and toggles.
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp_text = sp.getString("text", Constants.DEFAULTTEXT);
        sp_mode = sp.getInt("mode", 0);
        sp_automode_duraction = sp.getInt("duraction", 3);
        sp_sound = sp.getInt("sound", 0);
        sp_skin = sp.getInt("skin", 0);
        isShakeOn = sp.getBoolean("isshake", true);
        isSoundOn = sp.getBoolean("issound", true);
        // For a stored sound of 2 the path becomes "sounds/" followed by the third name in the
        // list.
        selected_sound = "sounds/" + assets_soundNames.get(sp_sound);

        mCount = sp.getInt("counttimes", 0);
        tv_count.setText("功德值：\n" + mCount);
        mMuYu.setImageBitmap(skinBitmaps.get(sp_skin));
        // 1 为自动模式
        if (sp_mode == 1) {
            Toasty.success(activity, "正在自动敲木鱼").show();
            // Schedules the first automatic tap; runnable then reposts itself at the stored
            // interval.
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Removing the pending post here ends the auto loop when the fragment pauses, so the next
     * resume starts from a single new post.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable); //这里要取消，因为可能会从其他alpha切换回来，
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool is final and built with the fragment instance, so it is released only when the
        // fragment itself is destroyed, not when its view is.
        mSoundPool.release();
    }

    /**
     * Does the same work as a manual tap, without the early return, and then schedules itself
     * again; the loop stops only when onPause removes the pending post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playSound();
            mMuYu.startAnimation(animation);
            playTextUpAnimation(0);
            mCount++;
            tv_count.setText("功德值：\n" + mCount);
            sp.edit().putInt("counttimes", mCount).apply();
            if (isShakeOn) vibrator.vibrate(100);
            //敲啊敲，直到停止敲
            handler.postDelayed(this, sp_automode_duraction * 1000);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.muyu:
                // In auto mode taps on the image return at once, so only runnable raises the
                // count.
                if (sp_mode == 1) {
                    return;
                }
                if (isShakeOn) vibrator.vibrate(100);
                playSound();
                mMuYu.startAnimation(animation);
                playTextUpAnimation(0);
                mCount++;
                tv_count.setText("功德值：\n" + mCount);
                sp.edit().putInt("counttimes", mCount).apply();
                break;
            case R.id.iv_muyuset:
                Intent intent_muyuset = new Intent(activity, MuyuSetActivity.class);
                activity.startActivity(intent_muyuset);

                break;
            case R.id.iv_muyulock:
                // The lock hides the count and settings button with INVISIBLE, so the remaining
                // views keep their positions.
                isLock = !isLock;  //状态
                if (isLock) {
                    //隐藏 功能值和iv_muyuset
                    tv_count.setVisibility(View.INVISIBLE);
                    iv_muyuset.setVisibility(View.INVISIBLE);
                    //改变锁住的状态
                    iv_muyulock.setImageResource(R.mipmap.muyu_lock);
                } else {
                    //显示
                    tv_count.setVisibility(View.VISIBLE);
                    iv_muyuset.setVisibility(View.VISIBLE);
                    //改变锁住的状态
                    iv_muyulock.setImageResource(R.mipmap.muyu_unlock);
                }
                //隐藏 底部导航栏
                activity.toggleNavView(isLock);
                break;
        }

    }

    /**
     * Moves the label from translation (620, 900) to (620, 0) while alpha falls from 1 to 0 over
     * 3500 ms.
     */
    private void playTextUpAnimation(float v) {


        //1.创建textView并显示在最上方
        textView = new TextView(getContext());
        // Every tap adds a new TextView to the layout, so overlapping taps float independently.
        // Each one is removed when its animation ends.
        final TextView upText = textView;
        textView.setText(sp_text);  //Text set
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        // Added with default layout params, so the translation offsets are measured from the
        // layout's top-left corner.
        mRelativeLayout.addView(textView);

        AnimatorSet set = new AnimatorSet();
        //.with( )与之 同时  .after(),之后

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(textView, "translationX", 620, 620);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(textView, "translationY", 900, 0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
        set.play(animatorY).with(animatorX).with(animatorY).with(animatorAlpha);
        set.setDuration(3500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses the captured upText rather than the field, because a later tap may already
                // have pointed textView at a newer label.
                mRelativeLayout.removeView(upText);
            }
        });

        set.start();
    }

    private void playSound() {
        // With sound off no asset is opened and nothing is loaded.
        if (!isSoundOn) {
            return;
        }
        //播放音效
        try {
            //加载声音并获得声音ID
            AssetFileDescriptor mFd = activity.getAssets().openFd(selected_sound); //音乐路径在assets目录或子目录中
            // Loading is asynchronous, so playback happens in the completion listener rather than
            // right after load(). The fragment's one pool keeps its own copy of the descriptor.
            mSoundPool.load(mFd, 1);
            mFd.close();
            // Set after load(), replacing any earlier listener; each completed load plays its own
            // sampleId once at full volume and normal speed.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    //        soundPool：SoundPool对象
                    //        soundID：音频id   SoundPool.load()的返回值
                    //        leftVolume：左声道（0.0-1.0）
                    //        rightVolume：右声道（0.0-1.0）
                    //        priority：优先级 1
                    //        loop：循环播放 0（循环次数）-1 一直循环 0不循环
                    //        rate：播放速度（0.5-2.0） 1,正常速度
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    // Unloaded once it plays, so the pool keeps no old samples.
                    soundPool.unload(sampleId);
                }
            });
        } catch (IOException e) {
            // A missing or unopenable asset only logs the error; the tap still animates, counts
            // and saves.
            e.printStackTrace();
        }

    }
}
