package security.certificates;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Indexes certificates by subject so the issuer of a certificate can be looked up
 * and confirmed by verifying its signature.
 */
public final class CertificateIssuerIndex implements CertificateIssuerFinder {

    /**
     * Maps each subject to every certificate carrying it. Insertion order is kept, so candidates
     * are tried in the order given.
     */
    private final Map<X500Principal, List<X509Certificate>> index = new LinkedHashMap<>();

    /**
     * Certificates sharing a subject are all kept, in argument order.
     */
    public CertificateIssuerIndex(X509Certificate... serverCertificates) {
        for (X509Certificate certificate : serverCertificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            List<X509Certificate> list = index.get(subject);
            if (list == null) {
                list = new ArrayList<>(1);
                index.put(subject, list);
            }
            list.add(certificate);
        }
    }

    @Override
    public X509Certificate find(X509Certificate requester) {
        // The issuer name only narrows the candidates. A signature check decides, because
        // different keys can share one name.
        X500Principal issuerName = requester.getIssuerX500Principal();
        List<X509Certificate> list = index.get(issuerName);
        if (list == null) {
            return null;
        }
        for (X509Certificate issuer : list) {
            try {
                // verify throws unless the requester was signed with this key, so the first
                // candidate that passes is returned.
                requester.verify(issuer.getPublicKey());
                return issuer;
            } catch (Exception e) {
                // not signed by this candidate, try the next one
            }
        }
        // Reached when no candidate has the issuer name or none of them verifies.
        return null;
    }
}
