/*
 * Interface for finding the certificate that issued a given X509 certificate.
 */
package security.certificates;

import java.security.cert.X509Certificate;

public interface CertificateIssuerFinder {
    X509Certificate find(X509Certificate requester);
}
