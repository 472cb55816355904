/*
 * Binds a mixed list of call recordings, voice recordings and ad rows to list views, with one
 * selection flag per position in selected. setItems, removeAt and setSelectionMode rebuild that
 * array so its length follows the list, and each change calls notifyDataSetChanged. Call rows read
 * their details lazily through ViewHolder.showCall, so the first bind of a record can query
 * contacts. Ad rows take their view from the fragment.
 */
package app.callrecorder.recording.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.autocallrecorder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.callrecorder.recording.model.Recording;
import app.common.core.model.AudioRecording;
import app.recording.settings.RecordingListFragment;

/**
 * Rows of the recordings list (and of the Drive list that extends it). selected is indexed by
 * list position; in selection mode each row shows its selection mark.
 */
public class RecordingAdapter extends BaseAdapter {

    /**
     * Callers may read and set flags directly; getView treats positions past the end of the array
     * as unselected.
     */
    public boolean[] selected = new boolean[0];

    private final RecordingListFragment fragment;
    private final LayoutInflater inflater;
    /**
     * Built with the locale current when the adapter is created, so month names and AM/PM keep
     * that language until a new adapter is made.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
    private List<Recording> items = new ArrayList<>();
    private boolean selectionMode;

    public RecordingAdapter(RecordingListFragment fragment, boolean selectionMode) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.selectionMode = selectionMode;
    }

    public List<Recording> getItems() {
        return items;
    }

    /**
     * Shows a copy of the list, with nothing selected.
     */
    public void setItems(List<Recording> recordings) {
        // A null list shows as empty. Because of the copy, later changes to the caller's list only
        // show after the next setItems.
        items = recordings == null ? new ArrayList<Recording>() : new ArrayList<>(recordings);
        selected = new boolean[items.size()];
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        // The flags after position move down one: [a, b, c] with position 1 becomes [a, c].
        boolean[] flags = new boolean[items.size()];
        for (int i = 0, j = 0; i < selected.length; i++) {
            if (i != position && j < flags.length) {
                flags[j++] = selected[i];
            }
        }
        selected = flags;
        notifyDataSetChanged();
    }

    /**
     * Selects or clears every row that can be selected (status 0).
     */
    public void setSelectAll(boolean select) {
        for (int i = 0; i < items.size(); i++) {
            // Rows of any other status stay unselected even when select is true. Assumes selected
            // is as long as items, as setItems, removeAt and setSelectionMode leave it.
            selected[i] = select && items.get(i).getStatus() == 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving selection mode clears the selection.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // Entering selection mode keeps the existing flags.
            selected = new boolean[items.size()];
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Recording getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Recording rows and ad rows are separate view types, so a row is only recycled into its
        // own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any view type other than 0 counts as an ad row.
        return items.get(position).getViewType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recording recording = items.get(position);
        if (getItemViewType(position) == 1) {
            return getAdView(convertView, parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_recording_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings the ViewHolder stored when it was inflated, saving the
            // findViewById calls.
            holder = (ViewHolder) convertView.getTag();
        }
        if (recording instanceof CallRecord) {
            CallRecord record = (CallRecord) recording;
            holder.showCall(record);
            holder.detailsView.setText(details(record.date, record.size));
        } else if (recording instanceof AudioRecording) {
            AudioRecording audio = (AudioRecording) recording;
            holder.titleView.setText(audio.getDisplayName());
            // Voice rows format their raw byte count here; call rows show their stored size text.
            holder.detailsView.setText(details(new Date(audio.getCreationTime()), FileUtils.formatSize(audio.getSize())));
            holder.typeView.setImageResource(android.R.drawable.ic_btn_speak_now);
        }
        holder.selectionView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.selectionView.setSelected(position < selected.length && selected[position]);
        return convertView;
    }

    private String details(Date date, String size) {
        String text = date == null ? "" : dateFormat.format(date);
        // An empty or null size leaves only the date. A null date leaves the separator followed by
        // the size.
        return TextUtils.isEmpty(size) ? text : text + "  |  " + size;
    }

    /**
     * A row of another view type holds the host's native ad view.
     */
    private View getAdView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_recording_ad, parent, false);
        }
        ViewGroup container = (ViewGroup) convertView;
        // The container is emptied first, so a recycled row never holds a second ad view.
        container.removeAllViews();
        // Without an attached activity, no ad view is requested.
        View adView = fragment.getLifecycleActivity() == null ? null : fragment.getHostNativeView();
        // A view that already has a parent is not added, since a view can have only one parent;
        // the row then stays empty.
        if (adView != null && adView.getParent() == null) {
            container.addView(adView);
        }
        return convertView;
    }

    public static class ViewHolder {
        public final ImageView typeView;
        public final TextView titleView;
        public final TextView detailsView;
        public final View selectionView;

        public ViewHolder(View row) {
            typeView = row.findViewById(R.id.iv_recording_type);
            titleView = row.findViewById(R.id.tv_recording_title);
            detailsView = row.findViewById(R.id.tv_recording_details);
            selectionView = row.findViewById(R.id.iv_recording_selection);
        }

        /**
         * Title (contact name, else number, else unknown caller) and direction icon of a call
         * row; reads the call details first when they were not read yet.
         */
        public void showCall(CallRecord record) {
            Context context = titleView.getContext();
            // Details are read once. updateNumber clears receivedChecked to force a new read.
            if (!record.receivedChecked) {
                FileUtils.loadCallDetails(context, record);
            }
            String title = !TextUtils.isEmpty(record.contactName) ? record.contactName
                    : !TextUtils.isEmpty(record.number) ? record.number : context.getString(R.string.unknown_caller);
            titleView.setText(title);
            // Anything not received, names outside the scheme included, shows the outgoing icon.
            typeView.setImageResource(record.isReceived ? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);
        }
    }
}
