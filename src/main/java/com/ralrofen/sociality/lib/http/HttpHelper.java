package com.ralrofen.sociality.lib.http;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.sociality.lib.constant.HttpConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests: a numeric endpoint id becomes a path under HttpConstant.BASE_URL
 * (BASE_PAY_URL for the purchase check). The system property {@code pelnomex.server}, when set,
 * takes the place of both bases and of the host of every whole URL given to send. A GET carries
 * all its parameters, body ones included, in the query string; a POST sends a form, or a multipart
 * form when a file or stream is added. The caller is known to the server by its session cookie,
 * which the login answer sets and every later request sends back.
 */
public class HttpHelper {

    /** Endpoint id to path under the base URL. */
    private static final Map<Integer, String> URLS = new HashMap<>();

    static {
        URLS.put(1, "user/login");                       // login, loginSyn, loginFB
        URLS.put(2, "user/register");                    // register
        URLS.put(3, "photo/list");                       // getPhotos
        URLS.put(4, "profile/questions");                // question
        URLS.put(5, "profile/update");                   // updateProfile (both), updateMyLocation
        URLS.put(6, "visitor/remove");                   // removeVisitor
        URLS.put(7, "visitor/list");                     // getVisitorList (both)
        URLS.put(8, "favorite/add");                     // favor
        URLS.put(9, "favorite/remove");                  // removefavor
        URLS.put(10, "user/report");                     // reportConcern
        URLS.put(11, "user/block");                      // block
        URLS.put(12, "user/forgot_password");            // forgotPassword
        URLS.put(13, "favorite/interested_in_me");       // interestedInMe (both)
        URLS.put(14, "favorite/list");                   // myfavors (both)
        URLS.put(15, "photo/upload_public");             // uploadPhoto with id 15 (public album)
        URLS.put(16, "photo/set_main");                  // setPhotoOrder
        URLS.put(17, "photo/delete");                    // deletePhoto
        URLS.put(18, "activity/list");                   // getActivityList (all three)
        URLS.put(22, "user/logout");                     // loginOut
        URLS.put(23, "feedback/send");                   // feedbackSuggestion (both), feedbackQuestion
        URLS.put(25, "account/change_password");         // changePsw
        URLS.put(26, "account/change_email");            // changeEmail
        URLS.put(27, "account/disable");                 // disableAccount
        URLS.put(28, "user/info");                       // getUserInfo (both)
        URLS.put(29, "message/wink");                    // wink, XMPPUtils wink (GET)
        URLS.put(31, "location/check_zip");              // checkZipCode
        URLS.put(34, "device/register");                 // updateDeviceId
        URLS.put(35, "message/mail");                    // showMail
        URLS.put(36, "photo/upload_main");               // uploadPhoto with id 36 (profile picture)
        URLS.put(38, "user/check_account");              // checkAccount
        URLS.put(40, "profile/view");                    // requestUserProfile (all), requestUserProfileSyn, getUserProfile (all)
        URLS.put(41, "browse/list");                     // getBrowserList
        URLS.put(45, "facebook/connect");                // facebookConnect
        URLS.put(46, "notice/refresh");                  // refreshNotice (both)
        URLS.put(47, "meet/today");                      // meet
        URLS.put(48, "meet/action");                     // meetAction
        URLS.put(49, "photo/upload_private");            // uploadPhoto with id 49 (private or luxury album)
        URLS.put(50, "album/approve");                   // approvePrivateAlbumRequest
        URLS.put(51, "album/requests");                  // privateAlbumRequests
        URLS.put(52, "album/change");                    // changePhotoAlbum
        URLS.put(53, "album/request");                   // requestPrivateAlbum
        URLS.put(54, "photo/can_upload");                // canUploadPhoto
        URLS.put(55, "meet/matched");                    // meetMyMatched
        URLS.put(56, "meet/matched_info");               // getMeetMatchedInfo
        URLS.put(58, "purchase/google_play");            // googlePlaystore (under BASE_PAY_URL)
        URLS.put(59, "account/enable");                  // enableAccount
        URLS.put(61, "account/check_password");          // checkPass
        URLS.put(62, "privacy/settings");                // getProfilePrivacy, changeProfilePrivacy
        URLS.put(63, "privacy/anonymous");               // changeAnonymousBrowse
        URLS.put(66, "setting/notification");            // setNotification
        URLS.put(67, "user/block_list");                 // blockList
        URLS.put(70, "blog/list");                       // getBlogList
        URLS.put(71, "blog/info");                       // getBlogInfo
        URLS.put(72, "blog/detail");                     // getBlogDetail
        URLS.put(73, "blog/post");                       // blogPost, blogPostComment (both)
        URLS.put(74, "blog/vote");                       // blogVote
        URLS.put(75, "blog/comments_viewed");            // updateBlogCommentsViewStatus
        URLS.put(76, "blog/setting");                    // blogSetting
        URLS.put(78, "blog/delete");                     // deleteBlog
        URLS.put(79, "blog/comments");                   // getBlogCommentList
        URLS.put(80, "activity/details");                // getActivityDetails
        URLS.put(81, "activity/like");                   // postActivityLike
        URLS.put(82, "activity/likes");                  // getActivityLikeNotification, getActivityLikeList
        URLS.put(83, "activity/comment");                // postActivityCommnet
        URLS.put(84, "meet/recommend");                  // meetRecommend
        URLS.put(85, "photo/unhide");                    // unhideProfilePhoto
        URLS.put(86, "activity/hide");                   // setActivityHidden, ActivityAdapter delete (GET)
        URLS.put(87, "activity/upload_photo");           // uploadPhoto with id 87 (activity photo)
        URLS.put(88, "activity/status");                 // updateActivityStatus
        URLS.put(89, "user/brief");                      // requestUserInfo
        URLS.put(90, "activity/comments");               // getActivityCommentNotification, getActivityComments
        URLS.put(91, "im/link_analysis");                // imLinkAnalysis
        URLS.put(92, "profile/list");                    // requestUsersProfileSyn, getUsersProfile, getUsersProfileSync
        URLS.put(93, "wink/list");                       // winkedme
        URLS.put(94, "wink/remove");                     // removeWinkedMe
        URLS.put(95, "meet/you_like");                   // meetYouLike
        URLS.put(96, "app/version");                     // cheak_version
        URLS.put(100, "browse/by_username");             // getBrowserListByUsername
        URLS.put(65537, "photo/description");            // updatePhotoDesc
        URLS.put(65539, "meet/who_likes_you");           // whoLikesYou
        URLS.put(65540, "photo/requested_private");      // requestedMyPhotoList
    }

