package app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;

/**
 * The recent call recordings on the home page.
 */
public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder> {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
    private List<CallRecord> recordings = new ArrayList<>();

    public RecordingsAdapter(List<CallRecord> recordings) {
        if (recordings != null) {
            this.recordings = recordings;
        }
    }

    public void updateRecordings(List<CallRecord> recordings) {
        this.recordings = recordings == null ? new ArrayList<CallRecord>() : recordings;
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
        Context context = holder.itemView.getContext();
        if (!record.receivedChecked) {
            FileUtils.loadCallDetails(context, record);
        }
        String title = !TextUtils.isEmpty(record.contactName) ? record.contactName
                : !TextUtils.isEmpty(record.number) ? record.number : context.getString(R.string.unknown_caller);
        holder.titleView.setText(title);
        holder.detailsView.setText(record.date == null ? "" : dateFormat.format(record.date));
        holder.typeView.setImageResource(record.isReceived ? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    public static class RecordingViewHolder extends RecyclerView.ViewHolder {
        final ImageView typeView;
        final TextView titleView;
        final TextView detailsView;

        RecordingViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.iv_recording_type);
            titleView = itemView.findViewById(R.id.tv_recording_title);
            detailsView = itemView.findViewById(R.id.tv_recording_details);
        }
    }
}
