/*
 * Lists ResolveInfo entries in a grid with one view type and holder factory. Tapping an entry
 * copies the chooser's target intent for that entry, points it at that entry's activity, launches
 * it and finishes the chooser's activity.
 */
package moe.shizuku.support.design;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rikka.appops.ActivityLauncher;
import rikka.appops.ItemAdapter;
import rikka.appops.ItemTypeProvider;
import rikka.appops.ItemViewHolder;

public class ResolverAdapter extends ItemAdapter {

    private Chooser chooser;

    /**
     * One factory is shared by every position, because the type provider below always reports type
     * 0.
     */
    private final ItemViewHolder.HolderCreator<ResolveInfo> viewHolderFactory = new ItemViewHolder.HolderCreator<ResolveInfo>() {
        @Override
        public ItemViewHolder<ResolveInfo> createViewHolder(LayoutInflater inflater, ViewGroup container) {
            View v = inflater.inflate(R.layout.resolve_grid_layout, container, false);
            return new ResolverViewHolder(v);
        }
    };

    private class ResolverViewHolder extends ItemViewHolder<ResolveInfo> implements View.OnClickListener {

        private ImageView iconView;
        private TextView labelView;

        ResolverViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(android.R.id.icon);
            labelView = itemView.findViewById(android.R.id.text1);
        }

        @Override
        public void onClick(View view) {
            // The intent is copied before setComponent, so the chooser's own target intent keeps
            // no component.
            Intent intent = new Intent(chooser.getTargetIntent(getItem()));
            intent.setComponent(new ComponentName(getItem().activityInfo.packageName,getItem().activityInfo.name));
            ActivityLauncher.launch(view.getContext(), intent);
            // The chooser's activity is finished after the launch call, which closes the picker
            // once a target is chosen.
            chooser.getActivity().finish();
        }

        @Override
        public void bind() {
            super.bind();
            // A null item clears the icon, label and click listener, so a recycled holder neither
            // shows nor launches the entry it held before.
            if (getItem() == null) {
                iconView.setImageDrawable(null);
                labelView.setText(null);
                itemView.setOnClickListener(null);
                return;
            }

            itemView.setOnClickListener(this);

            // The icon and label are loaded from PackageManager on every bind, with no caching.
            PackageManager pm = itemView.getContext().getPackageManager();

            iconView.setImageDrawable(getItem().loadIcon(pm));
            labelView.setText(getItem().loadLabel(pm));
        }
    }

    public ResolverAdapter(List<ResolveInfo> data, Chooser chooser) {
        super(data);
        this.chooser = chooser;
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        // Each call builds a new provider, but every provider returns the same viewHolderFactory.
        return new ItemTypeProvider() {

            @Override
            public int getItemViewType(ItemAdapter adapter, int position) {
                return 0;
            }

            @Override
            public ItemViewHolder.HolderCreator getHolderCreator(int type) {
                return viewHolderFactory;
            }
        };
    }
}
