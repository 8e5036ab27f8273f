/*
 * Holds one Smack XMPP connection over TCP that requires TLS. It either logs in anonymously,
 * optionally joining a multi-user room after each login, or creates an account and logs in with
 * it. Each connect runs on a new thread that builds a connection and, under BLOCK, closes the
 * previous one and installs the new one. After login it checks again that the connection is still
 * current and the object not destroyed, so an attempt that finishes late closes its own
 * connection. Message bodies from one-to-one chats and from the room reach their listeners on the
 * Handler's thread; anonymous connects retry after failure until onDestroy clears isRunning.
 */
package com.jalridex.olislibrary_v3.socket;

import android.os.Handler;
import android.view.View;

import com.jalridex.olislibrary_v3.tool.JJLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public class OlisXmpp implements ChatMessageListener
{
    private XMPPTCPConnection connection;
    private String ServiceName = "", SOCKET_URL = "";
    private int SOCKET_PORT = 5222;
    private OnMsgListener mOnMsgListener, mOnRoomMsgListener;
    /**
     * new Handler() binds to the Looper of the constructing thread, so that thread needs a Looper;
     * listener callbacks and the one-second retries run on it.
     */
    private Handler MainHandler = new Handler();

    /**
     * Guards swapping the connection field, disconnecting, joining and sending, so a late connect
     * cannot install its connection over a newer one.
     */
    private Object BLOCK = new Object();
    /**
     * Set to false only by onDestroy and never back to true; after that, connect does nothing and
     * connections still being set up are closed once they log in.
     */
    private AtomicBoolean isRunning;

    public OlisXmpp(String ServiceName, String SOCKET_URL, int SOCKET_PORT)
    {
        this.isRunning = new AtomicBoolean(true);
        this.ServiceName = ServiceName;
        this.SOCKET_URL = SOCKET_URL;
        this.SOCKET_PORT = SOCKET_PORT;
    }

    public OlisXmpp setOnMsgListener(OnMsgListener mOnMsgListener)
    {
        this.mOnMsgListener = mOnMsgListener;
        return this;
    }

    public OlisXmpp setOnRoomMsgListener(OnMsgListener mOnRoomMsgListener)
    {
        this.mOnRoomMsgListener = mOnRoomMsgListener;
        return this;
    }

    public void connect()
    {
        connect(null);
    }

    /**
     * The join runs from the authenticated callback, so it runs after every successful login,
     * including those that follow a reconnect after an error, and each new connection joins the
     * room again.
     */
    public void connectRoom(final String name)
    {
        connect(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                synchronized (BLOCK)
                {
                    if (isConnected())
                    {
                        try
                        {
                            MultiUserChat mMultiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(name);
                            // isJoined skips a second join on the same connection if authenticated
                            // is reported again.
                            if (mMultiUserChat != null && !mMultiUserChat.isJoined())
                            {
                                // listening before the join: the room sends what was said before it at once
                                mMultiUserChat.addMessageListener(new MessageListener()
                                {
                                    @Override
                                    public void processMessage(final Message message)
                                    {
                                        if (mOnRoomMsgListener != null && MainHandler != null)
                                            MainHandler.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    mOnRoomMsgListener.OnMsg(message.getBody());
                                                }
                                            });
                                    }
                                });
                                // The nickname is the stream id the server gave this connection,
                                // so every connection joins under a different nickname.
                                mMultiUserChat.join(connection.getStreamId());
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * listener is kept through every retry and reconnect, so a room join requested once is
     * repeated on each new connection.
     */
    private void connect(final View.OnClickListener listener)
    {
        synchronized (BLOCK)
        {
            if (isRunning.get())
            {
                // A deliberate disconnect reports connectionClosed, which does nothing here,
                // rather than connectionClosedOnError, so closing the old connection does not
                // start another connect.
                disconnect();

                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            final XMPPTCPConnection conn = new XMPPTCPConnection(getConnectionConfig());
                            synchronized (BLOCK)
                            {
                                // A second disconnect under the lock, because another connect may
                                // have installed its connection after the outer disconnect ran.
                                disconnect();
                                connection = conn;
                            }
                            conn.addConnectionListener(new ConnectionListener()
                            {
                                @Override
                                public void connected(XMPPConnection connection)
                                {

                                }

                                // Runs on a Smack thread, not the Handler's thread.
                                @Override
                                public void authenticated(XMPPConnection connection, boolean resumed)
                                {
                                    if (listener != null)
                                        listener.onClick(null);
                                }

                                @Override
                                public void connectionClosed()
                                {

                                }

                                // Reconnects from scratch with the same listener; connect does
                                // nothing if onDestroy has run.
                                @Override
                                public void connectionClosedOnError(Exception e)
                                {
                                    connect(listener);
                                }

                                @Override
                                public void reconnectionSuccessful()
                                {
                                }

                                @Override
                                public void reconnectingIn(int seconds)
                                {
                                }

                                @Override
                                public void reconnectionFailed(Exception e)
                                {
                                }
                            });
                            conn.connect();
                            // Anonymous login: the server assigns a temporary identity, so no
                            // credentials are kept.
                            conn.loginAnonymously();
                            synchronized (BLOCK)
                            {
                                // If onDestroy ran or a newer connect replaced the field while
                                // this one was connecting, this connection is closed and no chat
                                // listener is added.
                                if (!isRunning.get() || connection != conn)
                                {
                                    conn.disconnect();
                                    return;
                                }
                                addChatListener();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            // The retry is posted one second later to the Handler's thread;
                            // connect only starts a new thread there, so the network work still
                            // stays off that thread.
                            MainHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    connect(listener);
                                }
                            }, 1000);
                        }
                    }
                }).start();
            }
        }
    }

    private XMPPTCPConnectionConfiguration getConnectionConfig()
    {
        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
        // With security required, a server that offers no TLS makes connect fail, and the
        // anonymous path then retries every second.
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        configBuilder.setServiceName(ServiceName);
        configBuilder.setHost(SOCKET_URL);
        configBuilder.setPort(SOCKET_PORT);
        return configBuilder.build();
    }

    /**
     * Must run while connection is the newly installed one, which both callers check under BLOCK.
     * Every chat created on it, incoming or from createChat, gets this object as a message
     * listener.
     */
    private void addChatListener()
    {
        ChatManager.getInstanceFor(connection).addChatListener(
                new ChatManagerListener()
                {
                    @Override
                    public void chatCreated(Chat chat, boolean b)
                    {
                        // This is also how replies in chats opened by sendMessageToAccount reach
                        // mOnMsgListener, since those chats pass an empty listener of their own.
                        chat.addMessageListener(OlisXmpp.this);
                    }
                }
        );
    }

    /**
     * Unlike connect, this path ignores isRunning at the start, keeps no listener and never
     * retries; a failure is only printed.
     */
    public void registerAndConnect(final String username, final String password)
    {
        synchronized (BLOCK)
        {
            disconnect();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final XMPPTCPConnection conn = new XMPPTCPConnection(getConnectionConfig());
                        synchronized (BLOCK)
                        {
                            disconnect();
                            connection = conn;
                        }
                        conn.connect();
                        try
                        {
                            // Creation fails, for example, when the account already exists; that
                            // is printed and login is still attempted with the same credentials.
                            AccountManager.getInstance(conn).createAccount(username, password);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        JJLog.e(username);
                        conn.login(username, password);

                        synchronized (BLOCK)
                        {
                            // Same staleness check as in the anonymous path.
                            if (!isRunning.get() || connection != conn)
                            {
                                conn.disconnect();
                                return;
                            }
                            addChatListener();
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * There is no way back: a later connect or connectRoom does nothing.
     */
    public void onDestroy()
    {
        synchronized (BLOCK)
        {
            isRunning.set(false);
            disconnect();
        }
    }

    public void disconnect()
    {
        synchronized (BLOCK)
        {
            if (isConnected())
                connection.disconnect();
        }
    }

    /**
     * Does not lock by itself; the callers in this class hold BLOCK when they call it.
     */
    public boolean isConnected()
    {
        return connection != null && connection.isConnected();
    }

    /**
     * Does nothing when there is no live connection, so the message is dropped without an error.
     * Each call creates a new chat for the account.
     */
    public void sendMessageToAccount(String account, String message)
    {
        synchronized (BLOCK)
        {
            if (isConnected())
            {
                try
                {
                    final Message msg = new Message();
                    msg.setBody(message);
                    // The empty listener ignores replies here; the chat listener added in
                    // addChatListener still relays them.
                    ChatManager.getInstanceFor(connection).createChat(account, new ChatMessageListener()
                    {
                        @Override
                        public void processMessage(Chat chat, Message message)
                        {

                        }
                    }).sendMessage(msg);
                } catch (SmackException.NotConnectedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Called on a Smack thread; only the body, which is null for a message with no body, is posted
     * to the Handler's thread.
     */
    @Override
    public void processMessage(Chat chat, final Message message)
    {
        if (mOnMsgListener != null && MainHandler != null)
            MainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mOnMsgListener.OnMsg(message.getBody());
                }
            });
    }

    public interface OnMsgListener
    {
        public void OnMsg(String message);
    }
}
