/*
 * Produces the MD5 digest of a string as lowercase hexadecimal text.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Password(String password) throws NoSuchAlgorithmException {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // The bytes come from the platform default charset.
            byte[] result = digest.digest(password.getBytes());
            StringBuffer buffer = new StringBuffer();
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // toHexString drops the leading zero, for example byte 0x0A gives "a", which is
                // padded here to "0a". This keeps the result at 32 characters for the 16 digest
                // bytes.
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            // 标准的md5加密后的结果
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
            // When MD5 is unavailable, the caller gets an empty string instead of the declared
            // exception.
            return "";
        }
    }
}
