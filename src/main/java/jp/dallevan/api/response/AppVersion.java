package jp.dallevan.api.response;

/**
 * The app's current and latest versions, and whether an update is forced.
 */
public class AppVersion {

    private Version version;

    public Version getVersion() {
        return version;
    }

    public static class Version {

        private String current;

        private String latest;

        private boolean forceUpdate;

        public String getCurrent() {
            return current;
        }

        public String getLatest() {
            return latest;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
