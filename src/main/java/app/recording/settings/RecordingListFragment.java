/*
 * Shows the device's call recordings and audio recordings in a list that can be sorted, filtered,
 * searched, shared and deleted. startSync either runs a one-time storage scan that moves matching
 * call files into the recordings folder, or goes straight to the repository load. The loaded
 * records land in the master recordings list, and updateListView reapplies the sort stored in the
 * sort button's tag, which hands a copy of that list to SearchRecordingsTask for filtering into
 * the adapter. Long-pressing a row starts an action mode whose selection flags live in the adapter
 * and are read by the share and delete tasks on background threads. Swipe, a local broadcast, the
 * static pendingRefresh flag and deletion results from the call player all lead back to startSync
 * or a new search.
 */
package app.recording.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.AddNoteActivity;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.autocallrecorder.services.MyAccessibilityService;
import com.app.dashboardnew.activity.CallPlayerActivityNew;
import com.app.dashboardnew.activity.PlayerActivity;
import com.sample.driveapimigration.GoogleSignInActivity;

import app.ui.base.RecordingBaseActivity;
import app.ui.fragments.BaseFragment;
import app.callrecorder.common.listeners.ItemActionListener;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.callrecorder.common.utils.Logger;
import app.recording.common.utils.PreferenceUtil;
import app.callrecorder.recording.adapter.RecordingAdapter;
import app.common.core.model.AudioRecording;
import app.callrecorder.recording.data.RecordingRepository;
import app.cloud.drive.CloudFragment;
import app.cloud.drive.DriveBackupFragment;
import app.model.enums.CallSortType;
import app.callrecorder.recording.model.Recording;
import app.callrecorder.recording.model.RecordingsListener;
import engine.app.ads.AdManager;
import app.analytics.AnalyticsKt;
import engine.app.common.util.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the swipe-refresh, search-text and item-action callbacks itself. Several paths check
 * whether this instance is a DriveBackupFragment, which turns off long-press selection and swaps
 * the share action for a download action.
 */
public class RecordingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, ItemActionListener {
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private SwipeRefreshLayout swipeContainer;

    private TextView dialView;
    private TextView callTextView;

    private View noDataLayout;
    private ImageView noDataImage;
    private RelativeLayout accessibilityLayout;
    private Button accessibilityButton;

    private Button sortButton;
    private TextView recordingCountView;
    protected RecordingAdapter adapter;
    private ListView recordingListView;

    private final int[] refreshColors = new int[]{Color.parseColor("#0068C1")};

    /**
     * Master list of every loaded record, status-1 entries included. loadAllRecordings refills it,
     * RemoveMarkedRecordingsTask rebuilds it, and searches filter copies of it, so the adapter
     * usually holds a filtered list rather than this object.
     */
    protected List<Recording> recordings = new ArrayList<>();
    /**
     * Set in loadAllRecordings when any loaded call record has markedForRemoval. While it is true,
     * each updateListView shows the removal prompt.
     */
    private boolean oldRecordingsPending = false;

    /**
     * Set by a long press and cleared in exitSelection. Row clicks toggle selection only when this
     * is true and an action mode exists.
     */
    private boolean selectionMode = false;
    /**
     * Raised by startSync and showListProgress and lowered by hideListProgress. While it is
     * raised, opening a call record, long-press selection and the sort dialog are refused.
     */
    private boolean loading = false;
    /**
     * Holds the listRefresh extra of the most recent broadcast.
     */
    private boolean refreshRequested;
    /**
     * Size of the full loaded list, status-1 records included. It is what the count text shows for
     * an unfiltered list, and onActivityResult decrements it for each deleted row.
     */
    private int recordingCount = 0;

    private ProgressDialog moveProgressDialog;
    /**
     * Static, so it is shared by every instance. Whoever sets it gets one onRefresh at the next
     * resume or visibility change, because refreshIfPending clears it before refreshing.
     */
    public static boolean pendingRefresh = false;
    protected ActionMode actionMode;
    /**
     * Number of selected rows, kept in step with adapter.selected by toggleItemSelection and
     * selectAllRecordings. Share and delete refuse to run while it is 0.
     */
    private int selectedCount;
    /**
     * Kept so toggleItemSelection can reach the select-all check box of the current action mode.
     */
    private SelectionActionCallback actionCallback;

    /**
     * Set when the settings screen is opened from the banner, so onResume rechecks the service
     * once on return.
     */
    private boolean accessibilityCheckPending = false;

    /**
     * Returns true only when accessibility is switched on globally and the enabled-services list
     * contains this app's service, written as the package name, a slash and the service's
     * canonical class name. A missing list, or a global flag other than 1, gives false.
     */
    public static Boolean isAccessibilityServiceEnabled(Context context) {
        Boolean accessibilityEnabled = false;
        // Find the accessibility service
        String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();

        // Check if accessibility is enabled
        int accessibilityFlag = 0;
        try {
            // A missing setting leaves the flag at 0, which skips the list check and returns
            // false.
            accessibilityFlag = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Check if the accessibility service setting is enabled
        if (accessibilityFlag == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                stringColonSplitter.setString(settingValue);
                // The colon-separated list is walked entry by entry; each entry is compared by
                // exact equals against the full form built above, and the loop stops at the first
                // match.
                while (stringColonSplitter.hasNext()) {
                    String accessibilityService = stringColonSplitter.next();
                    // If the service ID is found, return true
                    if (accessibilityService.equals(service)) {
                        accessibilityEnabled = true;
                        break;
                    }
                }
            }
        }
        return accessibilityEnabled;
    }

    /**
     * Resets the sort label to RECENT_CALL at position 0. RECENT_CALL has no case in the task's
     * switch, so it reaches the default branch, the only one that reads the query. The query is
     * trimmed here and lowercased in the task constructor, and an empty query brings back the
     * whole master list.
     */
    public void performSearch(String query) {
        applySortFilter(CallSortType.RECENT_CALL, 0);
        // The serial executor queues this after any search still running, so results arrive in the
        // order the queries were typed and the last one is what the adapter keeps.
        new SearchRecordingsTask(this, query.trim()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, CallSortType.RECENT_CALL);
    }

    /**
     * Select-all counts only status-0 rows of the adapter's current items, so the title matches
     * the rows that can actually be shared or deleted; deselecting resets the count to 0. Example:
     * five rows with one at status 1 give '4 Selected'.
     */
    private void selectAllRecordings(boolean select) {
        if (select) {
            selectedCount = 0;
            for (Recording record : adapter.getItems()) {
                if (record instanceof CallRecord) {
                    CallRecord callRecord = (CallRecord) record;
                    if (callRecord.getStatus() == 0) {
                        selectedCount++;
                    }
                } else if (record instanceof AudioRecording) {
                    AudioRecording audioRecord = (AudioRecording) record;
                    if (audioRecord.getStatus() == 0) {
                        selectedCount++;
                    }
                }

            }
        } else {
            selectedCount = 0;
        }
        updateSelectionTitle(selectedCount);
        adapter.setSelectAll(select);
    }

