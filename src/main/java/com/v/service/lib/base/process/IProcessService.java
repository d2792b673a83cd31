package com.v.service.lib.base.process;

import android.app.Activity;
import android.app.ActivityManager;

import java.util.List;

/**
 * @description processser service 接口服务类
 */
public interface IProcessService {

	/**
	 * @description 初始化
	 */
	void init();

	/**
	 * @return ActivityManager
	 */
	ActivityManager getActivityManager();

	/**
	 * @param processName
	 * @return process pid
	 */
	int getPid(String processName);

	/**
	 * 判断是否有任务的顶层界面属于该包名
	 * 
	 * @param packageName
	 *            要判断的包名
	 */
	boolean isRunningTasks(String packageName);

	/**
	 * 
	 * 把这个程序的某一个activity弄到最前端
	 * 
	 * @param processName
	 *            要操作的包名
	 * @return 是否找到并移动了任务
	 */
	boolean moveTaskToFront(String processName);

	/**
	 * 获取内存
	 * 
	 * @return available Memory
	 */
	long getMemorySize();

	/**
	 * 获取正在运行的某个服务的信息
	 * 
	 * @param className
	 *            服务的短类名
	 * @return 正在运行的服务信息，没有找到时返回null
	 */
	ActivityManager.RunningServiceInfo getRunningServiceInfo(String className);

	/**
	 * @description 根据processname获取对应的pid list
	 * @param processName
	 * @return return pid list
	 */
	List<Integer> getPidListByProcessName(String processName);

	/**
	 * @description 添加一个activity到管理栈中
	 * @param activity
	 */
	void addActivity(Activity activity);

	/**
	 * @description 移除一个activity到管理栈中
	 * @param activity
	 */
	void removeActivity(Activity activity);

	/**
	 * @return 获取当前运行界面
	 */
	Activity getLastActivity();

	/**
	 * @return 返回activity 集合
	 */
	List<Activity> getActivityList();


	/**
	 * @description 杀死当前进程
	 */
	void realExitProcess();

	/**
	 * @description 获取应用程序名称
	 * @return apk 中加载的app name
	 */
	String getAppName();

	/**
	 * @return 获取packageName
	 */
	String getPackageName();

	/**
	 * @return 获取程序versionName
	 */
	String getVersionName();

	/**
	 * @return 获取程序versionCode
	 */
	int getVersionCode();

}
