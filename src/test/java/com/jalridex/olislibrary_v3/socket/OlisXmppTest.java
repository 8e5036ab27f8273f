/*
 * Runs the XMPP client wrapper against a Prosody server on loopback port 5222. The server is
 * started once for the class unless something already listens on that port. Setup points the JVM's
 * default trust store at a self-signed certificate for both service hosts, and teardown clears
 * those settings. Clients made through client() are destroyed after each test, and waitFor polls
 * until the expected messages arrive.
 */
package com.jalridex.olislibrary_v3.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, which takes the trust store that startProsody sets
public class OlisXmppTest
{
    private static final int PORT = 5222;
    private final List<OlisXmpp> clients = new ArrayList<>();

    /**
     * Starts prosody on loopback with the project's configuration and a certificate made for its hosts, unless it is
     * running already, and has this JVM trust that certificate.
     */
    @BeforeClass
    public static void startProsody() throws Exception
    {
        // When a running server is reused, this file must still exist from the run that started
        // it, because the trust store below is always built from it.
        File certificate = new File("target/prosody/xmpp.crt");
        if (!isListening())
        {
            certificate.getParentFile().mkdirs();
            // The alternative names cover localhost and anon.localhost, the two service names the
            // test connects under. Waiting for openssl to exit makes sure the key and certificate
            // exist before Prosody starts.
            new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=localhost",
                    "-addext", "subjectAltName=DNS:localhost,DNS:anon.localhost", "-keyout", "target/prosody/xmpp.key",
                    "-out", certificate.getPath()).inheritIO().start().waitFor();
            Process prosody = new ProcessBuilder("prosody", "--config", "stubs/prosody/prosody.cfg.lua")
                    .redirectErrorStream(true).redirectOutput(new File("target/prosody.log")).start();
            // The hook ends Prosody when the JVM exits, so the server outlives this class but not
            // the whole run.
            Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
            // Polls up to 100 times at 100 ms intervals, about ten seconds. If Prosody never
            // listens, the tests fail later when they try to connect.
            for (int i = 0; i < 100 && !isListening(); i++) Thread.sleep(100);
        }
        // load(null, null) creates an empty store, which then gets the Prosody certificate as its
        // only entry.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        try (InputStream in = new FileInputStream(certificate))
        {
            trusted.setCertificateEntry("prosody", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        File trustStore = new File("target/prosody/trusted.p12");
        try (OutputStream out = new FileOutputStream(trustStore))
        {
            trusted.store(out, "trusted".toCharArray());
        }
        // The JVM's own TLS reads these properties. The class annotation keeps Conscrypt out, so
        // Smack's TLS checks against the Prosody certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void trustTheUsualCertificates()
    {
        // Clearing these properties lets test classes that run later in this JVM trust the usual
        // certificates again.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    private static boolean isListening()
    {
        try (Socket socket = new Socket("127.0.0.1", PORT))
        {
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @After
    public void disconnect()
    {
        clients.forEach(OlisXmpp::onDestroy);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // At most 1000 rounds of 10 ms, about ten seconds, running main-looper tasks between
        // checks. On timeout it returns without failing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private OlisXmpp client(String serviceName, List<String> messages, List<String> roomMessages)
    {
        // Both listeners append to the lists passed in. Callers pass a CopyOnWriteArrayList
        // wherever the test reads a list while connection threads may still be adding to it.
        OlisXmpp client = new OlisXmpp(serviceName, "127.0.0.1", PORT).setOnMsgListener(messages::add).setOnRoomMsgListener(roomMessages::add);
        clients.add(client);
        return client;
    }

    @Test
    public void registersChatsWithAnAccountAndHearsARoom() throws Exception
    {
        // The random suffix gives each run a new account name, because a reused server may still
        // hold accounts from earlier runs.
        String amy = "amy" + UUID.randomUUID().toString().substring(0, 8);
        List<String> amyGot = new CopyOnWriteArrayList<>();
        client("localhost", amyGot, new ArrayList<>()).registerAndConnect(amy, "secret");

        // someone in the room before the guest comes: the room keeps what was said for later comers
        XMPPTCPConnection host = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("anon.localhost")
                .setHost("127.0.0.1").setPort(PORT).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        // Security mode required forces TLS, so this connection also exercises the trust store set
        // up above.
        host.connect();
        host.loginAnonymously();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(host).getMultiUserChat("news@conference.localhost");
        room.join("host");
        room.sendMessage("welcome");

        List<String> guestGot = new CopyOnWriteArrayList<>();
        OlisXmpp guest = client("anon.localhost", new ArrayList<>(), guestGot);
        guest.connectRoom("news@conference.localhost");
        waitFor(() -> guestGot.contains("welcome"));
        guest.sendMessageToAccount(amy + "@localhost", "hi amy");
        waitFor(() -> !amyGot.isEmpty());
        host.disconnect();

        assertTrue(guestGot.contains("welcome"));
        assertEquals(List.of("hi amy"), amyGot);
    }
}
