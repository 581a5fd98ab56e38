/*
 * A dialog that shows the result of a speed-mode round: this round's count, the record and a
 * total, with the count animated. Its two buttons reach into the owning SpeedModeActivity, either
 * to finish it or to reset it and start another round.
 */
package com.valvotra.dzmujx.myview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.ui.SpeedModeActivity;

public class SpeedingResultDialog extends Dialog implements View.OnClickListener {
    private int mCount;
    private int mRecord;
    private int mNumber;
    private TextView tv_result;
    private TextView tv_record;
    private TextView tv_total;
    private Button bt_backhome;
    private Button bt_tryagain;

    private SpeedModeActivity activity;
    /**
     * It takes the concrete activity rather than any Context because onClick reads its mCount,
     * tv_count and mCountdownview and calls countDown3Seconds.
     */
    public SpeedingResultDialog(SpeedModeActivity context, int mCount, int mRecord,int mNumber) {
        super(context);
        this.mCount=mCount;
        this.mRecord=mRecord;
        this.mNumber=mNumber;
        this.activity=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speedingresult);
        // Neither Back nor a tap outside closes the dialog, so the two buttons are the only way
        // out, and each decides what happens to the activity.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tv_result=findViewById(R.id.tv_result);
        tv_record=findViewById(R.id.tv_record);
        tv_total=findViewById(R.id.tv_total);
        bt_backhome=findViewById(R.id.bt_backhome);
        bt_tryagain=findViewById(R.id.bt_tryagain);

        Animation animation=AnimationUtils.loadAnimation(activity,R.anim.anim_djs);
        // fillAfter keeps the animation's last frame on the result text instead of snapping back
        // to the start.
        animation.setFillAfter(true);

        // Joining the int with "" makes it text. Passing a bare int to setText would be read as a
        // resource id.
        tv_result.setText(mCount+"");
        tv_result.startAnimation(animation);
        tv_record.setText(mRecord+"");
        tv_total.setText(mNumber+"");

        bt_backhome.setOnClickListener(this);
        bt_tryagain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_backhome:
                dismiss();
                activity.finish();
                break;
            case R.id.bt_tryagain:
                // The dialog closes first. Then the count and its label are zeroed and the
                // countdown view hidden, so the round that countDown3Seconds starts begins at 0.
                dismiss();
                activity.mCount=0;
                activity.tv_count.setText("0");
                activity.mCountdownview.setVisibility(View.INVISIBLE);
                activity.countDown3Seconds();
                break;
        }
    }
}
