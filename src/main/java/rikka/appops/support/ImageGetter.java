/*
 * An Html.ImageGetter for help text. getDrawable resolves the img source as a drawable resource
 * name and sizes the drawable to the text view's line height.
 */
package rikka.appops.support;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Images in help texts name a drawable of the app, e.g. &lt;img src="ic_permission_24dp"&gt;,
 * drawn at the text's line height.
 */
public class ImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public ImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A name with no matching drawable gives id 0, and null is returned.
        int id = textView.getResources().getIdentifier(source, "drawable", "rikka.appops.pro");
        if (id == 0) {
            return null;
        }
        Drawable drawable = textView.getContext().getDrawable(id);
        int size = textView.getLineHeight();
        // Square bounds, one line height on each side; without bounds set, the drawable has no
        // size to draw at.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
