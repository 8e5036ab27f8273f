package standin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server of the helper library's socket client (olislibrary_v3 Olisocket), which can't be
 * had here: a TCP server on 127.0.0.1:18084 with the client's framing, a 4-byte big-endian length before each
 * message, a message being [cmd byte][UTF-8 text] (CmdConverter). It keeps the connected clients and the id
 * each one registers (cmd 0), keeps the messages left with it (cmd 1; an empty one is the client's ping), and
 * hands a broadcast (cmd -128) or a new-news notice (cmd -127) on to every other client.
 */
public class SocketServer {
    public static final int PORT = 18084;
    private static SocketServer running;

    private final ServerSocket serverSocket;
    /** The connected clients' streams, with the id each registered ("" before it registers). */
    private final Map<DataOutputStream, String> clients = new ConcurrentHashMap<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private SocketServer() throws IOException {
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::accept, "SocketServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Starts the server once for the JVM: later calls return the running one. */
    public static synchronized SocketServer start() throws IOException {
        if (running == null) running = new SocketServer();
        return running;
    }

    /** The ids the connected clients registered. */
    public List<String> registered() {
        List<String> ids = new ArrayList<>(clients.values());
        ids.remove("");
        return ids;
    }

    /** The messages left with the server, as "id: text". */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread client = new Thread(() -> serve(socket), "SocketServer client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            clients.put(out, "");
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                if (frame.length > 0) handle(out, frame);
            }
        } catch (IOException e) {
            // the client left
        } finally {
            if (out != null) clients.remove(out);
        }
    }

    private void handle(DataOutputStream from, byte[] frame) {
        String text = new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8);
        switch (frame[0]) {
            case 0:
                clients.put(from, text);
                break;
            case 1:
                if (!text.isEmpty()) messages.add(clients.get(from) + ": " + text);
                break;
            case -128:
            case -127:
                for (DataOutputStream to : clients.keySet()) {
                    if (to != from) send(to, frame);
                }
                break;
            default:
                break;
        }
    }

    private static void send(DataOutputStream to, byte[] frame) {
        synchronized (to) {
            try {
                to.writeInt(frame.length);
                to.write(frame);
                to.flush();
            } catch (IOException e) {
                // that client is leaving; its own thread removes it
            }
        }
    }
}
