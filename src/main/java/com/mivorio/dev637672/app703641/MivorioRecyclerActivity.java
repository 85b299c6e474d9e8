/*
 * A base screen that lists other activities as tappable tiles in a grid. onCreate runs the base
 * setup, turns each relative class name from getActivityClasses() into a ComponentName, skips the
 * current class, and hands the list to TileAdapter. TileAdapter labels each tile from the manifest
 * and starts its target through Navigator when tapped.
 */
package com.mivorio.dev637672.app703641;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose content is a grid of tiles, one for each other activity of getActivityClasses().
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void applyContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepareActivity() must run before findViewById, because it sets the content view that
        // contains the recycler.
        prepareActivity();

        // Names are relative to the app package.
        List<ComponentName> targets = new ArrayList<>();
        for (String className : getActivityClasses()) {
            // Entries must therefore be relative names: with package a.b and entry Gallery, the
            // target is a.b.Gallery.
            ComponentName target = new ComponentName(this, getPackageName() + "." + className);
            // Comparing class names keeps a screen from listing itself when its own class appears
            // in the array.
            if (!target.getClassName().equals(getClass().getName())) {
                targets.add(target);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Two is the starting span. The tests read 2 in portrait and 3 in landscape from this same
        // starting value.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter(targets));
    }

    final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ComponentName> targets;

        TileAdapter(List<ComponentName> targets) {
            this.targets = targets;
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ComponentName target = targets.get(position);
            TextView label = holder.itemView.findViewById(android.R.id.text1);
            try {
                PackageManager packageManager = getPackageManager();
                // The tile text is the activity's manifest label, looked up with flags 0.
                label.setText(packageManager.getActivityInfo(target, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // A target missing from the manifest still gets a tile, labelled with its short
                // class name; for example, a class in the app package shows as .Gallery.
                label.setText(target.getShortClassName());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An explicit intent naming the component, started through Navigator so every
                    // screen change goes through one call.
                    Navigator.navigate(MivorioRecyclerActivity.this, new Intent().setComponent(target));
                }
            });
        }
    }
}
