/*
 * Row holder for the always-shown editor: it shows an op's label and name and mirrors the
 * activity's selection in a checkbox. The hosting AlwaysShownOpEditActivity is reached through the
 * row's context. The activity owns the state; the checkbox only displays it.
 */
package rikka.appops;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;

/**
 * An op of the always-shown editor; a tap shows or hides it as an entry of its own.
 */
public class AlwaysShownOpViewHolder extends ItemViewHolder<OpEntry> implements View.OnClickListener {

    public static final HolderCreator<OpEntry> CREATOR = (inflater, parent) -> new AlwaysShownOpViewHolder(inflater.inflate(R.layout.item_backup_preview, parent, false));

    private final TextView title;
    private final TextView summary;
    private final CheckBox checkBox;

    public AlwaysShownOpViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        checkBox = itemView.findViewById(android.R.id.checkbox);
        // The checkbox ignores direct taps, so every toggle goes through the row click and the
        // activity.
        checkBox.setClickable(false);
        itemView.setOnClickListener(this);
    }

    private AlwaysShownOpEditActivity getActivity() {
        // Requires the row to live in an AlwaysShownOpEditActivity; any other host fails the cast.
        return (AlwaysShownOpEditActivity) ActivityUtils.findActivity(itemView.getContext());
    }

    @Override
    public void bind() {
        title.setText(AppOpsHelper.getOpLabel(getItem()));
        summary.setText(AppOpsManagerCompat.opName(getItem().getOp()));
        checkBox.setChecked(getActivity().isShown(getItem()));
    }

    @Override
    public void onClick(View v) {
        // The new state comes from the activity, not the checkbox, so the two cannot drift; an
        // unselected op becomes shown and is stored before the box is checked.
        boolean shown = !getActivity().isShown(getItem());
        getActivity().setShown(getItem(), shown);
        checkBox.setChecked(shown);
    }
}
