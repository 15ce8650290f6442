/*
 * Produces request signatures. Entries are sorted by key and joined as key=value with '&', then
 * '&' and the session's app secret are appended. The whole string is MD5-hashed into lowercase
 * hex. One overload signs form fields, with an optional bearer token and an appKey entry placed
 * before them. The other signs an arbitrary map, which is how the interceptors use it.
 */
package com.lanmenex.smartlife.sdk.network.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 生成md5和数字签名的代码
 */
public abstract class CodeMachine {

    /**
     * MD5方法
     */
    private static final String ENCODE_METHOD = "MD5";

    // 从小到大排序
    private static final Comparator<String> myComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Plain String.compareTo orders by UTF-16 code unit, so uppercase sorts first, e.g.
            // Authorization, app_id, app_key, body, ts.
            return lhs.compareTo(rhs);
        }
    };

    /**
     * Yields 32 lowercase hex chars for an MD5 digest. If hashing throws, the trace is printed and
     * an empty or partial string is returned. getBytes() uses the platform default charset.
     */
    private static String generateMD5Code(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance(ENCODE_METHOD);
            md5.update(str.getBytes());
            byte[] bs = md5.digest();
            for (int i = 0; i < bs.length; i++) {
                // Java bytes are signed, so negatives are shifted into 0..255 and values below 16
                // get a leading zero: -1 becomes ff, 10 becomes 0a.
                int v = bs[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String signByFormBody(final FormBody formBody, String token) {

        // A null or empty form returns the empty string without hashing, even when a token is
        // given.
        if (formBody == null || formBody.size() == 0) {
            return "";
        }

        // 保存key-value值
        Map<String, String> map = new HashMap<String, String>();

        // 保存key值
        List<String> keysList = new ArrayList<String>();

        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            // A repeated field name is listed twice in keysList, but map keeps only its last
            // value, so that value is emitted twice.
            keysList.add(key);
            map.put(key, formBody.value(i));
        }

        // 根据key排序
        Collections.sort(keysList, myComparator);

        StringBuilder stringBuilder = new StringBuilder();

        // Authorization and appKey are prepended rather than sorted with the fields:
        // Authorization=Bearer <token>&appKey=<key>&k1=v1&...&<secret>.
        if (!TextUtils.isEmpty(token)) {
            stringBuilder.append("Authorization=");
            stringBuilder.append("Bearer " + token);
            stringBuilder.append("&");
        }

        stringBuilder.append("appKey=");
        stringBuilder.append(WCloudSessionManager.sharedInstance().systemSettings.appKey);

        for (String key : keysList) {
            stringBuilder.append("&");
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(map.get(key));
        }

        stringBuilder.append("&");
        stringBuilder.append(WCloudSessionManager.sharedInstance().systemSettings.appSecret);

        return generateMD5Code(stringBuilder.toString());
    }
    public static String signByFormBody(final FormBody formBody, Map<String, Object> headers) {
        // 保存key-value值
        Map<String, Object> valuesMap = new HashMap<String, Object>();

        // 保存key值
        List<String> keysList = new ArrayList<String>();

        // With a null or empty map, the hashed string is just '&' followed by the secret.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, Object> item : headers.entrySet()) {
                String key = item.getKey();
                keysList.add(item.getKey());
                // ArrayList values are signed as their JSON text; other values are concatenated
                // as-is, so null becomes the text null.
                if (item.getValue() instanceof ArrayList) {
                    valuesMap.put(key, new Gson().toJson(item.getValue()));
                } else {
                    valuesMap.put(key, item.getValue());
                }
            }
        }

        // 根据字典顺序排序
        Collections.sort(keysList, myComparator);

        // 根据字典顺序拼接
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keysList.size(); i++) {
            String key = keysList.get(i);
            String split = i == 0 ? "" : "&";
            stringBuilder.append(split + key + "=" + valuesMap.get(key));
        }

        // 拼接SECRET，并且MD5加密，得到签名
        stringBuilder.append("&");
        stringBuilder.append(WCloudSessionManager.sharedInstance().systemSettings.appSecret);
        return generateMD5Code(stringBuilder.toString());
    }

}
