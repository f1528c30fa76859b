/*
 * Checks ApiClient's requests and error handling against a MockWebServer. Each test points the
 * client at the server's root through the anchor.baseUrl system property and clears the cached
 * ApiClient.instance, so getInstance builds a client for that server. The first test checks that a
 * token stored in MMKV under kv_token_info goes out as a Bearer Authorization header on ordinary
 * calls but not on login. The second feeds an ApiSubscriber a truncated JSON body and then a
 * shut-down server, and checks that onFailure gets a different message for each.
 */
package app.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("anchor.baseUrl", server.url("/").toString());
        // Cleared after the property is set, so the next service() call cannot reuse a client left
        // from an earlier test's server.
        ApiClient.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("anchor.baseUrl");
        // Cleared again so that a later test does not inherit a client bound to this server, which
        // has now shut down.
        ApiClient.instance = null;
    }

    /**
     * Goes through getInstance on every call, so resetting instance mid-test, as the second test
     * does, yields a fresh client.
     */
    private ApiService service() {
        return ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService();
    }

    @Test
    public void storedTokenGoesWithRequestsButNotWithLogin() throws Exception {
        TokenInfo token = new TokenInfo();
        token.setToken("abc123");
        MMKV.defaultMMKV().encode("kv_token_info", token);
        // MockWebServer answers queued bodies in arrival order: the first answers getUserInfo and
        // the second answers login.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"name\":\"张三\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t2\"}}"));

        // toBlocking().single() waits for the Observable, so both exchanges have finished before
        // takeRequest reads them.
        BaseResponse<KxUserInfo> info = service().getUserInfo().toBlocking().single();
        AppLoginBody body = new AppLoginBody();
        body.setPhone("13800000000");
        body.setPwd("secret");
        BaseResponse<TokenInfo> login = service().login(body).toBlocking().single();

        RecordedRequest first = server.takeRequest();
        assertEquals("/app/user/getinfo", first.getPath());
        assertEquals("Bearer abc123", first.getHeader("Authorization"));
        assertTrue(first.getHeader("os").startsWith("android "));
        assertTrue(info.isSuccess());
        RecordedRequest second = server.takeRequest();
        assertEquals("/app/login", second.getPath());
        // Login must go out without the Authorization header, even though a token is still stored
        // in MMKV.
        assertNull(second.getHeader("Authorization"));
        assertEquals("t2", login.getData().getToken());
    }

    @Test
    public void subscriberTellsRefusedConnectionFromMalformedBody() throws Exception {
        List<String> messages = new ArrayList<>();
        ApiSubscriber<BaseResponse<KxUserInfo>> subscriber = new ApiSubscriber<BaseResponse<KxUserInfo>>() {
            @Override
            public void onSuccess(BaseResponse<KxUserInfo> response) {
                messages.add("success");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                messages.add(errorMsg);
            }
        };
        // The body stops in the middle of an array, so the HTTP exchange succeeds but JSON parsing
        // fails.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":[1,"));
        service().getUserInfo().subscribe(subscriber);

        // With the server shut down and the client rebuilt, the second call cannot connect at all.
        server.shutdown();
        ApiClient.instance = null;
        service().getUserInfo().subscribe(subscriber);

        // The fixed indices assume that the first subscription reported its failure before the
        // second one started.
        assertEquals("数据解析失败", messages.get(0));
        assertEquals("网络异常", messages.get(1));
    }
}
