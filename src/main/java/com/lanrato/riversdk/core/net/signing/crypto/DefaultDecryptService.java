/*
 * Turns an encrypted response body back into plain text. When RequestSigner marks the request's
 * URL and method for encryption, the JSON field params is Base64-decoded and then AES-decrypted
 * with the 16-character key. In every other case, and on any failure, the body is returned
 * unchanged.
 */
package com.lanrato.riversdk.core.net.signing.crypto;

import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.signing.RequestSigner;
import com.lanrato.riversdk.core.net.signing.aes.AesUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认解密实现
 */
public class DefaultDecryptService implements DecryptService {
    private static final String TAG = "DefNetDecryptService";

    @Override
    public String decrypt(String url, String host, String path, String httpMethod, String body) {
        // Whether to decrypt depends on the request's URL and method, not on the response content,
        // so a body from an encrypted endpoint is expected to carry params.
        if(!TextUtils.isEmpty(body) && RequestSigner.shouldEncrypt(url,httpMethod)) {
            try {
                return decryptBody(body);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * 解密响应 JSON 中的 params 字段，无该字段时原样返回
     */
    protected String decryptBody(String body) throws JSONException, Base64DecoderException, UnsupportedEncodingException {
        JSONObject jsonBody = new JSONObject(body);
        String encryptParams = jsonBody.optString("params");
        // optString returns an empty string when params is absent, so a plain JSON reply passes
        // through as it came.
        if(TextUtils.isEmpty(encryptParams)){
            return body;
        }

        LogHelper.i(TAG,"decryptBody encryptParams:" + encryptParams);

        //base64 解密
        byte[] unBase64 = AesUtil.base64Decode(encryptParams.getBytes("UTF-8"));
        String unbase64Str = new String(unBase64,"UTF-8");
        LogHelper.i(TAG,"decryptBody unbase64Str:" + unbase64Str);

        //AES解密
        byte[] decrypted = AesUtil.decrypt(unBase64, RequestSigner.getSecretKey());
        String decryptStr = new String(decrypted,"UTF-8");
        LogHelper.d(TAG,"decrypt decryptStr:"+decryptStr);
        return decryptStr;
    }
}
