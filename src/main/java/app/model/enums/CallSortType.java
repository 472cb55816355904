/*
 * Lists the ways a call list can be sorted or filtered.
 */
package app.model.enums;

public enum CallSortType {
    RECENT_CALL,
    OLDEST_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_FAVORITE_CALL,
    ONLY_AUDIO,
    ONLY_CALL_RECORD
}
