/*
 * Holds the streams and passwords for a TLS setup and turns the trust-store stream into the X.509
 * certificate that BinSocket compares servers against. The certificate is parsed on the first
 * getCertificate call and cached. On failure the error is printed, null is returned and nothing is
 * cached.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class BinSocketCertificate
{
	private X509Certificate certificate;

	//客户端证书输入流
	private InputStream clientCerInputStream;

	//信任证书库的输入流
	private InputStream trustKeyStoreInputStream;
	private String certpwd;
	private String truststorepwd;


	/**
	 * 构造方法
	 * @param clientCerInputStream 客户端证书输入流
	 * @param trustKeyStoreInputStream 信任证书库的输入流
	 * @param certpwd 客户端证书密码
	 * @param truststorepwd 信任证书库密码.
	 */
	public BinSocketCertificate(InputStream clientCerInputStream,InputStream trustKeyStoreInputStream,String certpwd,String truststorepwd) {
		this.clientCerInputStream = clientCerInputStream;
		this.trustKeyStoreInputStream = trustKeyStoreInputStream;
		this.certpwd = certpwd;
		this.truststorepwd = truststorepwd;
	}

	public InputStream getClientCerInputStream()
	{
		return clientCerInputStream;
	}

	public InputStream getTrustKeyStoreInputStream()
	{
		return trustKeyStoreInputStream;
	}

	public X509Certificate getCertificate()
	{
		try
		{
			if (certificate == null)
			{
				// The stream is parsed as one X.509 certificate in DER or PEM encoding. Content in
				// any other format ends in the catch below and a null result.
				certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(trustKeyStoreInputStream);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return certificate;
	}

	public String getCertpwd() {
		return certpwd;
	}

	public String getTruststorepwd() {
		return truststorepwd;
	}
}
