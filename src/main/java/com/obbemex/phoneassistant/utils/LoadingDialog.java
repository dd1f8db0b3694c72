/*
 * Progress dialog with a fixed loading message that the user cannot cancel; code must dismiss it.
 */
package com.obbemex.phoneassistant.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        this.setMessage("正在加载...");
        this.setCancelable(false);
    }
}
