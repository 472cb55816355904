/*
 * Lists installed non-system apps, other than this one, that request RECORD_AUDIO. The scan of
 * installed packages runs on a new daemon thread for each call. The result goes to the callback
 * through a handler on the main looper, so the caller gets it on the UI thread.
 */
package app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that can record audio, and so may record calls too: user apps that
 * request RECORD_AUDIO, this app excepted.
 */
public class AppScanner {

    public interface AppScanCallback {
        void onAppsScanned(List<ApplicationInfo> apps);
    }

    /**
     * Scans on a background thread and reports on the main thread.
     */
    public static void scanApps(Context context, final AppScanCallback callback) {
        // The application context is used so the background thread holds no reference to the
        // calling activity.
        final Context appContext = context.getApplicationContext();
        // Bound to the main looper, so the post lands on the UI thread even when scanApps is
        // called from another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ApplicationInfo> apps = findRecordingApps(appContext);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsScanned(apps);
                    }
                });
            }
        }, "app-scanner");
        // A daemon thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private static List<ApplicationInfo> findRecordingApps(Context context) {
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in; without it the array
        // is null and every app would be skipped.
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            ApplicationInfo info = packageInfo.applicationInfo;
            // Skips entries with no application info, this app itself, apps flagged FLAG_SYSTEM,
            // and apps that request no permissions.
            if (info == null || packageInfo.packageName.equals(context.getPackageName())
                    || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageInfo.requestedPermissions == null) {
                continue;
            }
            for (String permission : packageInfo.requestedPermissions) {
                if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                    apps.add(info);
                    // Stops at the first match, so an app is added once even if the permission
                    // appears twice.
                    break;
                }
            }
        }
        return apps;
    }
}
