package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that keeps the signed-in user: table user, pid the user id and data the
 * serialized user as hex text.
 */
public class UniversalHelper extends SQLiteOpenHelper {

    public UniversalHelper(Context context) {
        super(context, "universal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (pid text, data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
