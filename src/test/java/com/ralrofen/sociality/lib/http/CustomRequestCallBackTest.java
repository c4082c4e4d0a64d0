/*
 * Checks how CustomRequestCallBack handles an answer with errcode 100. A member registered on
 * TestServer is cached with their password set by hand, and getUserInfo is sent with a callback
 * that records each call it gets into calls. After a fixed wait the test expects onError with code
 * 100 first, a cached session id that differs from the registered one, and the password still on
 * the cached user.
 */
package com.ralrofen.sociality.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer handling that every request rests on: errcode 100 reaches onError and signs in again
 * with the cached user, who keeps the password.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRequestCallBackTest {

    /**
     * JUnit makes a new instance for each test method, so the list starts empty every test and its
     * order is the order of the callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    private CustomRequestCallBack recorder() {
        return new CustomRequestCallBack(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String result) {
                calls.add("success");
            }

            @Override
            public void onError(ErrorBean errorBean) {
                calls.add("error " + errorBean.getErrcode());
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                calls.add("failure");
            }
        };
    }

    @Test
    public void expiredSessionSignsInAgainWithTheCachedUser() {
        new AppDriver();
        String answer = TestServer.register("sessionuser", "secret77");
        UserBean cached = JSON.parseObject(answer, UserBean.class);
        // The registration answer is parsed straight into UserBean and the password is set on the
        // bean by hand; the last assertion checks that it survives the renewed sign-in.
        cached.setPassword("secret77");
        CacheUtils.getInstance().setUserBean(cached);

        RequestHelper.getUserInfo(new HttpHelper(), "sessionuser", recorder());
        // 1.5 s for the request, its error answer and the renewed sign-in to finish before
        // anything is asserted.
        AppDriver.settle(1500);

        assertEquals("error 100", calls.get(0));
        // A changed session id shows that the sign-in ran and its answer replaced the cached
        // user's session.
        assertNotEquals(cached.getSession_id(), CacheUtils.getInstance().getUserBean().getSession_id());
        assertEquals("secret77", CacheUtils.getInstance().getUserBean().getPassword());
    }
}
