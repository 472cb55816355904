/*
 * Supplies the three dashboard pages and keeps its own reference to each page's fragment. getItem
 * creates a fragment only when its slot is empty. instantiateItem then overwrites the slot with
 * whatever the fragment manager actually attached; after a restore, that is the recreated fragment
 * rather than a new one. Callers reading getItem therefore reach the page the user sees.
 */
package recorder.core.dashboard.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.recording.settings.RecordingListFragment;
import app.recording.settings.RecordingSettingsFragment;
import app.ui.fragments.HomeFragment;

/**
 * The dashboard tabs: 0 recordings list, 1 home (tools), 2 settings. getItem returns the page's
 * one fragment, the one the pager shows, so callers can act on it.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    /**
     * The array length fixes the page count at 3.
     */
    private final Fragment[] fragments = new Fragment[3];

    public TabPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A slot that instantiateItem has already filled is returned as it is, with no new
        // fragment.
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = new RecordingListFragment();
            } else if (position == 1) {
                fragments[position] = HomeFragment.newInstance();
            } else {
                fragments[position] = new RecordingSettingsFragment();
            }
        }
        return fragments[position];
    }

    /**
     * Keeps the fragment the manager restored or added, so getItem returns what is shown.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least three entries, and nothing here checks that.
        return titles[position];
    }
}
