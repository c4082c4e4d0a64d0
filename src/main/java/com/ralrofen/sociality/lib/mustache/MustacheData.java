package com.ralrofen.sociality.lib.mustache;

import android.content.Context;

import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.Utils;

/**
 * Manger the location data init and get the data  
 */
public class MustacheData {

	/** Context variables **/
	private static Context mContext;

	/** Country data **/
	private static MustacheBean[] country = null;

	/**
	 * Get location data
	 * 
	 * @param type
	 * @return
	 */

	public static MustacheBean[] getData(Context context, int type) {
		mContext = context;
		MustacheBean[] tempList = null;
		// Only type 1001 (country) returns data; any other type returns null.
		switch (type) {
			case MustacheManager.MustacheCountry.COUNTRY:
				LocationDao dao = new LocationDao(mContext);
				// Countries are queried once and kept in a static field for the life of the
				// process, so later calls reuse the same array whatever context is passed.
				if (country == null) {
					country = dao.queryAllCountry();
				}
				tempList = country;
				break;
		}
		return tempList;
	}

	/**
	 * according to ID, get item name
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public static String getDataItem(Context context, int type, String id) {
		// A null id returns "" before the database is touched.
		if (id == null) {
			return "";
		}
		MustacheBean[] tempList;
		String name = "";
		tempList = getData(context, type);
		// Linear search: the first entry whose value equals id wins, and no match returns "".
		for (int i = 0; tempList != null && i < tempList.length; i++) {
			String iteamId = tempList[i].getValue();
			if (id.equals(iteamId)) {
				name = tempList[i].getItem();
				break;
			}
		}
		return name;
	}

	/**
	 * get country ID by country name
	 * 
	 * @return
	 */
	public static String getCountryIDByName(Context context, String name) {
		String countryId = null;

		LocationDao dao = new LocationDao(context);
		MustacheBean info = dao.queryCountryByName(name);
		if (info != null) {
			countryId = info.getValue();
		} else {
			// A failed lookup shows a toast and returns null, so callers must handle null.
			Utils.showToast(context, "Sorry, can not get CountryID, you may need to reinstall app.");
		}
		return countryId;
	}

	/**
	 * 根据国家ID和省名称查询省ID
	 * 
	 * @param context
	 * @param countryId
	 * @param name
	 * @return
	 */
	public static String getStateID(Context context, String countryId, String name) {
		LocationDao dao = new LocationDao(context);
		MustacheBean info = dao.queryStateByNameAndCountryID(name, countryId);
		if (info != null) {
			return info.getValue();
		} else {
			return null;
		}
	}

	/**
	 * 根据国家ID和省类型 获取省的数据
	 * 
	 * @param countryId
	 * @param context
	 * @return
	 */
	public static MustacheBean[] getState(String countryId, Context context) {
		MustacheBean[] tempList;
		LocationDao dao = new LocationDao(context);
		tempList = dao.queryStatesByCountryID(countryId, 1);
		return tempList;
	}

	/**
	 * 根据国家ID和省类型 获取省的数据
	 * 
	 * @param countryId
	 * @param context
	 * @return
	 */
	public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
		MustacheBean[] tempList;
		LocationDao dao = new LocationDao(context);
		// Differs from getState only in passing 0 instead of 1 as the second query argument.
		tempList = dao.queryStatesByCountryID(countryId, 0);
		return tempList;
	}

	/**
	 * 根据省ID获取市区的数据
	 * 
	 * @param stateId
	 * @param context
	 * @return
	 */
	public static MustacheBean[] getCity(String stateId, Context context, int type) {
		MustacheBean[] tempList;
		LocationDao dao = new LocationDao(context);
		tempList = dao.queryCitysByStateID(stateId, type);
		return tempList;
	}

	/**
	 * 根据省ID，获取省名称
	 * 
	 * @param tempList
	 * @param states
	 * @return
	 */
	public static String getStateItem(MustacheBean[] tempList, String states) {
		String name = "";
		// A null list gives "". When the list has entries, states must not be null.
		if (tempList != null) {
			for (int i = 0; i < tempList.length; i++) {
				String iteamId = tempList[i].getValue();
				if (states.equals(iteamId)) {
					name = tempList[i].getItem();
					break;
				}
			}
		}
		return name;
	}

	/**
	 * 根据ID 从数据库获取省的数据Bean
	 * 
	 * @param context
	 * @param stateId
	 * @return
	 */
	public static MustacheBean getStateById(Context context, String stateId) {
		LocationDao dao = new LocationDao(context);
		MustacheBean info = dao.queryStateByID(stateId);
		return info;
	}

	/**
	 * 根据ID 从数据库获取市区 的数据Bean
	 * 
	 * @param context
	 * @param cityId
	 * @return
	 */
	public static MustacheBean getCityById(Context context, String cityId) {
		LocationDao dao = new LocationDao(context);
		MustacheBean info = dao.queryCityByID(cityId);
		return info;
	}

}
