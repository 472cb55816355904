/*
 * Static helpers for the recordings: finding the folders on disk, writing and parsing the call
 * file name, reading contact details, moving, sharing and media-indexing files, and switching the
 * app language. CALL_NAME is the one parser. loadCallDetails fills a CallRecord from it once, and
 * updateNumber rewrites only the number part of a matched name and resets receivedChecked, so the
 * details are read again. Folder paths come from PreferenceUtil on every call, so a changed path
 * or visibility takes effect on the next lookup. File, contact and media failures are logged
 * through Logger, not thrown.
 */
package app.callrecorder.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.autocallrecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callrecorder.common.listeners.ItemActionListener;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.data.RecordingRepository;
import app.recording.common.utils.PreferenceUtil;

/**
 * Recording folders, the call file name scheme and file helpers.
 *
 * A call recording is named
 * {@code call-channel1-<IN|OUT>-<number>-<yyyyMMddHHmmss>[-fav].<ext>}, for example
 * "call-channel1-IN-+15551234-20240131174502.amr". The name is written once by
 * {@link #buildCallFileName} and read back by isReceived, isFavorite, extractNumber and parseDate.
 * A Drive backup title may carry a prefix ("Ann_555_" + file name); the parsers find the scheme
 * anywhere in the text.
 */
public class FileUtils {

    /**
     * Start of every call recording file name.
     */
    public static final String CALL_MARKER = "call-channel1-";
    /**
     * Same value as CALL_MARKER; changing CALL_MARKER changes these with it.
     */
    public static final String callFileTag = CALL_MARKER;
    public static final String FILE_NAME_TAG = CALL_MARKER;
    /**
     * Where the local file name starts inside a Drive backup title: the call file name itself.
     */
    public static final String TITLE_MARKER = CALL_MARKER;

    /**
     * Start of every voice recording file name, followed by the yyyyMMddHHmmss time.
     */
    public static final String AUDIO_MARKER = "audio-record-";
    public static final String audioFileTag = AUDIO_MARKER;

    /**
     * Call recordings live in "Recordings" under the recording path, or ".Recordings" while
     * PREF_SHOW_SOUND_FILE is off; voice recordings in " Audio Recorder".
     */
    public static final String RECORDINGS_FOLDER = "Recordings";
    /**
     * The leading space is part of the folder name.
     */
    public static final String AUDIO_FOLDER = " Audio Recorder";

    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    private static final String FAVORITE_SUFFIX = "-fav";
    /**
     * Group 1 is the direction. Group 2 is the number: any run without "-" or ".", possibly empty.
     * Group 3 is the optional 14-digit time, and group 4 the optional favorite suffix. For
     * "call-channel1-OUT-555-" followed by the time and "-fav.amr", the groups are OUT, 555, the
     * time and "-fav".
     */
    private static final Pattern CALL_NAME = Pattern.compile(
            Pattern.quote(CALL_MARKER) + "(IN|OUT)-([^-.]*)(?:-(\\d{14}))?(" + FAVORITE_SUFFIX + ")?");

    /**
     * getRecordingsDir reads PREF_RECORDING_PATH rather than this value.
     */
    public static String getDefaultRecordingPath() {
        return new File(Environment.getExternalStorageDirectory(), "AutoCallRecorder").getAbsolutePath();
    }

    /**
     * The call recordings folder for the current path and visibility setting, created if missing.
     */
    public static File getRecordingsDir(Context context) {
        // With visibility off, the folder name gets a leading dot, which marks a hidden folder.
        boolean show = PreferenceUtil.getBoolean(context, "PREF_SHOW_SOUND_FILE", false);
        File dir = new File(PreferenceUtil.getString(context, "PREF_RECORDING_PATH"), (show ? "" : ".") + RECORDINGS_FOLDER);
        // mkdirs does nothing when the folder exists, so every lookup can call it.
        dir.mkdirs();
        return dir;
    }

    public static File getRecordingDir(Context context) {
        return getRecordingsDir(context);
    }

