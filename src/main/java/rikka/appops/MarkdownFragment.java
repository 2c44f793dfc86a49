/*
 * Shows one raw resource, rendered by HtmlRenderer, in a TextView with link handling. newInstance
 * stores the resource id in the arguments under Intent.EXTRA_TEXT. onViewCreated reads it back and
 * posts the rendering to the TextView, with an ImageGetter bound to that same view for images.
 */
package rikka.appops;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rikka.appops.pro.R;
import rikka.appops.support.ImageGetter;

public class MarkdownFragment extends android.support.v4.app.Fragment {

    public static MarkdownFragment newInstance(int res) {
        Bundle args = new Bundle();
        args.putInt(Intent.EXTRA_TEXT, res);

        MarkdownFragment sheet = new MarkdownFragment();
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_markdown, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final int res = getArguments().getInt(Intent.EXTRA_TEXT, 0);
        // 0 is also the default when the argument is missing, so a fragment built without
        // newInstance leaves the text view empty.
        if (res == 0) {
            return;
        }

        final TextView textView = view.findViewById(android.R.id.text1);
        textView.setMovementMethod(LinkMovement.getInstance());

        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(HtmlRenderer.render(getResources().openRawResource(res), new ImageGetter(textView), textView));
            }
        });
    }
}
