/*
 * Shows HTML strings, converted by HtmlUtils, and lets their links respond to touches through the
 * shared LinkMovement instance that the constructor installs.
 */
package rikka.appops.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import rikka.appops.HtmlUtils;
import rikka.appops.LinkMovement;

/**
 * A TextView that shows HTML text with working links.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovement.getInstance());
    }

    public void setHtmlText(String html) {
        setText(HtmlUtils.fromHtml(html));
    }
}
