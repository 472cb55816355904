/*
 * Names the destinations a navigation drawer entry can stand for.
 */
package app.model.enums;

public enum  DrawerItem {
    RECORDING,
    SETTING,
    MOBILE_LOCATOR,
    BACKUP,
    MORE,
    FAQ,
    VOICERECORDING,
    CALLBLOCKER
}
