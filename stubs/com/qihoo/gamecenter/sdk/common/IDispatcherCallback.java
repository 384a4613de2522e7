// Stand-in for the 360 game-center SDK's callback, which no registry serves.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
