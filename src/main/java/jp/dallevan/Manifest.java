/*
 * Holds the package's custom cloud-message permission name as a string constant.
 */
package jp.dallevan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.dallevan.permission.C2D_MESSAGE";
    }
}
