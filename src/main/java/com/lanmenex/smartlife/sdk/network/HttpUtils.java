package com.lanmenex.smartlife.sdk.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okio.Buffer;

public class HttpUtils {

    /**
     * The body as sent, read as UTF-8; "" for a request without a body.
     */
    public static String requestBody2String(RequestBody body) {
        if (body == null) {
            return "";
        }
        try (Buffer buffer = new Buffer()) {
            body.writeTo(buffer);
            return buffer.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
