/*
 * Shows skin images in a RecyclerView, one item per SkinBean, and marks chosen items with a
 * highlighted background and a visible frame. The list given to setList is read directly on every
 * count and bind, so setList must be called before the adapter is attached, or getItemCount throws
 * on a null list. Images load through Glide using the activity passed to the constructor.
 */
package com.valvotra.dzmujx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.bean.SkinBean;

import java.util.ArrayList;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.MyViewHolder> {
    private FragmentActivity activity;
    private ArrayList<SkinBean> list;

    public SkinAdapter(FragmentActivity activity) {
        this.activity=activity;
    }

    /**
     * Stores the reference as given and notifies no observers, so the caller must refresh the
     * adapter after replacing the list or changing a bean's choose flag.
     */
    public void setList(ArrayList<SkinBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SkinBean curBean = list.get(position);

        // Both branches set the background and the frame, because a recycled holder keeps the
        // previous item's state. INVISIBLE keeps the frame's space, so chosen and unchosen items
        // have the same size.
        if(curBean.isChoose()) {
            holder.rl_skinitem.setBackgroundResource(R.drawable.bg_sounditem_selected);
            holder.kuang_selected.setVisibility(View.VISIBLE);
        }else{
            holder.rl_skinitem.setBackgroundResource(R.drawable.bg_sounditem_nomal);
            holder.kuang_selected.setVisibility(View.INVISIBLE);
        }
        // Glide loads the bean's bitmap into the image view on every bind. This replaces whatever
        // image a recycled holder showed before.
        Glide.with(activity).load(curBean.getBitmap()).into(holder.iv_skin);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_skinitem;
        ImageView iv_skin;
        View kuang_selected;
        ImageView iv_admark;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_skinitem = itemView.findViewById(R.id.rl_skinitem);
            iv_skin = itemView.findViewById(R.id.iv_skin);
            kuang_selected = itemView.findViewById(R.id.kuang_selected);
            iv_admark=itemView.findViewById(R.id.iv_admark);
        }
    }
}
