/*
 * A TypefaceSpan that draws and measures text with a given Typeface, faking bold or italic
 * wherever the paint's previous style had one that the new typeface lacks.
 */
package com.pelvenor.luckywheel.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class MenuCustomFont extends TypefaceSpan {

    private final Typeface typeface;

    public MenuCustomFont(String family, Typeface typeface) {

        super(family);

        this.typeface = typeface;
    }

    private static void applyFont(Paint paint, Typeface typeface) {
        int oldStyle, fake;

        Typeface old = paint.getTypeface();

        if (old == null) {

            oldStyle = 0;
        } else {

            oldStyle = old.getStyle();
        }

        // Keeps the styles the old typeface had and the new one lacks. For example, an old
        // BOLD_ITALIC (3) and a new ITALIC (2) give 3 & ~2 = 1, so only bold is faked.
        fake = oldStyle & ~typeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {

            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {


            // A negative skew slants the glyphs to the right, imitating italic when the typeface
            // has no italic style.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {

        applyFont(drawState, typeface);
    }

    /**
     * Measuring applies the same font changes as drawing, so measured widths match what is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {

        applyFont(paint, typeface);
    }
}
