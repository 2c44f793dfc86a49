package moe.shizuku.support.widget;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

/**
 * Stand-in for the maker's search helper (not served): drives the SearchView of a menu item and
 * hands the query, and its opening and closing, to a WidgetCallback; the query survives
 * recreation.
 */
public class SearchHelper {

    private final int menuId;
    private String query;
    private boolean expanded;

    private SearchHelper(int menuId) {
        this.menuId = menuId;
    }

    public static SearchHelper create(Bundle savedInstanceState, int menuId) {
        SearchHelper helper = new SearchHelper(menuId);
        if (savedInstanceState != null) {
            helper.query = savedInstanceState.getString("search_query");
            helper.expanded = savedInstanceState.getBoolean("search_expanded");
        }
        return helper;
    }

    public void attach(WidgetCallback callback, Menu menu) {
        MenuItem item = menu.findItem(menuId);
        if (item == null) {
            return;
        }
        SearchView searchView = (SearchView) item.getActionView();
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                expanded = true;
                callback.onSearchExpanded();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                expanded = false;
                query = null;
                callback.onSearchCollapsed();
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return onQueryTextChange(text);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text;
                callback.onMessage(text);
                return true;
            }
        });
        if (expanded) {
            item.expandActionView();
            searchView.setQuery(query, false);
        }
    }

    public void saveState(Bundle outState) {
        outState.putString("search_query", query);
        outState.putBoolean("search_expanded", expanded);
    }
}
