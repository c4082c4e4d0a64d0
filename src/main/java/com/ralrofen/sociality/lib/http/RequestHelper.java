/*
 * Turns the app's server operations into HTTP requests. Each static method builds a new
 * RequestParams from its arguments and passes it with an integer request id to the supplied
 * HttpHelper. The method returns the HttpHandler from get or post, or the result string from
 * getSync or postSync, and passes the CustomRequestCallBack through unchanged. Some methods first
 * set a cache expiry on the same helper, so that call comes before the request. Others read the
 * logged-in user from the CacheUtils singleton to fill in values the caller did not give.
 * generateUpdateProfile turns a cached profile field into a key/value map that can be sent through
 * updateProfile(Map) or sendOfflineQueueSync.
 */
package com.ralrofen.sociality.lib.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.am.utility.utils.JsonUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.FilterBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Md5Utils;
import com.ralrofen.sociality.lib.utils.PackageUtils;
import com.ralrofen.sociality.lib.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Has only static members and no instance state. Every request method creates its own
 * RequestParams, so fields from one call never carry into the next.
 */
public class RequestHelper {
    private static final String DEVICE_ID = "device_id";
    private static final String APP_TYPE = "app_type";
    private static final String APP_VERSION = "app_version";
    private static final String USER_ID = "usr_id";

    /**
     * Profile field keys that generateUpdateProfile matches and returns. Some constant names
     * differ from the key they hold: about_me is "about", first_idea is "perfect_date" and
     * looking_for is "relation".
     */
    public static final String about_me = "about";
    public static final String about_my_match = "match_about";
    public static final String age = "age";
    public static final String age_day = "age_day";
    public static final String age_month = "age_month";
    public static final String age_year = "age_year";
    public static final String body = "body";
    /**
     * Integer sort codes, declared among the string keys: last_login 0, distance 1, newest 2,
     * custom 3 and normal -1. getBrowserList forwards only the first three as sort_by; custom and
     * normal reach its default branch and send no sort_by.
     */
    public static final int custom = 3;
    public static final int distance = 1;
    public static final String drinker = "drinker";
    public static final String education = "education";
    public static final String ethnicity = "ethnicity";
    public static final String eyes = "eyes";
    public static final String first_idea = "perfect_date";
    public static final String gps_lat = "gps_lat";
    public static final String gps_lon = "gps_lon";
    public static final String hair = "hair";
    public static final String have_children = "have_children";
    public static final String height = "height";
    public static final String income = "income";
    public static final String language = "language";
    public static final int last_login = 0;
    public static final String location = "location";
    public static final String looking_for = "relation";
    public static final String marital = "marital";
    public static final String match_age_max = "match_age_max";
    public static final String match_age_min = "match_age_min";
    public static final String match_gender = "match_gender";
    public static final String net_worth = "net_worth";
    public static final int newest = 2;
    public static final int normal = -1;
    public static final String occupation = "occupation";
    public static final String pets = "pets";
    public static final String political_beliefs = "political_beliefs";
    public static final String r_city = "r_city";
    public static final String r_country = "r_country";
    public static final String r_country_name = "r_country_name";
    public static final String r_state = "r_state";
    public static final String r_state_id = "r_state_id";
    public static final String r_zip = "r_zip";
    public static final String religion = "religion";
    public static final String smoker = "smoker";
    public static final String title = "title";
    public static final String want_children = "want_children";

    /**
     * Builds the browse-list GET. page_num and offset are always sent. hst_id is added only for
     * pages after the first. Each filter field is added only when it holds a value, except the
     * location fields, which fall back to the cached user.
     */
    public static HttpHandler getBrowserList(HttpHelper httpHelper, int page_num, int offset, int hstId, FilterBean FilterInfo,
                                             CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page_num", page_num + "");
        params.addQueryStringParameter("offset", offset + "");
        // Page 0 sends no hst_id at all. On later pages the key is always present, and a
        // non-positive hstId is sent as an empty string: page_num 2 with hstId 0 sends hst_id="".
        if (page_num > 0) {
            params.addQueryStringParameter("hst_id", hstId > 0 ? hstId + "" : "");
        }
        if (FilterInfo != null) {
            // Only the exact string "1" adds certified_millionaires. "0", null or any other value
            // leaves the key out.
            if ("1".equals(FilterInfo.getCertified_millionaires())) {
                params.addQueryStringParameter("certified_millionaires", FilterInfo.getCertified_millionaires());
            }

            if (!TextUtils.isEmpty(FilterInfo.getM_type())) {
                params.addQueryStringParameter("match_m_type", FilterInfo.getM_type());
            }

            if (!TextUtils.isEmpty(FilterInfo.getLookingfor())) {
                params.addQueryStringParameter("match_gender", FilterInfo.getLookingfor());
            }

            if (!TextUtils.isEmpty(FilterInfo.getMaxage())) {
                params.addQueryStringParameter("match_age_max", FilterInfo.getMaxage() + "");
            }
            if (!TextUtils.isEmpty(FilterInfo.getMinage())) {
                params.addQueryStringParameter("match_age_min", FilterInfo.getMinage() + "");
            }

            if (!TextUtils.isEmpty(FilterInfo.getKeyword())) {
                params.addQueryStringParameter("keywords", FilterInfo.getKeyword());
            }

            // The comma-separated ethnicity string becomes repeated match_ethnicity entries:
            // "N,M,B" adds three parameters with the same key. String.split drops trailing empty
            // items but keeps empty middle ones.
            if (!TextUtils.isEmpty(FilterInfo.getEthnicity())) {
                //"match_ethnicity" : [N,M,B]
                String[] ethnicitys = FilterInfo.getEthnicity().split(",");
                for (String id : ethnicitys) {
                    params.addQueryStringParameter("match_ethnicity", id);
                }
            }

            if (!TextUtils.isEmpty(FilterInfo.getLastol())) {
                params.addQueryStringParameter("last_online", FilterInfo.getLastol());
            }

            if (!TextUtils.isEmpty(FilterInfo.getIncome())) {
                // Income is sent under the key "type", the same renaming that updateProfile(Map)
                // applies to an "income" entry.
                params.addQueryStringParameter("type", FilterInfo.getIncome());
            }

            // getIscm is tested for null rather than emptiness, so a zero or false value is still
            // sent, as its string form.
            if (FilterInfo.getIscm() != null) {
                params.addQueryStringParameter("income_verify", FilterInfo.getIscm() + "");
            }

            // The filter location string is sent as distance, for example "30".
            if (!TextUtils.isEmpty(FilterInfo.getLocation())) {
                //"distance" : 30
                params.addQueryStringParameter("distance", FilterInfo.getLocation());
            }

            if (!TextUtils.isEmpty(FilterInfo.getGps_lon())) {
                params.addQueryStringParameter("gps_lon", FilterInfo.getGps_lon());
            }

            if (!TextUtils.isEmpty(FilterInfo.getGps_lat())) {
                //"gps_lat" : +22.585998
                params.addQueryStringParameter("gps_lat", FilterInfo.getGps_lat());
            }

            // An empty filter country falls back to the cached user's country, so r_country is
            // always sent when a filter is given. This branch needs CacheUtils to hold a user
            // bean.
            if (!TextUtils.isEmpty(FilterInfo.getCountry())) {
                params.addQueryStringParameter("r_country", FilterInfo.getCountry());
            } else {
                params.addQueryStringParameter("r_country", CacheUtils.getInstance().getUserBean().getCountry());
            }

            // Same fallback as country: the cached user's state is used when the filter state is
            // empty.
            if (!TextUtils.isEmpty(FilterInfo.getState())) {
                params.addQueryStringParameter("r_state", FilterInfo.getState());
            } else {
                params.addQueryStringParameter("r_state", CacheUtils.getInstance().getUserBean().getState());
            }

            // A filter city goes through MustacheData.getCityById with the application context,
            // and the item text is sent. The cached-user fallback sends getCity() directly, with
            // no lookup.
            if (!TextUtils.isEmpty(FilterInfo.getCity())) {
                //"r_city" : Bancroft
                params.addQueryStringParameter("r_city", MustacheData.getCityById(BaseApplication.mContext, FilterInfo.getCity()).getItem());
            } else {
                params.addQueryStringParameter("r_city", CacheUtils.getInstance().getUserBean().getCity());
            }

            // A non-empty filter state is sent a second time as match_r_state_id. The cached-state
            // fallback does not produce this key.
            if (!TextUtils.isEmpty(FilterInfo.getState())) {
                //"match_r_state_id" : "34"
                params.addQueryStringParameter("match_r_state_id", FilterInfo.getState());
            }

            // Same comma-splitting as ethnicity: "1,3" adds two match_body entries.
            if (!TextUtils.isEmpty(FilterInfo.getBodyType())) {
                String[] bodyTypes = FilterInfo.getBodyType().split(",");
                for (String type : bodyTypes) {
                    params.addQueryStringParameter("match_body", type);
                }
            }

            // The photo-only flag is an int, and 0 means leave the key out. Any other value,
            // including a negative one, is sent.
            if (FilterInfo.getPhotoOnly() != 0) {
                params.addQueryStringParameter("search_photo", FilterInfo.getPhotoOnly() + "");
            }

            // Smoking choices are split on commas into repeated match_smoker entries, the same as
            // ethnicity and body type.
            if (!TextUtils.isEmpty(FilterInfo.getSmoking())) {
                //"match_smoker" : [N,M,B]
                String[] smokings = FilterInfo.getSmoking().split(",");
                for (String smoking : smokings) {
                    params.addQueryStringParameter("match_smoker", smoking);
                }
            }

            // The two living-with values are sent independently, each only when nonzero.
            if (FilterInfo.getLivingWithSelectedValue() != 0) {
                //"match_disability" : 1  # For Live with selected
                params.addQueryStringParameter("match_disability", FilterInfo.getLivingWithSelectedValue() + "");
            }

            if (FilterInfo.getLivingWithExcludedValue() != 0) {
                //"match_disability_excluded" : 1  # For Show me only ladies who excluded MYSELF/MYSPOUSE/NONE
                params.addQueryStringParameter("match_disability_excluded", FilterInfo.getLivingWithExcludedValue() + "");
            }

            //"sort_by" : 1 # 0 - Last login, 1 - Closest, 2 - Newest
            switch (FilterInfo.getSort_by()) {
                // Each case sends its own constant, so a sort of 1 sends sort_by=1. Codes outside
                // 0, 1 and 2 fall to the default branch and add nothing.
                case last_login:
                    params.addQueryStringParameter("sort_by", last_login + "");
                    break;
                case distance:
                    params.addQueryStringParameter("sort_by", distance + "");
                    break;
                case newest:
                    params.addQueryStringParameter("sort_by", newest + "");
                    break;
                default:
                    break;
            }

        }


        // Every field above is on the query string of this GET. A null FilterInfo sends only
        // page_num, offset and, after the first page, hst_id.
        return httpHelper.get(41, params, callBack);
    }

