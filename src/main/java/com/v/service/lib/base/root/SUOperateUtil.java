/*
 * Runs shell commands as root by piping them into a "su" process, and uses this to switch the
 * /system mount between read-write and read-only. openSystemPathRole finds the " /system " line in
 * a saved dump of the mount table, writing that dump through commandSU when the file is missing.
 * It caches the line's prefix in the static systemMountPath, remounts it read-write and sets three
 * system directories to mode 755. closeSystemPathRole acts only after openSystemPathRole has read
 * the dump, because it checks the static flag and path that call sets.
 */
package com.v.service.lib.base.root;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.config.BaseDefaultConfigUtil;
import com.v.service.lib.base.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 超级用户权限执行
 */
public class SUOperateUtil {

    private static final String TAG = "SUOperateUtil";

    /**
     * Computed once when the class loads: the app files path default joined with the configured
     * dump file name, and openSystemPathRole both writes and reads this file.
     */
    private static final String MOUNT_OUT_PATH = BaseDefaultConfig.appExternalFilesPath.getDefaultValue() + File.separator + BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.suMountOutFileName);

    /**
     * Holds the device and mount point, e.g. "/dev/block/dm-0 /system", once parsed; empty means
     * not yet found, and later calls reuse it without rereading the dump.
     */
    private static String systemMountPath = "";
    //是否需要执行关闭systemPath role
    private static boolean isNeedUnmountSystemPath = false;
    /**
     * 开启root权限读写指定路径
     */
    public static void openSystemPathRole() {
        if(systemMountPath == null || "".equals(systemMountPath)) {
            File mountoutFile = new File(MOUNT_OUT_PATH);
            // An existing dump is reused as is, so the mount table parsed is the one from
            // whichever call first wrote the file.
            if(!mountoutFile.exists()) {
                // Shell redirection does not create missing directories, so the parent is made
                // before su writes the file.
                mountoutFile.getParentFile().mkdirs();
                commandSU("mount > " + MOUNT_OUT_PATH);
                mountoutFile = new File(MOUNT_OUT_PATH);
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(mountoutFile));
                String fileLine;
                while ((fileLine = bufferedReader.readLine())!= null) {
                    int index = fileLine.indexOf(" /system ");
                    if(index > 0) {
                        // The 9 extra characters cover all of " /system ", and trim drops the
                        // trailing space: for "/dev/block/dm-0 /system ext4 ro 0 0", index is 15
                        // and substring(0, 24).trim() gives "/dev/block/dm-0 /system"; a match at
                        // index 0 is skipped by the check above.
                        systemMountPath = fileLine.substring(0, index + 9).trim();
                        break;
                    }
                }
                // Set after any complete read, even when no line matched; closeSystemPathRole
                // still needs a non-empty path before it runs anything.
                isNeedUnmountSystemPath = true;
            } catch (FileNotFoundException e) {
                Logger.w(TAG , e.getLocalizedMessage(), e);
                // On a read failure the method returns before any remount or chmod is issued.
                return;
            } catch (IOException e) {
                Logger.w(TAG , e.getLocalizedMessage(), e);
                return;
            } finally {
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Logger.w(TAG , e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        Logger.i(TAG,  "system挂载点"+systemMountPath , true);
        commandSU("mount -rw -o remount "+systemMountPath);
        //只由 su 写入：不对其他应用开放系统目录的写权限
        commandSU("chmod 755 /system/app");
        commandSU("chmod 755 /system/lib");
        commandSU("chmod 755 /system/bin");
    }

    /**
     * 取消 可读写 系统目录权限
     */
    public void closeSystemPathRole() {
        try {
            // 如果为true 则进行关闭 false则不用执行
            if (isNeedUnmountSystemPath) {
                if (systemMountPath != null && !"".equals(systemMountPath)) {
                    commandSU("chmod 755 /system/app");
                    commandSU("chmod 755 /system/lib");
                    commandSU("chmod 755 /system/bin");
                    // Permissions are set first and the mount is switched to read-only last, the
                    // reverse of the order in openSystemPathRole.
                    commandSU("mount -r -o remount " + systemMountPath);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.w(TAG , "closeSystemPathRole exception....", e);
        }
    }

    /**
     * 执行SU 命令
     * @param command 需要执行的命令
     * @return 命令是否执行成功
     */
    public static boolean commandSU(String command) {
        DataOutputStream dataOutputStream = null;
        Process process = null;
        boolean isOK = false;
        try {
            Logger.i(TAG, "start su", true);
            process = Runtime.getRuntime().exec("su");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            Logger.i(TAG,  "command = " + command, true);
            dataOutputStream.writeBytes(command + "\n");
            // exit makes the root shell end after the command so that waitFor returns; the shell
            // then exits with the status of the given command, and only 0 counts as success.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            if(process.waitFor() == 0) {
                isOK = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG , e.getLocalizedMessage(), e);
        } finally {
            // Closing the input stream and destroying the process happen whether or not the
            // command succeeded, and errors there are only logged.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG , e.getLocalizedMessage(), e);
                }
            }
            try {
                process.destroy();
            } catch(Exception e) {
                e.printStackTrace();
                Logger.w(TAG , e.getLocalizedMessage(), e);
            }
        }
        if(isOK) Logger.i(TAG,  "commandSU ["+command+"]success!", true);
        else Logger.i(TAG,  "commandSU ["+command+"]fail!", true);
        return isOK;
    }
}
