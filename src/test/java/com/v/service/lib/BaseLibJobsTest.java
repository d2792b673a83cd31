package com.v.service.lib;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v.service.lib.base.app.VLibBaseApplication;
import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.factory.SingletonFactory;
import com.v.service.lib.base.listener.OnClickAvoidForceListener;
import com.v.service.lib.base.log.LogManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.root.SUOperateUtil;
import com.v.service.lib.base.sdcardspace.StorageServiceFactory;
import com.v.service.lib.base.sdcardspace.service.StorageServiceImpl;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.BitmapUtilFactory;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.v.service.lib.base.utils.ZipUtil;
import com.v.service.lib.base.utils.security.MD5Util;
import com.v.service.lib.pool.ThreadUtil;
import com.v.service.lib.pool.task.BackgroundThread;
import com.v.service.lib.pool.task.BackgroundThreadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 基础库各项功能（GUIDE job 17），经由库自身入口，不假定具体的 Application 子类 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSetsPathsAndRunsPreInit() {
        assertSame(ctx, VLibBaseApplication.getInstance());
        assertEquals(ctx.getExternalFilesDir(null).getPath(), BaseDefaultConfig.appExternalFilesPath.getDefaultValue());
        assertNotNull(ProcessServiceFactory.getProcessService().getActivityManager());
        assertTrue(new File(LogManager.getInstance().getErrorLogDirPath()).isDirectory());
    }

    @Test
    public void threadPoolRunsWorkOnNamedThreads() throws Exception {
        assertEquals(Integer.valueOf(42), ThreadUtil.synExecute(() -> 42));
        assertTrue(ThreadUtil.synExecute(() -> Thread.currentThread().getName()).contains("-thread-"));
        try {
            ThreadUtil.synExecute(() -> { throw new IllegalStateException("boom"); });
            fail("a failed task must not read as a null result");
        } catch (RuntimeException expected) {
            assertEquals("boom", expected.getCause().getMessage());
        }
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.execute(done::countDown);
        assertTrue(done.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void backgroundThreadRunsItemsOnStartThenRespectsCycle() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        BackgroundThreadItem tenMinutes = new BackgroundThreadItem() {
            public long getCycleTimeByMinutes() { return 10; }
            public void doInBackground() { runs.incrementAndGet(); ran.countDown(); }
        };
        BackgroundThread.getInstance().stop(); // 其他测试的主页可能留下正在休眠的循环
        BackgroundThread.getInstance().addThreadItem(tenMinutes);
        BackgroundThread.getInstance().start();
        try {
            assertTrue(ran.await(2, TimeUnit.SECONDS));
            tenMinutes.run(); // 周期未到，不再执行
            assertEquals(1, runs.get());
        } finally {
            BackgroundThread.getInstance().stop();
        }
    }

    @Test
    public void loggerSavesErrorToErrorAndNormalLogFiles() throws Exception {
        String msg = "boom-" + System.nanoTime();
        Logger.setSaveLogFlag(true);
        try {
            Logger.e("T", msg);
            for (String dir : new String[]{LogManager.getInstance().getErrorLogDirPath(), LogManager.getInstance().getLogDirPath()}) {
                assertTrue(dir, waitForText(new File(dir), "Error --> " + msg));
            }
        } finally {
            Logger.setSaveLogFlag(false);
        }
    }

    private static boolean waitForText(File dir, String text) throws Exception {
        for (int i = 0; i < 40; i++) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text)) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static class PageA extends BaseActivity {
        protected void onCreateFindView(Bundle b) { }
        protected void onCreateAddListener(Bundle b) { }
        protected void onCreateInitData(Bundle b) { }
        protected void onCreateTaskLoadData() { }
        protected void onCreateTaskAddView() { }
    }

    public static class PageB extends PageA { }

    @Test
    public void activityStackTracksLastActivity() throws Exception {
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        assertSame(b.get(), BaseActivity.getLastActivity());
        b.get().finish();
        b.pause().stop().destroy();
        assertSame(a.get(), BaseActivity.getLastActivity());
        assertEquals(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName,
                ProcessServiceFactory.getProcessService().getVersionName());
        a.pause().stop().destroy();
    }

    @Test
    public void storageInfoAndSingletonFactory() {
        assertSame(StorageServiceFactory.getStorageService(), SingletonFactory.getInstance(StorageServiceImpl.class));
        assertEquals(ctx.getExternalFilesDir(null).getPath(), StorageServiceFactory.getStorageService().getAppExternalFilesPath());
        assertArrayEquals(new String[]{"1.50", "KB"}, StorageServiceFactory.getStorageService().formatSpaceSize(1536));
        assertEquals("x", SingletonFactory.getInstance(StringBuilder.class, new Class<?>[]{String.class}, new Object[]{"x"}).toString());
    }

    @Test
    public void zipDirectoryThenUnzip() throws Exception {
        File src = new File(ctx.getCacheDir(), "src");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "sub/a.txt").toPath(), "hello".getBytes());
        Files.write(new File(src, "b.txt").toPath(), "world".getBytes());
        File zip = new File(ctx.getCacheDir(), "x.zip");
        ZipUtil.zip(src.getPath(), zip.getPath());
        List<String> entries = ZipUtil.getZipFileList(zip.getPath());
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("b.txt", "sub/a.txt")));
        File out = new File(ctx.getCacheDir(), "out");
        assertTrue(ZipUtil.unzipFile(zip.getPath(), out.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "sub/a.txt").toPath())));
        // 解压后不再占用压缩包和任何解出的文件
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String target;
            try {
                target = Files.readSymbolicLink(fd.toPath()).toString();
            } catch (java.io.IOException closedMeanwhile) {
                continue;
            }
            assertFalse(target, target.equals(zip.getCanonicalPath()) || target.startsWith(out.getCanonicalPath()));
        }
    }

    @Test
    public void bitmapLoadDownsamplesAndCaches() {
        String path = new File(ctx.getCacheDir(), "p.jpg").getPath();
        BitmapUtilFactory.saveBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), path);
        Bitmap bmp = BitmapUtilFactory.getInstance().getBitmap(path, 100, 100, true);
        assertEquals(100, bmp.getWidth());
        assertSame(bmp, BitmapUtilFactory.getInstance().getBitmap(path, 100, 100, true));
    }

    @Test
    public void md5PlainAndSalted() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getEnMd5("abc"));
        String saved = MD5Util.getEnRandomMd5("pw");
        assertTrue(MD5Util.validEnRandomMd5(saved, "pw"));
        assertFalse(MD5Util.validEnRandomMd5(saved, "px"));
    }

    @Test
    public void suCommandReportsExitStatus() {
        // 非 root 用户在终端里运行时 su 会等待输入密码，所以只在 root（相当于已 root 的设备）下运行
        assumeTrue("root".equals(System.getProperty("user.name")));
        File mark = new File(ctx.getCacheDir(), "su-mark");
        assertTrue(SUOperateUtil.commandSU("touch " + mark.getPath()));
        assertTrue(mark.exists());
        assertFalse(SUOperateUtil.commandSU("exit 3"));
    }

    @Test
    public void clickDebounce() throws Exception {
        AtomicInteger clicks = new AtomicInteger();
        OnClickAvoidForceListener l = new OnClickAvoidForceListener() {
            public void onClickAvoidForce(android.view.View v) { clicks.incrementAndGet(); }
        };
        TextView v = new TextView(ctx);
        v.setOnClickListener(l);
        v.performClick();
        v.performClick();
        assertEquals(1, clicks.get());
        l.setLockTime(30);
        v.performClick();
        Thread.sleep(50);
        v.performClick();
        assertEquals(3, clicks.get());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenScalingOnDesignGrid() {
        UIUtils ui = UIUtils.getInstance(ctx);
        assertEquals(ui.getWidth(), ui.getWidth(768));
        assertEquals(ui.getHeight(), ui.getHeight(1280));
        LinearLayout parent = new LinearLayout(ctx);
        TextView tv = new TextView(ctx);
        parent.addView(tv, new LinearLayout.LayoutParams(-2, -2));
        ViewCalculateUtil.setViewLayoutParam(tv, 384, -2, 10, 0, 30, 0);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv.getLayoutParams();
        assertEquals(ui.getWidth(384), p.width);
        assertEquals(-2, p.height);
        assertEquals(ui.getHeight(10), p.topMargin);
        assertEquals(ui.getWidth(30), p.leftMargin);
        ViewCalculateUtil.setViewPadding(tv, 15, 0, 30, 0);
        assertEquals(ui.getHeight(15), tv.getPaddingTop());
        assertEquals(ui.getWidth(30), tv.getPaddingLeft());
        ViewCalculateUtil.setTextSize(tv, 32);
        assertEquals(ui.getWidth(32), tv.getTextSize(), 0.5f);
    }
}
