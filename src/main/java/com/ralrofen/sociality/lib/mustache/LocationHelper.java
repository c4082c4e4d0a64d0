/*
 * Builds the database on a SQLiteOpenHelper at version 1: onCreate reads the whole SQL asset into
 * memory and runs it statement by statement. onUpgrade is empty, so a higher version number
 * changes nothing in an existing database.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens location.db, the country, state and city tables, filling it on first open from the
 * statements in assets/location.sql.
 */
public class LocationHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "location.db";
    /**
     * Kept for asset access in onCreate, which runs at the first database open rather than in the
     * constructor.
     */
    private Context mContext;

    public LocationHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            InputStream in = mContext.getAssets().open("location.sql");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            // Splits only where a semicolon ends a line. "CREATE TABLE a(x);\nINSERT INTO a
            // VALUES(1);\n" gives two statements plus a blank tail, which the next check skips. A
            // semicolon inside a line does not split.
            for (String statement : out.toString("UTF-8").split(";\\s*\n")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // An unreadable asset makes the database open fail instead of leaving an unfilled
            // database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
