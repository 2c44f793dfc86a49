/*
 * A list row holder whose only content is a fixed summary text, set once in the constructor into
 * the layout's text1 view.
 */
package rikka.appops;

import android.view.View;
import android.widget.TextView;

import rikka.appops.pro.R;

/**
 * What the always-shown editor does.
 */
public class AlwaysShownHeaderHolder extends ItemViewHolder<Object> {

    /**
     * Reuses the dialog_runtime_permission layout; attachToRoot false leaves adding the view to
     * the list.
     */
    public static final HolderCreator<Object> CREATOR = (inflater, parent) -> new AlwaysShownHeaderHolder(inflater.inflate(R.layout.dialog_runtime_permission, parent, false));

    public AlwaysShownHeaderHolder(View itemView) {
        super(itemView);
        ((TextView) itemView.findViewById(android.R.id.text1)).setText(R.string.always_shown_op_summary);
    }
}