    private void toggleItemSelection(View view, int position) {
        // The holder is the row's tag, so this works only on views built by RecordingAdapter.
        RecordingAdapter.ViewHolder holder = (RecordingAdapter.ViewHolder) view.getTag();
        boolean selected = !holder.selectionView.isSelected();
        // The flag written into adapter.selected at this position is what the share and delete
        // tasks read later; the view's own selected state would be lost when the row is recycled.
        adapter.selected[position] = selected; // update adapter model
        holder.selectionView.setSelected(selected);
        if (selected) selectedCount++;
        else selectedCount--;
        updateSelectionTitle(selectedCount);

        // Keeps the select-all box in line with single toggles. Example: with 3 rows all selected
        // the box becomes checked, and deselecting one gives 2 < 3, which unchecks it.
        // ignoreCheckChange stops the box's listener from calling selectAllRecordings, which would
        // otherwise set or clear every row.
        if (actionMode != null && actionCallback != null && actionCallback.selectAllCheckBox != null) {
            actionCallback.ignoreCheckChange = true; // prevent re-trigger
            actionCallback.selectAllCheckBox.setChecked(selectedCount >= adapter.getCount());
            // Also reset here, because setChecked with an unchanged state does not call the
            // listener that would otherwise clear the flag.
            actionCallback.ignoreCheckChange = false;
        }
    }

