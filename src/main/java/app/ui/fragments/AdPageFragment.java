/*
 * Fills one pager page with an ad. onCreateView builds an empty, full-size, centered LinearLayout.
 * onViewCreated then adds one of these: a banner from AdManager, a per-page item view from
 * RecordingManager, or the host activity's ad view. If anything in that choice throws, the catch
 * block still puts a banner on the page.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import engine.app.ads.AdManager;
import app.dashboard.RecordingManager;

public class AdPageFragment extends BaseFragment {

    public AdPageFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given page
     * position.
     */
    public static AdPageFragment newInstance(int position) {
        // The position travels in the arguments Bundle, so it survives the fragment being
        // recreated; onViewCreated reads it back.
        AdPageFragment fragment = new AdPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Context comes from container, so this fragment must be added into a parent view.
        final LinearLayout linearLayout = new LinearLayout(container.getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if (RecordingManager.getInstance().isEnabled()) {
                ((LinearLayout) view).addView(AdManager.getInstance().getBannerView(getLifecycleActivity()));
            } else {
                // Item views are counted from page 1, so position 3 asks for item 2. Positions 0
                // and 1 both clamp to item 0.
                int pageIndex = getArguments().getInt("position") - 1;
                pageIndex = pageIndex < 0 ? 0 : pageIndex;
                View nativeAdView = RecordingManager.getInstance().getItemView(getLifecycleActivity(), pageIndex);
                // A null item view falls back to the host's ad view. The page stays empty only if
                // both are null.
                if (nativeAdView == null) {
                    nativeAdView = getHostAdView();
                }
                if (nativeAdView != null) ((LinearLayout) view).addView(nativeAdView);
            }
        } catch (Exception e) {
            ((LinearLayout) view).addView(AdManager.getInstance().getBannerView(getLifecycleActivity()));
        }
    }
}
