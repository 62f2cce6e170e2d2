package com.lorbenix.wiki.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

/**
 * Material-style dialog. The base screens only declare a field of this type.
 */
public class MaterialDialog extends AppCompatDialog {

    public MaterialDialog(Context context) {
        super(context);
    }
}
