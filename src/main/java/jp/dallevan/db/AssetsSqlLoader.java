/*
 * Runs SQL scripts stored as app assets against a SQLite database. loadSQL reads each named file
 * in the given order as UTF-8 text, parseSQL cuts it into statements at semicolons, and execSQL
 * runs them one by one. No transaction is opened here, so a failing statement stops the run with
 * the earlier ones already applied.
 */
package jp.dallevan.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AssetsSqlLoader {

    private static final String TAG = AssetsSqlLoader.class.getSimpleName();

    public static void loadSQL(Context context, SQLiteDatabase db, String... filenames) throws IOException {
        for ( String filename : filenames) {
            execSQL(db, readAssetsBy(context, filename));
        }
    }

    private static void execSQL(SQLiteDatabase db, String sqlText) {
        List<String> list = parseSQL(sqlText);
        for ( String sql : list) {
            Log.d(TAG, "exec sql=" + sql);
            db.execSQL(sql);
        }
    }

    private static String readAssetsBy(Context context, String filename) throws IOException {

        BufferedReader bufferedReader = null;
        InputStream is = null;
        StringBuilder sb = new StringBuilder();

        try {
            is = readAssetsStreamBy(context, filename);
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Newlines go only between lines, so the text has no trailing newline and each line
            // ending the reader accepts becomes a single \n.
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
                if (line != null) {
                    sb.append("\n");
                }
            }
        } finally {
            // Close failures are ignored so they cannot replace a read error or the returned text;
            // the raw stream is closed too in case the reader was never built.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }


    private static InputStream readAssetsStreamBy(Context context, String filename) throws IOException {
        AssetManager am = context.getResources().getAssets();
        return am.open(filename);
    }

    private static List<String> parseSQL(String sql) {
        List<String> list;
        // Text without any semicolon is run as one statement, untrimmed.
        if ( sql.indexOf(";") < 0 ) {
            list = Collections.singletonList(sql);
        } else {
            // For "CREATE TABLE a(x);\n\nCREATE TABLE b(y);" split yields "CREATE TABLE a(x)" and
            // "\n\nCREATE TABLE b(y)" and drops the trailing empty piece; trimming and re-adding
            // ";" leaves two statements, and blank pieces between ";;" are skipped.
            String[] splitArray = sql.split(";");
            list = new ArrayList<>(splitArray.length);
            for ( String s : splitArray) {
                String trimStr =  s.trim() ;
                if ( ! TextUtils.isEmpty(trimStr)) {
                    list.add(trimStr +";" );
                }
            }
        }
        return list;
    }

}
