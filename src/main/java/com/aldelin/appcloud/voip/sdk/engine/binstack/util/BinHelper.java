/*
 * Static helpers for several jobs: converting bytes to and from hex, making random 16-byte ids,
 * splitting binary messages into bodies, AES encryption and decryption with a key built from two
 * 8-byte halves, and sorting numeric ids by range. encrypt and decrypt share one Cipher and are
 * synchronized on the class, so one call's init and doFinal never interleave with another's.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BinHelper
{
    public static byte[] token;
    public static final boolean HAS_PUBLIC_FUNCTION = true;

    public static final String EmptyString = "";
    public static final String COMMA = ",";

    public static final long PUBLIC_USERID_START = 600000000000L;
    public static final long PUBLIC_USERID_END = 699999999999L;
    /**
     * The robot range is half-open: isRobot accepts 100000 but rejects 200000. The public range is
     * inclusive at both ends.
     */
    public static final long ROBOT_USERID_START = 100000L;
    public static final long ROBOT_USERID_END = 200000L;


    public static byte[] getUUID()
    {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bb = ByteBuffer.allocate(16);
        // The low 64 bits are written first, then the high 64. flip does not change array(), which
        // returns the whole 16-byte backing array.
        bb.putLong(uuid.getLeastSignificantBits());
        bb.putLong(uuid.getMostSignificantBits());
        bb.flip();
        return bb.array();
    }

    public static String getHexUUID()
    {
        return bytes2Hex(getUUID());
    }

    public static byte[] long2Bytes(long x)
    {
        if (x == 0L)
        {
            return new byte[] { 0 };
        }
        // Keeps only the bytes up to the highest non-zero byte, in little-endian order. For x =
        // 0x1234 there are 51 leading zeros and 51/8 = 6, so the count is 2 and the result is
        // {0x34, 0x12}. A negative x has no leading zeros and gives 8 bytes.
        int small_byte_count = 8 - (Long.numberOfLeadingZeros(x) / 8);
        byte[] b = new byte[small_byte_count];

        for (int i = 0; i < small_byte_count; ++i)
        {
            b[i] = (byte) (x >>> (i * 8));
        }
        return b;
    }

    public static String bytes2Hex(byte[] bytes)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes)
        {
            // For a Byte argument, %X adds 256 to negative values, so -1 prints as "FF". The
            // output is uppercase with two digits per byte.
            stringBuilder.append(String.format("%02X", b));
        }
        return stringBuilder.toString();
    }

    public static byte[] toByteArray(String s)
    {
        // Lowercasing accepts either case. Each pair of characters becomes one byte, so "0aFF"
        // gives {0x0A, (byte)0xFF} and reverses bytes2Hex. With an odd length, the last character
        // is ignored.
        s = s.toLowerCase();
        byte[] buf = new byte[s.length() / 2];
        int position = 0;
        for (int i = 0; i < buf.length; ++i)
        {
            buf[i] = (byte) (((byte) (Character.digit(s.charAt(position++), 16) & 0xff) << 4) | ((byte) (Character
                    .digit(s.charAt(position++), 16) & 0xff) & 0xff));
        }

        return buf;
    }

    public static ArrayList<BinBody> getBodysFromBytes(byte[] bufferBody)
    {
        // Parses the whole buffer as one message and returns only its list of bodies.
        // parseMsgFromBody does the reverse step and parses one body's value as a nested message.
        BinMessage tempMsg = BinMessageReader.parse(bufferBody);

        return tempMsg.getBodys();
    }

    public static BinMessage parseMsgFromBody(BinBody tempBody)
    {
        return BinMessageReader.parse(tempBody.getValue());
    }

    public static boolean isEmpty(String str)
    {
        if (str == null || str.equals(EmptyString))
        {
            return true;
        }
        return false;
    }

    /**
     * Created on first use and then reused, so every encrypt and decrypt call goes through the
     * same instance.
     */
    private static Cipher cipher = null;
    private final static String CIPHERMODE = "AES/ECB/PKCS5PADDING";

    public static synchronized byte[] encrypt(byte[] content, byte[] orgkey1, byte[] orgkey2) throws Exception
    {
        if (cipher == null)
        {
            cipher = Cipher.getInstance(CIPHERMODE);
        }

        // The 16-byte AES key is the first 8 bytes of orgkey1 followed by the first 8 bytes of
        // orgkey2. Either array being shorter than 8 bytes makes put throw.
        ByteBuffer akey = ByteBuffer.allocate(16);
        akey.put(orgkey1, 0, 8);
        akey.put(orgkey2, 0, 8);
        byte[] key = akey.array();

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // PKCS5 padding rounds the output up to the next 16-byte block, so 20 bytes of content
        // become 32 bytes.
        byte[] byteContent = cipher.doFinal(content);
        return byteContent;
    }

    public static synchronized byte[] decrypt(byte[] content, byte[] orgkey1, byte[] orgkey2) throws Exception
    {
        if (cipher == null)
        {
            cipher = Cipher.getInstance(CIPHERMODE);
        }

        ByteBuffer akey = ByteBuffer.allocate(16);
        akey.put(orgkey1, 0, 8);
        akey.put(orgkey2, 0, 8);
        byte[] key = akey.array();

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    public static boolean isGroupId(long udpid)
    {
        // Group ids are the inclusive range 900000000000 to 900999999999.
        return 900000000000L <= udpid && udpid <= 900999999999L;
    }

    public static boolean isPublicId(long udpid)
    {
        // Always false when the HAS_PUBLIC_FUNCTION flag is false, whatever the id.
        return HAS_PUBLIC_FUNCTION && udpid >= PUBLIC_USERID_START && udpid <= PUBLIC_USERID_END;
    }
    
    public static boolean isRobot(long udpid){
    	return udpid >= ROBOT_USERID_START && udpid < ROBOT_USERID_END;
    }

}
