/*
 * Gives callers the storage service typed as IStorageService, built by
 * SingletonFactory.getInstance from the StorageServiceImpl class.
 */
package com.v.service.lib.base.sdcardspace;

import com.v.service.lib.base.factory.SingletonFactory;
import com.v.service.lib.base.sdcardspace.interfaces.IStorageService;
import com.v.service.lib.base.sdcardspace.service.StorageServiceImpl;

public class StorageServiceFactory {

    public static IStorageService getStorageService(){
        return SingletonFactory.getInstance(StorageServiceImpl.class);
    }

}
