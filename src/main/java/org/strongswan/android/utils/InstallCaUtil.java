/*
 * Imports and checks CA certificates on the device. installCa parses an X.509 certificate from a
 * content Uri and stores it in the local certificate store, then resets the trusted-certificate
 * manager; failures are only logged. inStallSSL installs the bundled asset certificate: on API 30
 * and above it shows a dialog that leads to the security settings, and below that it launches the
 * KeyChain install screen. isInstallCa scans the system CA store for an issuer name containing a
 * given string.
 */
package org.strongswan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.security.KeyChain;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.strongswan.android.logic.TrustedCertificateManager;

public class InstallCaUtil {
    /**
     * Holds the shared instance that getInStance creates on its first call.
     */
    private static InstallCaUtil mCaInstance;
    /**
     * Request code passed to startActivityForResult, so the calling activity can tell the install
     * screen's result apart from others.
     */
    private final int IMPORT_CERTIFICATE_SSL = 0x202;

    public static InstallCaUtil getInStance() {
        if (mCaInstance == null) {
            synchronized (InstallCaUtil.class) {
                mCaInstance = new InstallCaUtil();
            }
        }

        return mCaInstance;
    }

    /**
     * Success or failure of the import appears only in the log; nothing is returned to the caller.
     */
    public void installCa(String caName, Uri uri, Context ctx) {
        isImportCertificate(uri, ctx);
    }

    public void inStallSSL(Activity ctx) {
        importSSLCertificate(ctx);
    }

    /**
     * Returns true at the first certificate whose issuer name contains url as a substring. For
     * example, url "Kuai500" matches issuer "CN=Kuai500 Root". It returns false when nothing
     * matches or the store cannot be loaded.
     */
    public boolean isInstallCa(String url) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidCAStore");
            if (ks != null) {
                // AndroidCAStore needs no stream or password, so load(null, null) fills it with
                // the system and user-installed CAs.
                ks.load(null, null);
                Enumeration<String> aliases = ks.aliases();

                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                    if (cert != null) {
                        Principal issuerDN = cert.getIssuerDN();
                        if (issuerDN != null && issuerDN.getName() != null) {
                            if (issuerDN.getName().contains(url)) {
                                Log.d("isInstallCa", "已经安装了Kuai500"
                                        + issuerDN.getName() + "===ID===" +
                                        cert.getIssuerUniqueID());
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 从 uri 解析证书并导入本地证书库
     */
    private boolean isImportCertificate(Uri uri, Context ctx) {
        X509Certificate caCert = parseCertificate(uri, ctx);
        if (null == caCert) {
            Log.d("importCertificate", "证书导入失败");
            return false;
        } else {
            if (storeCertificate(caCert)) {
                Log.d("importCertificate", "证书导入成功");
                return true;
            } else {
                Log.d("importCertificate", "证书导入失败");
                return false;
            }
        }
    }

    /**
     * Any exception while loading or writing the store returns false.
     */
    private boolean storeCertificate(X509Certificate cert) {
        try {
            KeyStore ks = KeyStore.getInstance("LocalCertificateStore");
            ks.load(null, null);
            ks.setCertificateEntry(null, cert);
            // This runs only after the entry has been stored, so a failed store leaves the manager
            // untouched.
            TrustedCertificateManager.getInstance().reset();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the Uri cannot be opened or its content is not a valid X.509 certificate.
     * The try-with-resources block closes the stream in both cases.
     */
    private X509Certificate parseCertificate(Uri uri, Context ctx) {
        X509Certificate cert = null;

        try {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            try (InputStream inputStream = ctx.getContentResolver().openInputStream(uri)) {
                cert = (X509Certificate) certificatefactory.generateCertificate(inputStream);
            }
        } catch (java.security.cert.CertificateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cert;
    }

    private void importSSLCertificate(Activity ctx) {
        // VERSION_CODES.R is API 30, where the KeyChain install intent no longer installs CA
        // certificates, so the user is sent to the settings screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d("importSSLCertificate", "android 30 以上");
            DialogUtil.showInStallCADialog(ctx);
        } else {
            installSslCert(ctx);
        }

    }

    /**
     * The bundled asset is read into a 10240-byte buffer with one read call. If reading or parsing
     * fails, the intent still launches under the name Kuai500, only without a certificate extra.
     */
    private void installSslCert(Activity ctx) {
        Intent installIntent = KeyChain.createInstallIntent();

        try {
            InputStream is = ctx.getAssets().open("ssl_root_ca.crt");
            byte[] fileBytes = new byte[1024 * 10];
            is.read(fileBytes);
            is.close();

            try {
                // getEncoded yields the certificate's DER bytes, which are the form the install
                // screen takes in its certificate extra.
                javax.security.cert.X509Certificate cert1 = javax.security.cert.X509Certificate.getInstance(fileBytes);
                installIntent.putExtra(KeyChain.EXTRA_CERTIFICATE, cert1.getEncoded());
            } catch (javax.security.cert.CertificateException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        installIntent.putExtra(KeyChain.EXTRA_NAME, "Kuai500");
        // The install screen's result comes back to the activity's onActivityResult with request
        // code 0x202.
        ctx.startActivityForResult(installIntent, IMPORT_CERTIFICATE_SSL);
    }


}
