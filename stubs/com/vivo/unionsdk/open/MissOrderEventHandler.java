// Stand-in for vivo's union SDK (vivo's sign-in and billing service, served by no registry): see README.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
