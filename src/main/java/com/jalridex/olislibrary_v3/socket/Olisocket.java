/*
 * Keeps a plain TCP socket to a server alive on a background thread and passes each incoming
 * message to a listener on the Handler's thread. The loop waits until InternetTool reports a
 * connection, connects, calls the register listener, starts a 30-second ping thread and reads
 * frames until the stream fails or ends. It then releases the socket and reconnects after two
 * seconds, until close is called. Each frame is a 4-byte length made by ByteArrayHandler followed
 * by a body in CmdConverter's format, and sendMsg writes the same layout.
 */
package com.jalridex.olislibrary_v3.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalridex.olislibrary_v3.tool.InternetTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class Olisocket
{
    private Socket cSocket;
    private DataInputStream read;
    private DataOutputStream write;
    private String SOCKET_URL = "";
    private int SOCKET_PORT;
    /**
     * Cleared only by close; the outer loop then stops after the current connection ends.
     */
    private boolean isSocketLive = true;
    private Thread socketThread;

    /**
     * The inner read loop runs while this is not -1; a broken socket or close sets -1, and it is
     * reset to 0 after each release so the next connection reads again.
     */
    private int status = 1;
    private Handler updateUIHandler = new Handler();
    /**
     * Size of the length prefix in front of each frame, in both directions.
     */
    private int LENGTH_BYTES = 4;

    private InternetTool mInternetTool;

    public Olisocket(Context mContext, String SOCKET_URL, int SOCKET_PORT)
    {
        this.SOCKET_URL = SOCKET_URL;
        this.SOCKET_PORT = SOCKET_PORT;
        mInternetTool = new InternetTool(mContext);
    }

    public interface OnMsgListener
    {
        public void OnMsg(int cmd, String param);
    }

    public interface OnRegisterListener
    {
        public void OnRegister();
    }


    private OnMsgListener mOnMsgListener;
    private OnRegisterListener mOnRegisterListener;

    public Olisocket setOnRegisterListener(OnRegisterListener mOnRegisterListener)
    {
        this.mOnRegisterListener = mOnRegisterListener;
        return this;
    }

    public Olisocket setOnMsgListener(OnMsgListener mOnMsgListener)
    {
        this.mOnMsgListener = mOnMsgListener;
        return this;
    }

    public void start()
    {
        handleSocket();
    }

    private void handleSocket()
    {
        socketThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (isSocketLive)
                {
                    try
                    {
                        // Without a connection it loops back and checks again straight away,
                        // without connecting.
                        if (mInternetTool != null && !mInternetTool.isInternetConnection())
                            continue;
                        cSocket = new Socket(SOCKET_URL, SOCKET_PORT);
                        read = new DataInputStream(cSocket.getInputStream());
                        write = new DataOutputStream(cSocket.getOutputStream());

                        // Runs on the socket thread once the streams exist and before any read, so
                        // the listener may already send, for example through sendRegisterMsg.
                        if (mOnRegisterListener != null)
                            mOnRegisterListener.OnRegister();

                        // Each connection starts its own ping thread, which takes this
                        // connection's write stream when it is created.
                        new Thread(new pingServerRun()).start();

                        while (status != -1)
                        {
                            try
                            {
                                Log.e("Olisocket", "Thread start");
                                byte[] len = new byte[LENGTH_BYTES];
                                int bytesRead = read.read(len, 0, LENGTH_BYTES);
                                // The length may arrive in parts: the rest of it is read before it is used.
                                if (bytesRead > 0 && bytesRead < LENGTH_BYTES)
                                {
                                    read.readFully(len, bytesRead, LENGTH_BYTES - bytesRead);
                                    bytesRead = LENGTH_BYTES;
                                }
                                // -1 means the peer closed the stream, which breaks out to release
                                // the socket and reconnect.
                                if (bytesRead >= 0)
                                {
                                    if (bytesRead == 4)
                                    {
                                        int int_len = ByteArrayHandler.byteArrayToInt(len);
                                        // Frames announcing zero or a negative length carry no
                                        // body and are skipped.
                                        if (int_len > 0)
                                        {
                                            byte[] data = readBytes(read, int_len);
                                            // Decoding and the listener call run on the Handler's
                                            // thread, not on this reader thread.
                                            updateUIHandler.post(new RunnableByData(data));
                                        }
                                    }
                                }
                                else
                                    break;
                            } catch (IOException e)
                            {
                                // Also reached when close shuts the socket, since that makes the
                                // blocked read throw.
                                Log.e("Olisocket", "Socket broken");
                                status = -1;
                                e.printStackTrace();
                            }
                        }

                        releaseSocket();
                        status = 0;
                        Log.e("Olisocket", "Socket Close");
                        // An interruption here is caught by the outer catch, and the loop carries
                        // on while isSocketLive holds.
                        Thread.sleep(2000);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        socketThread.start();
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, for example 8192, 8192 and 3616 for a
     * length of 20000. The output buffer starts at no more than 8192 bytes, so a large announced
     * length does not allocate it all at once. A stream that ends early throws EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException
    {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0)
        {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void sendRegisterMsg(String message) throws IOException
    {
        byte[] msg = CmdConverter.RegisterId(message);
        sendMsg(msg);
    }

    /**
     * Synchronized so that the ping thread and other callers never interleave the prefix and body
     * of two frames. It does nothing while no connection is open. A 1-byte ping goes out as a
     * 4-byte length of 1 and then the byte 1.
     */
    public synchronized void sendMsg(byte[] msg) throws IOException
    {
        if (write != null)
        {
            write.write(ByteArrayHandler.intToByteArray(msg.length));
            write.write(msg);
        }
    }

    /**
     * Closing the socket from another thread makes the reader's blocked read fail, which ends both
     * loops.
     */
    public void close()
    {
        status = -1;
        isSocketLive = false;
        releaseSocket();
    }

    private void releaseSocket()
    {
        try
        {
            if (read != null)
            {
                read.close();
                read = null;
            }
            if (write != null)
            {
                write.close();
                write = null;
            }
            if (cSocket != null)
            {
                cSocket.close();
                cSocket = null;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public class pingServerRun implements Runnable
    {
        /**
         * Taken when the ping thread is built on the socket thread, just after write was set for
         * the new connection.
         */
        private final DataOutputStream stream = write;

        @Override
        public void run()
        {
            byte[] checkbyte =new byte[1];
            checkbyte[0]=1;
            while (true)
            {
                try
                {
                    Thread.sleep(30000);
                    // Stops once the connection is released or replaced, so a ping thread from an
                    // older connection ends at its next wake-up, at most 30 seconds later.
                    if(write == null || write != stream)
                        return;
                    sendMsg(checkbyte);
                    Log.e("Olisocket","PING SERVER");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public class RunnableByData implements Runnable
    {
        private byte[] data;

        public RunnableByData(byte[] _data)
        {
            data = _data;
        }

        @Override
        public void run()
        {
            MsgHandler(data);
        }
    }


    /**
     * Runs on the Handler's thread. A decode or parse failure, or an exception from the listener,
     * is printed and swallowed.
     */
    public void MsgHandler(byte[] data)
    {
        try
        {
            String[] msg = CmdConverter.DecodeMsg(data);
            // cmd is the signed command byte, so for example a BroadcastMsg frame arrives as -128.
            int cmd = Integer.parseInt(msg[0]);
            String param = msg[1];
            Log.e("Cmd", cmd + "");
            Log.e("Param", "" + param);
            if(mOnMsgListener != null)
                mOnMsgListener.OnMsg(cmd, param);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
