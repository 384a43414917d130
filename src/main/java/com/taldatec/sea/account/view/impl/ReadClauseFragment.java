/*
 * A DialogFragment whose onViewCreated only calls the superclass, adding no view or behaviour of
 * its own.
 */
package com.taldatec.sea.account.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 阅读条款
 */

public class ReadClauseFragment extends DialogFragment
{

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }
}
