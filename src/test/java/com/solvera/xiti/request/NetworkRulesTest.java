package com.solvera.xiti.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvera.xiti.Host;
import com.solvera.xiti.activity.AgreementActivity;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.LoginResponse;
import com.solvera.xiti.request.response.OpenPageResponse;
import com.solvera.xiti.request.response.SharePackageRuleResponse;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.MobileServer;

/** Job 16, the network rules, through the app's own requests against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private MobileServer server;

    /** What a request's ValueCallback received. */
    static class Got implements ValueCallback<Object> {
        boolean done;
        Object data;
        int code;
        String msg;

        @Override
        public void onData(Object d) {
            data = d;
            done = true;
        }

        @Override
        public void onCode(int c, String m) {
            code = c;
            msg = m;
            done = true;
        }

        Got await() {
            assertTrue("no answer", Host.waitFor(() -> done, 10000));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        PrefsManager.getInstance().putString("huizLoginUid", "10001"); // 登录后才有签名（见 generateRequestId）
        // ShareManager 的配置刷新跑在最后一个活动上
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class));
    }

    @Test
    public void plainAndSignedEncryptedRequestsReachOnData() {
        Got plain = new Got();
        new EnclistRequest(plain).send();
        assertNotNull(plain.await().data);
        assertEquals(0, plain.code);

        Got signed = new Got();
        new OpenPageRequest(signed).send();
        OpenPageResponse page = (OpenPageResponse) signed.await().data; // 应答已被解密解析
        assertEquals("from=openpage", page.getData().getPage());
        Map<String, String> posted = server.posted("/app/openpage").get(server.posted("/app/openpage").size() - 1);
        assertNotNull(posted.get("sign")); // 替身已验签（否则答 1001）
        assertNotNull(posted.get("timestamp"));
    }

    @Test
    public void nonZeroCodeReachesOnCodeWithServerMessage() {
        Got got = new Got();
        new VersionRequest("not-a-token", got).send();
        got.await();
        assertNull(got.data);
        assertEquals(601, got.code);
        assertEquals("token expired", got.msg);
    }

    @Test
    public void emptyBodyReachesOnCode4004ExceptInnerLog() {
        server.emptyNext("/app/enclist");
        Got got = new Got();
        new EnclistRequest(got).send();
        got.await();
        assertEquals(4004, got.code);
        assertEquals("200,content:response is null", got.msg);

        server.emptyNext("/inner/log");
        Got log = new Got();
        new InnerLogRequest("show", "a", null, null, null, null, false, log).send();
        log.await();
        assertEquals(0, log.code);
        assertNull(log.data);
    }

    @Test
    public void http800RefetchesConfigOnceAndRetries() {
        int configs = server.posted("/app/appConfig").size();
        int sent = server.posted("/app/sharepackage").size();
        server.failNext("/app/sharepackage", 800);
        Got got = new Got();
        new SharePackageRequest("1", got).send(); // 签名加密的请求：重试须重新签名
        got.await();
        assertEquals(0, got.code);
        assertNotNull(((SharePackageRuleResponse) got.data).getData());
        assertEquals(configs + 1, server.posted("/app/appConfig").size());
        assertEquals(sent + 2, server.posted("/app/sharepackage").size());
    }

    @Test
    public void http403SwitchesToFallbackOnceAndRetries() {
        String byName = server.baseUrl().replace("127.0.0.1", "localhost"); // 替身的另一个地址当作备用 IP
        BaseRequest.fallbackUrl = byName;
        int configs = server.posted("/app/appConfig").size();
        int sent = server.posted("/app/enclist").size();
        server.failNext("/app/enclist", 403);
        Got got = new Got();
        new EnclistRequest(got).send();
        got.await();
        assertEquals(0, got.code);
        assertEquals(byName.substring(7), server.lastHeaders("/app/appConfig").get("Host")); // 配置取自备用地址
        assertEquals(server.baseUrl(), BaseRequest.baseUrl); // 然后用配置里的域名
        assertEquals(configs + 1, server.posted("/app/appConfig").size());
        assertEquals(sent + 2, server.posted("/app/enclist").size());

        // 备用地址也 403（请求与重试各一次、配置一次）：只切换一次，不再无休止重试
        server.failNext("/app/enclist", 403, 2);
        server.failNext("/app/appConfig", 403, 1);
        Got again = new Got();
        new EnclistRequest(again).send();
        again.await();
        assertEquals(4004, again.code);
        assertTrue(again.msg, again.msg.startsWith("403"));
        assertEquals(configs + 2, server.posted("/app/appConfig").size());
        assertEquals(sent + 4, server.posted("/app/enclist").size());
        BaseRequest.baseUrl = server.baseUrl(); // 配置没取到时仍停在备用地址
    }

    @Test
    public void loginStoresTokenAndUidAndNextRequestCarriesNewToken() {
        login("phone-13800000000");
        LoginResponse again = login("phone-13900000000"); // 换号登录：此请求本身还带着上一个 token
        String token = again.getData().getToken();
        assertEquals(token, PrefsManager.getInstance().getString("huizLoginToken", null));
        assertEquals(again.getData().getUid(), PrefsManager.getInstance().getString("huizLoginUid", null));

        Got next = new Got();
        new VersionRequest(token, next).send(); // 替身认得新 token
        next.await();
        assertEquals(0, next.code);
        assertEquals(token, server.lastHeaders("/app/version").get("WZ_TOKEN"));
    }

    private static LoginResponse login(String phoneToken) {
        LoginResponse[] got = new LoginResponse[1];
        new PasswordLoginRequest(phoneToken, new LoginListener() {
            @Override
            public void onLogin(LoginResponse data) {
                got[0] = data;
            }

            @Override
            public void onStatus(int code, String msg) {
            }
        }).send();
        assertTrue(Host.waitFor(() -> got[0] != null, 10000));
        return got[0];
    }
}
