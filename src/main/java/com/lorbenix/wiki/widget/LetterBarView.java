/*
 * Builds a column of tappable letter labels. addLetter turns each string into a fixed-size,
 * centered TextView appended to this layout. A tap shows the letter as a toast and then passes it
 * to the registered OnLetterItemClickListener, if one is set. Label height is computed once, at
 * construction.
 */
package com.lorbenix.wiki.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.List;

public class LetterBarView extends LinearLayout {

    /**
     * Label width in pixels, passed straight to LayoutParams.
     */
    private int letterW = 50;

    /**
     * The number of equal slices the screen height is divided into to get one label's height.
     */
    private int SIZE = 28;

    private int letterH;
    private Activity context;

    public LetterBarView(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw a
        // ClassCastException.
        this.context = (Activity)context;
        initView();
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity)context;
        initView();
    }

    public LetterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = (Activity)context;
        initView();
    }

    private OnLetterItemClickListener letterItemClickListener;

    public void setLetterItemClickListener(OnLetterItemClickListener letterItemClickListener) {
        this.letterItemClickListener = letterItemClickListener;
    }

    private void initView() {
        // Integer division, so a screen height of 1920 gives 1920 / 28 = 68 pixels per label.
        letterH = Utils.getScreenH(context)/SIZE;
    }

    public void addLetter(List<String> list) {
        for (final String s : list) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setLayoutParams(new LayoutParams(letterW, letterH));
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(s);
                    if (letterItemClickListener != null) {
                        letterItemClickListener.onItemClick(s);
                    }
                }
            });
            // Each call appends; labels added by earlier calls are kept.
            addView(tv);
        }
    }

    public interface OnLetterItemClickListener {
        void onItemClick(String letter);
    }
}
