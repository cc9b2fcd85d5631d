/*
 * Replaces a form's parameters with an encrypted envelope. For a POST to a URL listed by
 * RequestSigner, it signs the original parameters and adds the signature as paramSign. It then
 * serialises the non-ignored parameters to JSON, AES-encrypts and Base64-encodes them, and returns
 * a new map of common fields plus params, which a path-specific Processor may extend. Any other
 * request's map is returned as given.
 */
package com.lanrato.riversdk.core.net.signing.crypto;

import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.signing.RequestSigner;
import com.lanrato.riversdk.core.net.signing.aes.AesUtil;
import com.lanrato.riversdk.core.net.signing.processor.Processor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultEncryptService implements EncryptService {

    private static final String TAG = "DefNetEncryptService";

    private JSONObject buildJsonObject(Map<String, String> params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for(String key : params.keySet()){
            if(RequestSigner.isIgnoredParam(key)) {
                continue;
            }
            jsonObject.put(key, params.get(key));
        }
        return jsonObject;
    }

    @Override
    public Map<String, String> encrypt(String url, String host, String path, String httpMethod, Map<String, String> params) {
        if(params == null || params.size() == 0){
            return params;
        }

        if (!RequestSigner.shouldEncrypt(url, httpMethod)) {
            return params;
        }

        // This snapshot is taken before paramSign is added, so the signature and the processor see
        // only the caller's own fields.
        Map<String, String> originParams = new HashMap<>(params);

        Map<String, String> commonParams = buildCommonParams();

        String signStr = signParams(originParams);
        //page params添加额外的参数
        params.put("paramSign", signStr);

        //加密page 参数
        String encryptParams = encryptParams(params);
        if(TextUtils.isEmpty(encryptParams)){
            return params;
        }

        commonParams.put("params", encryptParams);

        //custom process
        Processor processor = RequestSigner.getProcessor(url, path);
        if(processor != null){
            // The processor receives the original fields and may add to or change the outgoing
            // envelope.
            processor.process(originParams, commonParams);
        }

        return commonParams;
    }

    /**
     * Builds the signature input from keys in ascending order, skipping ignored keys, as
     * key=URL-encoded value joined by &. It then appends the configured secret before digesting.
     * Example: {b: "x y", a: "1"} gives "a=1&b=x+y" followed by the secret.
     */
    protected String signParams(Map<String, String> params) {
        String signStr = "";
        Map<String, String> sortMap = new TreeMap<>(params);
        Iterator<String> keyIterator = sortMap.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while(keyIterator.hasNext()){
            String key = keyIterator.next();
            if(RequestSigner.isIgnoredParam(key)){
                continue;
            }
            String value = sortMap.get(key);
            builder.append(key).append("=");
            try {
                builder.append(URLEncoder.encode(value,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
            builder.append("&");
        }

        // Drops the trailing & left by the loop.
        builder.deleteCharAt(builder.length()-1);
        // Unlike the AES key, the full secret is appended here, not just its first 16 characters.
        builder.append(RequestSigner.readSecretKey());

        signStr = EncryptUtils.digest(builder.toString());

        return signStr;
    }

    protected Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", SdkInformation.getInstance().getSdkChannel());
        params.put("gameId", SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID"));
        params.put("apiSecretVersion", "2.0");
        return params;
    }

    protected String encryptParams(Map<String, String> params) {
        try {
            JSONObject jsonObject = buildJsonObject(params);
            LogHelper.e(TAG,"encrypt jsonParams:" + jsonObject.toString());
            //aes加密
            byte[] aesBytes = AesUtil.encrypt(jsonObject.toString().getBytes("UTF-8"), RequestSigner.getSecretKey());
            LogHelper.e(TAG,"aes encrypt aesStr:" + new String(aesBytes,"UTF-8"));

            //base64 加密
            byte[] baseBytes = AesUtil.base64Encode(aesBytes);
            LogHelper.e(TAG,"base64 encrypt baseStr:" + new String(baseBytes,"UTF-8"));
            return new String(baseBytes,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result makes encrypt skip the envelope and return the parameters unencrypted.
        return "";
    }
}
