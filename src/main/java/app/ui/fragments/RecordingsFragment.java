/*
 * Shows the call recordings list on the dashboard, fed by the shared RecordingsLoader.
 * setupContent registers this fragment as a listener and asks for a load only when the loader
 * holds no recordings yet. Each onRecordingsLoaded callback fills or refreshes the RecyclerView,
 * switches between the list and the no-data view, shows the total count and hides the progress
 * bar. onDestroy removes the listener. Taps on the count go to the host activity's navigation, and
 * taps on the dial button go to the dialer.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;

import app.ui.adapters.RecordingsAdapter;
import app.recorder.main.listener.ActivityCallbacks;
import app.callrecorder.recording.model.RecordingsListener;
import app.callrecorder.common.model.CallRecord;
import app.utils.RecordingsLoader;

import java.util.List;

public class RecordingsFragment extends BaseFragment implements RecordingsListener,
        View.OnClickListener {

    public ProgressBar loadingProgress;
    public RecyclerView recyclerView;
    public View recentCallView;
    public TextView recordingCountView;
    public View noDataView;
    /**
     * Set in onCreate from the attached activity, which must implement ActivityCallbacks.
     */
    public ActivityCallbacks host;
    public Button dialButton;
    public RecordingsAdapter recordingsAdapter;

    public RecordingsFragment() {
        // Required empty public constructor
    }

    public static RecordingsFragment newInstance(int position) {
        return new RecordingsFragment();
    }

    @Override
    public void bindViews(View root) {
        recyclerView = root.findViewById(R.id.dashboard_recycler_view);
        recordingCountView = root.findViewById(R.id.tv_recording_count);
        recentCallView = root.findViewById(R.id.tv_recent_call);
        noDataView = root.findViewById(R.id.rl_no_data);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        dialButton = root.findViewById(R.id.dial);
    }

    @Override
    public void setupContent() {

        // The progress bar stays visible until the loader calls onRecordingsLoaded.
        loadingProgress.setVisibility(View.VISIBLE);

        // Tells RecyclerView that adapter content changes never change its own size, so updates
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        // The spacing comes in pixels from the dashboard_item_spacing dimension;
        // SpacingItemDecoration shows how the gaps add up.
        RecyclerView.ItemDecoration spaceItemDecoration = new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.dashboard_item_spacing));

        recyclerView.addItemDecoration(spaceItemDecoration);

        RecordingsLoader recordingsLoader = RecordingsLoader.getInstance();
        recordingsLoader.addListener(this);
        // A count of 0 starts a load. Otherwise the recordings the loader already holds are reused
        // and no new load starts here.
        if (recordingsLoader.getRecordingCount() == 0) {
            recordingsLoader.loadRecordings(getContext());
        }

        recordingCountView.setOnClickListener(this);
        dialButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_recording_count:
                // The count text also works as a link to the full recordings screen.
                host.openRecordings();
                break;

            case R.id.dial:
                try {
                    showHostInterstitial();
                    // showHostInterstitial runs before the dialer opens. Any failure to start the
                    // dialer, such as no activity handling ACTION_DIAL, is caught and logged.
                    startActivity(new Intent(Intent.ACTION_DIAL));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (ActivityCallbacks) getLifecycleActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_recording, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupContent();
    }

    @Override
    public void onRecordingsLoaded(List<CallRecord> callRecordings, boolean isFinished) {

        // The adapter is created on the first callback and reused after that, also by a view that
        // is created again while this fragment stays.
        if (recordingsAdapter == null) {
            recordingsAdapter = new RecordingsAdapter( callRecordings);
        } else {
            recordingsAdapter.updateRecordings(callRecordings);
        }
        recyclerView.setAdapter(recordingsAdapter);

        // A null list is treated like an empty one: the list headers hide and the no-data view
        // shows.
        int recordingCount = callRecordings == null ? 0 : callRecordings.size();
        if (recordingCount == 0) {
            recentCallView.setVisibility(View.GONE);
            recordingCountView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            // Jumps to the top so a refreshed list starts at its first item.
            recyclerView.scrollToPosition(0);
            recentCallView.setVisibility(View.VISIBLE);
            recordingCountView.setVisibility(View.VISIBLE);
            showRecordingCount(recordingCount);
        }

        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Builds "<total> : <n> <recording|recordings>" from string resources, for example the
     * singular word for 1 and the plural for 5.
     */
    public final void showRecordingCount(int recordingCount) {
        // Does nothing when bindViews has not set the view yet.
        if (recordingCountView != null) {
            recordingCountView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spanString = new SpannableStringBuilder();

            SpannableString totalRecordings = new SpannableString(getString(R.string.total) + " : ");
            spanString.append(totalRecordings);
            String countSuffix = recordingCount == 1 ? getString(R.string.recording) : getString(R.string.recordings);
            SpannableString combineCount = new SpannableString(String.valueOf(recordingCount) + " " + countSuffix);
            // The span covers only the count part, from 0 to its length, so the "Total : " prefix
            // stays plain.
            combineCount.setSpan(new UnderlineSpan(), 0, combineCount.length(), 0);
            spanString.append(combineCount);

            recordingCountView.setText(spanString, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the singleton loader so it stops calling back into this fragment after
        // it is destroyed.
        super.onDestroy();
        RecordingsLoader.getInstance().removeListener(this);
    }

    /**
     * Adds the same gap above and below every item, so two neighbours are separated by twice the
     * spacing. With 8 px, the list ends get 8 px and the gaps between items get 16 px.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;


        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
