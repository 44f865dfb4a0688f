/*
 * Lists launchable apps other than this one, with a tick for each app whose package is in the
 * block list, and writes the whole list back to GeneralSettings on every tap. loadApps fills apps
 * and labels in step, so one position indexes both lists; the adapter and the side bar's letter
 * search both depend on that. blockedApps is a working copy read once in onCreate.
 */
package com.dorleto.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dorleto.R;
import com.dorleto.setting.GeneralSettings;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.BindView;
import butterknife.ButterKnife;
import cc.solart.wave.WaveSideBarView;

/**
 * The apps PomoService blocks during a pomo: every launchable app by name, ticked ones saved as
 * package names (GeneralSettings' block app list); the side bar jumps to a first letter.
 */
public class BlockAppsSettingActivity extends BaseActivity {

    @BindView(R.id.app_list_view)
    RecyclerView appRecyclerView;
    @BindView(R.id.side_view)
    WaveSideBarView mSideBarView;

    private final List<ResolveInfo> apps = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * Holds package names, not activities, so two launcher entries of one package share one tick
     * state.
     */
    private Set<String> blockedApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_apps_setting);
        ButterKnife.bind(this);
        ActivityStyler.setupToolbar(this);
        // Copied into a HashSet so it can be toggled; the stored list changes only through
        // setBlockAppList.
        blockedApps = new HashSet<>(GeneralSettings.getBlockAppList());
        loadApps();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appRecyclerView.setLayoutManager(layoutManager);
        appRecyclerView.setAdapter(new AppAdapter());
        mSideBarView.setOnTouchLetterChangeListener(letter -> {
            // Scrolls the first matching label to the top of the list; a letter with no match
            // leaves the list where it is.
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                // "#" matches labels that are empty or start with a non-letter; other letters
                // match without regard to case because the label is upper-cased. Example: "B"
                // matches "bank" as "BANK".
                if ("#".equals(letter) ? label.isEmpty() || !Character.isLetter(label.charAt(0))
                        : label.toUpperCase().startsWith(letter)) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        });
    }

    /** The launchable apps but this one, sorted by name. */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Sorting before the filter keeps the order, so labels come out in display-name order for
        // the letter search.
        Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo info : found) {
            // Skips this app's own entry, so it can't be blocked from here.
            if (!getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
                labels.add(String.valueOf(info.loadLabel(pm)));
            }
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CheckedTextView row = (CheckedTextView) holder.itemView;
            String packageName = apps.get(position).activityInfo.packageName;
            row.setText(labels.get(position));
            row.setChecked(blockedApps.contains(packageName));
            row.setOnClickListener(v -> {
                // remove returns false when the package wasn't in the set, so one tap toggles it
                // either way.
                if (!blockedApps.remove(packageName)) {
                    blockedApps.add(packageName);
                }
                // Saves a new copy on each tap, so the stored value is never the working set
                // itself.
                GeneralSettings.setBlockAppList(new HashSet<>(blockedApps));
                // Reads the set again so the tick shows the state just saved.
                row.setChecked(blockedApps.contains(packageName));
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
