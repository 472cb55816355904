/*
 * Shows call records on the home page in shared recording rows, with the date line replaced by a
 * formatted timestamp. The list passed in is held by reference, not copied. updateRecordings swaps
 * it and rebinds every row.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.adapter.RecordingAdapter;

/**
 * The recent call recordings on the home page.
 */
public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder> {

    /**
     * Two-digit day, short month name, year, 12-hour time and AM/PM, with month and AM/PM text in
     * the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
    private List<CallRecord> recordings = new ArrayList<>();

    public RecordingsAdapter(List<CallRecord> recordings) {
        if (recordings != null) {
            // A null list leaves the empty default in place, so getItemCount returns 0.
            this.recordings = recordings;
        }
    }

    public void updateRecordings(List<CallRecord> recordings) {
        // Stores the caller's list itself, so later changes to it show after the next notify.
        this.recordings = recordings == null ? new ArrayList<CallRecord>() : recordings;
        // Rebinds all rows, since no per-item change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recording_item, parent, false);
        return new RecordingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordingViewHolder holder, int position) {
        CallRecord record = recordings.get(position);
        // showCall fills the row first; the next line then overwrites the details text with the
        // date.
        holder.row.showCall(record);
        // A record with no date shows an empty details line.
        holder.row.detailsView.setText(record.date == null ? "" : dateFormat.format(record.date));
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    /**
     * The same row as the recordings list, so its views are bound by RecordingAdapter.ViewHolder.
     */
    public static class RecordingViewHolder extends RecyclerView.ViewHolder {
        final RecordingAdapter.ViewHolder row;

        RecordingViewHolder(View itemView) {
            super(itemView);
            // Reuses RecordingAdapter's holder, so row_recording_item must contain the views that
            // holder binds.
            row = new RecordingAdapter.ViewHolder(itemView);
        }
    }
}
