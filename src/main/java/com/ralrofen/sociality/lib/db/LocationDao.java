/*
 * Reads country, state and city rows from the location database and turns each one into a
 * MustacheBean whose value holds the row id and whose item holds its name. Lists come back as
 * arrays ordered by sn or by name, and the state and city lists can carry an extra placeholder
 * entry whose value is null. Single lookups return one bean or null. Every method that queries
 * opens a readable database from the helper and closes it before returning, so no connection stays
 * open between calls.
 */
package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class LocationDao {
	
	private LocationHelper helper;
	private SQLiteDatabase db;
	//查询语句
	private String queryText;
	/**
	 * Used only to resolve the localized labels of the placeholder entries in the state and city
	 * lists.
	 */
	private Context mContext;
	
	public LocationDao(Context context) {
		helper = new LocationHelper(context);
		mContext=context;
	}
	
	/**
	 * The array is sized from the row count, so each row fills exactly one slot in sn order; a
	 * null cursor yields an empty array rather than null.
	 */
	public MustacheBean[] queryAllCountry(){
		db=helper.getReadableDatabase();
		queryText="select * from country order by sn";
		Cursor cursor = db.rawQuery(queryText, null);
		MustacheBean[]beans=null;
		if(cursor!=null){
			beans=new MustacheBean[cursor.getCount()];
			int i=0;
			while(cursor.moveToNext()){
				MustacheBean bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
				beans[i++]=bean;
			}
			cursor.close();
		}else{
			beans=new MustacheBean[0];
		}
		db.close();
		return beans;
	}
	
	/**
	 * Each matching row replaces the bean, so if several rows match, the last one read wins; no
	 * match returns null.
	 */
	public MustacheBean queryCountryByID(String id){
		db=helper.getReadableDatabase();
		queryText="select * from country where id= ?";
		Cursor cursor = db.rawQuery(queryText, new String[]{id});
		MustacheBean bean=null;
		if(cursor!=null){
			while(cursor.moveToNext()){
				bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		db.close();
		return bean;
	}
	
	/**
	 * Matches the name exactly as stored; as with the id lookup, the last matching row is returned
	 * and no match gives null.
	 */
	public  MustacheBean queryCountryByName(String name){
		
		db=helper.getReadableDatabase();
		queryText="select * from country where name= ?";
		Cursor cursor = db.rawQuery(queryText, new String[]{name});
		MustacheBean bean=null;
		if(cursor!=null){
			while(cursor.moveToNext()){
				bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		db.close();
		return bean;
	}
	
	public MustacheBean[] queryStatesByCountryID(String countryID,int style){
		
		MustacheBean[]beans=null;
		// A null country ID returns null without opening the database, and a country with no
		// states also returns null, so callers must check for null rather than for an empty array.
		if(countryID==null){
			return null;
		}
		db=helper.getReadableDatabase();
		queryText="select * from state where parent= ?  order by name";
		Cursor cursor = db.rawQuery(queryText, new String[]{countryID});
		if(cursor==null||cursor.getCount()<=0){
			if(cursor!=null) cursor.close();
			db.close();
			return beans;
		}
		int i=0;
		// Style 0 reserves slot 0 for an all-states entry with a null value and starts filling
		// rows at index 1; any other style fills from 0. For example, 5 states with style 0 give
		// an array of 6 with the rows in slots 1 to 5.
		switch(style){
			case 0:{
				beans=new MustacheBean[cursor.getCount()+1];
				MustacheBean bean=new MustacheBean();
				bean.setValue(null);
				bean.setItem(mContext.getString(R.string.All_states));
				beans[0]=bean;
				i++;
				break;
			}
			default:{
				beans=new MustacheBean[cursor.getCount()];
				break;
			}
		}
		while(cursor.moveToNext()){
			MustacheBean bean=new MustacheBean();
			bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
			bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			beans[i++]=bean;
		}
		cursor.close();
		db.close();
		return beans;
	}
	/**
	 * 根据州的ID查询州
	 * @param id
	 */
	public MustacheBean queryStateByID(String id){
		
		// Looks up by id across all countries; the last matching row wins and no match returns
		// null.
		db=helper.getReadableDatabase();
		queryText="select * from state where id= ?";
		Cursor cursor = db.rawQuery(queryText, new String[]{id});
		MustacheBean bean=null;
		if(cursor!=null){
			while(cursor.moveToNext()){
				bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		
		db.close();
		return bean;
	}
	/**
	 * 根据州名和国家ID查询州
	 * @param name
	 * @param parent
	 */
	public MustacheBean queryStateByNameAndCountryID(String name,String parent){
		// Both arguments are required; a null in either returns null before the database is
		// opened.
		if(name==null||parent==null){
			return null;
		}
		db=helper.getReadableDatabase();
		queryText="select * from state where name= ? and parent= ?";
		Cursor cursor = db.rawQuery(queryText, new String[]{name,parent});
		MustacheBean bean=null;
		if(cursor!=null){
			while(cursor.moveToNext()){
				// Rows lacking an id or a name are skipped, so a bean is built only from complete
				// rows, and the last complete match is the one returned.
				if(cursor.getColumnCount()<2||cursor.isNull(cursor.getColumnIndex("id"))||cursor.isNull(cursor.getColumnIndex("name"))){
					continue;
				}
				bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		
		db.close();
		return bean;
	}
	/**
	 * 根据州ID和国家ID查询州
	 * @param stateId
	 * @param parent
	 */
	public MustacheBean queryStateByIdAndCountryID(String stateId,String parent){
		// Unlike the name lookup, null arguments are passed straight into the query here.
		db=helper.getReadableDatabase();
		queryText="select * from state where id= ? and parent= ?";
		Cursor cursor = db.rawQuery(queryText, new String[]{stateId,parent});
		MustacheBean bean=null;
		if(cursor!=null){
			while(cursor.moveToNext()){
				bean=new MustacheBean();
				bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
				bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		db.close();
		return bean;
	}
	
	public MustacheBean[] queryCitysByStateID(String stateID,int style){
		MustacheBean[]beans=null;
        // As with states, a null state ID or a state with no cities returns null instead of an
        // empty array.
        if(stateID==null){
        	return null;
        }
		db=helper.getReadableDatabase();
    	queryText="select * from city where parent= ? order by name";
    	Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
    	if(cursor==null||cursor.getCount()<=0){
    		if(cursor!=null) cursor.close();
    		db.close();
    		return beans;
    	}
    	int i=0;
    	// Style 0 puts an all-cities entry first and style 1 puts an other-cities entry last, both
    	// with a null value. With 3 cities and style 1 the array has 4 slots: i stays 0, so the
    	// rows fill slots 0 to 2 and the extra entry sits at slot 3.
    	switch(style){
    		case 0:{
    			beans=new MustacheBean[cursor.getCount()+1];
    			MustacheBean bean=new MustacheBean();
    			bean.setItem(mContext.getString(R.string.All_cities));
    			bean.setValue(null);
    			beans[i]=bean;
    			i++;
    			break;
    		}
    		case 1:{
    			beans=new MustacheBean[cursor.getCount()+1];
    			MustacheBean bean=new MustacheBean();
    			bean.setItem(mContext.getString(R.string.Other_cities));
    			bean.setValue(null);
    			beans[beans.length-1]=bean;
    			break;
    		}
    		default:{
    			beans=new MustacheBean[cursor.getCount()];
    			break;
    		}
    	}
    	while (cursor.moveToNext()) {
    		MustacheBean bean=new MustacheBean();
			bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
			bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
			beans[i++]=bean;
		}
		cursor.close();
		db.close();
    	return beans;
	}
	
	public MustacheBean queryCityByID(String id){
		db=helper.getReadableDatabase();
    	queryText="select * from city where id= ?";
    	Cursor cursor = db.rawQuery(queryText, new String[]{id});
    	MustacheBean bean=null;
    	if(cursor!=null){
    		while(cursor.moveToNext()){
    			bean=new MustacheBean();
    			bean.setValue(cursor.getString(cursor.getColumnIndex("id")));
    			bean.setItem(cursor.getString(cursor.getColumnIndex("name")));
    		}
    		cursor.close();
    	}
		db.close();
    	return bean;
	}

}
