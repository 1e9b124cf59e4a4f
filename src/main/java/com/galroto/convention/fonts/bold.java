package com.galroto.convention.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view in the bold face: the machine's default typeface, bold.
 */
public class bold extends AppCompatTextView {

    public bold(Context context) {
        this(context, null);
    }

    public bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