    /**
     * File name without extension; the recorder appends the one of its audio format.
     */
    public static String buildCallFileName(String number, boolean received, Date date) {
        // Only digits, "+", "*" and "#" survive, so the number never holds the "-" or "." that
        // ends group 2. "+1 (555) 12-34" becomes "+15551234". A null number leaves the part empty,
        // giving "call-channel1-IN--" plus the time, which extractNumber reads back as "".
        String digits = number == null ? "" : number.replaceAll("[^0-9+*#]", "");
        // Locale.US keeps the digits ASCII whatever the device locale, matching parseDate.
        return CALL_MARKER + (received ? "IN" : "OUT") + "-" + digits + "-"
                + new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static boolean isReceived(String name) {
        Matcher matcher = CALL_NAME.matcher(name);
        // A name without the scheme counts as not received.
        return matcher.find() && "IN".equals(matcher.group(1));
    }

    public static boolean isFavorite(String name) {
        Matcher matcher = CALL_NAME.matcher(name);
        // Group 4 only matches "-fav" right after the number or the time, so "-fav" anywhere else
        // in the text is not read as a favorite.
        return matcher.find() && matcher.group(4) != null;
    }

    /**
     * "" when the name does not follow the scheme or carries no number.
     */
    public static String extractNumber(String name) {
        Matcher matcher = CALL_NAME.matcher(name);
        return matcher.find() ? matcher.group(2) : "";
    }

    /**
     * Null when the name does not follow the scheme or carries no date.
     */
    public static Date parseDate(String name) {
        Matcher matcher = CALL_NAME.matcher(name);
        // The time group is optional in the pattern, so a name can match and still carry no date.
        if (!matcher.find() || matcher.group(3) == null) {
            return null;
        }
        try {
            // Parsing and buildCallFileName both use the default time zone, so a name written and
            // read on the same device gives back the same instant.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(matcher.group(3));
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatSize(long bytes) {
        // Below 1024 the count is printed whole: 1023 gives "1023 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = new String[]{"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 while at least 1024 remains, stopping at GB. 1536 gives "1.5 KB";
        // 5000000 is 4882.8 KB, then "4.8 MB". Sizes of 1024 GB and more still print in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Number, contact name, phone label, direction, favorite and date from the file name and the
     * contacts. Sets receivedChecked, so it runs once per record.
     */
    public static void loadCallDetails(Context context, CallRecord record) {
        // Without a file, receivedChecked stays false, so the next showCall tries again.
        if (record.file == null) {
            return;
        }
        String name = record.file.getName();
        record.number = extractNumber(name);
        record.phoneNumber = record.number;
        record.isReceived = isReceived(name);
        record.favorite = isFavorite(name);
        // An existing date is kept. Otherwise the name's time is used, or the file's last-modified
        // time when the name has none.
        if (record.date == null) {
            Date date = parseDate(name);
            record.date = date != null ? date : new Date(record.file.lastModified());
        }
        String[] contact = lookupContact(context, record.number);
        // When no contact is found, the earlier contactName and label stay as they were.
        if (contact != null) {
            record.contactName = contact[0];
            record.label = contact[1];
        }
        record.receivedChecked = true;
    }

    /**
     * The contact's display name, or null when the number is empty, unknown or contacts cannot
     * be read.
     */
    public static String resolveContactName(Context context, String number) {
        String[] contact = lookupContact(context, number);
        return contact == null ? null : contact[0];
    }

    /**
     * Returns the display name and phone label of the first matching contact row, or null.
     */
    private static String[] lookupContact(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode keeps characters such as "#" from being read as URI syntax inside the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getTypeLabel turns the type code into its localized name, or gives the custom
                // label for a custom type.
                String label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                        cursor.getInt(1), cursor.getString(2)).toString();
                return new String[]{cursor.getString(0), label};
            }
        } catch (Exception e) {
            // Any failure, a missing contacts permission included, is logged and treated as no
            // match.
            Logger.log("FileUtils", "contact lookup failed: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, the early return included.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Replaces the items of {@code to} with the items of {@code from} that are of the given type.
     */
    public static <T> void copyItems(List<? extends T> from, List<T> to, Class<T> type) {
        // Items are collected before to is cleared, so from and to may be the same list. Nulls and
        // items of other types are dropped, because isInstance is false for them.
        List<T> copy = new ArrayList<>();
        for (Object item : from) {
            if (type.isInstance(item)) {
                copy.add(type.cast(item));
            }
        }
        to.clear();
        to.addAll(copy);
    }

    public static void copyFile(File from, File to) {
        // Both streams close when the block ends, on failure too. A failure is only logged, so
        // callers get no error.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.log("FileUtils", "copy failed: " + e.getMessage());
        }
    }

    /**
     * Copy then delete, for moves that File.renameTo cannot do (across mount points).
     */
    public static void moveFile(File from, File to) {
        copyFile(from, to);
        // The source is deleted only when the target exists with the same length. A failed or
        // short copy therefore keeps the original.
        if (to.exists() && to.length() == from.length()) {
            from.delete();
        }
    }

    /**
     * Drops a deleted recording from the media index.
     */
    public static void removeFromIndex(File file) {
        // Uses the repository's context, so nothing happens until the repository has one.
        Context context = RecordingRepository.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            // Deletes only the media row whose DATA column holds this exact absolute path.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            Logger.log("FileUtils", "removeFromIndex failed: " + e.getMessage());
        }
    }

    /**
     * Rescans the named files of the recordings folder, for example after it was renamed between
     * hidden and visible.
     */
    public static void refreshFiles(Context context, String[] names) {
        if (names == null || names.length == 0) {
            return;
        }
        // Names resolve against the folder for the current visibility setting, so call this after
        // both the setting and the folder rename are in place.
        File dir = getRecordingsDir(context);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = new File(dir, names[i]).getAbsolutePath();
        }
        // With null MIME types the scanner works them out from the files; no completion callback
        // is given.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Shares the files through the chooser. File Uris are turned into content Uris of the app's
     * FileProvider, because file Uris may not leave the app.
     */
    public static void sendUris(Context context, ArrayList<Uri> uris) {
        if (context == null || uris == null || uris.isEmpty()) {
            return;
        }
        ArrayList<Uri> contentUris = new ArrayList<>();
        for (Uri uri : uris) {
            // Only file Uris are converted; other Uris pass through as given. The authority is the
            // package name plus ".provider", and getUriForFile throws when no FileProvider with
            // that authority covers the file.
            if ("file".equals(uri.getScheme())) {
                contentUris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath())));
            } else {
                contentUris.add(uri);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
        // Lets the chosen app read the shared Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_recordings_title));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void showMessage(View view, String message) {
        // Shown as a short Toast on the view's context; the view itself is not changed.
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(View view, int messageRes) {
        showMessage(view, view.getContext().getString(messageRes));
    }

    /**
     * Renames the recording to carry the new number and reports the changed record.
     */
    public static void updateNumber(CallRecord record, String number, ItemActionListener listener) {
        // record.file and number must both be non-null.
        String name = record.file.getName();
        Matcher matcher = CALL_NAME.matcher(name);
        if (!matcher.find()) {
            return;
        }
        String digits = number.replaceAll("[^0-9+*#]", "");
        // Only the span of group 2 is replaced, so the direction, time, favorite suffix, extension
        // and any prefix are kept. "call-channel1-OUT-555-..." with "+1 777" becomes
        // "call-channel1-OUT-+1777-...".
        File renamed = new File(record.file.getParentFile(), name.substring(0, matcher.start(2)) + digits + name.substring(matcher.end(2)));
        // On a failed rename the record stays unchanged and the listener is not called.
        if (!record.file.renameTo(renamed)) {
            Logger.log("FileUtils", "rename failed: " + renamed);
            return;
        }
        record.file = renamed;
        record.fileName = renamed.getName();
        record.number = digits;
        record.phoneNumber = digits;
        // Contact details are cleared and receivedChecked reset, so the next showCall looks up the
        // new number.
        record.contactName = null;
        record.label = null;
        record.receivedChecked = false;
        if (listener != null) {
            listener.onCallRecordChanged(record);
        }
    }

    /**
     * Switches the app's locale to the entry at position of R.array.language_codes, the list the
     * language dialog shows.
     */
    public static void applyLanguage(Context context, int position) {
        String[] codes = context.getResources().getStringArray(R.array.language_codes);
        // An out-of-range position changes nothing.
        if (position < 0 || position >= codes.length) {
            return;
        }
        // Locale.setDefault changes the default for the whole process. Both the given context's
        // and the application's resources get the locale, so screen and app-level strings agree.
        Locale locale = new Locale(codes[position]);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        // The current configuration is copied, so only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Rebuilds the screen so it shows the new language.
     */
    public static void onLanguageChanged(Context context) {
        // Other contexts are not rebuilt and keep showing the old strings.
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    public static Bitmap decodeBitmapFile(String path) {
        // Null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Replaces the characters that file systems and Drive titles reject with "_".
     */
    public static String sanitizeFileName(String name) {
        // For example "a/b:c" becomes "a_b_c"; all other characters, spaces included, are kept.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The home page's call blocker slot stays the call blocker.
     */
    public static boolean isLanguageOptionEnabled() {
        return false;
    }

    public static boolean shouldHideCallBlocker() {
        return false;
    }

    public static boolean isCallBlockingRestricted() {
        return false;
    }

    /**
     * The context is not read.
     */
    public static boolean shouldHideToastOptions(Context context) {
        return false;
    }
}
