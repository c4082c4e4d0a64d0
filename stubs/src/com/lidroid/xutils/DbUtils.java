// Stand-in for xUtils' DbUtils: reads whole tables of an app database into plain objects.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the table named after a class (its simple name in lower case) into instances of it,
 * setting each public field from the column of the same name.
 */
public class DbUtils {

    private Context context;
    private String dbName;

    private DbUtils(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = db.rawQuery("select * from " + entityType.getSimpleName().toLowerCase(), null);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = entityType.newInstance();
                for (Field field : entityType.getFields()) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0) {
                        field.set(entity, cursor.getString(column));
                    }
                }
                list.add(entity);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }
}
