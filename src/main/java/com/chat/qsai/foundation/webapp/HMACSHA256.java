/*
 * Computes an HMAC-SHA256 of a string under a string key and returns it as lowercase hex. Key and
 * data are both encoded as UTF-8, and any failure is rethrown as an unchecked RuntimeException.
 */
package com.chat.qsai.foundation.webapp;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名
 */
public class HMACSHA256 {
    public static String hmacSha256(String key, String data) {
        return hmacSha(key, data, "HmacSHA256");
    }
    private static String hmacSha( String key, String data, String hmacSHA256) {
        try {
            SecretKeySpec signingKey =new SecretKeySpec(key.getBytes("UTF-8"), hmacSHA256);
            Mac mac = Mac.getInstance(hmacSHA256);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
            char[] hexDigits ={'0','1','2','3','4','5','6','7',
                    '8','9','a','b','c','d','e','f'};
            // Each MAC byte becomes two hex characters, so a 32-byte SHA-256 MAC yields 64
            // characters.
            byte[] hexBytes =new byte[rawHmac.length *2];
            for(int j =0; j < rawHmac.length; j++){
                // Masking with 0xFF maps a negative byte into 0..255: byte -1 becomes 255, written
                // as ff, high nibble first.
                int v = rawHmac[j]&0xFF;
                hexBytes[j*2]= (byte)hexDigits[v >>>4];
                hexBytes[j*2+1]= (byte)hexDigits[v &0xF];
            }
            // return result.
            return new String(hexBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
