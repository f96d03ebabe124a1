// Stand-in for the AppsFlyer SDK's conversion listener: the SDK can't load here (see README).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String errorMessage);
}
