/*
 * Shows one line of text, chosen by an integer row, in the subtitle template layout.
 */
package rikka.appops;

import android.view.View;
import android.widget.TextView;

import rikka.appops.pro.R;

/**
 * The detail screen's message row: 0 the app is not installed for this user, 1 it has no ops.
 */
public class IntegerViewHolder extends ItemViewHolder<Integer> {

    /**
     * The row is inflated without attaching it to the parent, since RecyclerView attaches the row
     * itself.
     */
    public static final HolderCreator<Integer> CREATOR = (inflater, parent) -> new IntegerViewHolder(inflater.inflate(R.layout.item_template_subtitle, parent, false));

    private final TextView text;

    public IntegerViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(android.R.id.title);
    }

    @Override
    public void bind() {
        // Only 0 selects the not-found text; any other value shows the no-ops text, and a null
        // item throws on unboxing.
        text.setText(getItem() == 0 ? R.string.target_app_not_found : R.string.detail_no_ops);
    }
}
