/*
 * Callback contract that hands a finished ArrayList to its receiver.
 */
package jp.dallevan.async.thread.callback;

import java.util.ArrayList;

public interface CreateListCallback<T>{
    public void onListCreated(ArrayList<T> list);
}
