/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here; see XWalkView. */
package org.xwalk.core;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public interface ClientCertRequest {
    String[] getKeyTypes();

    Principal[] getPrincipals();

    String getHost();

    int getPort();

    void proceed(PrivateKey privateKey, List<X509Certificate> chain);

    void ignore();

    void cancel();
}
