package com.pelvenor.luckywheel.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the app's font, PT_Sans-Web-Regular.ttf from the assets.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(appFont(context));
    }

    private static Typeface appFont;

    /** The app's font, read from the assets once and shared by the custom views. */
    static Typeface appFont(Context context) {
        if (appFont == null) {
            appFont = Typeface.createFromAsset(context.getAssets(), "PT_Sans-Web-Regular.ttf");
        }
        return appFont;
    }
}
