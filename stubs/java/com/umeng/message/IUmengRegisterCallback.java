// Stand-in for Umeng push's IUmengRegisterCallback (the Umeng SDK is served by no registry here):
// told how PushAgent.register went.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
