/*
 * Holds a named place of an entry, with latitude and longitude stored as floats.
 */
package jp.dallevan.api.response;

/**
 * The place of an entry.
 */
public class Geo {

    private String name;

    private float lat;

    private float lon;

    public String getName() {
        return name;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }
}
