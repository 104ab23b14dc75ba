/*
 * Tests SimpleSSLSocketFactory against a TLS server on the loopback address that loads its key
 * from a PKCS12 store, accepts on a free port and writes the single byte 42 to each client. A
 * client that completes the handshake reads 42, and a refused handshake surfaces as IOException.
 * The cases cover a trust store holding the server certificate, an empty store with and without
 * allowAnyCert, and the host-name check of connectSocket.
 */
package com.dynatrace.android.agent.comm.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.params.BasicHttpParams;

/** A TLS server on this machine with the stand-in server's self-signed certificate (target/stub-tls). */
@RunWith(RobolectricTestRunner.class)
public class SimpleSSLSocketFactoryTest {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private ServerSocket server;

    private static KeyStore load(String file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // With no file an empty store is made; a KeyStore must be loaded, even with null, before
        // it can be used.
        if (file == null) {
            store.load(null, null);
        } else {
            try (InputStream in = new FileInputStream("target/stub-tls/" + file)) {
                store.load(in, PASSWORD);
            }
        }
        return store;
    }

    @Before
    public void startServer() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load("server.p12"), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port and backlog 1 queues one client; clients read
        // the port back through getLocalPort.
        server = context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The loop ends when close in stopServer makes accept throw and isClosed turns true; a
        // client's failed handshake also lands in the catch, and the loop goes on accepting.
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    // The first write starts the server side of the TLS handshake.
                    client.getOutputStream().write(42);
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private int readThrough(KeyStore trusted, boolean allowAnyCert) throws IOException {
        // The first argument is null; the trust store and allowAnyCert decide whether the server
        // certificate is accepted.
        SimpleSSLSocketFactory factory = new SimpleSSLSocketFactory(null, trusted, allowAnyCert);
        Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        // TLS is layered over the plain socket for host localhost, and autoClose true makes
        // closing the TLS socket close the plain one as well.
        try (Socket socket = factory.createSocket(plain, "localhost", server.getLocalPort(), true)) {
            return socket.getInputStream().read();
        }
    }

    @Test
    public void aCertificateOfTheKeyStoreIsTrusted() throws Exception {
        assertEquals(42, readThrough(load("truststore.p12"), false));
    }

    @Test
    public void anyCertificateIsTrustedWhenAllowed() throws Exception {
        // An empty trust store alone would refuse the certificate, so reading 42 shows
        // allowAnyCert skips the trust check.
        assertEquals(42, readThrough(load(null), true));
    }

    @Test
    public void anUnknownCertificateIsRefused() throws Exception {
        try {
            // An empty store without allowAnyCert makes the handshake fail and read throw
            // IOException; reaching fail would mean the certificate was accepted.
            readThrough(load(null), false);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void aDirectConnectionChecksTheHostName() throws Exception {
        SimpleSSLSocketFactory factory = new SimpleSSLSocketFactory(null, load("truststore.p12"), false);
        // connectSocket opens its own connection to the named host and port; the null local
        // address and port 0 let the system choose the local end.
        try (Socket socket = factory.connectSocket(null, "localhost", server.getLocalPort(), null, 0, new BasicHttpParams())) {
            assertEquals(42, socket.getInputStream().read());
        }
        // The certificate names 127.0.0.1 only as an address, not as a host name.
        assertThrows(IOException.class,
                () -> factory.connectSocket(null, "127.0.0.1", server.getLocalPort(), null, 0, new BasicHttpParams()));
    }
}
