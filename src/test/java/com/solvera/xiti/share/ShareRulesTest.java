package com.solvera.xiti.share;

import static com.solvera.xiti.share.ShareJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.solvera.xiti.Host;
import com.solvera.xiti.activity.BaseWebViewActivity.JsBridge;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.response.AppIdInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the share jobs rest on: appid choice and order, thumb, versions, short-URL fallback, plugin path, failures. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    static String link(SendMessageToWX.Req req) {
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    @Test
    public void borrowedAppidIsFirstInstalledBySortnoSameSortShuffled() throws Exception {
        String borrowed = "[{appid:'wxA',packagename:'com.app.a',sortno:2},{appid:'wxB',packagename:'com.app.b',sortno:1},"
                + "{appid:'wxC',packagename:'com.app.c',sortno:1},{appid:'wxD',packagename:'com.app.d',sortno:1}]";
        JsBridge bridge = open(borrowed, "[]", "com.tencent.mm", "com.app.a", "com.app.c", "com.app.d");
        bridge.shareAfterImeiCheck(2, "http://news.example/t", null, "t", "d", null);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(SendMessageToWX.Req.class).scene);
        assertTrue(WechatSp.wxAppId, WechatSp.wxAppId.equals("wxC") || WechatSp.wxAppId.equals("wxD"));

        Set<String> firsts = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            List<AppIdInfo> list = ShareManager.getInstance().getShareAppidInfoList(1);
            assertEquals("1112", "" + list.get(0).getSortno() + list.get(1).getSortno() + list.get(2).getSortno() + list.get(3).getSortno());
            firsts.add(list.get(0).getAppid());
        }
        assertEquals(3, firsts.size());
    }

    @Test
    public void noUsableAppidOffersUcDownloadAndMissingWechatIsTold() throws Exception {
        JsBridge bridge = open("[{appid:'wxB',packagename:'com.app.b',sortno:1}]", "[]", "com.tencent.mm");
        bridge.shareAfterImeiCheck(1, "http://news.example/u", null, "t", "d", null);
        assertTrue(toasted("分享失败：未找到可分享的应用"));
        assertTrue(Host.waitFor(() -> Host.screen(main).contains("请下载安装UC浏览器"), 5000));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        bridge.shareAfterImeiCheck(1, "http://news.example/u", null, "t", "d", null);
        assertTrue(toasted("分享失败：未安装微信客户端"));
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void thumbIsThePreDownloadedImageOrTheShareLogo() throws Exception {
        JsBridge bridge = open(WX, "[]", "com.tencent.mm");
        String thumbUrl = server.baseUrl() + "/files/pop.png";
        int gets = server.posted("/files/pop.png").size();
        bridge.preDownloadThumb(thumbUrl);
        assertTrue(Host.waitFor(() -> "1".equals(ShareManager.getInstance().checkPreImgStatus(thumbUrl)), 5000));
        bridge.shareAfterImeiCheck(1, "http://news.example/pre", thumbUrl, "t", "d", null);
        byte[] thumb = sent(SendMessageToWX.Req.class).message.thumbData;
        assertEquals(0x33aa55, color(BitmapFactory.decodeByteArray(thumb, 0, thumb.length), 40, 50));
        assertEquals(gets + 1, server.posted("/files/pop.png").size());

        WXAPIFactory.lastReq = null;
        bridge.shareAfterImeiCheck(1, "http://news.example/logo", null, "t", "d", null);
        thumb = sent(SendMessageToWX.Req.class).message.thumbData;
        assertEquals(8, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth()); // res share_logo.png
    }

    @Test
    public void compareVersionComparesEachSegment() {
        ShareManager sm = ShareManager.getInstance();
        assertEquals(1, sm.compareVersion("1.9.1", "1.10"));
        assertEquals(-1, sm.compareVersion("1.10", "1.9.1"));
        assertEquals(0, sm.compareVersion("1.0", "1.0.0"));
        assertEquals(1, sm.compareVersion("2.3", "2.3.1"));
        assertEquals(-1, sm.compareVersion(null, "1.0"));
    }

    @Test
    public void shortUrlFailureOrConfigOffSharesTheLongLink() throws Exception {
        JsBridge bridge = open(WX, "[]", "com.tencent.mm");
        int asked = server.posted("/short").size();
        server.failNext("/short", 500);
        bridge.shareAfterImeiCheck(1, "http://news.example/long", null, "t", "d", null);
        assertEquals("http://news.example/long", link(sent(SendMessageToWX.Req.class)));
        assertEquals(asked + 1, server.posted("/short").size());

        PrefsManager.getInstance().putString("ifUseShortUrl", "0");
        WXAPIFactory.lastReq = null;
        bridge.shareAfterImeiCheck(1, "http://news.example/long2", null, "t", "d", null);
        assertEquals("http://news.example/long2", link(sent(SendMessageToWX.Req.class)));
        assertEquals(asked + 1, server.posted("/short").size());
    }

    @Test
    public void sharePluginPathSendsThroughPluginOrAsksForUpgrade() throws Exception {
        String plugin = "[{appid:'wxPlug',packagename:'com.example.shareplugin',sortno:1,special:'2',version:'1.0'}]";
        JsBridge bridge = open(plugin, plugin, "com.tencent.mm", "com.example.shareplugin");
        PrefsManager.getInstance().putString("SHARE_WXFRIEND_PLUGIN", "1");
        bridge.shareAfterImeiCheck(1, "http://news.example/p", null, "t", "d", null);
        Intent toPlugin = started("com.example.shareplugin/com.example.shareplugin.MainActivity");
        assertEquals("wxfriend", toPlugin.getStringExtra("s_target"));
        assertTrue(toPlugin.getStringExtra("share_info").contains("wxPlug"));
        assertEquals("2", lastPosted("/app/upsharepackage").get("from"));
        assertNull(WXAPIFactory.lastReq);

        server.data().getJSONObject("wxsharepackage").put("packagelist", JSON.parseArray(plugin.replace("'1.0'", "'2.0'")));
        bridge.shareAfterImeiCheck(1, "http://news.example/p", null, "t", "d", null);
        assertTrue(toasted("分享失败：请先升级分享助手"));
        assertTrue(Host.screen(main).contains("分享助手有新版本"));
    }

    @Test
    public void incomePosterWithMissingImageFails4006() throws Exception {
        JsBridge bridge = open(WX, "[]", "com.tencent.mm");
        String base = server.baseUrl() + "/files/";
        bridge.shareStartIncome(1, "[{baseImgUrl:'" + base + "share.png',baseImgWidth:'300',baseImgHeight:'400',type:'0',"
                + "imgUrl:'" + base + "missing.png',imgWidth:'80',imgHeight:'100',distancex:'10',distancey:'20'}]");
        assertTrue(toasted("分享失败：未知错误 "));
        assertNull(WXAPIFactory.lastReq);
    }
}