    /**
     * Looks up browse results by username with GET id 100. An empty or null username returns null
     * without any request, so callers must handle a null handler.
     */
    public static HttpHandler getBrowserListByUsername(HttpHelper httpHelper, int hstId, String username, CustomRequestCallBack callBack){
        HttpHandler res = null;
        if(TextUtils.isEmpty(username) || username.length() < 1){
            return res;
        }

        RequestParams params = new RequestParams();
        // Unlike getBrowserList, hst_id is always present here, as an empty string when hstId is
        // zero or negative.
        params.addQueryStringParameter("hst_id", hstId > 0 ? hstId + "" : "");
        params.addQueryStringParameter("username", username);

        res = httpHelper.get(100, params, callBack);
        return res;
    }

    /**
     * IM提交预览
     * @param httpHelper
     * @param params
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler imLinkAnalysis(HttpHelper httpHelper, RequestParams params, CustomRequestCallBack customRequestCallBack) {
        // The caller builds the whole parameter set, and this method only chooses GET id 91.
        return httpHelper.get(91, params, customRequestCallBack);
    }

    /**
     * 获取活动列表
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param user_id 用户id
     * @param callBack
     */
    public static HttpHandler getActivityList(HttpHelper httpHelper, int page_num, int offset
            , String user_id, CustomRequestCallBack callBack) {
        // Posts the activity-list request with id 18. prof_id is added only when user_id is
        // non-empty, and the page position goes in the body.
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(user_id)) {
            params.addBodyParameter("prof_id", user_id + "");
        }
        // from is a zero-based item index computed from the page: page_num 2 with offset 20 gives
        // from=40, and page 0 starts at 0.
        params.addBodyParameter("from", page_num * offset + "");
        params.addBodyParameter("offset", offset + "");

