package com.v.service.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.config.BaseDefaultConfigUtil;
import com.v.service.lib.base.factory.ProtoFactory;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.FileOpenUtil;
import com.v.service.lib.base.utils.FileOperateUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.v.service.lib.base.utils.ZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** 基础库工具类的规则与出错路径 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    public static class Bean {
        public String name;
        public int age;
    }

    @Test
    public void fastJsonRoundTripAndBadInputGivesNull() {
        Bean b = new Bean();
        b.name = "n";
        b.age = 3;
        Bean back = FastJsonUtil.fromJson(FastJsonUtil.toJson(b), Bean.class);
        assertEquals("n", back.name);
        assertEquals(3, back.age);
        assertNull(FastJsonUtil.fromJson("", Bean.class));
        assertNull(FastJsonUtil.fromJson(null, Bean.class));
        assertNull(FastJsonUtil.fromJson("{not json", Bean.class));
    }

    @Test
    public void writeToFileAppendsLinesAndCreatesDirs() throws Exception {
        File f = new File(ctx.getCacheDir(), "a/b/x.log");
        FileOperateUtil.writeToFile(f.getPath(), "one", "utf-8");
        FileOperateUtil.writeToFile(f.getPath(), "二", "utf-8");
        assertEquals(Arrays.asList("one", "二"), Files.readAllLines(f.toPath()));
        assertTrue(FileOperateUtil.isFileExist(f.getPath()));
        assertTrue(FileOperateUtil.delFile(f.getPath()));
        assertFalse(FileOperateUtil.isFileExist(f.getPath()));
        assertFalse(FileOperateUtil.isFileExist(""));
        assertFalse(FileOperateUtil.delFile(null));
    }

    @Test
    public void networkCheckFallsBackToApplication() {
        assertTrue(NetworkUtil.isNetworkConnected(null));
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnected(null));
    }

    @Test
    public void configDefaultsAndNamesFollowProjectName() {
        BaseDefaultConfigUtil util = BaseDefaultConfigUtil.getInstance();
        assertEquals("768", util.getValue(BaseDefaultConfig.standardWidth));
        assertEquals("error", util.getValue(BaseDefaultConfig.errorLogDirName));
        assertNotNull(util.getValue(BaseDefaultConfig.progressDialogTip));
        String project = BaseDefaultConfig.defaultProjectName.getDefaultValue();
        assertEquals(project, util.getValue(BaseDefaultConfig.logRootDirName));
        assertTrue(BaseDefaultConfig.sharePrefsName.getDefaultValue().startsWith(project));
        assertTrue(util.getValue(BaseDefaultConfig.suMountOutFileName).startsWith(project));
    }

    static class Solo {
        private Solo() { }
    }

    @Test
    public void protoFactoryUsesPrivateConstructorsAndWrapsFailures() {
        assertNotNull(ProtoFactory.createInstance(Solo.class));
        try {
            ProtoFactory.createInstance(Integer.class);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
    }

    @Test
    public void openFileViewsThroughFileProvider() throws Exception {
        File f = new File(ctx.getExternalFilesDir(null), "a.txt");
        Files.write(f.toPath(), "x".getBytes());
        FileOpenUtil.openFile(ctx, f.getPath());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals(ctx.getPackageName() + ".fileprovider", i.getData().getAuthority());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void zipFailuresReachTheCaller() throws Exception {
        File src = new File(ctx.getCacheDir(), "zsrc");
        new File(src, "sub").mkdirs();
        Files.createSymbolicLink(new File(src, "sub/gone.txt").toPath(), new File(src, "missing").toPath());
        try {
            ZipUtil.zip(src.getPath(), new File(ctx.getCacheDir(), "z.zip").getPath());
            fail("an unreadable source file must fail the zip");
        } catch (IOException expected) {
        }
        try {
            ZipUtil.zip2File("data".getBytes(), "/dev/full");
            fail("a failed write must fail zip2File");
        } catch (IOException expected) {
        }
        File notZip = new File(ctx.getCacheDir(), "not.zip");
        Files.write(notZip.toPath(), "plain text".getBytes());
        assertFalse(ZipUtil.unzipFile(notZip, 0, new File(ctx.getCacheDir(), "zout").getPath()));
    }

    @Test
    public void layoutSizesPassMatchAndWrapThrough() {
        RelativeLayout parent = new RelativeLayout(ctx);
        TextView tv = new TextView(ctx);
        parent.addView(tv, new RelativeLayout.LayoutParams(10, 10));
        ViewCalculateUtil.setViewGroupLayoutParam(tv, -1, -2);
        assertEquals(-1, tv.getLayoutParams().width);
        assertEquals(-2, tv.getLayoutParams().height);
    }
}
