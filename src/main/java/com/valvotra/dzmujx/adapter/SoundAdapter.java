/*
 * Lists sound options as text rows in a RecyclerView, one row per SoundBean. Chosen rows get the
 * selected background, white text and a visible frame; other rows get the normal background and
 * dark gray text. The list given to setList is read on every count and bind, so it must be set
 * before the adapter is attached.
 */
package com.valvotra.dzmujx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.bean.SoundBean;

import java.util.ArrayList;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.MyViewHolder> {
    private FragmentActivity activity;
    private ArrayList<SoundBean> list;

    public SoundAdapter(FragmentActivity activity) {
        this.activity=activity;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so edits to the list
     * or to choose flags appear only after the caller notifies the adapter.
     */
    public void setList(ArrayList<SoundBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SoundBean curBean = list.get(position);

        // Every style property is set in both branches, so a recycled row never keeps the
        // highlight of the item it showed before.
        if(curBean.isChoose()) {
            holder.rl_sounditem.setBackgroundResource(R.drawable.bg_sounditem_selected);
            // The two-argument getColor with a null theme was added in API 23, so this line needs
            // that API level or later.
            holder.tv_sound.setTextColor(activity.getResources().getColor(R.color.white,null));
            holder.kuang_selected.setVisibility(View.VISIBLE);
        }else{
            holder.rl_sounditem.setBackgroundResource(R.drawable.bg_sounditem_nomal);
            holder.tv_sound.setTextColor(activity.getResources().getColor(R.color.darkgray,null));
            holder.kuang_selected.setVisibility(View.INVISIBLE);
        }
        // The label is the bean's description and is set on every bind, after the styling.
        holder.tv_sound.setText(curBean.getDes());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_sounditem;
        TextView tv_sound;
        View kuang_selected;
        ImageView iv_admark;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_sounditem = itemView.findViewById(R.id.rl_sounditem);
            tv_sound = itemView.findViewById(R.id.tv_sound);
            kuang_selected = itemView.findViewById(R.id.kuang_selected);
            iv_admark=itemView.findViewById(R.id.iv_admark);
        }
    }
}