        return httpHelper.post(18, params, callBack);
    }

    /**
     * 获取活动列表
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param user_id
     * @param activityType 活动类型的数组
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityList(HttpHelper httpHelper, int page_num, int offset
            , String user_id, String[] activityType, CustomRequestCallBack callBack) {
        // Same body fields as the overload above, plus an optional activity type filter.
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(user_id)) {
            params.addBodyParameter("prof_id", user_id + "");
        }

        if(activityType != null && activityType.length > 0) {
            // The types go on the query string as JSON text of the list, even though prof_id, from
            // and offset are body fields of the same POST.
            params.addQueryStringParameter("activity_type", JsonUtil.toJson(Arrays.asList(activityType)));
        }

        params.addBodyParameter("from", page_num * offset + "");
        params.addBodyParameter("offset", offset + "");

        return httpHelper.post(18, params, callBack);
    }

    /**
     * 加载活动列表
     *
     * @param httpHelper
     * @param page_num              => 分页 页数
     * @param activityType          => activity 类型, 可以不加
     * @param activityTime          => 返回一段时间内的活动, 可以不加
     * @param offset                => 页内条数
     * @param userBean              =>  缓存的用户Bean
     * @param callBack
     */
    public static HttpHandler getActivityList(HttpHelper httpHelper, int page_num, String[] activityType,
                                              String activityTime, int offset, UserBean userBean,
                                              CustomRequestCallBack callBack) {

        // This overload uses a GET, not a POST, with the same id 18. It sends page_num as is, with
        // no from index, and asks for four comments per activity.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("comment_cnt", "4"); //返回的评论个数
        params.addQueryStringParameter("page_num", page_num + "");  // 请求的页面
        params.addQueryStringParameter("offset", offset + ""); //页内条数
        if (activityType != null && activityType.length > 0) {
            params.addQueryStringParameter("activity_type", JsonUtil.toJson(Arrays.asList(activityType)));
        }

        if (!TextUtils.isEmpty(activityTime)) {
            params.addQueryStringParameter("activity_time", activityTime);
        }

        // match_gender is always read from userBean, so a null userBean throws before any request
        // is issued.
        params.addQueryStringParameter("match_gender", userBean.getMatch_gender()); // 选择的性别

        return httpHelper.get(18, params, callBack);
    }

    /**
     * 获得最近访问列表
     *
     * @param httpHelper
     * @param page_num   => 分页 页数
     * @param offset     => 页内条数
     * @param callBack
     */
    public static HttpHandler getVisitorList(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        // page_num is sent as from without being multiplied by offset.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", page_num + "");
        params.addQueryStringParameter("offset", offset + "");

        return httpHelper.get(7, params, callBack);
    }

    /**
     * 获得最近访问列表
     *
     * @param httpHelper
     * @param page_num   => 分页 页数
     * @param callBack
     */
    public static HttpHandler getVisitorList(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        // Same as the overload above but sends no offset field.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", page_num + "");

        return httpHelper.get(7, params, callBack);
    }

    /**
     * 移除最近访问列表项
     *
     * @param httpHelper
     * @param prof_id
     * @param callBack
     */
    public static HttpHandler removeVisitor(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        // Removes one visitor entry with POST id 6, identified only by prof_id.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);

        return httpHelper.post(6, params, callBack);
    }

    /**
     * 移除"谁wink了我"项
     *
     * @param httpHelper
     * @param prof_id
     * @param callBack
     */
    public static HttpHandler removeWinkedMe(HttpHelper httpHelper, String prof_id, CustomRequestCallBack callBack) {
        // Same shape as removeVisitor, but posts to id 94. winkedme lists the same entries through
        // id 93.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);

        return httpHelper.post(94, params, callBack);
    }

    /**
     * 请求用户资料
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String userId, String[] albumType, CustomRequestCallBack callBack) {
        // All requestUserProfile and getUserProfile overloads use GET id 40 with prof_id. This one
        // adds album_type as JSON text of the array when the array is non-empty.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId + "");
        if (albumType != null && albumType.length > 0) {
            params.addQueryStringParameter("album_type", JsonUtil.toJson(Arrays.asList(albumType)));
        }

        return httpHelper.get(40, params, callBack);
    }

    /**
     * 请求用户资料
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        // Sends only prof_id, the minimal form of the GET id 40 profile request.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId + "");

        return httpHelper.get(40, params, callBack);
    }

    /**
     * 请求用户资料
     *
     * @param httpHelper
     * @param userId
     */
    public static HttpHandler requestUserProfile(HttpHelper httpHelper, String userId, String Type, CustomRequestCallBack callBack) {
        // Here album_type is built by wrapping the caller's string in brackets: Type "'g','e'"
        // becomes "['g','e']". The caller must therefore pre-format the items. A null or empty
        // Type omits the key.
        RequestParams params = new RequestParams();
        if (Type != null && !"".equals(Type)) {
            params.addQueryStringParameter("album_type", "[" + Type + "]"); //列出所有些相册，可多个。如 album_type : ['g','e']
        }

        params.addQueryStringParameter("prof_id", userId + ""); //要浏览的用户资料ID

        return httpHelper.get(40, params, callBack);
    }

    /**
     * 同步请求用户资料
     *
     * @param httpHelper
     * @param userId
     */
    public static String requestUserProfileSyn(HttpHelper httpHelper, String userId) {
        // Same request as the single-id requestUserProfile, but goes through getSync and returns
        // the result string instead of a handler.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId + "");

        return httpHelper.getSync(40, params);
    }

    /**
     * 同步请求用户资料
     *
     * @param httpHelper
     * @param usersId    多个id
     */
    public static String requestUsersProfileSyn(HttpHelper httpHelper, String usersId) {
        // usersId carries several ids in one string under prof_ids. The cache expiry is set to 100
        // on the helper before the sync call, the same as getUsersProfile and getUsersProfileSync,
        // which share id 92.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", usersId + "");
        httpHelper.configCurrentHttpCacheExpiry(100);

        return httpHelper.getSync(92, params);
    }

    /**
     * 关注还是不关注
     *
     * @param httpHelper
     * @param userId
     * @param type
     * @param callBack
     * @return
     */
    public static HttpHandler reportConcern(HttpHelper httpHelper, String userId, int type, CustomRequestCallBack callBack) {
        // type is an int, sent as text with prof_id. The cache expiry is set to 10 before the GET,
        // as in block, removefavor and favor.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId + "");
        params.addQueryStringParameter("type", type + "");
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(10, params, callBack);
    }

    /**
     * 屏蔽
     *
     * @param httpHelper
     * @param blockState
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler block(HttpHelper httpHelper, String blockState, String userId, CustomRequestCallBack callBack) {
        // The action string is passed through as given, with no check against the two values named
        // in the comment.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", blockState);// block 屏蔽 unblock 取消block
        params.addQueryStringParameter("prof_id", userId);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(11, params, callBack);
    }

    /**
     * 移除喜欢
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler removefavor(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        // Removes a favor with GET id 9. favor below adds one with id 8, with the same prof_id
        // parameter and expiry.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(9, params, callBack);
    }

    /**
     * 喜欢
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler favor(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        // The counterpart of removefavor. It differs only in request id 8.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId);
        httpHelper.configCurrentHttpCacheExpiry(10);
        return httpHelper.get(8, params, callBack);
    }

    /**
     * 获取用户相册照片
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler getPhotos(HttpHelper httpHelper, String userId, String Type, CustomRequestCallBack callBack) {
        // The expiry is set first, to 1000 * 10 = 10000, a larger value than any other method here
        // uses. album_type uses the same bracket wrapping as requestUserProfile(String Type).
        httpHelper.configCurrentHttpCacheExpiry(1000 * 10);
        RequestParams params = new RequestParams();
        if (Type != null && !"".equals(Type)) {
            params.addQueryStringParameter("album_type", "[" + Type + "]"); //列出所有些相册，可多个。如 album_type : ['g','e']
        }
        params.addQueryStringParameter("prof_id", userId); //要浏览的用户资料ID
        return httpHelper.get(3, params, callBack);
    }

    /**
     * Sends the userId string under prof_ids with GET id 92, after setting the expiry to 100. Only
     * prof_ids is placed in params.
     */
    public static HttpHandler getUsersProfile(HttpHelper httpHelper, String userId, String Type, CustomRequestCallBack callBack) {
        httpHelper.configCurrentHttpCacheExpiry(100);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", userId); //要浏览的用户资料ID
        return httpHelper.get(92, params, callBack);
    }

    /**
     * The synchronous form of getUsersProfile: same expiry, key and id, but returns the getSync
     * result string.
     */
    public static String getUsersProfileSync(HttpHelper httpHelper, String userId, String Type) {
        httpHelper.configCurrentHttpCacheExpiry(100);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_ids", userId); //要浏览的用户资料ID
        return httpHelper.getSync(92, params);
    }

    /**
     * 请求私密组相册权限
     */
    public static HttpHandler requestPrivateAlbum(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        // prof_id is added to the query string although this request goes through post.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("prof_id", userId);

        return httpHelper.post(53, params, callBack);
    }

    /**
     * 私密请求列表
     *
     * @param httpHelper
     * @param from
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler privateAlbumRequests(HttpHelper httpHelper, int from, int offset, CustomRequestCallBack callBack) {
        // Pages by from and offset as given, with no multiplication. The expiry is set to 100
        // before the GET.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", from + "");
        params.addQueryStringParameter("offset", offset + "");

        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.get(51, params, callBack);
    }

    /**
     * The caller chooses the field name: checkAccount(h, "email", value, cb) posts email=value to
     * id 38, after setting the expiry to 100.
     */
    public static HttpHandler checkAccount(HttpHelper httpHelper, String FieldName, String FieldValues, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(FieldName, FieldValues);

        httpHelper.configCurrentHttpCacheExpiry(100);
        return httpHelper.post(38, params, callBack);
    }

    /**
     * 同意或取消对方私密相册权限
     *
     * @param httpHelper
     * @param prof_id
     * @param approve
     * @param callBack
     */
    public static HttpHandler approvePrivateAlbumRequest(HttpHelper httpHelper, String prof_id, int approve, CustomRequestCallBack callBack) {
        // approve is an int sent as text in the body, with prof_id, to id 50.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", prof_id);
        params.addBodyParameter("approve", approve + "");//1,同意访问权限  0取消访问权限

        return httpHelper.post(50, params, callBack);
    }

    /**
     * 获取用户资料
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler getUserInfo(HttpHelper httpHelper, int userId, CustomRequestCallBack callBack) {
        // getUserInfo looks a user up through id 28, either by numeric prof_id here or by username
        // in the overload below.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("prof_id", userId + "");
        return httpHelper.get(28, params, callBack);
    }

    public static HttpHandler getUserInfo(HttpHelper httpHelper, String UserName, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", UserName);

        return httpHelper.get(28, params, callBack);
    }

    /**
     * 用户资料
     *
     * @param httpHelper
     * @param userId
     * @param callBack
     * @return
     */
    public static HttpHandler getUserProfile(HttpHelper httpHelper, int userId, CustomRequestCallBack callBack) {
        // Same id 40 as requestUserProfile. This overload takes an int id and converts it to text.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("prof_id", userId + "");
        return httpHelper.get(40, params, callBack);
    }

    public static HttpHandler getUserProfile(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("prof_id", userId);
        return httpHelper.get(40, params, callBack);
    }

    /**
     * Same as requestUserProfile with an album type array: album_type is JSON text of the list and
     * is added only when the array is non-empty.
     */
    public static HttpHandler getUserProfile(HttpHelper httpHelper, String userId, String[] albumType, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("prof_id", userId);
        if (albumType != null && albumType.length > 0) {
            params.addQueryStringParameter("album_type", JsonUtil.toJson(Arrays.asList(albumType)));
        }
        return httpHelper.get(40, params, callBack);
    }


    /**
     * Logging out sends the usr_id of the user held in CacheUtils, so it must run before that
     * cached user is cleared. The expiry is set to 100 first.
     */
    public static HttpHandler loginOut(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        httpHelper.configCurrentHttpCacheExpiry(100);
        params.addBodyParameter("usr_id", "" + CacheUtils.getInstance().getUserBean().getUsr_id());
        return httpHelper.post(22, params, callBack);
    }

    /**
     * 登陆
     *
     * @param httpHelper
     * @param username
     * @param password
     * @param callBack
     * @return
     */
    public static HttpHandler login(HttpHelper httpHelper, String username, String password, CustomRequestCallBack callBack) {
        // Posts credentials as body fields to id 1. loginSyn and loginFB use the same id.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        return httpHelper.post(1, params, callBack);
    }

    /**
     * 注册
     *
     * @param httpHelper
     * @param params
     * @param callBack
     * @return
     */
    public static HttpHandler register(HttpHelper httpHelper, RequestParams params, CustomRequestCallBack callBack) {
        // Registration fields come entirely from the caller's params. Only the id 2 is chosen
        // here.
        return httpHelper.post(2, params, callBack);
    }

    /**
     * 登录
     *
     * @param httpHelper
     * @param username
     * @param password
     * @return
     */
    public static String loginSyn(HttpHelper httpHelper, String username, String password) {
        // The blocking form of login: the same fields and id, returned as the postSync result
        // string.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        return httpHelper.postSync(1, params);
    }

    /**
     * facebook登陆
     *
     * @param httpHelper
     * @param facebookId
     * @param token
     * @param callBack
     * @return
     */
    public static HttpHandler loginFB(HttpHelper httpHelper, String facebookId, String token, CustomRequestCallBack callBack) {
        // Shares id 1 with login but sends facebook_id and facebook_token instead of username and
        // password.
        RequestParams params = new RequestParams();
        params.addBodyParameter("facebook_id", facebookId);
        params.addBodyParameter("facebook_token", token);

        return httpHelper.post(1, params, callBack);
    }

    /**
     * 恢复账户
     *
     * @param httpHelper
     * @param username
     * @param password
     * @param callBack
     * @return
     */
    public static HttpHandler enableAccount(HttpHelper httpHelper, String username, String password, CustomRequestCallBack callBack) {
        // Same body fields as login but posted to id 59.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);

        return httpHelper.post(59, params, callBack);
    }

    /**
     * 反馈建议
     *
     * @param mContext
     * @param httpHelper
     * @param feedbackSubject
     * @param feedbackContent
     * @param callBack
     * @return
     */
    public static HttpHandler feedbackSuggestion(Context mContext, HttpHelper httpHelper, String feedbackSubject, String feedbackContent, CustomRequestCallBack callBack) {
        // The text field is built from the App_version resource string, the package version name,
        // the Android resource string, a blank line and then the user's content. The subject comes
        // from the caller.
        RequestParams params = new RequestParams();

        params.addBodyParameter("subject", feedbackSubject);
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version)
                + PackageUtils.getVersionName(mContext) + mContext.getResources().getString(R.string.Android) + "\n\n" + feedbackContent);
        return httpHelper.post(23, params, callBack);
    }

    /**
     * Same text layout as above with the subject fixed to "suggestion".
     */
    public static HttpHandler feedbackSuggestion(Context mContext, HttpHelper httpHelper, String feedbackContent, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("subject", "suggestion");
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version)
                + PackageUtils.getVersionName(mContext) + mContext.getResources().getString(R.string.Android) + "\n\n" + feedbackContent);
        return httpHelper.post(23, params, callBack);
    }

    /**
     * Same text layout with the subject fixed to "question". All three feedback methods post to id
     * 23.
     */
    public static HttpHandler feedbackQuestion(Context mContext, HttpHelper httpHelper, String feedbackContent, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("subject", "question");
        params.addBodyParameter("text", mContext.getResources().getString(R.string.App_version)
                + PackageUtils.getVersionName(mContext) + mContext.getResources().getString(R.string.Android) + "\n\n" + feedbackContent);
        return httpHelper.post(23, params, callBack);
    }

    /**
     * 判断现在是否可以上传图片
     *
     * @param httpHelper
     * @return
     */
    public static HttpHandler canUploadPhoto(HttpHelper httpHelper, int mPrivateInfo, CustomRequestCallBack callBack) {
        // The private flag is an int sent as text under isPrivate to id 54.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("isPrivate", mPrivateInfo + "");
        return httpHelper.post(54, requestParams, callBack);
    }

    /**
     * 上传照片
     *
     * @param httpHelper
     * @param originWidth
     * @param originHeight
     * @param albumType
     * @param about
     * @param file         图片文件
     * @param x1
     * @param y1
     * @param width
     * @param height
     * @param callBack
     * @return
     */
    public static HttpHandler uploadPhoto(HttpHelper httpHelper, int originWidth, int originHeight, int albumType, String about
            , File file, int x1, int y1, int width, int height, String from_id, String file_id, String categaryLuxure, CustomRequestCallBack callBack) {
        // Uploads a file with its crop rectangle (x1, y1, width, height) and the original image
        // size.
        RequestParams params = new RequestParams();

        params.addBodyParameter("origin_width", originWidth + ""); //原图宽度
        params.addBodyParameter("origin_height", originHeight + "");//原图高度
        params.addBodyParameter("about", about);

        params.addBodyParameter("file", file);
        params.addBodyParameter("x1", x1 + "");
        params.addBodyParameter("y1", y1 + "");
        params.addBodyParameter("width", width + "");
        params.addBodyParameter("height", height + "");
        params.addBodyParameter("album_type", albumType + "");
        // pic_type is added only for a non-null value. An empty string is still sent.
        if (categaryLuxure != null) {
            params.addBodyParameter("pic_type", categaryLuxure + "");
        }
        int url = 0;

        // The album type value itself is the request id given to post. albumType 3 posts to id 3,
        // so callers may only pass values that HttpHelper accepts as ids.
        url = albumType;

        return httpHelper.post(url, params, callBack);
    }

    /**
     * Uploads a whole bitmap. The crop is the full image, and the origin size equals the bitmap
     * size.
     */
    public static HttpHandler uploadPhoto(@NonNull HttpHelper httpHelper, Integer albumType, String about,
                                          @NonNull Bitmap bitmap, @Nullable String categaryLuxure, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("about", about);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 20 into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The uploaded file is produced by Utils.getFile from the bitmap under a fixed name. md5
        // is computed from that same File, so the checksum describes exactly what is uploaded.
        File file = Utils.getFile(bitmap, "temp12399992929");
        params.addBodyParameter("file", file);
        params.addBodyParameter("md5", Md5Utils.getMD5(file));
        // The crop starts at the top-left corner and covers the full bitmap. An 800x600 bitmap
        // sends x1 0, y1 0, width 800, height 600, and origin 800x600.
        params.addBodyParameter("x1", "0");
        params.addBodyParameter("y1", "0");
        params.addBodyParameter("width", bitmap.getWidth() + "");
        params.addBodyParameter("height", bitmap.getHeight() + "");
        params.addBodyParameter("origin_width", bitmap.getWidth() + ""); //原图宽度
        params.addBodyParameter("origin_height", bitmap.getHeight() + "");//原图高度
        params.addBodyParameter("album_type", albumType + "");
        if (categaryLuxure != null) {
            params.addBodyParameter("pic_type", categaryLuxure + "");
        }
        // The in-memory stream is closed after the fields are built, and any exception from close
        // is ignored.
        if (baos != null) {
            try {
                baos.close();
            } catch (Exception err) {
            }
        }

        int url = 0;
        // albumType is an Integer, so it is unboxed here and must not be null. As in the file
        // overload, its value is also the request id.
        url = albumType;

        return httpHelper.post(url, params, callBack);
    }

    /**
     * 修改资料
     *
     * @param httpHelper
     * @param key
     * @param value
     * @param callBack
     * @return
     */
    public static HttpHandler updateProfile(HttpHelper httpHelper, String key, String value, CustomRequestCallBack callBack) {
        // Posts one profile field to id 5, with the caller's key sent as the field name.
        RequestParams params = new RequestParams();
        params.addBodyParameter(key, value);
        return httpHelper.post(5, params, callBack);
    }

    /**
     * 修改资料
     *
     * @param httpHelper
     * @param param
     * @param callBack
     * @return
     */
    public static HttpHandler updateProfile(HttpHelper httpHelper, Map<String, String> param, CustomRequestCallBack callBack) {
        // Each map entry becomes a body field for id 5, and the key "income" is renamed to "type".
        // For example, {"income":"5","height":"170"} posts type=5 and height=170. A null map
        // throws.
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String key = entry.getKey();
            if (key.equals("income")) {
                key = "type";
            }
            params.addBodyParameter(key, entry.getValue());
        }
        return httpHelper.post(5, params, callBack);
    }

    /**
     * 修改我的位置
     *
     * @param httpHelper
     * @param locationBean
     * @param callBack
     * @return
     */
    public static HttpHandler updateMyLocation(HttpHelper httpHelper, LocationBean locationBean, CustomRequestCallBack callBack) {
        // Posts the location to the same id 5 as updateProfile. getState() is sent as r_state_id
        // and the short state name as r_state.
        RequestParams params = new RequestParams();
        params.addBodyParameter("r_country", locationBean.getCountry() + "");
        params.addBodyParameter("r_country_name", locationBean.getCountry_name());
        params.addBodyParameter("r_state_id", locationBean.getState() + ""); //loc
        params.addBodyParameter("r_state", locationBean.getState_short_name()); //loc
        params.addBodyParameter("r_zip", locationBean.getZip_code() + "");

        // Longitude goes to gps_lon and latitude to gps_lat, the same keys that the browse filter
        // uses.
        params.addBodyParameter("gps_lon", locationBean.getGps_longitude() + "");  //loc  X

        params.addBodyParameter("gps_lat", locationBean.getGps_latitude() + ""); // loc y

        return httpHelper.post(5, params, callBack);
    }

    /**
     * Reads the cached user profile and returns the value of the named field as a map ready for
     * updateProfile(Map). The profile and its detail and about sections must be present.
     */
    public static Map<String, String> generateUpdateProfile(String itemName) {
        // 取本地缓存的资料值，按字段名生成要提交的 name / value
        UserProfileBean userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();

        Map<String, String> params = new HashMap<>();
        // Each matched name yields one entry whose key equals the name. "ethnicity", for instance,
        // reads basics.getEthnicity(). match_gender, match_age_max, match_age_min and title, and
        // any name not listed, return an empty map.
        if ("ethnicity".equals(itemName)) {
            params.put("ethnicity", userProfileBean.getDetail().getBasics().getEthnicity() + "");
        } else if ("height".equals(itemName)) {
            params.put("height", userProfileBean.getDetail().getBasics().getHeight() + "");
        } else if ("smoker".equals(itemName)) {
            params.put("smoker", userProfileBean.getDetail().getLifestyle().getSmoking() + "");
        } else if ("drinker".equals(itemName)) {
            params.put("drinker", userProfileBean.getDetail().getLifestyle().getDrinking() + "");
        } else if ("have_children".equals(itemName)) {
            params.put("have_children", userProfileBean.getDetail().getLifestyle().getHave_children() + "");
        } else if ("want_children".equals(itemName)) {
            params.put("want_children", userProfileBean.getDetail().getLifestyle().getWant_children() + "");
        } else if ("pets".equals(itemName)) {
            params.put("pets", userProfileBean.getDetail().getLifestyle().getHave_pets() + "");
        } else if ("language".equals(itemName)) {
            params.put("language", userProfileBean.getDetail().getPersonalinfo().getLanguage() + "");
        } else if ("hair".equals(itemName)) {
            params.put("hair", userProfileBean.getDetail().getBasics().getHair_color() + "");
        } else if ("eyes".equals(itemName)) {
            params.put("eyes", userProfileBean.getDetail().getBasics().getEyes_color() + "");
        } else if ("body".equals(itemName)) {
            params.put("body", userProfileBean.getDetail().getBasics().getBody_type() + "");
        } else if ("religion".equals(itemName)) {
            params.put("religion", userProfileBean.getDetail().getPersonalinfo().getReligion() + "");
        } else if ("education".equals(itemName)) {
            params.put("education", userProfileBean.getDetail().getPersonalinfo().getEducation() + "");
        } else if ("occupation".equals(itemName)) {
            params.put("occupation", userProfileBean.getDetail().getPersonalinfo().getOccupation() + "");
        } else if ("income".equals(itemName)) {
            // The entry is stored as "income" here. updateProfile(Map) sends it as "type".
            params.put("income", userProfileBean.getDetail().getWorth().getIncome() + "");
        } else if ("political_beliefs".equals(itemName)) {
            params.put("political_beliefs", userProfileBean.getDetail().getPersonalinfo().getPolitical() + "");
        } else if ("net_worth".equals(itemName)) {
            params.put("net_worth", userProfileBean.getDetail().getWorth().getNet_worth() + "");
        } else if ("marital".equals(itemName)) {
            params.put("marital", userProfileBean.getAbout().getRelationship_status() + "");
        } else if ("match_gender".equals(itemName)) {
        } else if ("about".equals(itemName)) {
            params.put("about", userProfileBean.getAbout().getAbout_me() + "");
        } else if ("match_about".equals(itemName)) {
            params.put("match_about", userProfileBean.getAbout().getAbout_my_match() + "");
        } else if ("perfect_date".equals(itemName)) {
            params.put("perfect_date", userProfileBean.getAbout().getFirstidea() + "");
        } else if ("relation".equals(itemName)) {
            params.put("relation", userProfileBean.getAbout().getLooking_for() + "");
        } else if ("match_age_max".equals(itemName)) {
        } else if ("match_age_min".equals(itemName)) {
        } else if ("age".equals(itemName)) {
            // "age" is the one name that expands to three keys. It reads age_year, age_month and
            // age_day from the cached UserBean, not from the profile bean.
            params.put("age_year", "" + CacheUtils.getInstance().getUserBean().getAge_year());
            params.put("age_month", "" + CacheUtils.getInstance().getUserBean().getAge_month());
            params.put("age_day", "" + CacheUtils.getInstance().getUserBean().getAge_day());
        } else if ("title".equals(itemName)) {
        }

        return params;
    }

    /**
     * Replays a stored key/value map as body fields to the given id with postSync. It returns the
     * result string so that a queue runner can act on it in sequence.
     */
    public static String sendOfflineQueueSync(HttpHelper httpHelper, Map<String, String> map, int urlId) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return httpHelper.postSync(urlId, params);
    }

    /**
     * 修改相册项
     * 02_profile
     *
     * @param httpHelper
     * @param action     ('copy','move','create','delete')
     * @param itemId
     * @param replace    是否取缔同组。照片已在其他组
     * @param callBack
     */
    public static HttpHandler changePhotoAlbum(HttpHelper httpHelper, String action, String itemId, String replace, CustomRequestCallBack callBack) {
        // Posts an album action for one or more photos. item_id may hold several ids joined by
        // "|", and replace is sent as text, so null becomes "null".
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", action);
        params.addBodyParameter("item_id", itemId); //"12345|67890|09876|54321" 用 | 分割 多个 item_id
        params.addBodyParameter("replace", "" + replace);

        return httpHelper.post(52, params, callBack);
    }

    /**
     * 更换头像
     * 00_photo_sets
     *
     * @param httpHelper
     * @param fromId     365123
     * @param callBack
     */
    public static HttpHandler setPhotoOrder(HttpHelper httpHelper, String fromId, CustomRequestCallBack callBack) {
        // Posts the chosen photo id as from_id to id 16.
        RequestParams params = new RequestParams();
        params.addBodyParameter("from_id", fromId);  //当前照片的ID

        return httpHelper.post(16, params, callBack);
    }

    /**
     * 删除照片
     * 02_profile
     *
     * @param httpHelper
     * @param itemId
     * @param callBack
     */
    public static HttpHandler deletePhoto(HttpHelper httpHelper, String itemId, String isPrivate, CustomRequestCallBack callBack) {
        // Deletes photos with POST id 17 after setting the expiry to 100. private is added only
        // when the caller gives a value.
        RequestParams params = new RequestParams();
        httpHelper.configCurrentHttpCacheExpiry(100);
        params.addBodyParameter("item_id", itemId);
        if (!TextUtils.isEmpty(isPrivate)) {
            params.addBodyParameter("private", isPrivate); //是否删除的是私密相册
        }
        return httpHelper.post(17, params, callBack);
    }

    /**
     * urlID：56
     * 遇见匹配信息
     *
     * @param httpHelper
     * @param callBack
     * @return
     */
    public static HttpHandler getMeetMatchedInfo(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Sends an empty parameter set. The id alone selects the request.
        RequestParams params = new RequestParams();
        return httpHelper.post(56, params, callBack);
    }

    /**
     * 拉取自己答过的问题
     *
     * @param httpHelper
     * @param callBack
     * @return
     */
    public static HttpHandler question(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Another empty POST, to id 4.
        RequestParams params = new RequestParams();
        return httpHelper.post(4, params, callBack);
    }

    /**
     * refreshNotice comes in blocking and callback forms, both posting empty params to id 46.
     */
    public static String refreshNotice(HttpHelper httpHelper) {
        RequestParams params = new RequestParams();
        return httpHelper.postSync(46, params);
    }

    public static HttpHandler refreshNotice(HttpHelper httpHelper, CustomRequestCallBack customRequestCallBack) {
        RequestParams params = new RequestParams();
        return httpHelper.post(46, params, customRequestCallBack);
    }

    /**
     * 今日缘
     *
     * @param httpHelper
     * @param customRequestCallBack
     * @return
     */
    public static HttpHandler meet(HttpHelper httpHelper, CustomRequestCallBack customRequestCallBack) {
        // Empty POST to id 47.
        RequestParams params = new RequestParams();
        return httpHelper.post(47, params, customRequestCallBack);
    }


    /**
     * All name/value pairs from the list are added to the body in one call, then posted to id 58.
     */
    public static HttpHandler googlePlaystore(HttpHelper httpHelper, List<NameValuePair> googleListNameValuePairs,
                                              CustomRequestCallBack customRequestCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(googleListNameValuePairs);
        return httpHelper.post(58, params, customRequestCallBack);
    }

    /**
     * Posts only the email to id 12.
     */
    public static HttpHandler forgotPassword(HttpHelper httpHelper, String email, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        return httpHelper.post(12, params, callBack);
    }

    /**
     * 禁用账户
     *
     * @param httpHelper
     * @param originalPassword
     * @param callBack
     * @return
     */
    public static HttpHandler disableAccount(HttpHelper httpHelper, String originalPassword, String deviceId, String usrId, boolean delete_account, CustomRequestCallBack callBack) {
        // Disables the account with POST id 27. app_type is fixed to "2", the same value
        // updateDeviceId and cheak_version send.
        RequestParams params = new RequestParams();
        params.addBodyParameter("original_password", originalPassword);
        params.addBodyParameter("device_id", deviceId);
        params.addBodyParameter("usr_id", usrId);
        params.addBodyParameter("app_type", "2");
        // delete_account=1 is added only when the flag is true. Otherwise the key is absent, not
        // sent as 0.
        if (delete_account)
            params.addBodyParameter("delete_account", "1");
        return httpHelper.post(27, params, callBack);
    }

    /**
     * 对我感兴趣的
     *
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler interestedInMe(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        // Lists users interested in me with POST id 13. The overload below omits offset.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");

        return httpHelper.post(13, params, callBack);
    }

    public static HttpHandler interestedInMe(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");

        return httpHelper.post(13, params, callBack);
    }

    /**
     * 我感兴趣的
     *
     * @param httpHelper
     * @param page_num
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler myfavors(HttpHelper httpHelper, int page_num, int offset, CustomRequestCallBack callBack) {
        // myfavors pages through id 14 the same way interestedInMe uses id 13, with or without
        // offset.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");

        return httpHelper.post(14, params, callBack);
    }

    public static HttpHandler myfavors(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");

        return httpHelper.post(14, params, callBack);
    }

    /**
     * wink me
     *
     * @param httpHelper
     * @param page_num
     * @param callBack
     * @return
     */
    public static HttpHandler winkedme(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        // Lists wink entries with POST id 93 by page number only. Entries are removed through
        // removeWinkedMe and id 94.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");

        return httpHelper.post(93, params, callBack);
    }

    /**
     * 绑定facebook
     *
     * @param httpHelper
     * @param facebookId
     * @param facebookToken
     * @param callBack
     * @return
     */
    public static HttpHandler facebookConnect(HttpHelper httpHelper, String facebookId, String facebookToken,
                                              CustomRequestCallBack callBack) {
        // Links a Facebook account using the same two fields as loginFB, but posts them to id 45.
        RequestParams params = new RequestParams();
        params.addBodyParameter("facebook_id", facebookId);
        params.addBodyParameter("facebook_token", facebookToken);

        return httpHelper.post(45, params, callBack);
    }


    /**
     * 设置推送ID
     *
     * @param httpHelper
     * @param regId
     * @return
     */
    public static HttpHandler updateDeviceId(final HttpHelper httpHelper, String regId, CustomRequestCallBack callBack) {
        // Registers the push id: regId is sent as device_id, with app_type 2 and the bundle id
        // from HttpConstant.
        RequestParams params = new RequestParams();

        params.addBodyParameter("app_type", "2");
        params.addBodyParameter("device_id", regId);
        params.addBodyParameter("app_bundleid", HttpConstant.APP_BUNDLEID);
        return httpHelper.post(34, params, callBack);
    }

    /*
     *活动--编辑相关--------------------------------------------------
     */

    /**
     * 设置隐藏活动
     *
     * @param httpHelper
     * @param activityId
     * @param callBack
     * @return
     */
    public static HttpHandler setActivityHidden(HttpHelper httpHelper, String activityId, CustomRequestCallBack callBack) {
        // Hides one activity by posting its id to 86.
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", activityId);
        return httpHelper.post(86, params, callBack);
    }

    /**
     * 校验邮编
     *
     * @param httpHelper
     * @param r_country
     * @param r_zip
     * @param callBack
     * @return
     */
    public static HttpHandler checkZipCode(HttpHelper httpHelper, String r_country, String r_zip, CustomRequestCallBack callBack) {
        // Posts the country and zip to id 31.
        RequestParams params = new RequestParams();
        params.addBodyParameter("r_country", r_country);
        params.addBodyParameter("r_zip", r_zip);
        return httpHelper.post(31, params, callBack);
    }

    /**
     * 遇见——获取配对推荐列表
     *
     * @param httpHelper
     * @param page_num
     * @param callBack
     * @return
     */
    public static HttpHandler meetMyMatched(HttpHelper httpHelper, String page_num, CustomRequestCallBack callBack) {
        // page_num arrives as a string and is sent unchanged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num);
        return httpHelper.post(55, params, callBack);
    }

    /**
     * 获取我喜欢的列表
     *
     * @param httpHelper
     * @param from
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler meetYouLike(HttpHelper httpHelper, String from, String offset, CustomRequestCallBack callBack) {
        // meetYouLike and whoLikesYou take from and offset as strings and send the same two
        // fields, to ids 95 and 65539.
        RequestParams params = new RequestParams();
        params.addBodyParameter("from", from);
        params.addBodyParameter("offset", offset);
        return httpHelper.post(95, params, callBack);
    }

    /**
     * 获取喜欢我的列表
     *
     * @param httpHelper
     * @param from
     * @param offset
     * @param callBack
     * @return
     */
    public static HttpHandler whoLikesYou(HttpHelper httpHelper, String from, String offset, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("from", from);
        params.addBodyParameter("offset", offset);
        return httpHelper.post(65539, params, callBack);
    }

    /**
     * 遇见: Like - 喜欢 Or Pass - 虽好，但不适合
     *
     * @param httpHelper
     * @param match_id
     * @param pass_id
     * @param callBack
     * @return
     */
    public static HttpHandler meetAction(HttpHelper httpHelper, String match_id, String pass_id, CustomRequestCallBack callBack) {
        // Either id may be given. Each is added only when non-empty, so one call can carry a like,
        // a pass, both or neither. With neither, an empty body is posted to id 48.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(match_id)) {
            params.addBodyParameter("match_id", match_id);
        }
        if (!TextUtils.isEmpty(pass_id)) {
            params.addBodyParameter("pass_id", pass_id);
        }

        return httpHelper.post(48, params, callBack);
    }

    /**
     * 查看邮件详情
     *
     * @param httpHelper
     * @param message_id
     * @param callBack
     * @return
     */
    public static HttpHandler showMail(HttpHelper httpHelper, String message_id, CustomRequestCallBack callBack) {
        // message_id is left out when empty, in which case an empty body is posted to id 35.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(message_id))
            params.addBodyParameter("message_id", message_id);

        return httpHelper.post(35, params, callBack);
    }

    /**
     * 修改 info Notification 设置
     *
     * @param httpHelper
     * @param msg_status
     * @param match_status
     * @param request_status
     * @param callBack
     */
    public static HttpHandler setNotification(HttpHelper httpHelper, String msg_status, String match_status, String request_status,
                                              CustomRequestCallBack callBack) {
        //没有赋值的参数不加入网络请求
        // 但是只要有一个参数存在，就应该加入 update 这个参数
        RequestParams params = new RequestParams();
        // getStatus records whether any setting was given. For example, only msg_status "1" posts
        // message_notice_on=1 and update=1. All three empty posts an empty body with no update
        // key.
        boolean getStatus = false;
        if (!TextUtils.isEmpty(msg_status)) {
            params.addBodyParameter("message_notice_on", msg_status); // 1 为开
            getStatus = true;
        }
        if (!TextUtils.isEmpty(match_status)) {
            params.addBodyParameter("connection_notice_on", match_status);
            getStatus = true;
        }
        if (!TextUtils.isEmpty(request_status)) {
            params.addBodyParameter("private_album_req_notice_on", request_status);
            getStatus = true;
        }

        if (getStatus) {
            params.addBodyParameter("update", "1"); //要修改
        }

        return httpHelper.post(66, params, callBack);
    }

    /**
     * 获取我的博客列表
     */
    public static HttpHandler getBlogList(HttpHelper httpHelper, String page_num, String offset, String orderBy, CustomRequestCallBack callBack) {
        // page_num is a string. offset is already a string, so the "" concatenation leaves it
        // unchanged. order_by is sent only when given.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");
        if (!TextUtils.isEmpty(orderBy)) {
            params.addBodyParameter("order_by", orderBy);
        }
        return httpHelper.post(70, params, callBack);
    }

    /**
     * 博客投票
     */
    public static HttpHandler blogVote(HttpHelper httpHelper, String blog_id, String vote, CustomRequestCallBack callBack) {
        // Posts blog_id and vote as given to id 74.
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blog_id);
        params.addBodyParameter("vote", vote);
        return httpHelper.post(74, params, callBack);
    }

    /**
     * 创建博客名称、描述
     */
    public static HttpHandler blogSetting(HttpHelper httpHelper, String blogName,
                                          String blogDescription, CustomRequestCallBack callBack) {
        // Sends the blog name and description to id 76.
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_name", blogName);
        params.addBodyParameter("blog_description", blogDescription);
        return httpHelper.post(76, params, callBack);
    }

    /**
     * 博客发布
     */
    public static HttpHandler blogPost(HttpHelper httpHelper, String topic, String text,
                                       Bitmap photo, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("topic", topic);
        params.addBodyParameter("text", text);
        // With a photo, the bitmap is encoded as PNG (lossless, so the quality value has no
        // effect) and sent as a stream whose length is the encoded byte count. Without a photo,
        // only topic and text are posted.
        if (photo != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            params.addBodyParameter("file", is, baos.size());
        }
        // Id 73 is shared with both blogPostComment overloads. Those send blog_id and text instead
        // of topic.
        return httpHelper.post(73, params, callBack);
    }

    /**
     * 博客评论
     */
    public static HttpHandler blogPostComment(HttpHelper httpHelper, String blogId, String text, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blogId);
        params.addBodyParameter("text", text);
        return httpHelper.post(73, params, callBack);
    }

    /**
     * Same as the overload above plus about_id.
     */
    public static HttpHandler blogPostComment(HttpHelper httpHelper, String blogId, String text, String authorId, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blogId);
        params.addBodyParameter("text", text);
        params.addBodyParameter("about_id", authorId);
        return httpHelper.post(73, params, callBack);
    }

    /**
     * 博客评论列表
     */
    public static HttpHandler getBlogCommentList(HttpHelper httpHelper, int page_num, int offset, int isNew, CustomRequestCallBack callBack) {
        // isNew is sent as the text of the int under the key "new".
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("new", isNew + "");
        return httpHelper.post(79, params, callBack);
    }

    /**
     * 更新状态为已经看过评论列表
     */
    public static HttpHandler updateBlogCommentsViewStatus(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Passes null instead of a RequestParams, so no parameters are built for id 75.
        return httpHelper.post(75, null, callBack);
    }

    /**
     * 博主主页
     */
    public static HttpHandler getBlogInfo(HttpHelper httpHelper, String page_num,
                                          String offset, String profId, CustomRequestCallBack callBack) {
        // getBlogInfo and getBlogDetail share the paging fields and differ only in prof_id or
        // blog_id and in their ids 71 and 72.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");

        params.addBodyParameter("prof_id", profId);

        return httpHelper.post(71, params, callBack);
    }

    /**
     * blog 详情
     */
    public static HttpHandler getBlogDetail(HttpHelper httpHelper, String page_num,
                                            String offset, String blogId, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num);
        params.addBodyParameter("offset", offset + "");

        params.addBodyParameter("blog_id", blogId);

        return httpHelper.post(72, params, callBack);
    }

    /**
     * 删除 Blog
     */
    public static HttpHandler deleteBlog(HttpHelper httpHelper, String blogId, CustomRequestCallBack callBack) {
        // Posts blog_id to id 78.
        RequestParams params = new RequestParams();
        params.addBodyParameter("blog_id", blogId);
        return httpHelper.post(78, params, callBack);
    }

    /**
     * 遇见页获取推荐可能感兴趣信息
     */
    public static HttpHandler meetRecommend(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Empty POST to id 84.
        RequestParams params = new RequestParams();
        return httpHelper.post(84, params, callBack);
    }

    /**
     * 获取隐私列表
     */
    public static HttpHandler getProfilePrivacy(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Empty POST to id 62. changeProfilePrivacy uses the same id with fields, so an empty body
        // here reads the settings.
        RequestParams params = new RequestParams();
        return httpHelper.post(62, params, callBack);
    }

    /**
     * 03_Q&A, 取消隐藏个人照片
     */
    public static HttpHandler unhideProfilePhoto(HttpHelper httpHelper, CustomRequestCallBack callBack) {
        // Empty POST to id 85.
        RequestParams params = new RequestParams();

        return httpHelper.post(85, params, callBack);
    }

    /**
     * 获取blocked 列表
     */
    public static HttpHandler blockList(HttpHelper httpHelper, int page_num, CustomRequestCallBack callBack) {
        // Only page_num is sent to id 67.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page_num", page_num + "");

        return httpHelper.post(67, params, callBack);
    }

    public static HttpHandler changePsw(HttpHelper httpHelper, String originalPwd, String newPwd,
                                        String confirmPwd, CustomRequestCallBack callBack) {
        // Sends the old password and the new password twice, as given, to id 25. No comparison is
        // done here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("original_password", originalPwd);
        params.addBodyParameter("password", newPwd);
        params.addBodyParameter("password_repeat", confirmPwd);

        return httpHelper.post(25, params, callBack);
    }

    public static HttpHandler changeEmail(HttpHelper httpHelper, String newEmail, String psw, CustomRequestCallBack callBack) {
        // The new email is sent with the current password for id 26.
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", newEmail);
        params.addBodyParameter("original_password", psw);
        return httpHelper.post(26, params, callBack);
    }

    /**
     * 隐私设置
     */
    public static HttpHandler changeProfilePrivacy(HttpHelper httpHelper, String living_with, String onlyFavoriteCanSee,
                                                   String hideFromAll, CustomRequestCallBack callBack) {
        // Each privacy setting is added only when non-empty, so a call changes only the settings
        // it gives.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(living_with)) {
            params.addBodyParameter("hide_living_with", living_with);  //这种参数没有的情况，不填
        }
        if (!TextUtils.isEmpty(onlyFavoriteCanSee)) {
            params.addBodyParameter("only_favorite_cansee", onlyFavoriteCanSee);
        }
        if (!TextUtils.isEmpty(hideFromAll)) {
            params.addBodyParameter("hidden_from_all", hideFromAll);
        }

        return httpHelper.post(62, params, callBack);
    }

    /**
     * anonymousBrowse
     */
    public static HttpHandler changeAnonymousBrowse(HttpHelper httpHelper, String anonymousBrowse, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // The value is passed through as given to id 63.
        params.addBodyParameter("anonymous", anonymousBrowse); // 0 1

        return httpHelper.post(63, params, callBack);
    }

    /**
     * 请求用户信息
     */
    public static HttpHandler requestUserInfo(HttpHelper httpHelper, String userId, CustomRequestCallBack callBack) {
        // Posts prof_id to id 89. getUserInfo looks users up through GET id 28.
        RequestParams params = new RequestParams();
        params.addBodyParameter("prof_id", userId);

        return httpHelper.post(89, params, callBack);
    }

    /**
     * 获取动态详情
     * @param httpHelper
     * @param activityId
     * @param showSelfData
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityDetails(HttpHelper httpHelper, String activityId,String showSelfData, CustomRequestCallBack callBack) {
        // Requests one activity with a comment count of 9999. An empty showSelfData is sent as
        // "0".
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("activity_id", activityId);
        requestParams.addBodyParameter("comment_cnt", "9999"); // 尽量全部展示
        requestParams.addBodyParameter("show_self_data", TextUtils.isEmpty(showSelfData) ? "0" : showSelfData); // 默认为0，包括用户信息;传1 不获取用户信息
        return httpHelper.post(80, requestParams, callBack);
    }


    /**
     * 获取动态喜欢的通知标识
     * @param httpHelper
     * @param profId
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityLikeNotification(HttpHelper httpHelper,String profId,CustomRequestCallBack callBack){
        // Posts prof_id to id 82, the same id getActivityLikeList uses with activity and paging
        // fields.
        RequestParams requestParams = new RequestParams();
        // 我自己的寓意是标识是否为自己的动态
        requestParams.addBodyParameter("prof_id",profId);
        return  httpHelper.post(82,requestParams,callBack);
    }

    /**
     * 获取动态评论的通知
     * @param httpHelper
     * @param profId
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityCommentNotification(HttpHelper httpHelper,String profId,CustomRequestCallBack callBack){
        // Posts prof_id to id 90, the same id getActivityComments uses with query-string fields.
        RequestParams requestParams = new RequestParams();
        // 我自己的寓意是标识是否为自己的动态
        requestParams.addBodyParameter("prof_id",profId);
        return  httpHelper.post(90,requestParams,callBack);
    }

    /**
     * 获取动态喜欢的列表
     * @param httpHelper
     * @param activityId
     * @param page_num
     * @param offset
     * @param showSelfData
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityLikeList(HttpHelper httpHelper, String activityId,int page_num,int offset,String showSelfData,CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("activity_id", activityId);
        // from is derived from the page: page_num 1 with offset 10 gives from=10.
        requestParams.addBodyParameter("from", page_num * offset + "");
        requestParams.addBodyParameter("offset", offset + "");
        requestParams.addBodyParameter("show_self_data", TextUtils.isEmpty(showSelfData) ? "0" : showSelfData); // 默认为0，包括用户信息;传1 不获取用户信息
        return httpHelper.post(82, requestParams, callBack);
    }

    /**
     * 更新动态状态
     */
    public static HttpHandler updateActivityStatus(HttpHelper httpHelper, String status, CustomRequestCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // The status string is passed through unchanged to id 88.
        requestParams.addBodyParameter("status", status); // 1 已读  2 未读
        return httpHelper.post(88, requestParams, callBack);
    }

    /**
     * 验证密码
     *
     * @param pwd 老密码
     */
    public static HttpHandler checkPass(HttpHelper httpHelper, String pwd, CustomRequestCallBack callBack) {
        // Posts the password under pwd to id 61.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("pwd", pwd);
        return httpHelper.post(61, requestParams, callBack);
    }

    /**
     * 活动评论
     *
     * @param activityId
     * @param comment
     */
    public static HttpHandler postActivityCommnet(HttpHelper httpHelper, String activityId, String comment, CustomRequestCallBack callBack) {
        // Posts the activity id and comment text to id 83. postActivityLike uses id 81 with the
        // activity id alone.
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", activityId);
        params.addBodyParameter("comment", comment);
        return httpHelper.post(83, params, callBack);
    }

    public static HttpHandler postActivityLike(HttpHelper httpHelper, String activityId, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", activityId);
        return httpHelper.post(81, params, callBack);
    }

    /**
     *
     * @param httpHelper
     * @param activityId 手机公用的专用参数,服务器的互通字段
     * @param from
     * @param offset  表示页大小Page Size
     * @param time    if activity_id not null this time is used to show comment times between new page,服务器的互通字段
     * @param profId  当前正在浏览的个人资料的BUS ID,服务器的互通字段
     * @param callBack
     * @return
     */
    public static HttpHandler getActivityComments(HttpHelper httpHelper,String activityId,int from,int offset,String time,String profId,CustomRequestCallBack callBack){
        // All fields go on the query string, although the request is a POST to id 90. from is sent
        // as given, not multiplied by offset.
        RequestParams params =new RequestParams();
        if(!TextUtils.isEmpty(activityId))
            params.addQueryStringParameter("activity_id",activityId);
        params.addQueryStringParameter("from",from+"");
        params.addQueryStringParameter("offset",offset+"");

        // time and prof_id are each added only when non-empty. activity_id follows the same rule
        // above.
        if(!TextUtils.isEmpty(time)){
            params.addQueryStringParameter("time",time);
        }
        if(!TextUtils.isEmpty(profId)){
            params.addQueryStringParameter("prof_id",profId);
        }

        return httpHelper.post(90,params,callBack);
    }

    /**
     * Sends both xmppid and prof_id as given to id 29.
     */
    public static HttpHandler wink(HttpHelper httpHelper, String xmppid, String prof_id, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("xmppid", xmppid);
        params.addBodyParameter("prof_id", prof_id);
        return httpHelper.post(29, params, callBack);
    }

    /**
     * A GET to id 96 carrying the bundle id and app_type 2.
     */
    public static HttpHandler cheak_version(HttpHelper httpHelper, String bundleid, CustomRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bundleid", bundleid);
        params.addQueryStringParameter("app_type", "2");

        return httpHelper.get(96, params, callBack);
    }

    public static HttpHandler updatePhotoDesc(HttpHelper httpHelper, String photoId, String desc,
                                              CustomRequestCallBack callBack) {
        // Posts photo_id and desc to id 65537.
        RequestParams params = new RequestParams();
        params.addBodyParameter("photo_id", photoId);
        params.addBodyParameter("desc", desc);

        return httpHelper.post(65537, params, callBack);
    }

    /**
     * 请求自己的私照列表
     *
     * @param photoId
     * @param desc
     * @param callBack
     * @return
     */
    public static HttpHandler requestedMyPhotoList(HttpHelper httpHelper, String photoId, String desc,
                                              CustomRequestCallBack callBack) {
        // Same two fields as updatePhotoDesc, but posted to id 65540.
        RequestParams params = new RequestParams();
        params.addBodyParameter("photo_id", photoId);
        params.addBodyParameter("desc", desc);

        return httpHelper.post(65540, params, callBack);
    }
}
