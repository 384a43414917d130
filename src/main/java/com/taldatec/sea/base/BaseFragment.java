package com.taldatec.sea.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK's fragments, each in a BaseActivity that hosts it (mInterface). The layout is inflated,
 * then initView, setListener and initData run in that order; a fragment without a layout (0) has
 * no view. Shown on its own, the fragment is the dialog that showDialog gives, if any.
 */
public abstract class BaseFragment extends DialogFragment {

    protected BaseActivity mActivity;
    protected Context mContext;
    protected BaseInterface mInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (BaseActivity) context;
        if (context instanceof BaseInterface) {
            mInterface = (BaseInterface) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, container, false);
        initView(view);
        setListener(view);
        initData();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = showDialog();
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    protected abstract Dialog showDialog();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void setListener(View view);

    protected abstract void initData();
}
