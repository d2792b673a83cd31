/*
 * Implements the process service on top of the system ActivityManager and this app's own
 * PackageInfo, both fetched once in init() from the VLibBaseApplication instance. init() has to
 * run before any system query, because activityManager stays null until then and the query methods
 * use it directly. The class also keeps its own list of registered activities, ordered by most
 * recent registration, with lastActivity pointing at the newest entry. realExitProcess uses that
 * list to finish the activities before it kills the process.
 */
package com.v.service.lib.base.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.v.service.lib.base.app.VLibBaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description processser service 实现类
 */

public class ProcessServiceImpl implements IProcessService {

	private final static String TAG = "ProcessServiceImpl";
	/**
	 * Upper bound on how many tasks or services the ActivityManager returns; entries beyond it are
	 * never searched.
	 */
	private int MAX_NUM = 1000;
	private ActivityManager activityManager;
	private PackageInfo packageInfo;
	/**
	 * Copy-on-write list, so code iterating over it, such as realExitProcess or holders of
	 * getActivityList, does not fail when activities are added or removed at the same time.
	 */
	private List<Activity> activityList = null;
	private Activity lastActivity = null;

	public ProcessServiceImpl() {
		activityList = new CopyOnWriteArrayList<Activity>();
	}

    /* (non-Javadoc)
     * @see com.v.service.lib.base.process.IProcessService#init()
     */
    @Override
    public void init() {
        // Each lookup has its own try block, so a failure in one still lets the other run; a
        // failed lookup leaves its field null.
        try {
            activityManager = (ActivityManager) VLibBaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            Log.i(TAG, "ProcessServiceImpl init activityManager success.....");
        } catch (final Exception e) {
            e.printStackTrace();
            Log.i(TAG, "ProcessServiceImpl init activityManager exception.....");
        }
        try {
            packageInfo = VLibBaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(VLibBaseApplication.getInstance().getPackageName(), 0);
            Log.i(TAG, "ProcessServiceImpl init packageMamager success.....");
        } catch (final NameNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "ProcessServiceImpl init packageMamager exception.....");
        }
    }

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getActivityManager()
	 */
	@Override
	public ActivityManager getActivityManager() {
		return activityManager;
	}

    /* (non-Javadoc)
     * @see com.v.service.lib.base.process.IProcessService#getPid(java.lang.String)
     */
    @Override
    public int getPid(String processName) {
		// Returns the pid of the first process whose name equals processName exactly. It returns
		// -1 for a null name, a null or empty process list, or no match.
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (processName != null && procList != null && !procList.isEmpty()) {
			for (final Iterator<RunningAppProcessInfo> iterator = procList.iterator(); iterator.hasNext();) {
				final RunningAppProcessInfo procInfo = iterator.next();
				if (processName.equals(procInfo.processName)) {
					return procInfo.pid;
				}
			}
		}
		return -1;
	}

    /* (non-Javadoc)
     * @see com.v.service.lib.base.process.IProcessService#isRunningTasks(java.lang.String)
     */
    @Override
    public boolean isRunningTasks(String packageName) {
		List<RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(MAX_NUM);
		if (packageName != null && runningTaskList != null && !runningTaskList.isEmpty()) {
			for (final Iterator<RunningTaskInfo> iterator = runningTaskList.iterator(); iterator.hasNext();) {
				final RunningTaskInfo taskInfo = iterator.next();
				// Matches on exact equality with the package of each task's top activity, unlike
				// moveTaskToFront, which matches on a prefix.
				if (taskInfo.topActivity.getPackageName().equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#moveTaskToFront(java.lang.String)
	 */
    @Override
    public boolean moveTaskToFront(String processName) {
		List<RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(MAX_NUM);
		if (processName != null && runningTaskList != null && !runningTaskList.isEmpty()) {
			for (final Iterator<RunningTaskInfo> iterator = runningTaskList.iterator(); iterator.hasNext();) {
				final RunningTaskInfo taskInfo = iterator.next();
				// Prefix match: processName "com.v" selects the first task whose top activity's
				// package is, for example, "com.v.service". Only that first task is moved, and the
				// flags value 0 adds no options.
				if (taskInfo.topActivity.getPackageName().startsWith(processName)) {
					activityManager.moveTaskToFront(taskInfo.id, 0);
					Log.i(TAG, "Move Task To Front : taskid = " + taskInfo.id + " , processName = " + processName);
					return true;
				}
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getMemorySize()
	 */
	@Override
	public long getMemorySize() {
		// Fills a MemoryInfo and returns its availMem, the system-wide available memory in bytes,
		// not this app's usage.
		final MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);
		final long availMem = mi.availMem;
		Log.i(TAG, " memory size : " + availMem);
		return availMem;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getRunningServiceInfo(java.lang.String)
	 */
	@Override
	public RunningServiceInfo getRunningServiceInfo(String serviceName) {

		final List<RunningServiceInfo> runningServices = activityManager.getRunningServices(MAX_NUM);
		for (final RunningServiceInfo service : runningServices) {
			// ComponentName.getShortClassName keeps a leading dot for a class inside its own
			// package, so a service com.v.Foo in package com.v matches ".Foo". Null is returned
			// when no service within MAX_NUM matches.
			String itemServiceName = service.service.getShortClassName();
			Log.i(TAG, "itemSeriviceName = " + itemServiceName);
			if (itemServiceName.equals(serviceName)) {
				return service;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getPidListByProcessName(java.lang.String)
	 */
	@Override
	public List<Integer> getPidListByProcessName(String processName) {
		List<Integer> pids = new ArrayList<Integer>();
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList != null && !procList.isEmpty()) {
			for (final Iterator<RunningAppProcessInfo> iterator = procList.iterator(); iterator.hasNext();) {
				final RunningAppProcessInfo procInfo = iterator.next();
				// Prefix match collects every pid whose process name starts with processName, so
				// "com.v" also picks up "com.v:remote". processName must not be null, and an empty
				// list comes back when nothing matches.
				if (procInfo.processName.startsWith(processName)) {
					pids.add(procInfo.pid);
				}
			}
		}
		return pids;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#addActivity(android.app.Activity)
	 */
	@Override
	public void addActivity(Activity activity) {
		Log.i(TAG, "Manage activity addActivityObject object = " + activity);
		if (activityList != null) {
			// Re-adding an activity moves it to the end. The list therefore keeps one entry per
			// added activity, ordered by its latest addActivity call, and its tail equals
			// lastActivity.
			if (activityList.contains(activity)) {
				activityList.remove(activity);
				activityList.add(activity);
			} else {
				activityList.add(activity);
			}
			lastActivity = activity;
			Log.i(TAG, "Manage activity size = " + this.activityList.size());
		}
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#removeActivity(android.app.Activity)
	 */
	@Override
	public void removeActivity(Activity activity) {
		Log.i(TAG, "Manage activity removeActivityObject object = " + activity);
		if (activityList != null) {
			// lastActivity is then re-read from the tail. Removing an older entry leaves it
			// unchanged, removing the newest falls back to the previous one, and an empty list
			// sets it to null.
			activityList.remove(activity);
			int size = activityList.size();
			if(size > 0){
				lastActivity = activityList.get(size -1);
			}else{
				lastActivity = null;
			}
			Log.i(TAG, "Manage activity size = " + activityList.size());
		}
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getActivityList()
	 */
	@Override
	public List<Activity> getActivityList() {
		// Returns the internal list itself, so changes made through it affect what removeActivity
		// and realExitProcess see.
		return activityList;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getLastActivity()
	 */
	@Override
	public synchronized Activity getLastActivity() {
		return lastActivity;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#realExitProcess()
	 */
	@Override
	public void realExitProcess() {
		if (activityList != null && !activityList.isEmpty()) {
			// Walks from newest to oldest, so the most recently added activity is finished first;
			// an exception on one entry is printed and the loop goes on.
			for (int i = activityList.size() - 1; i >= 0; i--) {
				try {
					Object context = activityList.get(i);
					if (context instanceof Activity) {
						// Activities already finishing are skipped, so finish() is not requested
						// twice.
						if (!((Activity) context).isFinishing()) {
							((Activity) context).finish();
						}
					} else if (context instanceof Dialog) {
						if (!((Dialog) context).isShowing()) {
							((Dialog) context).dismiss();
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Kills this process by its own pid, with System.exit(0) as a further step; any
			// exception is only printed.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getAppName()
	 */
	@Override
	public String getAppName() {
		// The label is loaded from the application info captured in init(); null comes back when
		// init() could not read package info.
		if (packageInfo != null && packageInfo.applicationInfo != null&& null!=VLibBaseApplication.getInstance().getPackageManager()) {
			return packageInfo.applicationInfo.loadLabel(VLibBaseApplication.getInstance().getPackageManager()).toString();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getPackageName()
	 */
	@Override
	public String getPackageName() {
		// Prefers the application's own package name and falls back to the name in packageInfo
		// only when that is null.
		String packageName = VLibBaseApplication.getInstance().getPackageName();
		if(null == packageName){
			if(null != packageInfo){
				packageName =  packageInfo.packageName;
			}
		}
		return packageName;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getVersionName()
	 */
	@Override
	public String getVersionName() {
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.v.service.lib.base.process.IProcessService#getVersionCode()
	 */
	@Override
	public int getVersionCode() {
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		// -1 means init() obtained no package info, since the version code is read only from
		// packageInfo.
		return -1;
	}

}
