/*
 * HTTP client whose https scheme uses a TLS socket factory built from the four fields. With both
 * fingerprint lists empty, the server chain goes to the platform's default trust manager.
 * Otherwise each non-empty list requires a chain certificate whose SHA-256 hex fingerprint (of the
 * whole certificate, or of its public key) is listed; that certificate and the chain then go to
 * CUtil.verifyChainTo, and host names are not verified. A PKCS12 file at keyStorePath supplies a
 * client key for authentication.
 */
package com.milerel.kclientlibv50;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class PinnedHttpClient extends DefaultHttpClient
	{
	/**
	 * Empty means no client key; an empty BKS store is loaded instead.
	 */
	String keyStorePath = "";
	/**
	 * Used both to open the PKCS12 file and as the key password for KeyManagerFactory.init.
	 */
	String keyStorePassword = "";
	/**
	 * Hex fingerprints separated by \r and compared without regard to case; empty turns this check
	 * off.
	 */
	String certFingerprints = "";
	/**
	 * Same format as certFingerprints, but matched against public key hashes.
	 */
	String publicKeyFingerprints = "";

	/**
	 * Inner class, so the constructor reads keyStorePath and keyStorePassword straight from the
	 * enclosing client.
	 */
	public class PinnedSocketFactory extends SSLSocketFactory
		{
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public PinnedSocketFactory(KeyStore truststore, final String certFingerprints, final String publicKeyFingerprints) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
			{
			// The base class gets the store, but both createSocket overrides below take their
			// sockets from sslContext.
			super(truststore);

			// Setup trust manager to check the server certificate
			X509TrustManager tm = new X509TrustManager()
				{
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType)
					{
					// Nothing to check on client...
					}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
					{
					// Without fingerprints, use the platform's certificate validation
					if (certFingerprints.equals("") && publicKeyFingerprints.equals(""))
						{
						try
							{
							// Initializing with a null KeyStore makes the factory use the
							// platform's default trusted CA set.
							TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
							defaultFactory.init((KeyStore) null);
							for (TrustManager defaultManager : defaultFactory.getTrustManagers())
								{
								// The first X509 manager decides: it throws on a bad chain,
								// otherwise validation returns here.
								if (defaultManager instanceof X509TrustManager)
									{
									((X509TrustManager) defaultManager).checkServerTrusted(chain, authType);
									return;
									}
								}
							}
						catch (NoSuchAlgorithmException | KeyStoreException e)
							{
							throw new CertificateException(e.getMessage());
							}
						throw new CertificateException("Server certificate validation failed!");
						}

					// Check public certificate fingerprint when specified
					if (!certFingerprints.equals(""))
						{
						// When both lists are set, this check and the public key check below must
						// each pass.
						try
							{
							// Process all certificates sent by the server
							boolean fingerprintOK = false;
							for (X509Certificate x509Cert : chain)
								{
								// Compute fingerprint from certificate
								byte[] data = MessageDigest.getInstance("SHA256").digest(x509Cert.getEncoded());
								StringBuilder sb = new StringBuilder(data.length * 2);
								for (int i = 0 ; i < data.length ; i++)
									{
									// toHexString sign-extends negative bytes, so only the last
									// two digits are kept: byte -1 gives "ffffffff" and becomes
									// "FF", while byte 10 gives "a" and is padded to "0A"; 32
									// digest bytes make 64 characters.
									String hex = Integer.toHexString(data[i]);
									int l = hex.length();
									if (l == 1) hex = "0" + hex;
									if (l > 2) hex = hex.substring(l - 2, l);
									sb.append(hex.toUpperCase());
									}
								String computedFingerprint = sb.toString();

								// Compare with each accepted fingerprint
								CMyToken tokens = new CMyToken(certFingerprints, "\r");
								while (tokens.HasTokens())
									{
									if (tokens.GetNextToken().equalsIgnoreCase(computedFingerprint))
										{
										fingerprintOK = true;
										break;
										}
									}
								if (fingerprintOK)
									{
									// Only the first matching certificate is passed on; an
									// exception from verifyChainTo fails validation through the
									// catch below.
									CUtil.verifyChainTo(chain, x509Cert);
									break;
									}
								}

							// Verify fingerprint
							if (!fingerprintOK)
								throw new CertificateException("Server certificate validation failed!\r\n"+"Certificate fingerprint not in accepted list!");
							}
						catch (Exception e)
							{
							// Every failure in this block, including a missing list match, leaves
							// as a CertificateException carrying the original message.
							throw new CertificateException(e.getMessage());
							}
						}

					// Check public key fingerprint when specified
					if (!publicKeyFingerprints.equals(""))
						{
						try
							{
							// Process all certificates sent by the server
							boolean fingerprintOK = false;
							// The fingerprint hashes only the key bits inside
							// SubjectPublicKeyInfo, not the whole encoded structure; hex encoding
							// and matching then work as in the certificate check.
							for (X509Certificate x509Cert : chain)
								{
								// Parse public key for this certificate
								org.bouncycastle.asn1.x509.SubjectPublicKeyInfo pubKeyInfo = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(new org.bouncycastle.asn1.ASN1InputStream(x509Cert.getPublicKey().getEncoded()).readObject());

								// Compute fingerprint from public key
								byte[] data = MessageDigest.getInstance("SHA256").digest(pubKeyInfo.getPublicKeyData().getBytes());
								StringBuilder sb = new StringBuilder(data.length * 2);
								for (int i = 0 ; i < data.length ; i++)
									{
									String hex = Integer.toHexString(data[i]);
									int l = hex.length();
									if (l == 1) hex = "0" + hex;
									if (l > 2) hex = hex.substring(l - 2, l);
									sb.append(hex.toUpperCase());
									}
								String computedFingerprint = sb.toString();

								// Compare with each accepted fingerprint
								CMyToken tokens = new CMyToken(publicKeyFingerprints, "\r");
								while (tokens.HasTokens())
									{
									if (tokens.GetNextToken().equalsIgnoreCase(computedFingerprint))
										{
										fingerprintOK = true;
										break;
										}
									}
								if (fingerprintOK)
									{
									CUtil.verifyChainTo(chain, x509Cert);
									break;
									}
								}

							// Verify fingerprint
							if (!fingerprintOK)
								throw new CertificateException("Server certificate validation failed!\r\n" + "Public Key fingerprint not in accepted list!");
							}

						catch (Exception e)
							{
							throw new CertificateException(e.getMessage());
							}
						}
					}

				@Override
				public X509Certificate[] getAcceptedIssuers()
					{
					return null;
					}
				};

			// Setup key manager
			KeyManager[] keyManagers = null;
			// With no key store path, keyManagers stays null and no client certificate is offered.
			if (!keyStorePath.equals(""))
				{
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
				keyManagerFactory.init(truststore, keyStorePassword.toCharArray());
				keyManagers = keyManagerFactory.getKeyManagers();
				}

			// Initialize ssl context
			sslContext.init(keyManagers, new TrustManager[]
				{tm}, null);
			}

		/**
		 * Turns on every protocol the socket supports; the cipher suites are read and set back
		 * unchanged. Null or non-SSL sockets are returned as they are.
		 */
		private Socket enableAllSslOptions(Socket socket)
			{
			if (socket != null && (socket instanceof SSLSocket))
				{
				SSLSocket sslS = (SSLSocket) socket;
				String[] propNames = sslS.getSupportedProtocols();
				sslS.setEnabledProtocols(propNames);
				String[] opts = sslS.getEnabledCipherSuites();
				sslS.setEnabledCipherSuites(opts);
				}
			return socket;
			}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
			{
			// Layers TLS over an already connected socket; autoClose decides whether closing the
			// TLS socket also closes the underlying one.
			return enableAllSslOptions(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
			}

		@Override
		public Socket createSocket() throws IOException
			{
			// Returns an unconnected socket, which the connection manager connects afterwards.
			return enableAllSslOptions(sslContext.getSocketFactory().createSocket());
			}
		}

	/**
	 * Any failure here (file not found, wrong password, unknown store type) is wrapped in an
	 * unchecked AssertionError thrown to whoever asks for the connection manager.
	 */
	private PinnedSocketFactory buildSocketFactory()
		{
		try
			{
			FileInputStream in = null;
			if (!keyStorePath.equals(""))
				in = new FileInputStream(keyStorePath);
			KeyStore trustStore = null;
			if (in != null)
				{
				// Personal certificate/key selection for authentication
				trustStore = KeyStore.getInstance("PKCS12");
				trustStore.load(in, keyStorePassword.toCharArray());
				}
			else
				{
				// Otherwise use an empty key store
				trustStore = KeyStore.getInstance("BKS");
				// Loading with null stream and password creates an empty store.
				trustStore.load(null, null);
				}
			// The fingerprints go in as arguments, while the key store path and password are read
			// from this client's fields.
			PinnedSocketFactory factory = new PinnedSocketFactory(trustStore, certFingerprints, publicKeyFingerprints);
			// Host names are only left unchecked when the server is pinned by fingerprint
			if (!certFingerprints.equals("") || !publicKeyFingerprints.equals(""))
				factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			return factory;
			}

		catch (Exception ex)
			{
			throw new AssertionError(ex);
			}
		}

	@Override
	protected ClientConnectionManager createClientConnectionManager()
		{
		// Plain http on port 80 and pinned https on port 443; SingleClientConnManager keeps only
		// one connection at a time.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", buildSocketFactory(), 443));
		return new SingleClientConnManager(getParams(), registry);
		}

	public PinnedHttpClient(Context context, String keyStorePath, String keyStorePassword, String certFingerprints, String publicKeyFingerprints)
		{
		super();
		// DefaultHttpClient builds its connection manager on first use, not in super(), so these
		// fields are set before buildSocketFactory reads them.
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.certFingerprints = certFingerprints;
		this.publicKeyFingerprints = publicKeyFingerprints;
		}

	public PinnedHttpClient(Context context, String keyStorePath, String keyStorePassword, String certFingerprints, String publicKeyFingerprints, HttpParams params)
		{
		// These params later reach SingleClientConnManager through getParams().
		super(params);
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.certFingerprints = certFingerprints;
		this.publicKeyFingerprints = publicKeyFingerprints;
		}

	}
