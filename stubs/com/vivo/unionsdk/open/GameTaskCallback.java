// Stand-in for vivo's union SDK (vivo's sign-in and billing service, served by no registry): see README.
package com.vivo.unionsdk.open;

public interface GameTaskCallback {
    void onGameTaskStart(String taskId);

    void onGameTaskFail(String taskId, int errorCode);

    void onGameTaskEnd(String taskId, int validDuration);
}
