/*
 * Header row holder that shows an app's label and package name at once and loads its icon off the
 * main thread. bind starts the icon load and unbind disposes any load still pending. A recycled
 * holder therefore never has an earlier app's icon set on it.
 */
package rikka.appops;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;

/**
 * The detail screen's header: the app's icon, label and package.
 */
public class AppEntryViewHolder extends ItemViewHolder<AppEntry> {

    public static final HolderCreator<AppEntry> CREATOR = (inflater, parent) -> new AppEntryViewHolder(inflater.inflate(R.layout.item_detail_header, parent, false));

    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AppEntryViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.text2);
        // The header layout's two buttons and first text line are hidden once, since this header
        // uses only icon, title and text2.
        itemView.findViewById(android.R.id.button1).setVisibility(View.GONE);
        itemView.findViewById(android.R.id.button2).setVisibility(View.GONE);
        itemView.findViewById(android.R.id.text1).setVisibility(View.GONE);
    }

    @Override
    public void bind() {
        AppEntry app = getItem();
        title.setText(app.getLabel());
        summary.setText(app.getPackageName());
        // loadIcon runs on the io scheduler and the drawable is set on the main thread; the
        // subscription is kept so unbind can drop it.
        disposables.add(Single.fromCallable(() -> app.loadIcon(itemView.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(icon::setImageDrawable, e -> {
                }));
    }

    @Override
    public void unbind() {
        // clear disposes pending loads but, unlike dispose, keeps the container usable for the
        // next bind.
        disposables.clear();
    }
}
