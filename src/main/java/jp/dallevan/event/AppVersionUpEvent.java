/*
 * Event carrying the current and latest version strings, copied once from an AppVersion when the
 * event is created.
 */
package jp.dallevan.event;

import jp.dallevan.api.response.AppVersion;

public class AppVersionUpEvent {

    public static AppVersionUpEvent create(AppVersion appVersion) {
        AppVersionUpEvent event = new AppVersionUpEvent(appVersion);
        return event;
    }

    private String currentVersion;
    private String latestVersion;
    private AppVersionUpEvent(AppVersion appVersion) {
        // A null appVersion, or a null result from getVersion, throws NullPointerException here,
        // at creation time.
        this.currentVersion = appVersion.getVersion().getCurrent();
        this.latestVersion = appVersion.getVersion().getLatest();
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
