/*
 * Thin static wrappers over the pay package's Base64Decoder and Base64Encoder. decode turns a
 * Base64 string into bytes, and encode turns bytes into a Base64 string.
 */
package com.fennenex.dudu.utils;

import com.fennenex.ralsario.pay.Base64Decoder;
import com.fennenex.ralsario.pay.Base64Encoder;

import java.io.ByteArrayOutputStream;

public class  Base64Utils {

    public static byte[] decode(String base){
        byte[] bytes = Base64Decoder.decodeToBytes(base);
        return bytes;
    }

    public static String encode(byte[] bytes){
        int dif=(int)(bytes.length*1.37);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(dif);
        Base64Encoder base64Encoder=new Base64Encoder(baos);
        String token = Base64Encoder.encode(bytes);
        return token;
    }
}
