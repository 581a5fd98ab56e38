/*
 * A custom view that counts taps on one image button. On each tap it may play a sound from the
 * assets, runs a shrink-grow animation on the button, floats a fading text label up the layout and
 * raises the on-screen counter. The initView and initData overrides from BaseLinearLayout find the
 * views and load the skin bitmaps. refreshSettings then reads the default SharedPreferences to
 * choose the label text, the sound file and the skin, so it must run after both of them. Detaching
 * from the window releases the audio objects.
 */
package com.valvotra.dzmujx.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.AssetUtil;
import com.valvotra.dzmujx.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MuYuLayout extends BaseLinearLayout implements View.OnClickListener{

    private String TAG=MuYuLayout.class.getSimpleName();

    private ImageButton mMuYu;
    private TextView textView,mTextNumber;
    private RelativeLayout mRelativeLayout;
    /**
     * The tap count belongs to this view instance only. It starts at 0 and this class never saves
     * it.
     */
    private int Number=0;

    private MediaPlayer mediaPlayer=MediaPlayer.create(mContext,R.raw.audio);
    /**
     * Up to five streams can sound at once, so quick taps can overlap.
     */
    private SoundPool mSoundPool=new SoundPool.Builder().setMaxStreams(5).build();
    private Animation animation;

    /**
     * refreshSettings copies these from SharedPreferences. sp_sound and sp_skin are list indices
     * into the asset sound list and skinBitmaps.
     */
    private int sp_mode,sp_automode_duraction,sp_sound,sp_skin,mCount;
    private String sp_text;
    private String selected_sound;
    private ArrayList<Bitmap> skinBitmaps;
    private boolean isShakeOn,isSoundOn;

    public MuYuLayout(Context context) {
        super(context);
    }

    public MuYuLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_muyu;
    }

    @Override
    protected void initView() {
        mMuYu=findViewById(R.id.muyu);
        mMuYu.setOnClickListener(this);
        animation=AnimationUtils.loadAnimation(getContext(),R.anim.anim_small_big);
        mRelativeLayout=findViewById(R.id.muyu_layout);
        mTextNumber=findViewById(R.id.Number);
        mTextNumber.setVisibility(VISIBLE);
    }

    @Override
    protected void initData() {
        // refreshSettings indexes this list with the skin setting, so the list must be loaded
        // before that call.
        skinBitmaps= AssetUtil.getSkinBitmapsfromAssets(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.muyu:
                // Each tap runs the same four steps in order: sound, button animation, floating
                // label, then the counter.
                playSound();
                //过渡的动画
                mMuYu.startAnimation(animation);
                playTextUpAnimation(0);

                // For example, on the third tap Number goes from 2 to 3 and the label shows its
                // prefix followed by 3.
                Number=Number+1;
                mTextNumber.setText("已积累功德："+Number);
                mTextNumber.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location=new int[2];
        Log.e("LOCATION",location[0]+"->"+location[1]);
    }

    private void randomAnimation() {
        Log.d(TAG, "randomAnimation: ");
        // nextInt(10) returns 0 through 9, and the switch maps each result to a value for
        // playTextUpAnimation.
        Random random=new Random();
        switch (random.nextInt(10)){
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
        }
    }
    private void playTextUpAnimation(float state) {
        Log.d(TAG, "playTextUpAnimation: ");
        //设置一个textview，添加到布局中
        textView=new TextView(getContext());
        mRelativeLayout.addView(textView);
        final TextView upText=textView;

        // Shows the text chosen in settings.
        textView.setText(sp_text);
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        //用属性动画
        AnimatorSet animatorSet=new AnimatorSet();
        // X starts and ends at 620, so the label stays in one column. Y runs from 880 to 0, so the
        // label rises 880 pixels while alpha fades from 1 to 0 over the 3500 ms set below.
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(textView,"translationX",620,620);
        ObjectAnimator animatorY=ObjectAnimator.ofFloat(textView,"translationY",880,0);
        ObjectAnimator animatorAlpha=ObjectAnimator.ofFloat(textView,"alpha",1,0);
        animatorSet.play(animatorY).with(animatorX).with(animatorY).with(animatorAlpha);
        animatorSet.setDuration(3500);
        // The faded text leaves the layout, so taps don't pile up views.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRelativeLayout.removeView(upText);
            }
        });
        animatorSet.start();
    }
    /**
     * The view's one SoundPool (up to 5 streams) loads the sound on every tap. play can only start
     * after loading finishes, hence the listener, and the sound is unloaded once it plays.
     */
    private void playSound(){
        // With sound off, no asset is opened at all.
        if(!isSoundOn){
            return;
        }
        try {
            //加载资源
            // selected_sound is only assigned in refreshSettings, so that must run before the
            // first tap with sound on.
            AssetFileDescriptor afd=getContext().getAssets().openFd(selected_sound);
            // Loading is asynchronous and this call returns before the sample is ready. The 1 is
            // the load priority.
            mSoundPool.load(afd,1);
            afd.close();
            // The pool holds only one load listener, so this call replaces the one set on the
            // previous tap.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays at full left and right volume, with priority 1, no loop (0) and normal
                    // rate (1).
                    soundPool.play(sampleId,1,1,1,0,1);
                    soundPool.unload(sampleId);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pool is released here and never rebuilt, so this instance can't play sounds after it
        // is detached.
        mSoundPool.release();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
    }

    public void refreshSettings(FragmentActivity activity) {
        // Missing keys fall back to defaults: the text to Constants.DEFAULTTEXT, sound and skin to
        // index 0, and both sound and shake to on. Each call overwrites every field, so calling it
        // again applies changed settings.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        sp_text = settings.getString("text", Constants.DEFAULTTEXT);
        sp_mode=settings.getInt("mode",0);
        sp_automode_duraction=settings.getInt("duraction",3);
        sp_sound = settings.getInt("sound", 0);
        sp_skin = settings.getInt("skin", 0);
        mCount = settings.getInt("counttimes", 0);
        isShakeOn = settings.getBoolean("isshake", true);
        isSoundOn = settings.getBoolean("issound", true);

        // For example, a sound setting of 2 gives "sounds/" plus the third name in the asset list.
        // An index past the end of the list throws.
        selected_sound = "sounds/" + AssetUtil.getSoundListfromAssets(activity).get(sp_sound);
        // The skin index must lie within skinBitmaps, just as the sound index must lie within the
        // sound list.
        mMuYu.setImageBitmap(skinBitmaps.get(sp_skin));
    }
}
