/*
 * Creates TLS sockets for the Apache HTTP client's connection layer from one SSLContext, built on
 * first use from the given key managers and a LocalX509TrustManager over the given key store and
 * flag. The two createSocket methods and connectSocket all take sockets from that context's
 * factory. connectSocket and the layered createSocket check the host name against the peer
 * certificate with BrowserCompatHostnameVerifier. Checked IOExceptions pass through rethrow
 * because these methods declare no throws clause.
 */
package com.dynatrace.android.agent.comm.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class SimpleSSLSocketFactory implements LayeredSocketFactory {

	/**
	 * Null until getContext first runs; from then on every socket comes from this one context.
	 */
	private SSLContext context = null;
	private KeyStore keyStore = null;
	private boolean allowAnyCert = false;
	private KeyManager[] keyMgrs = null;

	SimpleSSLSocketFactory(KeyManager[] keyMgrs, KeyStore keyStore, boolean allowAnyCert) {
		this.keyMgrs = keyMgrs;
		this.keyStore = keyStore;
		this.allowAnyCert = allowAnyCert;
	}

	private SSLContext createSimpleSSLContext() {
		SSLContext context;

		try {
			context = SSLContext.getInstance("TLS");
			// A null SecureRandom lets the provider pick its default source; any failure in
			// getInstance or init becomes an IOException carrying only the original message.
			context.init(keyMgrs, new TrustManager[] { new LocalX509TrustManager(keyStore, allowAnyCert) }, null);
		} catch (Exception e) {
			throw rethrow(new IOException(e.getMessage()));
		}

		return context;
	}

	private SSLContext getContext() {
		// The context is built lazily, so a bad key store or key manager only fails at the first
		// socket request.
		if (context == null) {
			context = createSimpleSSLContext();
		}
		return context;
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(java.net.Socket
	 *      , java.lang.String, int, java.net.InetAddress, int,
	 *      org.apache.http.params.HttpParams)
	 */
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
		try {
			SSLSocket sslSocket;
			if (socket != null) {
				sslSocket = (SSLSocket) socket;
			} else {
				sslSocket = (SSLSocket) createSocket();
			}

			// Binding happens only with a local address or a positive port; a negative port
			// becomes 0 so the system picks one, e.g. (null, -1) skips binding while (addr, -1)
			// binds addr:0.
			if ((localAddress != null) || (localPort > 0)) {
				if (localPort < 0) {
					localPort = 0;
				}
				InetSocketAddress localAddr = new InetSocketAddress(localAddress, localPort);
				sslSocket.bind(localAddr);
			}

			InetSocketAddress remoteAddr = new InetSocketAddress(host, port);

			// Both timeouts come from params; host verification runs only after the connect, and a
			// mismatch throws an SSLException, which rethrow passes on.
			sslSocket.connect(remoteAddr, HttpConnectionParams.getConnectionTimeout(params));
			sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			new BrowserCompatHostnameVerifier().verify(host, sslSocket);

			return sslSocket;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
	 */
	public Socket createSocket() {
		try {
			return getContext().getSocketFactory().createSocket();
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
	 */
	public boolean isSecure(Socket socket) {
		// Every socket made here comes from an SSL context, so any socket counts as secure.
		return true;
	}

	/**
	 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java
	 *      .net.Socket, java.lang.String, int, boolean)
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		try {
			Socket sslSocket = getContext().getSocketFactory().createSocket(socket, host, port, autoClose);

			// Only an SSLSocket result is checked against the host; any other socket type is
			// returned unverified.
			if (sslSocket instanceof SSLSocket) {
				new BrowserCompatHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			}
			return sslSocket;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Custom equals override: all instances of this class are considered equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		Class<?> cls = obj.getClass();
		// Equality is by exact class, so instances with different key stores or flags still
		// compare equal, while a subclass instance never does.
		return cls.equals(SimpleSSLSocketFactory.class);
	}

	/**
	 * Custom hashCode override, consistent with {@link #equals(Object)}.
	 */
	@Override
	public int hashCode() {
		return SimpleSSLSocketFactory.class.hashCode();
	}

	/**
	 * Throws the given exception without declaring it, as the interface methods
	 * are implemented without a throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable is erased, so the checked exception leaves unchanged;
		// callers write throw rethrow(e) so the compiler sees the method end.
		throw (T) thrown;
	}

}
