/*
 * Passes every certificate check to the platform's default X509 trust manager, fetched afresh on
 * each call, so a chain passes only when that manager accepts it.
 */
package com.milerel.kclientlibv50;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager
{
	/**
	 * A null KeyStore makes the factory use the default trust store; any lookup failure becomes a
	 * CertificateException, the one type the check methods may throw.
	 */
	private static X509TrustManager platformManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			f.init((KeyStore) null);
			for (TrustManager m : f.getTrustManagers())
			{
				if (m instanceof X509TrustManager) return (X509TrustManager) m;
			}
		}
		catch(GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		platformManager().checkClientTrusted(cert, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		platformManager().checkServerTrusted(cert, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		try
		{
			return platformManager().getAcceptedIssuers();
		}
		catch(CertificateException e)
		{
			// An empty list is returned instead, as this method cannot throw a checked exception.
			return new X509Certificate[0];
		}
	}
}
