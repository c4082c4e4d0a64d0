/*
 * Stores a single serialized user profile in the user table and reads it back. addUser serializes
 * the bean to bytes, clears the table and inserts the bytes as a hex string under the user's id;
 * queryUser reverses this through ObjectToSerializeUtil. Each call opens its own database from the
 * helper and closes it.
 */
package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

public class UniversalDao {
	
	private UniversalHelper helper;
	private SQLiteDatabase db;
	
    public UniversalDao(Context context) {
		helper=new UniversalHelper(context);
	}
    
    
    public void addUser(UserBean userBean){
    	if(userBean==null){
    		return;
    	}
    	byte[]bytes=ObjectToSerializeUtil.getBytes(userBean);
    	if(bytes==null){
    		return;
    	}
    	// Clearing the table first means this class leaves at most one row behind, so queryUser
    	// returns the user saved last.
    	deleteAllUser();
    	db=helper.getWritableDatabase();
		db.execSQL("insert into user (pid,data) values (?,?)", new Object[]{userBean.getUsr_id(),ObjectToSerializeUtil.bytesToHexString(bytes)});
		db.close();
	}
    
   public UserBean queryUser(){
	   db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from user order by pid desc",null);
		UserBean userBean=null;
		// Each row overwrites the result, so with pid descending the row with the lowest pid is
		// returned; an empty table gives null.
		while(cursor.moveToNext()){
			userBean=(UserBean)ObjectToSerializeUtil.getObject(cursor.getString(cursor.getColumnIndex("data")));
		}
		cursor.close();
		db.close();
		return userBean;
   }
   
   public void deleteAllUser(){
		db=helper.getWritableDatabase();
		db.execSQL("delete from user");
		db.close();
	}

}
