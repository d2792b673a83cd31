/*
 * Fetches the app configuration list from /app/appConfig and saves each entry as a PrefsManager
 * string before passing the response on. Keys matching AppConstants are stored under fixed
 * preference names such as "configDomainUrl" or "shortUrlApi". Any other key is stored under its
 * own name and logged. The request carries no parameters, so BaseRequest adds a timestamp and a
 * sign only when it decides this URL needs them.
 */
package com.solvera.xiti.request;

import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.ConfigItem;
import com.solvera.xiti.request.response.LmConfigResponse;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.log.Logger;

import java.util.List;

public class AppConfigRequest extends BaseRequest<LmConfigResponse> {

    private ValueCallback callback;

    public AppConfigRequest(ValueCallback callback){
        this.callback = callback;
    }

    public void fetchAppConfig(){
        super.sendRequest("/app/appConfig", LmConfigResponse.class, new ValueCallback<LmConfigResponse>() {
            @Override
            public void onData(LmConfigResponse response) {

                // A null response, null data or an empty list skips storing but still reaches the
                // callback below, so onData alone does not show whether anything was saved.
                if(response != null && response.getData() != null && !response.getData().isEmpty()){

                    List<ConfigItem> data = response.getData();
                    for(ConfigItem item:data){
                        // Null entries are skipped so that one bad item does not stop the rest
                        // from being saved.
                        if(item == null){
                            continue;
                        }
                        // Only the first matching branch runs for an item, and each value is
                        // written as it arrives, so a key repeated in the list ends up with its
                        // last value.
                        if(AppConstants.APP_ICON_KEY.equals(item.getKey())){//应用图标
                            PrefsManager.getInstance().putString("huizAppLogoType", item.getValue());
                        }else if(AppConstants.APP_UC_SITE_KEY.equals(item.getKey())){//UC下载地址
                            PrefsManager.getInstance().putString("appUCDownSite", item.getValue());
                        }else if(AppConstants.MOBILE_DOMAIN_BACK_KEY.equals(item.getKey())){//域名配置
                            PrefsManager.getInstance().putString("configDomainUrl", item.getValue());
                        }else if(AppConstants.ARTICLE_USER_SHORT_URL_KEY.equals(item.getKey())){//是否使用短连接
                            PrefsManager.getInstance().putString("ifUseShortUrl", item.getValue());
                        }else if(AppConstants.ARTICLE_SHORT_URL_API_KEY.equals(item.getKey())){//短连接API
                            PrefsManager.getInstance().putString("shortUrlApi", item.getValue());
                        }else if(AppConstants.XCX_GZH_ID_KEY.equals(item.getKey())){//小程序ID
                            PrefsManager.getInstance().putString("configMiniProgramId", item.getValue());
                        }else if(AppConstants.MINI_PROGRAM_TYPE_KEY.equals(item.getKey())){//小程序版本类型
                            PrefsManager.getInstance().putString("configMiniProgramType", item.getValue());
                        }else if(AppConstants.XCX_CJ_VERSION_KEY.equals(item.getKey())){
                            PrefsManager.getInstance().putString("configSharePluginVersion", item.getValue());
                        }else if(AppConstants.XCX_CJ_URL_KEY.equals(item.getKey())){
                            PrefsManager.getInstance().putString("configSharePluginUrl", item.getValue());
                        }else {
                            // Unknown keys are stored as they come, so a new server key can be
                            // read from preferences under its own name without any change here.
                            PrefsManager.getInstance().putString(item.getKey(),item.getValue());
                            Logger.i("AppConfigRequest", "save config key:" + item.getKey() + " ," + "value:" + item.getValue(), false);
                        }
                    }
                }
                // The callback runs only after every putString call above has been made, so a
                // listener reading preferences in onData gets the values from this response.
                if(callback != null){
                    callback.onData(response);
                }
            }

            @Override
            public void onCode(int code, String msg) {
                if(callback != null){
                    callback.onCode(code, msg);
                }
            }
        });
    }
}
