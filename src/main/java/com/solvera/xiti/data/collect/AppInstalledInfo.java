package com.solvera.xiti.data.collect;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 已安装应用信息（AppCollectInfo 的列表项）
 */
public class AppInstalledInfo extends BaseEntity {
}
