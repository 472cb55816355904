/*
 * Callback through which FileUtils.updateNumber hands back a record after renaming its file.
 */
package app.callrecorder.common.listeners;

import app.callrecorder.common.model.CallRecord;

/**
 * Told when a call record was changed, for example renamed to a new number.
 */
public interface ItemActionListener {

    void onCallRecordChanged(CallRecord callRecord);
}
