/*
 * Hex, Base64 and parameter-string helpers. Hex text can become bytes or GBK text, and bytes can
 * become lowercase hex. Base64 that wraps hex text is unpacked to plain text, and a parameter map
 * becomes a sorted, URL-encoded string with a key appended.
 */
package com.lanrato.riversdk.common.encrypt;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CryptoUtils {

  private static int hexCharToValue(char aChar) {
    // Case-insensitive; a character outside 0-9 and A-F gives -1.
    return (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(aChar));
  }

  public static byte[] hexToBytes(String string) {
    // An odd trailing character is ignored; "1aFF" gives the two bytes 0x1A and 0xFF.
    int len = string.length() / 2;
    int pos = 0;
    byte[] result = new byte[len];
    char[] chars = string.toCharArray();
    for (int indexHex = 0; indexHex < len; ++indexHex) {
      pos = indexHex * 2;
      result[indexHex] = (byte) (hexCharToValue(chars[pos]) << 4 | hexCharToValue(chars[pos + 1]));
    }
    return result;
  }

  /**
   * 十六进制字符串转string
   *
   * @param hexText
   */
  public static String hexToText(String hexText) {
    if (hexText == null || hexText.equals("")) {
      return null;
    }
    // Spaces are removed first, so "41 42" becomes the bytes 0x41 and 0x42, which GBK decodes as
    // "AB"; a pair that fails to parse leaves its byte as 0.
    hexText = hexText.replace(" ", "");
    int len = hexText.length() / 2;
    int value = 0;
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      int start = i * 2;
      int end = start + 2;
      try {
        value = Integer.parseInt(hexText.substring(start, end), 16);
        bytes[i] = (byte) (value & 0xFF);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // If GBK decoding fails, the space-stripped hex string is returned.
    try {
      hexText = new String(bytes, "gbk");
    } catch (Exception e) {
      String byteStr = new String();
      e.printStackTrace();
    }

    return hexText;
  }

  public static String bytesToHex(byte[] bytes) {
    final StringBuilder builder = new StringBuilder();
    for (int index = 0; index < bytes.length; ++index) {
      // Masking with 0xFF keeps negative bytes positive, and the padding makes every byte two
      // digits: 0x0A gives "0a" and -1 gives "ff".
      final String hexCode = Integer.toHexString(0xFF & bytes[index]);
      if (hexCode.length() == 1) {
        builder.append('0');
      }
      builder.append(hexCode);
    }
    return builder.toString();
  }

  /**
   * @param base64Text base64格式编码的十六进制字符串
   * @return 明文字符串
   */
  public static String decodeBase64Text(String base64Text) throws Base64DecoderException {
    if (TextUtils.isEmpty(base64Text)) {
      return "";
    }
    // The decoded bytes become a hex string in the platform charset, and hexToText then turns that
    // into GBK text.
    byte[] bytes = Base64Decoder.decode(base64Text.getBytes());
    String hexStr = new String(bytes);
    return hexToText(hexStr);
  }

  /**
   * Drops null values, sorts the keys through the TreeMap, URL-encodes each value as UTF-8 and
   * appends app_key with no separator: {b:"2", a:"x y"} with "K" gives "a=x+y&b=2K".
   */
  public static String signParams(Map<String, String> params, String app_key) {
    TreeMap<String, String> treeMap = new TreeMap<>();

    for (String key : params.keySet()) {
      String value = params.get(key);
      if (value != null) {
        treeMap.put(key, value);
      }

    }

    Set set = treeMap.entrySet();
    boolean isFirst = true;
    StringBuilder strToSign = new StringBuilder();
    StringBuilder temp = new StringBuilder();
    for (Object aSet : set) {
      Map.Entry entry = (Map.Entry) aSet;
      try {
        temp.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        temp.append(entry.getValue());
      }
      strToSign.append((isFirst ? "" : "&") + entry.getKey() + "=");
      strToSign.append(temp);
      temp.delete(0, temp.length());
      isFirst = false;
    }
    strToSign.append(app_key);
    return strToSign.toString();
  }

}
