package com.v.service.lib.base.process;

/**
 * @description processService 服务工厂
 */
public class ProcessServiceFactory {

	private static ProcessServiceImpl processServiceImpl;

	/**
	 * @description 获取ProcessService sevice 实现类
	 * @return ProcessService sevice 实现类
	 */
	public synchronized static  IProcessService getProcessService() {
		// Synchronized lazy creation gives all callers one instance. init() is not called here.
		if(null == processServiceImpl){
			processServiceImpl = new ProcessServiceImpl();
		}
		return processServiceImpl;
	}
}
