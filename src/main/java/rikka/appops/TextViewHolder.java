/*
 * A list row that shows a String item in the title view of the subtitle layout. CREATOR inflates
 * the row, and bind copies the item in.
 */
package rikka.appops;

import android.view.View;
import android.widget.TextView;

import rikka.appops.pro.R;

/**
 * A section title row.
 */
public class TextViewHolder extends ItemViewHolder<String> {

    /**
     * Inflated without attaching to parent; the list adds the view itself.
     */
    public static final HolderCreator<String> CREATOR = (inflater, parent) -> new TextViewHolder(inflater.inflate(R.layout.item_template_subtitle, parent, false));

    private final TextView title;

    public TextViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
    }

    @Override
    public void bind() {
        title.setText(getItem());
    }
}
