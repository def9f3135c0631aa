/*
 * Stand-in for the native certificate library of the Garsadex SSL-VPN SDK (a JNI library that is
 * not in the repo; CertUtils routes its former native methods here). Reads a PKCS#12 file with
 * java.security.KeyStore.
 */
package com.garsadex.ssl.service.utils.jni;

import com.garsadex.ssl.service.https.CertType;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

class CertNatives {

  static boolean verifyCertPassword(String certname, String certpwd) {
    return load(certname, certpwd) != null;
  }

  /** The CertType value of the key in the file, 0 when there is none or the password is wrong. */
  static int getCertType(String certname, String certpwd) {
    X509Certificate cert = firstCertificate(load(certname, certpwd));
    if (cert == null) {
      return CertType.UNKNOWN.value();
    }
    String algorithm = cert.getPublicKey().getAlgorithm();
    if ("RSA".equals(algorithm)) {
      return CertType.RSA.value();
    }
    return "EC".equals(algorithm) ? CertType.EC.value() : CertType.UNKNOWN.value();
  }

  /** The common name (CN) of the certificate's subject, or null. */
  static String getCertUsername(String certname, String certpwd) {
    X509Certificate cert = firstCertificate(load(certname, certpwd));
    if (cert == null) {
      return null;
    }
    // RFC 2253 form, e.g. "CN=wangge01,O=sgcp"; a comma inside a value is escaped as "\,".
    for (String part : cert.getSubjectX500Principal().getName().split("(?<!\\\\),")) {
      if (part.regionMatches(true, 0, "CN=", 0, 3)) {
        return part.substring(3).replace("\\", "");
      }
    }
    return null;
  }

  private static KeyStore load(String certname, String certpwd) {
    InputStream in = null;
    try {
      in = new FileInputStream(certname);
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(in, certpwd == null ? new char[0] : certpwd.toCharArray());
      return store;
    } catch (Exception e) {
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
          // Nothing to do after a failed close.
        }
      }
    }
  }

  private static X509Certificate firstCertificate(KeyStore store) {
    if (store == null) {
      return null;
    }
    try {
      Enumeration<String> aliases = store.aliases();
      while (aliases.hasMoreElements()) {
        Certificate cert = store.getCertificate(aliases.nextElement());
        if (cert instanceof X509Certificate) {
          return (X509Certificate) cert;
        }
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }
}
