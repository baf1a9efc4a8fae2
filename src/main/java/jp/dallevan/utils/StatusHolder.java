/*
 * Immutable pair of a value and an int status code; the one-argument constructor sets the status
 * to 0.
 */
package jp.dallevan.utils;

public class StatusHolder<T> {

    private final T obj;
    private final int statusCode;

    public StatusHolder(T obj) {
        this(obj, 0);
    }

    public StatusHolder(T obj, int statusCode) {
        this.obj = obj;
        this.statusCode = statusCode;
    }

    public T get() {
        return this.obj;
    }

    public int getStatus() {
        return this.statusCode;
    }

}
