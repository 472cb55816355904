// Stand-in for Google Drive (the store behind both the Drive Android API and the Drive REST v3
// transport of AndroidHttp): a local store on the device, <app files dir>/drive-store, with one
// <id>.properties index (id, name, mimeType, parents, size, createdTime, modifiedTime, trashed,
// starred; times in epoch milliseconds) and one <id>.bin content file per Drive file.
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public final class DriveStore {

    /** Id of the Drive root folder ("My Drive"), the parent of files created without one. */
    public static final String ROOT = "root";
    private static final Object LOCK = new Object();
    private final File dir;

    private DriveStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The app's store. Without a context (the REST transport has none) the running application is found through ActivityThread. */
    public static DriveStore of(Context context) {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new DriveStore(new File(context.getFilesDir(), "drive-store"));
    }

    public static boolean inFolder(Properties entry, String folderId) {
        return Arrays.asList(entry.getProperty("parents", "").split(",")).contains(folderId);
    }

    public static boolean isFolder(Properties entry) {
        return DriveFolder.MIME_TYPE.equals(entry.getProperty("mimeType"));
    }

    /** Orders entries by one index key: times and sizes compare as numbers, other values as text. */
    public static Comparator<Properties> byKey(String key) {
        return Comparator.comparing(entry -> {
            String value = entry.getProperty(key, "");
            return value.matches("\\d+") ? String.format("%020d", Long.parseLong(value)) : value;
        });
    }

    /** The entry with this id, or null. The root folder has no index file of its own. */
    public Properties get(String id) throws IOException {
        if (ROOT.equals(id)) {
            Properties root = new Properties();
            root.setProperty("id", ROOT);
            root.setProperty("name", "My Drive");
            root.setProperty("mimeType", DriveFolder.MIME_TYPE);
            root.setProperty("trashed", "false");
            return root;
        }
        File index = new File(dir, id + ".properties");
        synchronized (LOCK) {
            if (id.contains("/") || !index.isFile()) return null;
            Properties entry = new Properties();
            try (InputStream in = new FileInputStream(index)) {
                entry.load(in);
            }
            return entry;
        }
    }

    /** Every file and folder of the store (the root not included). */
    public List<Properties> list() throws IOException {
        List<Properties> entries = new ArrayList<>();
        synchronized (LOCK) {
            String[] names = dir.list();
            if (names == null) return entries;
            for (String name : names) {
                if (name.endsWith(".properties")) {
                    Properties entry = get(name.substring(0, name.length() - ".properties".length()));
                    if (entry != null) entries.add(entry);
                }
            }
        }
        return entries;
    }

    public File content(String id) {
        return new File(dir, id + ".bin");
    }

    /** Adds a file (data may be empty) or, with null data, a folder under parent. */
    public Properties create(String name, String mimeType, String parent, boolean starred, byte[] data)
            throws IOException {
        String now = String.valueOf(System.currentTimeMillis());
        Properties entry = new Properties();
        entry.setProperty("id", UUID.randomUUID().toString().replace("-", ""));
        entry.setProperty("name", name);
        entry.setProperty("mimeType", mimeType);
        entry.setProperty("parents", parent != null ? parent : ROOT);
        entry.setProperty("createdTime", now);
        entry.setProperty("modifiedTime", now);
        entry.setProperty("trashed", "false");
        entry.setProperty("starred", String.valueOf(starred));
        synchronized (LOCK) {
            if (data != null) {
                entry.setProperty("size", String.valueOf(data.length));
                Files.write(content(entry.getProperty("id")).toPath(), data);
            }
            try (OutputStream out = new FileOutputStream(new File(dir, entry.getProperty("id") + ".properties"))) {
                entry.store(out, null);
            }
        }
        return entry;
    }

    /** Removes the entry, its content and, for a folder, everything inside it. False if absent. */
    public boolean delete(String id) throws IOException {
        synchronized (LOCK) {
            if (ROOT.equals(id) || get(id) == null) return false;
            for (Properties child : list()) {
                if (inFolder(child, id)) delete(child.getProperty("id"));
            }
            content(id).delete();
            return new File(dir, id + ".properties").delete();
        }
    }
}
