/*
 * Joins city, state and country into one address line, and drops the country when it matches the
 * cached user's country.
 */
package com.ralrofen.sociality.lib.utils;

import android.text.TextUtils;

import com.ralrofen.sociality.lib.bean.profile.UserBean;

public class StringFormatUtils {

	/**
	 * 根据国家和洲以及城市字符串拼接成地址信息
	 * 
	 * @param htl_country
	 * @param htl_state
	 * @param htl_city
	 */
	public static String getAddressString(String htl_country, String htl_state,
			String htl_city) {

		String addr = "";

		// A null part is skipped, but the city always brings its ", ": ("Austin", null state)
		// gives "Austin, ".
		addr += (htl_city != null ? htl_city + ", " : "");

		addr += (htl_state != null ? htl_state : "");

		UserBean userBean = CacheUtils.getInstance().getUserBean();

		// The abbreviations "U.S." and "U.K." are compared against the user's full country names
		// "United States" and "United Kingdom".
		if ("U.S.".equals(htl_country)) {

			// When city and state are both null there is no comma, so the country alone gives
			// "U.S.".
			if (!TextUtils.isEmpty(addr)) {
				if (userBean != null && userBean.getCountry_name() != null
						&& userBean.getCountry_name().equals("United States")) {
					htl_country = "";
				} else {
					htl_country = ", " + htl_country;
				}
			}

			addr += htl_country;

		} else if ("U.K.".equals(htl_country)) {
			if (!TextUtils.isEmpty(addr)) {
				if (userBean != null && userBean.getCountry_name() != null
						&& userBean.getCountry_name().equals("United Kingdom")) {
					htl_country = "";
				} else {
					htl_country = ", " + htl_country;
				}
			}

			addr += htl_country;
		} else {
			if (!TextUtils.isEmpty(addr)) {
				// && binds tighter than ||, so an empty country is always dropped, whoever the
				// user is. Paris, Ile-de-France, France for a user in Germany gives "Paris,
				// Ile-de-France, France".
				if (userBean != null
						&& userBean.getCountry_name() != null
						&& userBean.getCountry_name().equals(htl_country)
						|| TextUtils.isEmpty(htl_country)) {
					htl_country = "";
				} else {
					htl_country = ", " + htl_country;
				}
			}

			// The null check is needed because a null country with an empty address reaches this
			// line unchanged.
			addr += (htl_country != null ? htl_country : "");
		}

		return addr;
	}
}
