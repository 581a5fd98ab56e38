/*
 * Shows a consent dialog whose text holds two tappable titles, one for the user agreement and one
 * for the privacy policy. The constructor builds that text once from the app name. showXYDialog
 * wires the agree and disagree buttons to an OnXYResult callback and puts a ClickSpannable over
 * each title. Each title opens XYWebviewActivity through goYhxy or goYszc, which differ only in
 * the "flag" extra, 0 or 1.
 */
package com.valvotra.dzmujx.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.ui.XYWebviewActivity;

public class XYUtil {

    private Activity activity;
    private String str_desc;

    public XYUtil(Activity activity) {
        this.activity = activity;
        // The text starts with eight spaces as an indent and embeds the app name, so the title
        // positions are later found by searching the text rather than by fixed offsets.
        StringBuffer sb_desc = new StringBuffer();
        sb_desc.append("        尊敬的用户，感谢您使用");
        sb_desc.append(activity.getString(R.string.app_name));
        sb_desc.append("！在使用前请您务必审阅《用户协议》和《隐私政策》内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。");
        str_desc = sb_desc.toString();
    }

    public void showXYDialog(final OnXYResult onXYResult) {
        final Dialog dialog_xy = new Dialog(activity, R.style.mydialog);
        // With both flags false, the back key and taps outside do nothing, so only the two buttons
        // close the dialog.
        dialog_xy.setCancelable(false);
        dialog_xy.setCanceledOnTouchOutside(false);
        dialog_xy.setContentView(R.layout.dialog_xy);
        TextView tv_permission_type = dialog_xy.findViewById(R.id.tv_permission_type);

        TextView xy_dialog_disagree = dialog_xy.findViewById(R.id.xy_dialog_disagree);
        xy_dialog_disagree.getPaint().setFlags(xy_dialog_disagree.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        xy_dialog_disagree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so whatever the callback does
                // happens with the dialog already gone.
                dialog_xy.cancel();
                onXYResult.onXYdisagree();
            }
        });
        View xy_dialog_agree = dialog_xy.findViewById(R.id.xy_dialog_agree);
        xy_dialog_agree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_xy.cancel();
                onXYResult.onXYagree();
            }
        });
        TextView xy_dialog_desc = dialog_xy.findViewById(R.id.xy_dialog_desc);
        // The first 《 and the first 》 bound the user agreement title, and the +1 makes the
        // exclusive end fall just past 》, so both brackets are clickable.
        int start = str_desc.indexOf("《");
        int end = str_desc.indexOf("》") + 1;//把书名号也添加事件
        SpannableStringBuilder sb = new SpannableStringBuilder(str_desc);
        sb.setSpan(new ClickSpannable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goYhxy();
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The privacy span is located by its own characters: one before the first 隐 is its opening
        // 《, and the first 策 plus 2 reaches past its closing 》.
        start = str_desc.indexOf("隐") - 1;
        end = str_desc.indexOf("策") + 2;
        sb.setSpan(new ClickSpannable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goYszc();
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        xy_dialog_desc.setMovementMethod(LinkMovementMethod.getInstance());
        xy_dialog_desc.setText(sb);
        dialog_xy.show();
    }

    /**
     * ClickableSpan draws its range as a link, and onClick just forwards the tap to the wrapped
     * listener.
     */
    private class ClickSpannable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener onClickListener;

        public ClickSpannable(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            onClickListener.onClick(widget);
        }
    }
    //隐私
    public void  goYszc(){
        Intent intent = new Intent(activity, XYWebviewActivity.class);
        // Flag 1 is used for the privacy policy, while goYhxy sends 0 for the user agreement.
        intent.putExtra("flag", 1);
        activity.startActivity(intent);
    }
    //用户
    public void  goYhxy(){
        Intent intent = new Intent(activity, XYWebviewActivity.class);
        intent.putExtra("flag", 0);
        activity.startActivity(intent);
    }

    public interface OnXYResult {
        void onXYdisagree();

        void onXYagree();
    }
}
