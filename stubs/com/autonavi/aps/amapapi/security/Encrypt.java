// Stand-in for the AMap location SDK's response cipher (com.autonavi.aps.amapapi.security):
// decryption is not rebuilt; the stand-in servers send plain bodies, so it is the identity.
package com.autonavi.aps.amapapi.security;

public class Encrypt {
    public static byte[] decryptRsponse(byte[] data) {
        return data;
    }
}
