/*
 * A session timer screen with optional background music. The first tap on the start button records
 * elapsedRealtime, starts the chosen music with a spinning icon, and schedules a one-second Timer.
 * The Timer's thread formats the elapsed time as hh:mm:ss and passes it through a Handler that
 * sets the text on that Handler's thread. The second tap cancels the timer and stops the music.
 * MUSIC, set from the selection dialog, holds the chosen track and is read when a session starts.
 */
package com.valvotra.dzmujx.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.MusicServer;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DazuoFragment extends Fragment implements View.OnClickListener{
    /**
     * Chooses which branch the start button takes, so the same button both starts and ends a
     * session.
     */
    private boolean isStarted;
    private Button bt_startdazuo;
    private TextView tv_dazuotime;
    private ImageView iv_dazuomusic;

    /**
     * 0 means no music and 1 to 3 pick music1 to music3. It starts at 0 and only the selection
     * dialog changes it.
     */
    private int MUSIC;
    /**
     * elapsedRealtime counts from boot, so the elapsed time doesn't move when the wall clock is
     * changed.
     */
    private long baseTimer;
    private Timer timer;

    private View layout;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity=getActivity();
        layout=inflater.inflate(R.layout.fragment_dazuo,container,false);
        tv_dazuotime=layout.findViewById(R.id.tv_dazuotime);
        iv_dazuomusic=layout.findViewById(R.id.iv_dazuomusic);
        bt_startdazuo=layout.findViewById(R.id.bt_startdazuo);

        bt_startdazuo.setOnClickListener(this);
        iv_dazuomusic.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dazuomusic:
                showMusicSelectDialog();
                break;
            case R.id.bt_startdazuo:
                if(!isStarted){
                    // The base is reset on every start, so each session's display begins at
                    // 00:00:00.
                    baseTimer= SystemClock.elapsedRealtime();
                    isStarted=true;
                    // The icon spins only when a track is chosen. For 0, playMusic does nothing.
                    if(MUSIC!=0){
                        startRotate();
                    }
                    playMusic();
                    bt_startdazuo.setText("结束");
                    // A new Timer is made for each session because a cancelled Timer can't take
                    // new tasks.
                    timer=new Timer("计时器");
                    // With a delay of 0 and a period of 1000 ms, the first tick shows 00:00:00 at
                    // once.
                    timer.scheduleAtFixedRate(new TimerTask() {

                        @Override
                        public void run() {
                            long ms = SystemClock.elapsedRealtime() - baseTimer;
                            // For example, 3725400 ms gives 3725 s: hours 3725/3600 = 1, minutes
                            // (3725%3600)/60 = 2, seconds 3725%60 = 5, so the text is "01:02:05".
                            // The "00" pattern only sets a minimum of two digits, so 100 hours and
                            // more print three.
                            int time = (int) (ms / 1000);//秒
                            String hh = new DecimalFormat("00").format(time / 3600);
                            String mm = new DecimalFormat("00").format(time % 3600 / 60);
                            String ss = new DecimalFormat("00").format(time % 60);
                            String timeFormat = hh + ":" + mm + ":" + ss;
                            //更新ui
                            Message msg=new Message();
                            msg.obj=timeFormat;
                            startTimehandler.sendMessage(msg);
                        }
                    },0,1000);
                }else{
                    isStarted=false;
                    // Stops the icon's spin, which runs only when a track was chosen.
                    iv_dazuomusic.clearAnimation();
                    bt_startdazuo.setText("开始");
                    if(timer!=null){
                        timer.cancel();
                    }
                    // Stops playback whatever MUSIC holds, so ending with music off is harmless.
                    MusicServer.stop(activity);
                }
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The running session's timer would go on posting to the destroyed view.
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread that builds the fragment, and
     * handleMessage runs there.
     */
    final Handler startTimehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String timeFormat=(String) msg.obj;
            tv_dazuotime.setText(timeFormat);
        }
    };

    private void playMusic() {
        switch (MUSIC){
            case 0:
                break;
            case 1:
                MusicServer.play(activity,R.raw.music1);
                break;
            case 2:
                MusicServer.play(activity,R.raw.music2);
                break;
            case 3:
                MusicServer.play(activity,R.raw.music3);
                break;
        }
    }

    private void startRotate() {
        Animation animation= AnimationUtils.loadAnimation(activity,R.anim.musicrotate);
        iv_dazuomusic.startAnimation(animation);
    }

    private void showMusicSelectDialog(){
        Dialog dialog=new Dialog(activity,R.style.mydialog);
        dialog.setContentView(R.layout.dialog_musicselect);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        RadioGroup radioGroup=dialog.findViewById(R.id.rg_music);
        // The current choice is checked before the listener is attached, so showing the dialog
        // doesn't restart playback.
        switch (MUSIC){
            case 0:
                radioGroup.check(R.id.rb_music_off);
                break;
            case 1:
                radioGroup.check(R.id.rb_music1);
                break;
            case 2:
                radioGroup.check(R.id.rb_music2);
                break;
            case 3:
                radioGroup.check(R.id.rb_music3);
                break;
        }
        // Picking a track starts it at once as a preview, even when no session is running. Picking
        // off also stops the icon's spin.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_music_off){
                    MUSIC=0;
                    MusicServer.stop(activity);
                    iv_dazuomusic.clearAnimation();
                }else if(checkedId==R.id.rb_music1){
                    MUSIC=1;
                    MusicServer.play(activity,R.raw.music1);
                }else if(checkedId==R.id.rb_music2){
                    MUSIC=2;
                    MusicServer.play(activity,R.raw.music2);
                }else if(checkedId==R.id.rb_music3){
                    MUSIC=3;
                    MusicServer.play(activity,R.raw.music3);
                }
            }
        });
        // Back or a tap outside stops playback, but the choice stays in MUSIC for the next start.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MusicServer.stop(activity);
            }
        });
    }
}