    /**
     * Builds a gray 'total' label followed by the count and noun in the accent color, underlined.
     * The singular string is used only for exactly 1, so 0 and 2 both take the plural. Any
     * exception, for example from resource lookups after detaching, is printed and the text is
     * left as it was.
     */
    public void updateRecordingCountText(int count) {
        try {
            if (recordingCountView != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();

                SpannableString textString = new SpannableString(getString(R.string.total) + " ");
                textString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, textString.length(), 0);
                builder.append(textString);

                SpannableString countString = new SpannableString(count + " " + (count == 1 ? getString(R.string.recording) : getString(R.string.recordings)));
                countString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0, countString.length(), 0);
                countString.setSpan(new UnderlineSpan(), 0, countString.length(), 0);

                builder.append(countString);

                recordingCountView.setText(builder, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null guard covers calls that arrive before onViewCreated has built the adapter.
     */
    private void setAdapterItems(List<Recording> recordings) {
        if (adapter != null) {
            adapter.setItems(recordings);
        }
    }

    private void updateSelectionTitle(int count) {
        // Example: selectedCount 3 sets the title '3 Selected'. With no action mode nothing
        // happens.
        if (actionMode != null) actionMode.setTitle(String.valueOf(selectedCount) + " Selected");
    }

    public void showAudioOnly() {
        // Position 5 is stored as the sort tag and later fed back through
        // CallSortType.values(), so it has to equal ONLY_AUDIO's ordinal. Otherwise the dialog
        // preselects, and the next reload applies, a different filter.
        applySortFilter(CallSortType.ONLY_AUDIO, 5);
        loadRecordings(CallSortType.ONLY_AUDIO);
    }

    /**
     * Sets the sort button to a gray 'sort by' prefix plus the underlined label of the filter,
     * logs one analytics event naming the filter, and stores position in the button's tag. It
     * loads nothing itself; callers that change the shown list call loadRecordings as well.
     */
    private void applySortFilter(CallSortType filter, int position) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString sortBy = new SpannableString(getResources().getString(R.string.sort_by) + "  ");
            sortBy.setSpan(new ForegroundColorSpan(Color.GRAY), 0, sortBy.length(), 0);
            builder.append(sortBy);

            String txt = "";
            // A filter without a case here leaves the label empty but still stores position in the
            // tag.
            switch (filter) {
                case RECENT_CALL:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "RECENT_CALL", "AN_Filter_Recent_Call");
                    txt = getString(R.string.recent_recording_new);
                    break;
                case OLDEST_CALL:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "OLDEST_CALL", "AN_Filter_Oldest_Call");
                    txt = getString(R.string.oldest_call_new);
                    break;
                case ONLY_RECEIVED_CALL:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "ONLY_RECEIVED_CALL", "AN_Filter_Received_Call");
                    txt = getString(R.string.only_received_call_new);
                    break;
                case ONLY_DIALED_CALL:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "ONLY_DIALED_CALL", "AN_Filter_Dialed_Call");
                    txt = getString(R.string.only_dialed_call_new);
                    break;
                case ONLY_FAVORITE_CALL:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "ONLY_FAVORITE_CALL", "AN_Filter_Favorite_Call");
                    txt = getString(R.string.only_fav_call_new);
                    break;
                case ONLY_AUDIO:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "ONLY_AUDIO", "AN_Filter_Only_Audio");
                    txt = getString(R.string.only_audio);
                    break;
                case ONLY_CALL_RECORD:
                    AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Recording_Fragments_Filter", "ONLY_CALL_RECORD", "AN_Filter_Only_Call_Record");
                    txt = getString(R.string.only_call_record);
                    break;
            }
            SpannableString sortText = new SpannableString(txt);
            sortText.setSpan(new UnderlineSpan(), 0, sortText.length(), 0);

            builder.append(sortText);
            // The tag is the only record of the current sort. showSortDialog and updateListView
            // unbox it to int, so it must hold an Integer before either of them runs.
            sortButton.setTag(position);
            sortButton.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ShareFilesTask receives the context for contact-name lookups and passes the selected files
     * to the sign-in activity.
     */
    private void shareSelectedFiles() {
        new ShareFilesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    /**
     * ShareUrisTask turns the selected files into file URIs and hands them to FileUtils.sendUris.
     */
    private void shareSelectedUris() {
        new ShareUrisTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Asks before deleting. Back dismisses the dialog but a touch outside does not, and only the
     * positive button starts DeleteRecordingsTask.
     */
    private void showDeleteConfirmation() {
        if (selectedCount > 0) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getLifecycleActivity());
            builder.setMessage(getResources().getString(R.string.delete_item));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                if (dialog != null) dialog.dismiss();
                deleteSelectedRecordings();
            });

            builder.setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> {
                if (dialog != null) dialog.dismiss();
            });
            android.app.AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            showHostToast(getResources().getString(R.string.no_item_selected));
        }
    }

    /**
     * Offers two targets for the selection: btn_google_drive runs ShareFilesTask and btn_other
     * runs ShareUrisTask, each closing the dialog after starting its task.
     */
    private void showShareOptions() {
        if (selectedCount > 0) {
            final AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity()).create();
            View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_share_option, null, false);

            view.findViewById(R.id.btn_google_drive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSelectedFiles();
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.btn_other).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSelectedUris();
                    dialog.dismiss();
                }
            });

            dialog.setView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            showHostToast(getResources().getString(R.string.no_item_selected));
        }
    }

    /**
     * Opens a single-choice list preselected at the tag's position. Picking an entry cancels the
     * dialog and hands the index to applySortIndex, which relabels and reloads. The view from
     * getHostNativeView is placed in the dialog body.
     */
    private void showSortDialog() {
        int position = (int) sortButton.getTag();
        final Activity activity = getLifecycleActivity();
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(activity, R.layout.recording_select_dialog_singlechoice, getResources().getStringArray(R.array.sort_recording_new));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.sort_by)).setSingleChoiceItems(sortAdapter, position, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                dialog.cancel();
                applySortIndex(position);
            }
        });
        builder.setView(getHostNativeView());
        builder.create().show();
    }

    public void showListProgress() {
        loading = true;
        // The spinner change is posted to the view's queue, so it runs on the UI thread after the
        // current work. loading is set at once, so click handlers see it immediately.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    /**
     * Without a query the task treats RECENT_CALL as an unfiltered load, and every other filter
     * ignores the query. The serial executor keeps loads and searches in start order.
     */
    private void loadRecordings(CallSortType filter) {
        new SearchRecordingsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, filter);
    }

    /**
     * The position is used as an ordinal of CallSortType, so the entries of
     * R.array.sort_recording_new must be in the same order as the enum. A position outside the
     * enum throws ArrayIndexOutOfBoundsException.
     */
    private void applySortIndex(int position) {
        CallSortType filter = CallSortType.values()[position];
        applySortFilter(filter, position);
        loadRecordings(filter);
    }

    /**
     * Mirror of showListProgress: loading drops at once, and the spinner stops on the next pass of
     * the view's queue.
     */
    public void hideListProgress() {
        loading = false;
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
    }

    public void showLoading() {
        showHostProgressDialog();
    }

    public void dismissLoading() {
        dismissHostProgressDialog();
    }

    /**
     * Clears the search box and the keyboard, then reloads from the repository so the changed
     * record is shown with fresh data.
     */
    @Override
    public void onCallRecordChanged(CallRecord callRecord) {
        hideKeyboardFor(searchView);
        searchView.setQuery("", false);
        startSync();
    }

    /**
     * Call files are recognised only by the text 'call-channel1-' appearing anywhere in their
     * absolute path.
     */
    private void collectCallFile(File file) {
        if (file.getAbsolutePath().contains("call-channel1-")) {
            callRecordingFiles.add(file);
        }
    }

    /**
     * Clearing the flag before onRefresh means a flag set once gives exactly one refresh, even if
     * onResume and the visibility callback both fire.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    /**
     * Deletes only the file and does not check the result. The list is not edited here;
     * DeleteRecordingsTask reloads through startSync afterwards.
     */
    public void deleteAudioFile(AudioRecording record) {
        if (record.getFilePath() != null) {
            File fdelete = new File(record.getFilePath());
            fdelete.delete();
        }
    }

    /**
     * Deletion runs on the thread pool and reads the adapter's current items and selection flags
     * by index.
     */
    public void deleteSelectedRecordings() {
        new DeleteRecordingsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Deletes the record's file and drops it from the FileUtils index. DeleteRecordingsTask calls
     * it for each selected status-0 call record, and a record without a file is left alone.
     */
    public void openItem(CallRecord record) {
        if (record.file != null) {
            record.file.delete();
            FileUtils.removeFromIndex(record.file);
        }
    }

    /**
     * Started from the OK button of the removal prompt in updateListView.
     */
    private void runRemoveMarked() {
        new RemoveMarkedRecordingsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Undoes enterSelection: it releases CloudFragment.clickLocked, zeroes the count and the
     * adapter selection, turns swipe refresh back on and tells DashBoardActivityNew.
     * onDestroyActionMode calls it, so every finish() of the action mode ends here.
     */
    private void exitSelection() {
        CloudFragment.clickLocked = false;
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.setSelectAll(false);

        selectionMode = false;
        actionMode = null;
        swipeContainer.setEnabled(true);
        final Activity activity = getLifecycleActivity();
        if (activity instanceof DashBoardActivityNew) {
            ((DashBoardActivityNew) activity).onSelectionExited();
        }
    }

    /**
     * Locks CloudFragment clicks, switches the adapter to selection rows and starts a contextual
     * action mode with a new callback. Swipe refresh stays off until exitSelection.
     */
    public void enterSelection() {
        CloudFragment.clickLocked = true;
        adapter.setSelectionMode(true);
        final Activity activity = getLifecycleActivity();
        actionCallback = new SelectionActionCallback(this, R.menu.contextual_list_view);
        actionMode = getLifecycleActivity().startActionMode(actionCallback);
        swipeContainer.setEnabled(false);

        if (activity instanceof DashBoardActivityNew) {
            ((DashBoardActivityNew) activity).onSelectionEntered();
        }
        // The long-press handler calls this before toggling its row, so the title first shows the
        // old count and the toggle then updates it.
        updateSelectionTitle(selectedCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the request code openCallPlayer uses. The player reports a deletion with type
        // 'delete' and the row position. A valid position removes that row locally and lowers the
        // count, and every deletion ends in startSync, which reloads from storage.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String type = intent.getStringExtra("type");
            if ("delete".equals(type)) {
                int pos = intent.getIntExtra("pos", -1);
                if (pos > -1) {
                    adapter.removeAt(pos);
                    recordingCount--;
                    updateRecordingCountText(recordingCount);
                }
                // When the count reaches 0, onRefresh runs as well, re-running an open search or
                // starting a sync.
                if (recordingCount == 0) {
                    onRefresh();
                }
                startSync();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and the search item exists.
        setHasOptionsMenu(true);
    }

    /**
     * Wires the search item: this fragment receives text changes and submits, the Enter key is
     * swallowed on release, and collapsing the search view reloads the unfiltered list.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_recording_new, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        Activity activity = getLifecycleActivity();
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();

        // The padding values are pixels, not dp.
        searchView.setPadding(16, 0, 0, 0);
        // The searchable configuration comes from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Returning true for Enter on key up consumes it; every other key, and the key-down event,
        // pass through.
        searchView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    v.cancelLongPress();
                    return true;
                }
            }
            return false;
        });
        // Collapsing runs loadRecordings with RECENT_CALL, which gives the whole master list; the
        // sort label is not changed here.
        searchMenuItem.setOnActionExpandListener(
                new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        loadRecordings(CallSortType.RECENT_CALL);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_record_list, container, false);
    }

    /**
     * Resets the stored notification counter to 0 when the fragment is destroyed; the preference
     * key is used exactly as spelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtil.putInt(getContext(), "PREF_NOTICICATION_COUNT", 0);
    }

    /**
     * Unregisters the receiver registered at the end of onViewCreated, so each view lifetime
     * registers and unregisters it once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches only from three characters on, or when the box is emptied, which restores the full
     * list. Example: 'a' and 'ab' leave the list as it was, 'abc' searches, and deleting back to
     * '' reloads everything.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 2) {
            performSearch(newText);
        } else if (newText.length() == 0) {
            performSearch("");
        }
        return true;
    }

    /**
     * A submit searches whatever length was typed, so one or two characters can be searched with
     * Enter.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        hideHostKeyboard();
        performSearch(query);
        return true;
    }

    /**
     * With the search view open and a query present, refresh re-runs that query on the in-memory
     * list instead of reloading. Otherwise it starts a full sync.
     */
    @Override
    public void onRefresh() {
        if (searchMenuItem != null) {
            String query = String.valueOf(((SearchView) searchMenuItem.getActionView()).getQuery());
            if (!TextUtils.isEmpty(query) && searchMenuItem.isActionViewExpanded()) {
                onQueryTextSubmit(query);
                return;
            }
        }
        startSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfPending();

        // Check if accessibility service is enabled and update UI
        if (accessibilityCheckPending) {
            accessibilityCheckPending = false; // Reset the flag
            Context context = getLifecycleActivity();
            // The banner is only hidden here, never shown again, and only once per trip to the
            // settings screen.
            if (isAccessibilityServiceEnabled(context)) {
                accessibilityLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Filters a copy of the master list on a background thread. The tasks run one at a time, so
     * they finish in the order they were started. Only status-0 records pass a filter, except in
     * the default branch with an empty query, which hands back the master list object itself,
     * status-1 entries included.
     */
    static class SearchRecordingsTask extends AsyncTask<CallSortType, Integer, List<Recording>> {

        /**
         * Weak, so a running task does not keep the fragment alive.
         */
        private final WeakReference<RecordingListFragment> fragmentRef;
        /**
         * Null when the one-argument constructor is used. TextUtils.isEmpty treats null as empty,
         * so such a task never filters by text.
         */
        private String query;
        // A copy of the master list taken on the main thread, so the background thread never
        // reads the list while a load clears and refills it.
        private final List<Recording> recordings;

        public SearchRecordingsTask(RecordingListFragment recordingFragment) {
            fragmentRef = new WeakReference<>(recordingFragment);
            recordings = new ArrayList<>(recordingFragment.recordings);
        }

        public SearchRecordingsTask(RecordingListFragment recordingFragment, String query) {
            this(recordingFragment);
            // Lowercasing once here lets the match compare it with the lowercased text built for
            // each record.
            this.query = query.toLowerCase();
        }

        @Override
        protected List<Recording> doInBackground(CallSortType... recordingFilters) {
            final RecordingListFragment fragment = fragmentRef.get();
            List<Recording> result = new ArrayList<>();
            StringBuilder nameBuilder;
            switch (recordingFilters[0]) {
                case OLDEST_CALL:
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                result.add(callRecord);
                            }
                        } else if (r instanceof AudioRecording) {
                            AudioRecording audioRecord = (AudioRecording) r;
                            if (audioRecord.getStatus() == 0) {
                                result.add(audioRecord);
                            }
                        }
                    }
                    // OLDEST_CALL is the status-0 items of the copy in reverse of the master
                    // list's order.
                    Collections.reverse(result);
                    break;
                case ONLY_RECEIVED_CALL:
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                // Direction is worked out from the file name when receivedChecked
                                // is false and written into the record itself. The copy shares its
                                // record objects with the master list, so the value is seen
                                // everywhere.
                                if (callRecord.receivedChecked == false) {
                                    callRecord.isReceived = FileUtils.isReceived(callRecord.file.getName());
                                }
                                if (callRecord.isReceived) {
                                    result.add(callRecord);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_DIALED_CALL:
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                if (callRecord.receivedChecked == false) {
                                    callRecord.isReceived = FileUtils.isReceived(callRecord.file.getName());
                                }
                                // Dialed means not received, with the same file-name lookup as
                                // above.
                                if (callRecord.isReceived == false) {
                                    result.add(callRecord);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_FAVORITE_CALL:
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                // The favorite flag is re-read from FileUtils on every pass and
                                // stored on the record, so a change made elsewhere shows at the
                                // next filter.
                                callRecord.favorite = FileUtils.isFavorite(callRecord.file.getName());
                                if (callRecord.favorite) {
                                    result.add(callRecord);
                                }
                            }
                        }
                    }
                    break;
                case ONLY_AUDIO:
                    for (Recording r : recordings) {
                        if (r instanceof AudioRecording) {
                            AudioRecording audioRecord = (AudioRecording) r;
                            if (audioRecord.getStatus() == 0) {
                                result.add(audioRecord);
                            }
                        }
                    }
                    break;
                case ONLY_CALL_RECORD:
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                result.add(callRecord);
                            }
                        }
                    }
                    break;
                default:
                    // Empty query: publishes the total recordingCount, status-1 records included,
                    // and returns the master list object itself, skipping the count and list-mode
                    // steps below.
                    if (TextUtils.isEmpty(query)) {
                        publishProgress(fragment.recordingCount);
                        return fragment.recordings;
                    }
                    for (Recording r : recordings) {
                        if (r instanceof CallRecord) {
                            CallRecord callRecord = (CallRecord) r;
                            if (callRecord.getStatus() == 0) {
                                nameBuilder = new StringBuilder();
                                // Contact name, number and label are filled in from the file the
                                // first time, using the fragment's context.
                                if (callRecord.receivedChecked == false) {
                                    FileUtils.loadCallDetails(fragment.getContext(), callRecord);
                                }
                                nameBuilder.append(callRecord.contactName);
                                nameBuilder.append(callRecord.phoneNumber);
                                nameBuilder.append(callRecord.label);

                                // Terms are split on single spaces, and a match on any one term is
                                // enough. Example: 'jo 555' keeps a record whose name contains
                                // 'jo' or whose number contains '555'. Two spaces in a row produce
                                // an empty term, and every string contains '', so such a query
                                // keeps every status-0 record.
                                String[] queries = query.split(" ");
                                for (String q : queries) {
                                    if (nameBuilder.toString().toLowerCase().contains(q)) {
                                        result.add(callRecord);
                                        break;
                                    }
                                }
                            }
                        } else if (r instanceof AudioRecording) {
                            AudioRecording audioRecord = (AudioRecording) r;
                            if (audioRecord.getStatus() == 0) {
                                nameBuilder = new StringBuilder();
                                // Audio records match on display name plus the full file path, so
                                // a term that appears in a folder name keeps every audio file in
                                // that folder.
                                nameBuilder.append(audioRecord.getDisplayName());
                                nameBuilder.append(audioRecord.getFilePath());
                                String[] queries = query.split(" ");
                                for (String q : queries) {
                                    if (nameBuilder.toString().toLowerCase().contains(q)) {
                                        result.add(audioRecord);
                                        break;
                                    }
                                }
                            }
                        }
                    }
            }
            // The count text shows the filtered size. For 0 the extra value -10 is also published,
            // and onProgressUpdate drops it.
            int count = result.size();
            publishProgress(count);
            if (count == 0) {
                publishProgress(-10);
            }

            // In list mode '1' the result goes through FileUtils.copyItems into a fresh list; an
            // empty result gives an empty new list.
            if (AppUtils.listMode.equals("1")) {
                List<Recording> listOfFolders = new ArrayList<>();
                if (result.size() > 0) {
                    FileUtils.copyItems(result, listOfFolders, Recording.class);
                }
                return listOfFolders;
            } else {
                return result;
            }
        }

        @Override
        protected void onPostExecute(List<Recording> recordings) {
            super.onPostExecute(recordings);
            RecordingListFragment fragment = fragmentRef.get();
            fragment.hideListProgress();
            fragment.setAdapterItems(recordings);
            if (recordings.size() == 0) {
                fragment.showHostToast("No Recording Found");
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // -10 is discarded so it never reaches the count text.
            int count = values[0];
            if (count == -10) {
                return;
            }
            fragmentRef.get().updateRecordingCountText(count);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, raising loading and the spinner.
            fragmentRef.get().showListProgress();
        }
    }

    /**
     * Deletes the files of selected status-0 rows, then closes the selection and reloads. Items
     * and selected flags are read by the same index, so adapter.selected must line up with the
     * adapter's items.
     */
    static class DeleteRecordingsTask extends AsyncTask<String, Void, String> {
        private final WeakReference<RecordingListFragment> fragmentRef;

        public DeleteRecordingsTask(RecordingListFragment recordingFragment) {
            fragmentRef = new WeakReference<>(recordingFragment);
        }

        @Override
        protected String doInBackground(String... strings) {
            RecordingListFragment fragment = fragmentRef.get();
            final List<Recording> list = fragment.adapter.getItems();
            for (int i = 0; i < list.size(); i++) {
                if (fragment.adapter.selected[i]) {
                    Recording record = list.get(i);
                    if (record instanceof CallRecord) {
                        CallRecord callRecord = (CallRecord) record;
                        // Status-1 rows are skipped even when flagged.
                        if (callRecord.getStatus() == 0) {
                            fragmentRef.get().openItem(callRecord);
                        }
                    } else if (record instanceof AudioRecording) {
                        AudioRecording audioRecord = (AudioRecording) record;
                        if (audioRecord.getStatus() == 0) {
                            fragmentRef.get().deleteAudioFile(audioRecord);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Finishing the action mode calls exitSelection, which resets the adapter's selection.
            // The files are already deleted by then, because this runs after doInBackground.
            fragmentRef.get().dismissHostProgressDialog();
            if (fragmentRef.get().actionMode != null)
                fragmentRef.get().actionMode.finish();
            FileUtils.showMessage(fragmentRef.get().callTextView, R.string.item_deleted);
            // The list is not edited in place: it scrolls to the top, and startSync reloads it
            // from the repository.
            fragmentRef.get().recordingListView.setSelection(0);
            fragmentRef.get().startSync();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showHostProgressDialog();
        }
    }

    /**
     * Rebuilds the master list in place. Call records whose markedForRemoval is set have their
     * file deleted and are left out. The remaining records keep their order, and recordingCount
     * is set to their number.
     */
    static class RemoveMarkedRecordingsTask extends AsyncTask<String, CallRecord, String> {
        private final WeakReference<RecordingListFragment> fragmentRef;

        public RemoveMarkedRecordingsTask(RecordingListFragment recordingFragment) {
            fragmentRef = new WeakReference<>(recordingFragment);
        }

        @Override
        protected String doInBackground(String... strings) {
            RecordingListFragment fragment = fragmentRef.get();
            List<Recording> oldList = new ArrayList<>();
            oldList.addAll(fragment.recordings);
            // The master list is emptied and refilled from the snapshot, so a removed record is
            // simply never added back.
            fragment.recordings.clear();
            for (Recording record : oldList) {
                if (record instanceof CallRecord) {
                    CallRecord callRecord = (CallRecord) record;
                    if (callRecord.markedForRemoval) {
                        callRecord.file.delete();
                        fragment.recordings.remove(callRecord);
                    } else {
                        fragment.recordings.add(callRecord);
                    }
                } else if (record instanceof AudioRecording) {
                    // Audio records are kept whatever their state.
                    fragment.recordings.add(record);
                }
            }
            fragment.recordingCount = fragment.recordings.size();
            oldList.clear();
            // The returned 'delete' goes to updateListView, which reapplies the current sort to
            // the rebuilt list.
            return "delete";
        }

        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);
            fragmentRef.get().updateListView(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showListProgress();
        }
    }

    /**
     * Gathers the files of the selected rows and opens the sign-in activity with them as a list
     * extra and a fixed folder name. Missing phone numbers and contact names of call records are
     * filled in on the way, on the shared record objects.
     */
    static class ShareFilesTask extends AsyncTask<Context, Void, ArrayList<File>> {
        private final WeakReference<RecordingListFragment> fragmentRef;

        public ShareFilesTask(RecordingListFragment listFragment) {
            fragmentRef = new WeakReference<>(listFragment);
        }

        @Override
        protected ArrayList<File> doInBackground(Context... contexts) {
            final ArrayList<File> files = new ArrayList<>();
            final RecordingListFragment fragment = fragmentRef.get();
            final List<Recording> items = fragment.adapter.getItems();
            System.out.println("Audio file path jhjhjhj " + items.size());
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selected[i]) {
                    Recording record = items.get(i);
                    if (record instanceof CallRecord) {
                        CallRecord callRecord = (CallRecord) record;
                        if ((callRecord != null) && (callRecord.file != null)) {
                            if (TextUtils.isEmpty(callRecord.phoneNumber)) {
                                // The number comes from the file name first, because the contact
                                // lookup below needs it.
                                callRecord.phoneNumber = FileUtils.extractNumber(callRecord.file.getName());
                            }
                            if (TextUtils.isEmpty(callRecord.contactName)) {
                                // contexts[0] is the fragment context given in shareSelectedFiles.
                                callRecord.contactName = FileUtils.resolveContactName(contexts[0], callRecord.phoneNumber);
                            }
                            files.add(callRecord.file);
                        }
                    } else if (record instanceof AudioRecording) {
                        AudioRecording audiorecord = (AudioRecording) record;
                        System.out.println("Audio file path " + audiorecord.getFilePath());
                        // Audio rows are added as a File built from the stored path.
                        files.add(new File(audiorecord.getFilePath()));
                    }
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<File> files) {
            super.onPostExecute(files);
            fragmentRef.get().dismissHostProgressDialog();
            // Nothing is started for an empty selection, but the action mode is finished in both
            // cases.
            if (files != null && files.size() > 0) {
                final Intent intent = new Intent(fragmentRef.get().getContext(), GoogleSignInActivity.class);
                // An ArrayList of File is Serializable, so the whole list travels as one extra.
                intent.putExtra("PARAM_EXTRA_LIST", files);
                intent.putExtra("FolderName", "Auto Call Recorder Files");
                String debugText = "Test onPostExecutegoogle..." + files.size() + "  " + intent + "   " + fragmentRef.get() + "  " + fragmentRef.get().getContext();

                fragmentRef.get().startActivity(intent);
            }
            if (fragmentRef.get().actionMode != null)
                fragmentRef.get().actionMode.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showHostProgressDialog();
        }
    }

    /**
     * Builds file URIs for the selected rows, closes the selection and passes the URIs to
     * FileUtils.sendUris. The flags are read in doInBackground, before onPostExecute finishes the
     * action mode.
     */
    static class ShareUrisTask extends AsyncTask<String, Void, ArrayList<Uri>> {
        private final WeakReference<RecordingListFragment> fragmentRef;

        public ShareUrisTask(RecordingListFragment listFragment) {
            fragmentRef = new WeakReference<>(listFragment);
        }

        @Override
        protected ArrayList<Uri> doInBackground(String... strings) {
            final ArrayList<Uri> uris = new ArrayList<>();
            final RecordingListFragment fragment = fragmentRef.get();
            final List<Recording> items = fragment.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (fragment.adapter.selected[i]) {
                    Recording record = items.get(i);
                    if (record instanceof CallRecord) {
                        CallRecord callRecord = (CallRecord) record;
                        if ((callRecord != null) && (callRecord.file != null)) {
                            uris.add(Uri.fromFile(callRecord.file));
                        }
                    } else if (record instanceof AudioRecording) {
                        AudioRecording audiorecord = (AudioRecording) record;
                        if (record != null) {
                            uris.add(Uri.fromFile(new File(audiorecord.getFilePath())));
                        }
                    }
                }
            }
            return uris;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> uris) {
            super.onPostExecute(uris);
            fragmentRef.get().dismissHostProgressDialog();
            if (fragmentRef.get().actionMode != null)
                fragmentRef.get().actionMode.finish();
            FileUtils.sendUris(fragmentRef.get().getContext(), uris);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showHostProgressDialog();
        }
    }

    /**
     * Drives the contextual action mode. It inflates the given menu, makes the select-all item a
     * check box that calls selectAllRecordings, and returns the fragment to normal through
     * exitSelection when the mode is destroyed.
     */
    private static class SelectionActionCallback implements ActionMode.Callback {
        private RecordingListFragment fragment;
        private final int menuResId;
        private CheckBox selectAllCheckBox;
        /**
         * Raised by toggleItemSelection around its own setChecked, so that change does not run
         * select-all.
         */
        private boolean ignoreCheckChange = false;

        SelectionActionCallback(RecordingListFragment fragment, int menuResId) {
            this.fragment = fragment;
            this.ignoreCheckChange = false;
            this.menuResId = menuResId;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            // Share opens the target dialog, select-all is left to its check box, download is
            // passed to the DriveBackupFragment that onPrepareActionMode shows the item for, and
            // any other item opens the delete confirmation.
            if (item.getItemId() == R.id.action_share) {
                fragment.showShareOptions();
                return false;
            } else if (item.getItemId() == R.id.select_all) {
                return false;
            } else if (item.getItemId() == R.id.download_item) {
                ((DriveBackupFragment) fragment).checkExistingFiles();
                return false;
            } else {
                fragment.showDeleteConfirmation();
                return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The select-all item's action view must be a CheckBox, since it is cast directly.
            mode.getMenuInflater().inflate(menuResId, menu);

            // get the CheckBox from inflated menu item
            selectAllCheckBox = (CheckBox) menu.findItem(R.id.select_all).getActionView();

            // set checkedChange listener
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!ignoreCheckChange) {
                        // call select or deselect
                        fragment.selectAllRecordings(isChecked);
                    }
                    // Cleared after every change, so one raised flag suppresses exactly one
                    // change.
                    ignoreCheckChange = false; // reset the flag
                }
            });
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs however the mode ends, including back and finish() called from the tasks.
            fragment.exitSelection();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // For a DriveBackupFragment the share item is hidden and the download item shown.
            if (fragment instanceof DriveBackupFragment) {
                MenuItem item = menu.findItem(R.id.action_share);
                item.setVisible(false);
                MenuItem downloadItem = menu.findItem(R.id.download_item);
                downloadItem.setVisible(true);

            }
            return false;
        }
    }

    /**
     * Listens for the local 'custom-event-name' broadcast. listRefresh true runs onRefresh, and
     * RemoveContextualMenu true ends an active selection. Exceptions are swallowed, so a broadcast
     * that arrives while views are gone does nothing visible.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                Boolean status = intent.getBooleanExtra("listRefresh", false);
                Boolean removeContextual = intent.getBooleanExtra("RemoveContextualMenu", false);
                Logger.log("RecordedFragmentnew", "12345 got the message for listRefresh" + status + "  " + removeContextual + "  " + actionMode);
                refreshRequested = status;
                if (refreshRequested) {
                    onRefresh();
                }
                if (removeContextual && actionMode != null) {
                    actionMode.finish();
                    exitSelection();
                }

            }
            catch (Exception e)
            {
            }
        }

    };

    /**
     * For pager use: a pending refresh also runs when the page becomes visible, not only on
     * resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            refreshIfPending();
        }
    }

    /**
     * Moves every collected call file into the folder given as strings[0], one progress step per
     * file. destinationPath is only the text shown in the progress dialog. When done, it dismisses
     * the dialog and loads the repository.
     */
    static class MoveCallRecordingsTask extends AsyncTask<String, Integer, String> {

        private final WeakReference<RecordingListFragment> fragmentRef;
        private final String destinationPath;

        public MoveCallRecordingsTask(RecordingListFragment listFragment, String destinationPath) {
            fragmentRef = new WeakReference<>(listFragment);
            this.destinationPath = destinationPath;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (fragmentRef.get().callRecordingFiles.size() > 0) {
                String path = strings[0];
                // Creates missing parent folders; the result is not checked.
                new File(path).mkdirs();
                int progress = 0;
                for (File file : fragmentRef.get().callRecordingFiles) {
                    File destFile = new File(path + File.separator + file.getName());
                    // renameTo is tried first, and FileUtils.moveFile is used when it returns
                    // false, which can happen, for example, between storage volumes.
                    final boolean renamed = file.renameTo(destFile);
                    if (!renamed) {
                        FileUtils.moveFile(file, destFile);
                    }
                    progress++;
                    publishProgress(progress);
                    try {
                        // A 10 ms pause per file paces the progress updates, so 100 files add at
                        // least one second.
                        Thread.sleep(10);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismiss errors, such as a dialog that was never created, are ignored so that the
                // load below still runs.
                fragmentRef.get().moveProgressDialog.dismiss();
            } catch (Exception ex) {

            }
            fragmentRef.get().loadAllRecordings();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (fragmentRef.get() == null) {
                return;
            }
            // If the dialog was not shown at the start, for example because there was no activity
            // then, it is created on the first update. Each update advances it by one, up to the
            // file count.
            if (fragmentRef.get().moveProgressDialog == null) {
                fragmentRef.get().showMoveProgress(destinationPath);
            }
            if (fragmentRef.get().moveProgressDialog != null) {
                fragmentRef.get().moveProgressDialog.incrementProgressBy(1);
            }
        }
    }

    /**
     * The target folder is the stored recording path plus 'Recordings', with a dot prefix when
     * PREF_SHOW_SOUND_FILE is false. Example: base '/s' with the flag false gives
     * '/s/.Recordings'. Without collected files it loads straight away.
     */
    private void moveCallRecordings() {
        if (callRecordingFiles.size() > 0) {
            final String basePath = PreferenceUtil.getString(getContext(), "PREF_RECORDING_PATH");
            final boolean hidden = !PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            showMoveProgress(basePath);
            final String destPath = basePath + File.separator + (hidden ? "." : "") + "Recordings";
            new MoveCallRecordingsTask(this, basePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, destPath);
        } else {
            loadAllRecordings();
        }
    }

    /**
     * Filled by the storage scan and read by the move task; startSync clears it before each scan.
     */
    private List<File> callRecordingFiles = new ArrayList<>();

    /**
     * Walks the external storage root depth-first, collecting call files, then stops the spinner
     * and starts the move. An unreadable root gives null from listFiles and an empty collection,
     * so the move step loads directly.
     */
    static class ScanStorageTask extends AsyncTask<String, Void, String> {
        private final WeakReference<RecordingListFragment> fragmentRef;

        public ScanStorageTask(RecordingListFragment listFragment) {
            fragmentRef = new WeakReference<>(listFragment);
        }

        @Override
        protected String doInBackground(String... strings) {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] lists = root.listFiles();
            if (fragmentRef.get() != null && lists != null) {
                for (File file : lists) {
                    if (file.isDirectory()) {
                        fragmentRef.get().collectFilesRecursively(file);
                    } else {
                        fragmentRef.get().collectCallFile(file);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (fragmentRef.get() != null) {
                fragmentRef.get().swipeContainer.setRefreshing(false);
                fragmentRef.get().moveCallRecordings();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentRef.get() != null && fragmentRef.get().swipeContainer != null) {
                fragmentRef.get().swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentRef.get().swipeContainer.setRefreshing(true);
                    }
                });
            }
        }
    }

    /**
     * Depth-first walk; folders whose listing is null or empty are skipped.
     */
    private void collectFilesRecursively(File file) {
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        collectFilesRecursively(f);
                    } else {
                        collectCallFile(f);
                    }
                }
            }
        }
    }

    /**
     * The preference is set before the scan starts, so the scan-and-move runs only once unless the
     * preference is cleared; later calls load straight from the repository.
     */
    public void startSync() {
        loading = true;
        final boolean moved = PreferenceUtil.getBoolean(getContext(), "IS_FILE_MOVED", false);
        if (moved) {
            loadAllRecordings();
        } else {
            PreferenceUtil.putBoolean(getContext(), "IS_FILE_MOVED", true);
            callRecordingFiles.clear();
            new ScanStorageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Registers a one-shot listener. Its first callback records whether marked call records exist,
     * stores the total count, fills the master list and redraws, then unregisters itself.
     */
    private void loadAllRecordings() {
        RecordingRepository.getInstance().init(getContext());
        RecordingRepository.getInstance().registerListener(new RecordingsListener() {
            @Override
            public void onRecordingsLoaded(List<Recording> records) {
                oldRecordingsPending = records.stream().anyMatch(r -> r instanceof CallRecord && ((CallRecord) r).markedForRemoval);
                recordingCount = records.size();
                if (recordingCount > 0) {
                    if (AppUtils.listMode.equals("1")) {
                        // In list mode '1' the records go through FileUtils.copyItems into the
                        // master list instead of clear and addAll.
                        FileUtils.copyItems(records, recordings, Recording.class);
                    } else {
                        recordings.clear();
                        recordings.addAll(records);
                    }
                } else {
                    // An empty load still clears the list, so updateListView shows the empty
                    // state.
                    recordings.clear();
                }
                updateListView(null);
                RecordingRepository.getInstance().unregisterListener(this);
            }
        });
    }

    /**
     * Switches between the empty state and the sort button plus count, reapplies the sort stored
     * in the tag, and then shows the removal prompt if marked records exist.
     */
    private void updateListView(final String type) {
        hideListProgress();
        if (recordings != null && recordings.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            noDataImage.setVisibility(View.GONE);
            sortButton.setVisibility(View.VISIBLE);
            recordingCountView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            recordingCountView.setVisibility(View.GONE);
        }
        // Reapplying the stored sort starts a new SearchRecordingsTask, which raises the spinner
        // again, fills the adapter and updates the count text.
        applySortIndex((int) sortButton.getTag());

        // OK clears the flag and runs RemoveMarkedRecordingsTask, which comes back here with the
        // flag false, so the prompt does not repeat. Settings opens the settings screen when the
        // host is a RecordingBaseActivity.
        if (oldRecordingsPending) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setMessage(getResources().getString(R.string.delete_old_Recording))
                        .setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                final Activity activity = getLifecycleActivity();
                                if (activity instanceof RecordingBaseActivity) {
                                    ((RecordingBaseActivity) activity).openSettings();
                                }
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                oldRecordingsPending = false;
                                runRemoveMarked();
                            }
                        });
                AlertDialog alert = builder.create();
                // setCancelable(true) on the dialog overrides the builder's false, so back
                // dismisses it. The flag stays set, and the prompt returns at the next
                // updateListView.
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Shown only with at least one collected file and an attached activity. The bar's maximum is
     * the file count, and the dialog cannot be cancelled.
     */
    public void showMoveProgress(String path) {
        final int callRecordCount = callRecordingFiles.size();
        if (callRecordCount > 0) {
            final Activity activity = getLifecycleActivity();
            if (activity != null) {
                moveProgressDialog = new ProgressDialog(activity);
                moveProgressDialog.setTitle(null);
                moveProgressDialog.setMessage(getResources().getString(R.string.moving) + " " + path);
                moveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                moveProgressDialog.setProgress(0);
                moveProgressDialog.setCancelable(false);
                moveProgressDialog.setCanceledOnTouchOutside(false);
                moveProgressDialog.setMax(callRecordCount);
                moveProgressDialog.show();
            }
        }
    }

    /**
     * Opens a row: call records go to the call player for a result, and audio recordings go to
     * PlayerActivity by path, followed by a full-screen ad request to AdManager.
     */
    public void downloadItem(Recording record, int position) {
        if (record instanceof CallRecord) {
            openCallPlayer((CallRecord) record, position);
        } else if (record instanceof AudioRecording) {
            AudioRecording recording = (AudioRecording) record;
            startActivity(new Intent(getLifecycleActivity(), PlayerActivity.class).putExtra("key_file_path", recording.getFilePath()));
            AdManager.getInstance().showFullAds(getLifecycleActivity(), false);
        }
    }

    private void openCallPlayer(CallRecord callRecord, int position) {
        Intent intent = new Intent(getLifecycleActivity(), CallPlayerActivityNew.class);
        intent.putExtra("call_data", callRecord);
        intent.putExtra("pos", position);
        // The position comes back in the result as 'pos', and onActivityResult removes that
        // adapter row, so it refers to the list as shown when the player opened.
        startActivityForResult(intent, 1001);
    }

    /**
     * Binds the views and handlers, starts the first sync, sets the initial sort, opens a note or
     * a player when launched from a notification, and registers the refresh receiver.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionMode = false;

        accessibilityLayout = view.findViewById(R.id.rl_accessibility);

        accessibilityButton = view.findViewById(R.id.buttonAccess);

        // The banner appears only on Android 10 and later, and only while the service is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isAccessibilityServiceEnabled(getLifecycleActivity())) {
                accessibilityLayout.setVisibility(View.GONE);
            } else {
                accessibilityLayout.setVisibility(View.VISIBLE);
            }
        } else {
            accessibilityLayout.setVisibility(View.GONE);
        }

        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optionally set a flag before opening settings
                accessibilityCheckPending = true;
                // Navigate to accessibility settings so the user can enable it
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });


        callTextView = view.findViewById(R.id.calltextv);
        dialView = view.findViewById(R.id.dial);
        sortButton = view.findViewById(R.id.btn_sort_recording);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_drop_down), null);

        noDataLayout = view.findViewById(R.id.rl_no_data);
        noDataImage = view.findViewById(R.id.iv_not_data);
        recordingCountView = view.findViewById(R.id.tv_recording_count);

        recordingListView = view.findViewById(R.id.play_file_list);
        swipeContainer = view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(refreshColors);
        adapter = new RecordingAdapter(this, false);
        recordingListView.setAdapter(adapter);
        // Status-1 rows ignore clicks. In selection mode a click toggles the row. Otherwise call
        // records wait for loading to end, while audio recordings open regardless.
        recordingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Recording record = (Recording) parent.getItemAtPosition(position);
                if (record != null) {
                    if (record instanceof CallRecord) {
                        CallRecord callRecord = (CallRecord) record;
                        if (callRecord.getStatus() == 1) {
                            return;
                        }
                        if (actionMode != null && selectionMode) {
                            toggleItemSelection(view, position);
                        } else {
                            if (loading) {
                                FileUtils.showMessage(callTextView, "Please wait...");
                                return;
                            }
                            downloadItem(record, position);
                        }
                    } else if (record instanceof AudioRecording) {
                        AudioRecording audioRecord = (AudioRecording) record;
                        if (audioRecord.getStatus() == 1) {
                            return;
                        }

                        if (actionMode != null && selectionMode) {
                            toggleItemSelection(view, position);
                        } else {
                            downloadItem(record, position);
                        }
                    }
                }
            }
        });

        recordingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press selection is turned off on a DriveBackupFragment.
                if (RecordingListFragment.this instanceof DriveBackupFragment) {
                    return false;
                }
                Recording record = (Recording) parent.getItemAtPosition(position);
                if (record instanceof CallRecord) {
                    CallRecord callRecord = (CallRecord) record;
                    if (callRecord == null) {
                        return true;
                    }
                    if (callRecord.getStatus() == 1) {
                        return false;
                    }
                    if (loading) {
                        return false;
                    }

                    // A long press outside selection enters it with this row as the first selected
                    // row. During selection it does nothing but is still consumed.
                    if (!selectionMode) {
                        selectionMode = true;
                        enterSelection();
                        toggleItemSelection(view, position);
                        // Redraws every row so the selection controls appear.
                        adapter.notifyDataSetChanged();
                    }
                } else if (record instanceof AudioRecording) {
                    AudioRecording audioRecord = (AudioRecording) record;
                    if (audioRecord == null) {
                        return true;
                    }
                    if (audioRecord.getStatus() == 1) {
                        return false;
                    }
                    if (loading) {
                        return false;
                    }

                    if (!selectionMode) {
                        selectionMode = true;
                        enterSelection();
                        toggleItemSelection(view, position);
                        adapter.notifyDataSetChanged();
                    }
                }

                return true;
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The sort dialog is refused during selection or loading.
                if (selectionMode || loading) {
                    return;
                }
                showSortDialog();
            }
        });

        dialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An ad from the host is requested first; a failure to open the dialer is
                    // printed and ignored.
                    showHostInterstitial();
                    final Intent openDialpad = new Intent(Intent.ACTION_DIAL);
                    RecordingListFragment.this.startActivity(openDialpad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The first load is asynchronous, and the initial label and tag are set just after
        // starting it.
        startSync();
        applySortFilter(CallSortType.RECENT_CALL, 0);

        // PARAM_FILE_TYPE CAN BE PARAM_FILE_PLAYER AND PARAM_FILE_NOTE
        String filePath = getLifecycleActivity().getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getLifecycleActivity().getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean fromNotification = getLifecycleActivity().getIntent().hasExtra("PARAM_FROM_NOTI");

        // Acts only when launched from a notification with both a path and a type, and only while
        // the '_from_notification_play' preference is false. Other type values do nothing.
        if (fromNotification && filePath != null && fileType != null
                && !PreferenceUtil.getBoolean(getLifecycleActivity(), "_from_notification_play", false)) {
            if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
                Intent intent = new Intent(getLifecycleActivity(), AddNoteActivity.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", fromNotification);
                startActivity(intent);
                AdManager.getInstance().showInterstitialAd(getLifecycleActivity());
            } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
                Intent open = new Intent(getLifecycleActivity(), CallPlayerActivityNew.class);
                open.putExtra("PARAM_FILE_PATH", filePath);
                open.putExtra("PARAM_FROM_NOTI", fromNotification);
                startActivity(open);

            }

        }


        // Registered here and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(refreshReceiver, new IntentFilter("custom-event-name"));
    }

}
