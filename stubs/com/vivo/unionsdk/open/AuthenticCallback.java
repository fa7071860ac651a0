// Stand-in for vivo's union SDK (vivo's sign-in and billing service, served by no registry): see README.
package com.vivo.unionsdk.open;

public interface AuthenticCallback {
    void verifyOk();

    void verifyFailed(int code);
}
