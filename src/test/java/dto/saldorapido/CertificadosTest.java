package dto.saldorapido;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import security.certificates.CertificateIssuerIndex;

/** CertificateIssuerIndex: the issuer is the certificate named by the issuer field whose key verifies the signature. */
public class CertificadosTest {

    // made for this test with openssl (EC P-256): two roots both named CN=Raiz, and CN=Hoja signed by the first
    private static final String RAIZ = "MIIBBjCBrgIBATAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSYWl6MCAXDTI2MTIxMjE4MDAzNVoYDzIxMjYxMTE4MTgwMDM1WjAPMQ0wCwYDVQQDDARSYWl6MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEzx93W1CO5cjMf4YSy81lnRJFoq6nb3/gdMiix03NutnBXXfrvlMgm/WAYUhRQtq0HC2p8gles0lCAzJsxXM41jAKBggqhkjOPQQDAgNHADBEAiA1W3/WVLnHDAinGZCxzMrgzpsMxWFI1hen1ejF1h1raAIgPUPCpifvOWkieaphkYKDotTvbw6pbM/I3A+KOUANy3U=";
    private static final String OTRA_RAIZ = "MIIBBzCBrgIBATAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSYWl6MCAXDTI2MTIxMjE4MDAzNVoYDzIxMjYxMTE4MTgwMDM1WjAPMQ0wCwYDVQQDDARSYWl6MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEq3SXSD3cc3kGCrOxhbjH+rD/6PLhN5odtoMgfT3JR2c6uMPuL0zSEdw2G92E5gciLCXBc/kXAgMoaEYDu/h/tDAKBggqhkjOPQQDAgNIADBFAiEAszBxSt5rRVDEfKLDzZmVp1nqcddNuOdUefAXbRBd6h4CICgNYC6KVy7AqdCDx5xOO1F+UXJDAx5EDjpY/S4j8elu";
    private static final String HOJA = "MIIBCDCBrgIBAjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSYWl6MCAXDTI2MTIxMjE4MDAzNVoYDzIxMjYxMTE4MTgwMDM1WjAPMQ0wCwYDVQQDDARIb2phMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEvs0JXxSUNamfaz+saisNOfBEItaFM6OceC7gUCpDvPgKbGupi5Sf4FKgiuOMVlKg6RsL0EFSZp2WjflWHzqUaTAKBggqhkjOPQQDAgNJADBGAiEAvB3EfiCb8kLWkHjRIxA/lTD1gRdwc0FxbOUH3rH5+mECIQDyluzTz3rjcCsGxOtRflCWHoKANVvQbkwA/dSE3CHVvQ==";

    /**
     * Parses one DER certificate from base64 text.
     */
    private static X509Certificate certificado(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    @Test
    public void encuentraAlEmisorQueFirmo() throws Exception {
        // Both roots share the subject CN=Raiz, so only the signature tells them apart.
        X509Certificate raiz = certificado(RAIZ), otra = certificado(OTRA_RAIZ), hoja = certificado(HOJA);
        // same subject, but only one key verifies the signature, whatever the order
        assertSame(raiz, new CertificateIssuerIndex(otra, raiz).find(hoja));
        // Same result in reverse order, so the lookup does not take the first certificate with a
        // matching name.
        assertSame(raiz, new CertificateIssuerIndex(raiz, otra).find(hoja));
        // A name match whose key does not verify the signature gives null, not that certificate.
        assertNull(new CertificateIssuerIndex(otra).find(hoja));
        // nothing under the issuer's name
        assertNull(new CertificateIssuerIndex(hoja).find(hoja));
        // a root is its own issuer
        assertSame(raiz, new CertificateIssuerIndex(raiz).find(raiz));
    }
}
