/*
 * Shows two entries. Tapping either one opens JingshuActivity with the int extra "jingshu" set to
 * 0 or 1, and that activity maps the value to its page and title.
 */
package com.valvotra.dzmujx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvotra.dzmujx.R;

public class JingshuFragment extends Fragment {
    private TextView tv_jingshu1,tv_jingshu2;
    private View layout;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is kept here and used as the context for both intents.
        activity=getActivity();
        layout=inflater.inflate(R.layout.fragment_jingshu,container,false);
        tv_jingshu1=layout.findViewById(R.id.tv_jingshu1);
        tv_jingshu2=layout.findViewById(R.id.tv_jingshu2);

        tv_jingshu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity,JingshuActivity.class);
                // This value must match a case in JingshuActivity.loadurl, where 0 selects the
                // first page.
                intent.putExtra("jingshu",0);
                startActivity(intent);
            }
        });
        tv_jingshu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity,JingshuActivity.class);
                // A value of 1 selects the second page.
                intent.putExtra("jingshu",1);
                startActivity(intent);
            }
        });
        return layout;
    }
}
