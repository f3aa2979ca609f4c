/*
 * Shows a fixed success-message dialog built on SimpleDialogFragment. show creates an instance and
 * adds it through the activity's support fragment manager under TAG. build then sets the message
 * text and a custom view inflated from the dialog_center_text layout.
 */
package com.evlabex.android.lib.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.privara.news.R;

public class CenterTextDialogTip extends SimpleDialogFragment {

    public static String TAG="CenterTextDialogTip-->";

    public static void show(FragmentActivity activity){
        CenterTextDialogTip t =new CenterTextDialogTip();
        t.show(activity.getSupportFragmentManager(),TAG);
    }

    @Override
    public Builder build(Builder builder) {
        builder.setMessage("反馈成功!");
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_center_text, null);
        builder.setView(fragmentView);
        return builder;
    }

}
