/*
 * Hashes a string with MD5 and turns the 16-byte digest into 32 lowercase hex characters, two per
 * byte, through byteArrayToHexString and byteToHexString.
 */
package com.solleza.greenindfair.util;

import java.security.MessageDigest;

public class MD5Utils {
    private static final String[] hexDigIts = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    public static String MD5Encode(String origin , String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name falls back to the platform default encoding, so the
            // hash of non-ASCII text can differ between devices.
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
        }
        return resultString;
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHexString(byte b) {
        int n = b;
        // Java bytes are signed, so 256 is added first: -1 becomes 255, giving d1 = 15 and d2 =
        // 15, so "ff"; 10 gives "0a", always two characters.
        if (n < 0)
            n = 256 +  n;
        int d1 = n /  16;
        int d2 = n %  16;
        return hexDigIts[d1] + hexDigIts[d2];
    }
}
