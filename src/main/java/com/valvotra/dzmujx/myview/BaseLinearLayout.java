/*
 * Base for custom layouts: the constructor inflates the subclass's layout into itself, then runs
 * initView and then initData, so the views exist before data is bound. Both hooks run inside the
 * super constructor, before any subclass field initialisers have run.
 */
package com.valvotra.dzmujx.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Inflates getLayoutId() into itself, then calls initView() and initData().
 */
public abstract class BaseLinearLayout extends LinearLayout {

    protected Context mContext;

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
