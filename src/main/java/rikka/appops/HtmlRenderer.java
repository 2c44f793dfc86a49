/*
 * Reads a whole HTML stream into memory and turns it into styled text, loading images through the
 * given getter; a read failure yields an empty string.
 */
package rikka.appops;

import android.text.Html;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import rikka.appops.support.ImageGetter;

/**
 * Renders a help text (HTML in a raw resource) for a TextView, images through the ImageGetter.
 */
public class HtmlRenderer {

    public static CharSequence render(InputStream in, ImageGetter imageGetter, TextView textView) {
        // The try-with-resources closes the caller's stream whether reading ends normally or
        // fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two 4096-byte reads is still decoded whole.
            return Html.fromHtml(new String(out.toByteArray(), StandardCharsets.UTF_8), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } catch (IOException e) {
            return "";
        }
    }
}
