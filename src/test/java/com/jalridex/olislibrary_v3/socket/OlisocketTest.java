/*
 * Checks the length-framed socket client. One test connects two clients to a local SocketServer
 * and waits until both have registered their ids. It then checks that a broadcast from one client
 * reaches the other and that a leave message reaches the server. The other test acts as the server
 * itself and splits a frame's length across two writes. It checks that the client still reads both
 * frames whole and in order.
 */
package com.jalridex.olislibrary_v3.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class OlisocketTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Olisocket> sockets = new ArrayList<>();

    @After
    public void closeSockets()
    {
        sockets.forEach(Olisocket::close);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A client that registers id once connected and writes what it receives as "cmd param". */
    private Olisocket connect(int port, String id, List<String> received)
    {
        Olisocket socket = new Olisocket(context, "127.0.0.1", port);
        // An id is sent only from the register listener, that is, once the client reports it is
        // ready. A null id skips registration, as the framing test expects. The listener can't
        // throw a checked exception, so the IOException is wrapped.
        socket.setOnMsgListener((cmd, param) -> received.add(cmd + " " + param)).setOnRegisterListener(() -> {
            try
            {
                if (id != null) socket.sendRegisterMsg(id);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        });
        socket.start();
        sockets.add(socket);
        return socket;
    }

    @Test
    public void registersAndSendsBroadcastsAndMessagesThroughTheServer() throws Exception
    {
        SocketServer server = SocketServer.start();
        List<String> amyGot = new CopyOnWriteArrayList<>();
        Olisocket amy = connect(SocketServer.PORT, "amy", amyGot);
        Olisocket ben = connect(SocketServer.PORT, "ben", new CopyOnWriteArrayList<>());
        waitFor(() -> server.registered().containsAll(List.of("amy", "ben")));

        ben.sendMsg(CmdConverter.BroadcastMsg("hello"));
        amy.sendMsg(CmdConverter.LeaveMessage("see you"));
        waitFor(() -> !amyGot.isEmpty() && !server.messages().isEmpty());
        // Amy receives Ben's broadcast as command -128 followed by its text. The server records
        // Amy's leave message under her registered id.
        assertEquals(List.of("-128 hello"), amyGot);
        assertEquals(List.of("amy: see you"), server.messages());
    }

    @Test
    public void aLengthArrivingInPartsKeepsTheFraming() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            List<String> got = new CopyOnWriteArrayList<>();
            connect(server.getLocalPort(), null, got);
            try (Socket client = server.accept())
            {
                OutputStream out = client.getOutputStream();
                byte[] news = CmdConverter.NewInstantNews();
                byte[] length = ByteArrayHandler.intToByteArray(news.length);
                // The 4-byte length goes out as two halves 200 ms apart. The client's first read
                // can therefore return only 2 bytes, and the client must wait for the rest before
                // reading the body.
                out.write(length, 0, 2);
                out.flush();
                Thread.sleep(200);
                out.write(length, 2, 2);
                out.write(news);
                byte[] hello = CmdConverter.BroadcastMsg("hello");
                out.write(ByteArrayHandler.intToByteArray(hello.length));
                out.write(hello);
                out.flush();
                waitFor(() -> got.size() == 2);
            }
            // The -127 frame arrives with an empty parameter and keeps its place ahead of the
            // broadcast.
            assertEquals(List.of("-127 ", "-128 hello"), got);
        }
    }
}
