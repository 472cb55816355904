// Stand-in for the ad/monetisation engine: the callbacks the engine makes to the dashboard (DashBoardActivityNew).
package engine.core.listener;

public interface DashboardCallbacks {
    void onLicenseChecked();

    void onDataReady();

    void onProgress(int percent);

    void onDismissed();

    void openSettingsTab();

    void openSettingsTabFromAd();

    void showAdIfNeeded();

    void onDriveClientReady();
}
