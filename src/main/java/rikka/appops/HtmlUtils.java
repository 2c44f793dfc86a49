/*
 * Parses an HTML string into styled text in the legacy mode, with no image getter or tag handler.
 */
package rikka.appops;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
