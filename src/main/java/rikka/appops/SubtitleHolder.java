/*
 * Shows a plain string item as a section subtitle row. The creator inflates the subtitle layout,
 * and bind runs the base binding first, then copies the string into the row's title view.
 */
package rikka.appops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rikka.appops.pro.R;

public class SubtitleHolder extends ItemViewHolder<String> {
    public static final HolderCreator<String> CREATOR = new HolderCreator<String>() {
        @Override
        public ItemViewHolder<String> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new SubtitleHolder(inflater.inflate(R.layout.item_template_subtitle, parent, false));
        }
    };

    public TextView title;

    public SubtitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
    }

    @Override
    public void bind() {
        super.bind();

        title.setText(getItem());
    }
}
