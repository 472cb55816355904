/*
 * Shows a full-screen, transparent dialog that lists the installed apps returned by AppScanner,
 * with buttons to open or uninstall each one. The view is bound and the list is laid out once in
 * onViewCreated, while loadApps runs on every onResume. Because of that, the list is rescanned
 * after the user returns from an uninstall screen. Each scan result replaces installedApps and
 * gets a new adapter over the same list. A tap on a row button goes from the holder to the adapter
 * and then to the fragment by adapter position. The fragment reads the package from installedApps
 * after a bounds check.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;

import java.util.List;

import app.utils.AppScanner;

public class OtherAppsFragment extends DialogFragment {

    public RecyclerView appList;
    public ProgressBar progressBar;
    public LinearLayout container;

    public List<ApplicationInfo> installedApps;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_app, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bindViews must run before setupList, because setupList uses appList.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs on every resume rather than once, so apps removed while the dialog was
        // paused drop out of the list.
        loadApps();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Both sides are set to match the screen. The window's background is made
                // transparent, so the dialog fills the screen and only the layout's own background
                // shows.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public final void bindViews(View view) {
        appList = view.findViewById(R.id.other_app_recycler_view);

        progressBar = view.findViewById(com.mopub.mobileads.R.id.progress_bar);
        container = view.findViewById(R.id.ll_container);
    }

    public final void setupList() {
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spacing between rows comes from the dashboard spacing dimension, given in pixels.
        appList.addItemDecoration(new RecordingsFragment.SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dashboard_item_spacing)));
    }

    public final void loadApps() {
        AppScanner.scanApps(getContext(), new AppScanner.AppScanCallback() {

            @Override
            public void onAppsScanned(List<ApplicationInfo> list) {
                // The new list replaces the old one even when it is null or empty, so launchApp
                // and uninstallApp always index the same list the adapter shows.
                installedApps = list;

                appList.setAdapter(new AppListAdapter(OtherAppsFragment.this, installedApps));

                // A non-empty result reveals the container and hides the progress bar. A null or
                // empty result shows a toast and closes the dialog.
                if (installedApps != null && installedApps.size() != 0) {
                    if (container != null)
                        container.setVisibility(View.VISIBLE);
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                } else {
                    // Any exception here is printed and ignored, such as one from a null context
                    // after the fragment detaches or from dismissing late.
                    try {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.scan_complete_toast), Toast.LENGTH_LONG).show();
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds the same list reference as the fragment and sends button taps back to the owner by
     * position.
     */
    public static class AppListAdapter extends RecyclerView.Adapter {

        public final List<ApplicationInfo> apps;
        public final OtherAppsFragment owner;
        public LayoutInflater inflater;

        public AppListAdapter(OtherAppsFragment owner, List<ApplicationInfo> apps) {
            this.apps = apps;
            this.owner = owner;
        }

        public final void uninstallItem(int index) {
            if (owner != null)
                owner.uninstallApp(index);
        }

        public final void launchItem(int index) {
            if (owner != null)
                owner.launchApp(index);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once, from the first parent's context, and reused for later
            // rows.
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_other_app_list_item, parent, false);
            return new AppViewHolder(this, view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows of any other holder type are left unbound.
            if (holder instanceof AppViewHolder)
                ((AppViewHolder) holder).bind(apps.get(position));
        }

        public static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView icon;
            public TextView nameView;
            public Button uninstallButton;
            public Button disableButton;
            public final AppListAdapter adapter;

            public AppViewHolder(AppListAdapter adapter, View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.app_icon);
                nameView = itemView.findViewById(R.id.app_name);
                uninstallButton = itemView.findViewById(R.id.btn_uninstall);
                disableButton = itemView.findViewById(R.id.btn_disable);

                uninstallButton.setOnClickListener(this);
                disableButton.setOnClickListener(this);

                this.adapter = adapter;
            }

            /**
             * The label and icon are loaded from the package manager each time a row is bound.
             */
            public void bind(ApplicationInfo applicationInfo) {
                Context context = icon.getContext();

                String name = applicationInfo.loadLabel(context.getPackageManager()).toString();
                Drawable iconDrawable = applicationInfo.loadIcon(context.getPackageManager());

                icon.setImageDrawable(iconDrawable);
                nameView.setText(name);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_disable:
                        // The disable button opens the app through its launch intent
                        if (adapter != null)
                            adapter.launchItem(getAdapterPosition());
                        break;
                    case R.id.btn_uninstall:
                        if (adapter != null)
                            adapter.uninstallItem(getAdapterPosition());
                        break;
                }
            }
        }
    }

    /**
     * Does nothing if there is no list, the index is negative or at or past its size, there is no
     * context, or the package has no launch activity.
     */
    public final void launchApp(int index) {
        if (installedApps != null && index >= 0 && index < installedApps.size()) {
            Context context = getContext();
            if (context == null)
                return;

            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
                return;

            Intent launchIntent = packageManager.getLaunchIntentForPackage(installedApps.get(index).packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }
    }

    /**
     * Asks the system to uninstall the app at this index with a delete intent for a "package:"
     * URI, such as "package:com.example.app". The index is checked the same way as in launchApp,
     * and a missing context does nothing.
     */
    public final void uninstallApp(int index) {
        if (installedApps != null && index >= 0 && index < installedApps.size()) {
            Context context = getContext();
            if (context == null)
                return;

            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + installedApps.get(index).packageName));
            context.startActivity(intent);
        }
    }

    public static OtherAppsFragment newInstance() {
        return new OtherAppsFragment();
    }
}
