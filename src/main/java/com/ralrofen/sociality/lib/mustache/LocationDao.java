/*
 * Reads the country, state and city tables of the database opened through LocationHelper and turns
 * rows into MustacheBean objects, with the row id as value and the row name as item. Each query
 * opens a readable database, runs one parameterised SQL statement, copies rows into beans, then
 * closes the cursor and the database before returning. List queries return arrays, with optional
 * "all" or "other" entries chosen by a style code. Single lookups return one bean, or null when
 * nothing matches. A country id selects its states through the parent column, and a state id
 * selects its cities the same way.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.sociality.lib.R;

public class LocationDao {
    /**
     * Counts the retries queryAllCountry makes when no database could be opened. It is never
     * reset, so the three retries are shared by all calls on this instance.
     */
    private int retryCount = 0;

    /**
     * Holds the database of the latest query. Each method reassigns it and closes it before
     * returning, so it is not usable between calls.
     */
    private SQLiteDatabase db;
    private LocationHelper helper;
    /**
     * Kept for reading the "all" and "other" label strings that the list queries add.
     */
    private Context mContext;
    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    /**
     * Returns every country row as a bean, in the order the cursor gives them. When
     * getReadableDatabase yields null the method calls itself again, up to three times per
     * instance, and returns null once those tries are spent. A null cursor gives an empty array.
     */
    public MustacheBean[] queryAllCountry(){

        MustacheBean[] mustacheBeans = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            if (retryCount < 3) {
                retryCount++;
                mustacheBeans = queryAllCountry();
            }
        } else {
            String sql = "select * from country";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                // The array is sized from the cursor count before iterating, so index i follows
                // the row position and stays below that count.
                mustacheBeans = new MustacheBean[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    MustacheBean mustacheBean = new MustacheBean();
                    mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
                    mustacheBeans[i] = mustacheBean;
                    i++;
                }
                cursor.close();
            }else {
                mustacheBeans = new MustacheBean[0];
            }

            db.close();
        }
        return mustacheBeans;
    }

    /**
     * Returns null when no country has this id. If several rows matched, the loop keeps
     * overwriting the bean, so the last row wins.
     */
    public MustacheBean queryCountryByID(String id){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        String sql = "select * from country where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if(cursor!=null){
            while(cursor.moveToNext()){
                mustacheBean = new MustacheBean();
                mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }

    /**
     * Same row mapping as queryCountryByID, but matched on name. A null database is skipped and
     * the result is null.
     */
    public MustacheBean queryCountryByName(String name){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (db == null) {
        }else {
            String sql = "select * from country where name= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{name});
            if(cursor!=null){
                while(cursor.moveToNext()){
                    mustacheBean = new MustacheBean();
                    mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
                }
                cursor.close();
            }
            db.close();
        }
        return mustacheBean;
    }

    /**
     * Returns null when id is null or the country has no states; otherwise states come sorted by
     * name. Style 0 prepends an "All states" entry whose value is null, and any other style
     * returns the rows alone.
     */
    public MustacheBean[] queryStatesByCountryID(String id, int style){
        MustacheBean[] mustacheBeans = null;
        if (id == null) {

        }else {
            db = helper.getReadableDatabase();
            String sql = "select * from state where parent= ? order by name";
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            if(cursor!=null && cursor.getCount() > 0) {
                int i = 0;
                switch (style) {
                    case 0:
                        // leading "all states" entry
                        mustacheBeans = new MustacheBean[cursor.getCount()+1];
                        MustacheBean  mustacheBean = new MustacheBean();
                        mustacheBean.setValue(null);
                        mustacheBean.setItem(mContext.getString(R.string.All_states));
                        mustacheBeans[0] = mustacheBean;
                        // Starting at 1 shifts the database rows one place, so index 0 keeps the
                        // added entry. For example, 5 states give an array of 6, with the rows at
                        // indexes 1 to 5.
                        i = 1;
                        break;
                    default:
                        mustacheBeans = new MustacheBean[cursor.getCount()];
                        break;
                }


                while(cursor.moveToNext()){
                    MustacheBean mustacheBean = new MustacheBean();
                    mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
                    mustacheBeans[i] = mustacheBean;
                    i++;
                }
            }
            // The close sits outside the count check, so an empty cursor is released too.
            if(cursor!=null) cursor.close();
            db.close();
        }
        return mustacheBeans;
    }

    /**
     * Looks a state up by id alone. Like the other single lookups, it returns null on no match and
     * the last row if several match.
     */
    public MustacheBean queryStateByID(String id){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if(cursor!=null){
            while(cursor.moveToNext()){
                mustacheBean = new MustacheBean();
                mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }

    /**
     * Matches both the name and the parent country, so states with the same name in different
     * countries are told apart. The extra null argument is the CancellationSignal of this rawQuery
     * overload.
     */
    public MustacheBean queryStateByNameAndCountryID(String name, String countryID){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if(db != null){
            String sql = "select * from state where name= ? and parent= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{name, countryID}, null);
            if(cursor!=null){
                while(cursor.moveToNext()){
                    mustacheBean = new MustacheBean();
                    mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
                }
                cursor.close();
            }
            db.close();
        }
        return mustacheBean;
    }
    /**
     * Returns the state only when its parent column equals countryID; otherwise the result is
     * null.
     */
    public MustacheBean queryStateByIdAndCountryID(String id, String countryID){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id, countryID});
        if(cursor!=null){
            while(cursor.moveToNext()){
                mustacheBean = new MustacheBean();
                mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return mustacheBean;
    }

    /**
     * Returns null for a null id or a state without cities; otherwise rows come sorted by name.
     * Style 0 adds a leading "All cities" entry whose value is an empty string, and style 1 adds a
     * trailing "Other cities" entry whose value is null, so callers can tell the two apart by
     * value. Other styles return the rows alone.
     */
    public MustacheBean[] queryCitysByStateID(String id, int style){
        MustacheBean[] mustacheBeans = null;
        if(id == null){

        }else{
            db = helper.getReadableDatabase();
            String sql = "select * from city where parent= ? order by name";
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            if(cursor!=null && cursor.getCount() > 0){
                int i = 0;
                switch (style){
                    case 0:
                        // leading "all cities" entry
                        mustacheBeans = new MustacheBean[cursor.getCount()+1];
                        MustacheBean  mustacheBean = new MustacheBean();
                        mustacheBean.setItem(mContext.getString(R.string.All_cities));
                        mustacheBean.setValue("");
                        mustacheBeans[0] = mustacheBean;
                        i = 1;
                        break;
                    case 1:
                        // trailing "other cities" entry
                        mustacheBeans = new MustacheBean[cursor.getCount()+1];
                        mustacheBean = new MustacheBean();
                        mustacheBean.setItem(mContext.getString(R.string.Other_cities));
                        mustacheBean.setValue(null);
                        // The last slot is filled before the loop and i stays 0, so rows occupy
                        // indexes 0 to count-1. For example, 3 cities give an array of 4 with the
                        // extra entry at index 3.
                        mustacheBeans[cursor.getCount()] = mustacheBean;
                        break;
                    default:
                        mustacheBeans = new MustacheBean[cursor.getCount()];
                        break;
                }

                while(cursor.moveToNext()){
                    MustacheBean mustacheBean1 = new MustacheBean();
                    mustacheBean1.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean1.setItem(cursor.getString(cursor.getColumnIndex("name")));
                    mustacheBeans[i] = mustacheBean1;
                    i++;
                }
            }
            if(cursor!=null) cursor.close();
            db.close();
        }
        return mustacheBeans;
    }

    /**
     * Looks a city up by id. A null database or no matching row yields null.
     */
    public MustacheBean queryCityByID(String id){
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (db == null) {

        }else {
            String sql = "select * from city where id= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            if(cursor!=null){
                while(cursor.moveToNext()){
                    mustacheBean = new MustacheBean();
                    mustacheBean.setValue(cursor.getString(cursor.getColumnIndex("id")));
                    mustacheBean.setItem(cursor.getString(cursor.getColumnIndex("name")));
                }
                cursor.close();
            }
            db.close();
        }

        return mustacheBean;
    }
}
