// Stand-in for vivo's union SDK (vivo's sign-in and billing service, served by no registry): see README.
package com.vivo.unionsdk.open;

import java.util.Map;

public class VivoPayInfo {
    final Map<String, String> params;

    public VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }
}
