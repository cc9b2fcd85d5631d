/*
 * AES helpers in two groups. The string pair uses AES/CBC/PKCS5Padding with a random IV placed at
 * the front of the Base64 output. The byte-array helpers accept any transformation. The UTF-8
 * bytes of the string key serve as the AES key, so they must be 16, 24 or 32 bytes long. encrypt
 * and decrypt return their input unchanged on any failure, while the byte helpers return null.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

  //解密
  public static String decrypt(String sSrc, String key) {
    try {
      byte[] raw = key.getBytes("utf-8");
      //先进行Base64解码
      byte[] encrypted1 = Base64.decode(sSrc, Base64.NO_WRAP);
      // The input must be the 16-byte IV followed by the ciphertext, as encrypt builds it; if it
      // is shorter than 16 bytes, the second copyOfRange throws and the original string is
      // returned.
      byte[] bytes = Arrays.copyOfRange(encrypted1, 0, 16);//取前16位为ivBytes向量
      byte[] orgData = Arrays.copyOfRange(encrypted1, 16, encrypted1.length);

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
      IvParameterSpec iv = new IvParameterSpec(bytes);//使用CBC模式，需要一个向量iv
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
      byte[] original = cipher.doFinal(orgData);

      return new String(original, "utf-8");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return sSrc;
  }

  //加密
  public static String encrypt(String s, String key) {
    try {
      byte[] raw = key.getBytes("utf-8");
      // 使用CBC模式
      //生成向量（随机数,16位字符）
      byte[] iv = new byte[16];
      // A fresh random IV on every call means encrypting the same text twice gives different
      // output.
      SecureRandom random = new SecureRandom();
      random.nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//算法/模式/补码方式"
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
      IvParameterSpec iv1 = new IvParameterSpec(iv);//使用CBC模式，需要一个向量iv
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv1);
      byte[] encrypted = cipher.doFinal(s.getBytes("utf-8"));
      //将向量iv和密文拼接
      byte[] finalByte = concatBytes(iv, encrypted);
      //base64 编码
      return Base64.encodeToString(finalByte, Base64.NO_WRAP);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return s;
  }

  //两个byte拼接
  private static byte[] concatBytes(byte[] byte1, byte[] byte2) {
    // 新建一个大的byte数组
    byte[] finalByte = new byte[byte1.length + byte2.length];
    // 用来控制finalByte的下标
    int i = 0;
    // 将byte1数据添加到finalByte中
    // 遍历byte1，将byte1的值赋给finalByte
    for (byte b : byte1) {
      finalByte[i] = b;
      i++;
    }
    // byte2 is copied right after byte1, so a 16-byte IV and 32 bytes of ciphertext make 48 bytes.
    int j = 0;
    // 将byte2数据添加到finalByte中
    // 遍历byte2，将byte2的值赋给finalByte
    for (byte b : byte2) {
      finalByte[i] = byte2[j];
      i++;
      j++;
    }
    return finalByte;
  }

  public static byte[] encryptAes(byte[] source, byte[] keyBytes, String transformation,
      byte[] ivBytes) {
    return aesCrypt(source, keyBytes, transformation, ivBytes, true);
  }

  public static byte[] decryptAes(byte[] source, byte[] keyBytes, String transformation,
      byte[] ivBytes) {
    return aesCrypt(source, keyBytes, transformation, ivBytes, false);
  }

  private static byte[] aesCrypt(byte[] source, byte[] keyBytes, String transformation,
      byte[] ivBytes, boolean isEncrypt) {
    try {
      SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
      Cipher cipher = Cipher.getInstance(transformation);
      // A null or empty IV initialises the cipher with the key alone, which suits modes such as
      // ECB that take no IV.
      if (ivBytes == null || ivBytes.length == 0) {
        cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, aesKey);
      } else {
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, aesKey, iv);
      }
      return cipher.doFinal(source);
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }
}
