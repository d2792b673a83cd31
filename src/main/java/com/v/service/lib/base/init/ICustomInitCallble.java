/*
 * Hooks that InitManager calls during preInit and init to adjust config, skip default steps and
 * add custom work.
 */
package com.v.service.lib.base.init;

/**
 * 自定义初始化函数
 */
public interface ICustomInitCallble {
    /**
     * 修改基类中的一些默认配置
     */
    void modifyDefaultConfig();


    boolean isNeedDefaultPreInit();
    /**
     * 初始化前。
     */
    void customPreInit();

    boolean isNeedDefaultInit();

    /**
     * 初始化。
     */
    void customInit();
}
