/*
 * Shows a title row whose item is an object array. Only the first element is used, and it must be
 * a String, or the cast in bind throws a ClassCastException.
 */
package rikka.appops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rikka.appops.pro.R;

public class TitleHolder extends ItemViewHolder<Object[]> {
    public static final HolderCreator<Object[]> CREATOR = (inflater, parent) -> new TitleHolder(inflater.inflate(R.layout.item_template_title, parent, false));

    public TextView title;

    public TitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
    }

    @Override
    public void bind() {
        super.bind();

        title.setText((String) getItem()[0]);
    }
}
