package com.galroto.convention.fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view in the regular face: the machine's default typeface.
 */
public class regular extends AppCompatTextView {

    public regular(Context context) {
        super(context);
    }

    public regular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
