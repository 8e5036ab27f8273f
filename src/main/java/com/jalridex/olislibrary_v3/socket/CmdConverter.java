/*
 * Builds and reads the socket message bodies: one command byte followed by the UTF-8 bytes of a
 * string. EncodeMsg is the single place that builds a body, and DecodeMsg splits one back into the
 * command and the text.
 */
package com.jalridex.olislibrary_v3.socket;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CmdConverter
{
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    //register_id
    public static byte[] RegisterId(String idx) throws UnsupportedEncodingException
    {
        return EncodeMsg((byte) 0, idx);
    }

    public static byte[] LeaveMessage(String msg) throws UnsupportedEncodingException
    {
        return EncodeMsg((byte) 1, msg);
    }

    //broadcast
    public static byte[] BroadcastMsg(String msg) throws UnsupportedEncodingException
    {
        return EncodeMsg((byte) -128, msg);
    }

    //-127,newnews
    public static byte[] NewInstantNews() throws UnsupportedEncodingException
    {
        return EncodeMsg((byte) -127, "");
    }

    /**
     * For example, cmd 1 and "ab" give {1, 0x61, 0x62}, and an empty string gives the single
     * command byte. A null msg throws NullPointerException.
     */
    public static byte[] EncodeMsg(byte cmd, String msg)
    {

        byte[] msg_b = msg.getBytes(UTF8_CHARSET);
        int len = 1 + msg_b.length;
        byte[] data = new byte[len];
        data[0] = cmd;
        for (int i = 0; i < len - 1; i++)
        {
            data[i + 1] = msg_b[i];
        }
        return data;
    }

    /**
     * data must hold at least one byte; an empty array throws when sub_data is sized at -1.
     */
    public static String[] DecodeMsg(byte[] data)
    {
        // The byte is sign-extended, so -128 comes back as the text "-128", which Olisocket parses
        // back with Integer.parseInt.
        int cmd = data[0];
        String[] result = new String[2];
        final byte[] sub_data = new byte[data.length - 1];
        for (int i = 1; i < data.length; i++)
            sub_data[i - 1] = data[i];
        result[0] = cmd + "";
        result[1] = new String(sub_data, UTF8_CHARSET);
        return result;
    }
}
