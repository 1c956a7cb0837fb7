/*
 * Shows a string in one bundled typeface by wrapping the whole text in a single Calligraphy
 * typeface span. setFont fixes the asset path and delegates to applyFont, which builds the span on
 * the calling thread and passes only the final setText to the activity's UI thread.
 */
package com.quarerio.dslr4k.pro.ui.font;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * this class used for translate font to GothamRounded-Medium.
 */
public class FontHelper {

    public FontHelper() {
    }

    public static void setFont(TextView textView, String text) {
        String font = "fonts/GothamRounded-Medium.otf";
        applyFont(textView, text, font);
    }

    private static void applyFont(final TextView textView, String text, String font) {

        try {
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(text);
            final CalligraphyTypefaceSpan typefaceSpan
                    = new CalligraphyTypefaceSpan(TypefaceUtils.load(textView.getContext().getAssets(), font));
            // The span runs from 0 to text.length() and covers every character; for "Hello" that
            // is 0 to 5. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside
            // the span.
            sb.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((Activity) (textView.getContext())).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread runs this at once when called on the UI thread. From any
                        // other thread it is posted, and applyFont returns before the text is
                        // shown.
                        textView.setText(sb, TextView.BufferType.SPANNABLE);
                    }
                });
        } catch (Exception e) {
            // Any exception is logged here instead of thrown, and the view's text is left
            // unchanged. This covers a context that is not an Activity (ClassCastException), a
            // typeface load failure, and a null text, which fails with a NullPointerException once
            // text.length() is reached.
            Logger.INSTANCE.error(FontHelper.class.getSimpleName(), "Failed to update textview font: ", e);
        }
    }
}
