// Stand-in for the AppsFlyer SDK's purchase validator listener: the SDK can't load here (see README).
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String errorMessage);
}