    /** Endpoint id whose path lies under BASE_PAY_URL. */
    private static final int PAY_ID = 58;

    private int timeout = 15000;
    private long cacheExpiry = 0;

    public HttpHandler get(int id, RequestParams params, RequestCallBack<String> callBack) {
        return handler(HttpRequest.HttpMethod.GET, url(id), params).start(callBack);
    }

    public HttpHandler post(int id, RequestParams params, RequestCallBack<String> callBack) {
        return handler(HttpRequest.HttpMethod.POST, url(id), params).start(callBack);
    }

    /** Returns the answer's text, or null when the request failed. */
    public String getSync(int id, RequestParams params) {
        return handler(HttpRequest.HttpMethod.GET, url(id), params).sendSync();
    }

    /** Returns the answer's text, or null when the request failed. */
    public String postSync(int id, RequestParams params) {
        return handler(HttpRequest.HttpMethod.POST, url(id), params).sendSync();
    }

    /** Sends to a whole URL; with pelnomex.server set, the stand-in gets it under the same path. */
    public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params,
                            RequestCallBack<String> callBack) {
        String server = System.getProperty("pelnomex.server");
        if (server != null) {
            url = withSlash(server) + url.replaceFirst("^[a-z]+://[^/]+/", "");
        }
        return handler(method, url, params).start(callBack);
    }

    /** A GET answer may be reused for this many milliseconds by this helper's later requests. */
    public void configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
    }

    /** Connect and read timeout in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    private HttpHandler handler(HttpRequest.HttpMethod method, String url, RequestParams params) {
        return new HttpHandler(method, url, params, timeout, cacheExpiry);
    }

    private static String url(int id) {
        String base = System.getProperty("pelnomex.server");
        if (base == null) {
            base = id == PAY_ID ? HttpConstant.BASE_PAY_URL : HttpConstant.BASE_URL;
        }
        return withSlash(base) + URLS.get(id);
    }

    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }
}
