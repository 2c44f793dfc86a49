/*
 * Shows a dismissible tip row from a string array. Index 0 is the title, 1 an HTML summary and 2
 * the button text; an optional index 3 holds a preference key. Pressing the button stores true
 * under that key when it is present. It then removes the row from the adapter's list and notifies
 * the adapter of the removal.
 */
package rikka.appops;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import rikka.appops.pro.R;
import rikka.appops.support.SettingsPrefs;

public class TipHolder extends ItemViewHolder<String[]> {
    public static final HolderCreator<String[]> CREATOR = new HolderCreator<String[]>() {
        @Override
        public ItemViewHolder<String[]> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new TipHolder(inflater.inflate(R.layout.item_tip, parent, false));
        }
    };

    public TextView title;
    public TextView summary;
    public Button button;

    public TipHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        button = itemView.findViewById(android.R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the optional fourth element is the preference key that marks the tip as dismissed
                if (getItem().length > 3) {
                    SettingsPrefs.putBoolean(getItem()[3], true);
                }
                // The position is read once and used for both the removal and the notification, so
                // both refer to the same row.
                int position = getPosition();
                getAdapter().getItems().remove(position);
                getAdapter().notifyItemRemoved(position);
            }
        });
    }

    @Override
    public void bind() {
        super.bind();

        String[] s = getItem();
        // Each element is applied only if the array is long enough; views without a matching
        // element keep whatever text they held before.
        if (s.length > 0) {
            title.setText(s[0]);
        }
        if (s.length > 1) {
            // The summary is parsed as HTML, so any markup in it is rendered rather than shown as
            // literal text.
            summary.setText(Html.fromHtml(s[1]));
        }
        if (s.length > 2) {
            button.setText(s[2]);
        }
    }
}
