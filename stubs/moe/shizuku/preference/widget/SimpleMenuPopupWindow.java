package moe.shizuku.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * Stand-in for the maker's simple-menu popup (its preference library is not served): a list
 * popup over the preference row with the entries, the selected one checked; a tap reports the
 * index and closes it.
 */
public class SimpleMenuPopupWindow {

    public interface OnItemClickListener {
        void onClick(int index);
    }

    private final Context context;
    private CharSequence[] entries;
    private int selectedIndex = -1;
    private OnItemClickListener listener;
    private ListPopupWindow window;

    /**
     * Unlike the library's popup, which styles itself from attrs, defStyleAttr and popupTheme,
     * this stub ignores them.
     */
    public SimpleMenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int popupTheme) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ListPopupWindow getWindow() {
        return window;
    }

    /**
     * This stub ignores container, which the library's popup uses to size and place the menu.
     */
    public void show(View anchor, View container, int extraMargin) {
        window = new ListPopupWindow(context);
        window.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, entries));
        window.setAnchorView(anchor);
        window.setHorizontalOffset(extraMargin);
        window.setModal(true);
        window.setOnItemClickListener((parent, view, position, id) -> {
            window.dismiss();
            if (listener != null) {
                listener.onClick(position);
            }
        });
        window.show();
        if (selectedIndex >= 0) {
            window.getListView().setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
            window.getListView().setItemChecked(selectedIndex, true);
        }
    }
}
