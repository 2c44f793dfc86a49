/*
 * Lets the user edit a template of app-op modes shown as one mixed list: optional dismissible
 * tips, a section of ops held in the saved template, and a section of the other ops at their
 * default mode, each grouped under category labels. loadTemplates rebuilds the adapter's items
 * from SettingsPrefs and PackageOpsTemplate, and saveOpModes writes back the names of ops whose
 * mode differs from the default. Saving runs on pause and from the save action, which then
 * reloads. The adapter is created in onViewCreated, so loading and saving rely on that having run.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Objects;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.PackageOpsTemplate;
import rikka.appops.support.SettingsPrefs;

public class TemplateFragment extends Fragment {

    private RecyclerView recyclerView;
    private TypeMappingModel adapter;

    /**
     * Scans both sections alike, so an op changed in the default section is saved too. Only op
     * names are stored, joined by '|': with ops A and B changed the builder holds "A|B|", trimmed
     * to "A|B"; with none changed the template is set to the empty string.
     */
    private void saveOpModes() {
        StringBuilder builder = new StringBuilder();
        for (Object item : adapter.getItems()) {
            if (item instanceof AppOpsManagerCompat.OpEntry) {
                AppOpsManagerCompat.OpEntry op = ((AppOpsManagerCompat.OpEntry) item);
                if (op.getMode() != AppOpsManagerCompat.opDefaultMode(op.getOp())) {
                    builder.append(AppOpsManagerCompat.opName(op.getOp())).append('|');
                }
            }
        }

        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '|') {
            builder.deleteCharAt(builder.length() - 1);
        }
        PackageOpsTemplate.setTemplate(builder.toString());
    }

    /**
     * Returns only the ops absent from saved: each index from 0 to opCount()-1 not in it, at its
     * default mode with zero times, under an empty package name and uid 0, then pruned of
     * unsupported ops and sorted.
     */
    private AppOpsManagerCompat.PackageOps fillMissingOps(AppOpsManagerCompat.PackageOps saved) {
        AppOpsManagerCompat.PackageOps all = new AppOpsManagerCompat.PackageOps("", 0, new ArrayList<>());
        for (int op = 0; op < AppOpsManagerCompat.opCount(); op++) {
            if (!saved.containsOp(op)) {
                all.getOps().add(new AppOpsManagerCompat.OpEntry(op, AppOpsManagerCompat.opDefaultMode(op), 0L, 0L, 0));
            }
        }
        AppOpsHelper.removeUnsupportedOps(all);
        AppOpsHelper.sortOps(all);

        return all;
    }

    private void loadTemplates() {
        adapter.getItems().clear();

        // Each tip is a String[] of title, summary, button text and the SettingsPrefs key that,
        // once true, hides it.
        if (!SettingsPrefs.getBoolean("template_tip_a", false)) {
            adapter.getItems().add(new String[]{getString(R.string.template_usage),
                            getString(R.string.template_usage_summary),
                            getString(android.R.string.ok),
                            "template_tip_a"});
        }

        if (!SettingsPrefs.getBoolean("template_tip_b", false)) {
            adapter.getItems().add(new String[]{getString(R.string.template_note),
                            getString(R.string.template_note_summary),
                            getString(R.string.do_not_show_again),
                            "template_tip_b"});
        }

        AppOpsManagerCompat.PackageOps ops = PackageOpsTemplate.getTemplate();
        AppOpsManagerCompat.PackageOps defaultOps = fillMissingOps(ops);

        // The saved-template section comes first with header flag false, the default section after
        // it with flag true; an empty section adds nothing, not even its header.
        addTemplateSection(ops,
                new Object[]{getString(R.string.template_modified), false});
        addTemplateSection(defaultOps,
                new Object[]{getString(R.string.template_keep_default), true});

        adapter.notifyDataChanged();
    }

    private void addTemplateSection(AppOpsManagerCompat.PackageOps saved, Object[] header) {
        if (saved.getOps().isEmpty()) {
            return;
        }

        // A category label is added whenever it differs from the previous op's, so ops must arrive
        // grouped by category: labels X, X, Y give X, op, op, Y, op.
        adapter.getItems().add(header);
        String last = null;
        for (AppOpsManagerCompat.OpEntry op : saved.getOps()) {
            String category = AppOpsHelper.getOpGroupLabel(op.getOp());
            if (!Objects.equals(last, category)) {
                adapter.getItems().add(category);
                last = category;
            }

            adapter.getItems().add(op);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps edits when the user leaves without pressing save.
        saveOpModes();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(R.string.template);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_skip_check).setChecked(SettingsPrefs.getBoolean("template_skip_check", false));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.template, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = getView().findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new TypeMappingModel();
        recyclerView.setAdapter(adapter);

        RecyclerViewSetup.setup(recyclerView);

        loadTemplates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveOpModes();

            // Reloading right after saving moves ops whose mode changed into the matching section.
            loadTemplates();
            return true;
        } else if (id == R.id.action_skip_check) {
            // The check state is toggled by hand and mirrored into template_skip_check, which
            // onPrepareOptionsMenu reads back.
            item.setChecked(!item.isChecked());
            SettingsPrefs.putBoolean("template_skip_check", item.isChecked());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
