package com.weldelin.flipmea.util;

import android.util.Base64;

/**
 * Base64 text of the MDS login's user and password fields.
 */
public class Base64Codec {

    /** Standard Base64 on one line, e.g. "user" gives "dXNlcg==". */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
