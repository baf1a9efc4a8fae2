/*
 * Loads the app's settings once, at class initialization, from the resource bundle named
 * "dallevan" and exposes them as static constants such as URLs, output directories, a log level, a
 * mode, and push and replay app IDs and secrets. The private DallevanProfiles helper wraps the
 * bundle and turns a missing key into IllegalArgumentException, so one absent or non-numeric entry
 * makes the whole class fail to initialize. A static block then sets LOG_LEVEL and MODE and
 * derives a package name from the build flag and the mode.
 */
package jp.dallevan.constant;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DallevanResourceConstant {
    public static final String PACKAGE_NAME = "jp.dallevan";
    public static final String PACKAGE_NAME_ON_MODE;

    public static final int LOG_LEVEL;

    public static final int MODE;

    /**
     * Must stay declared above every field that reads it: static initializers run in text order,
     * so a field placed earlier would see profiles as null and throw NullPointerException.
     */
    private static final DallevanProfiles profiles = DallevanProfiles.load();

    public static final String UA_FORMAT_VERSION = profiles.getString("dallevan.ua.format.version");
    public static final String BASE_API_URL = profiles.getString("dallevan.base.api.url");
    public static final String BASE_DOMAIN = profiles.getString("dallevan.base.web.domain");
    public static final String BASE_URL = profiles.getString("dallevan.base.web.url");
    public static final String SETTING_STAFF_INFO_URL = profiles.getString("dallevan.staff.info.url");
    public static final String AMEBAME_CONTACT_URL = profiles.getString("dallevan.amebame.contact.url");
    public static final String FAQ_URL = profiles.getString("dallevan.faq.url");
    public static final String ENTRY_IMAGE_OUTPUT_DIR_PATH = profiles.getString("dallevan.entry.image.output.dir");
    public static final String DRAFT_IMAGE_OUTPUT_DIR_PATH = profiles.getString("dallevan.draft.image.output.dir");
    public static final String USER_SAVE_IMAGE_OUTPUT_DIR_PATH = profiles.getString("dallevan.save.image.output.dir");
    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case; any other present
     * value, such as "1" or "yes", yields false.
     */
    public static final boolean COMPOSITION_IMAGE_SAVE_FLAG =  profiles.getBoolean("dallevan.composition.image.save.flag");
    public static final String CHARCODE = profiles.getString("dallevan.charcode");
    public static final int GROWTH_PUSH_APPLICATION_ID = profiles.getInt("dallevan.growthpush.applicationId");
    public static final String GROWTH_PUSH_SECRET = profiles.getString("dallevan.growthpush.secret");
    public static final String GOOGLE_API_SENDER_ID = profiles.getString("dallevan.growthpush.senderId");
    public static final int GROWTH_REPLAY_APPLICATION_ID = profiles.getInt("dallevan.growthreplay.applicationId");
    public static final String GROWTH_REPLAY_SECRET = profiles.getString("dallevan.growthreplay.secret");
    private static final int IDE = 1;

    static {
        // Runs after all field initializers above, so profiles is already loaded; LOG_LEVEL, MODE
        // and PACKAGE_NAME_ON_MODE are blank finals, so this block must assign each exactly once.
        LOG_LEVEL = profiles.getInt("dallevan.log.level");
        MODE = profiles.getInt("dallevan.mode");

        // A build value of 1 wins over MODE: PACKAGE_NAME_ON_MODE is then plain "jp.dallevan"
        // whatever the mode is, the same result MODE 3 gives.
        if ( profiles.getInt("dallevan.build") == IDE) {
            PACKAGE_NAME_ON_MODE = PACKAGE_NAME;
        } else if (MODE == 3) {                      //本番用
            PACKAGE_NAME_ON_MODE = PACKAGE_NAME;
        } else if (MODE == 2) {                //stg用
            // MODE 2 gives "jp.dallevan.stg". Any MODE other than 2 or 3 falls through to the
            // ".dev" suffix.
            PACKAGE_NAME_ON_MODE = PACKAGE_NAME + ".stg";
        } else {                                     //dev用
            PACKAGE_NAME_ON_MODE = PACKAGE_NAME + ".dev";
        }
    }

    private static class DallevanProfiles {

        private final ResourceBundle bundle;

        public static DallevanProfiles load() {
            return new DallevanProfiles("dallevan");
        }

        private DallevanProfiles(String path) {
            // Looks up a bundle named "dallevan", such as dallevan.properties. If it is absent,
            // MissingResourceException propagates unwrapped.
            this.bundle = ResourceBundle.getBundle(path);
        }

        public String getString(String key) {
            return getProperty(key);
        }

        /**
         * Treats the stored text as a String.format pattern, so a value "%s items" with param 5
         * returns "5 items".
         */
        public String getString(String key, Object...param) {
            return String.format(getString(key), param);
        }

        public int getInt(String key) {
            return Integer.valueOf(getString(key));
        }

        public long getLong(String key) {
            return Long.valueOf(getString(key));
        }

        public boolean getBoolean(String key) {
            return Boolean.valueOf(getString(key));
        }

        /**
         * Every typed getter goes through here, so a missing key always surfaces as
         * IllegalArgumentException that carries the key and keeps the MissingResourceException as
         * its cause.
         */
        private String getProperty(String key) {
            try {
                return this.bundle.getString(key);
            } catch(MissingResourceException mre) {
                throw new IllegalArgumentException(key + "is not found.", mre);
            }
        }
    }

}
