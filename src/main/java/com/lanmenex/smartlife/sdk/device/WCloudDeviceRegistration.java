/*
 * Handles device binding, unbinding, command sending, connection status queries, pairing token
 * requests and cloud registration checks. Each one is a single request to the default network
 * service, subscribed on RxJava's io scheduler, with the value or error passed straight to the
 * caller's callback. The pairing token overloads fill in defaults: an expiry of 5 and the current
 * GMT offset string built by getShortTimeZoneId and createGmtOffsetString. All of them end in one
 * private map-based request. CommandParams builds the body for sendCommand: its constructors
 * assemble a payload, and toParams wraps that payload with the command type and ids.
 */
package com.lanmenex.smartlife.sdk.device;

import android.text.TextUtils;
import android.util.Log;

import com.lanmenex.smartlife.sdk.device.entity.WCloudCreateDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceBindResult;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceStatus;
import com.lanmenex.smartlife.sdk.device.entity.WCloudParingToken;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 注册设备、解绑设备、下发命令
 */
public class WCloudDeviceRegistration {

    /**
     * 设备入网注册<br>
     * 将设备入网注册到一个家庭
     *
     * @param params         注册信息
     * @param callback 回调函数
     */
    public void bindDevice(WCloudCreateDevice params, final WCloudHttpCallback<WCloudDevice> callback) {
        // Returns silently, without calling back, when either the callback or the params are null.
        if (callback == null || params == null) {
            return;
        }
        // The house id and device id are read from params as separate service arguments, and the
        // same params object is also sent as the request body.
        NetworkManager.getInstance().getDefaultService().bindDevice(params.getHouse_id(), params.getDevice_id(), params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDevice>() {
                    @Override
                    public void onSuccess(WCloudDevice object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 解绑已添加成功的设备
     *
     * @param deviceId 设备id
     * @param houseId  所在家庭id
     * @param callback 回调函数
     */
    public void unbindDevice(String deviceId, int houseId, final WCloudHttpCallback<Object> callback) {
        // Only the callback is checked; deviceId is passed on as given.
        if (callback == null) {
            return;
        }
        // The service takes houseId before deviceId, the reverse of this method's parameter order.
        NetworkManager.getInstance().getDefaultService().unbindDevice(houseId, deviceId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 发送命令行数据
     *
     * @param params  下发命令行参数
     * @param callback 回调函数
     */
    public void sendCommand(CommandParams params, final WCloudHttpCallback<Object> callback) {
        // toParams() is called at once, so params must be non-null. The callback is used without a
        // check.
        NetworkManager.getInstance().getDefaultService().sendDeviceCommand(params.toParams())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取设备连接状态
     *
     * @param deviceId 设备id
     * @param callback 回调函数
     */
    public void fetchDeviceStatus(String deviceId, final WCloudHttpCallback<Object> callback) {
        // house 0: the device wherever it is bound
        fetchDeviceStatus(0, deviceId, null, null, new WCloudHttpCallback<WCloudDeviceStatus>() {
            // Adapts the caller's Object-typed callback to the typed overload. Because productKey
            // and token are null here, the query map sent is empty.
            @Override
            public void httpSuccessCallback(WCloudDeviceStatus status) {
                callback.httpSuccessCallback(status);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                callback.httpFailureCallback(error);
            }
        });
    }

    /**
     * 获取设备连接状态
     *
     * @param houseId          家庭Id
     * @param deviceId         设备Id
     * @param productKey       产品唯一标识
     * @param token            配网时查询的token
     * @param callback 回调函数
     */
    public void fetchDeviceStatus(int houseId, String deviceId, String productKey, String token, final WCloudHttpCallback<WCloudDeviceStatus> callback) {
        Map<String, Object> params = new HashMap<>();
        // Only non-empty values are added, so with neither a product key nor a token the query map
        // stays empty.
        if (!TextUtils.isEmpty(productKey)) {
            params.put("product_key", productKey);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        NetworkManager.getInstance().getDefaultService().fetchDeviceStatus(houseId, deviceId, params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDeviceStatus>() {
                    @Override
                    public void onSuccess(WCloudDeviceStatus object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取设备配网token<br>
     * <p>
     * 过期时间取5
     *
     * @param productKey       产品唯一标识
     * @param pairingType       配网方式
     * @param region           地区
     * @param callback 回调函数
     */
    public void fetchDeviceParingToken(String productKey, String pairingType, String region, final WCloudHttpCallback<WCloudParingToken> callback) {
        // Uses 5 as the expiry, and the offset of this device's current default time zone for
        // time_zone_id.
        fetchDeviceParingToken(5, productKey, pairingType, region, getShortTimeZoneId(), callback);
    }

    /**
     * 获取设备配网token
     *
     * @param expireTime       过期时间
     * @param pairingType       配网方式
     * @param region           地区
     * @param callback 回调函数
     */
    public void fetchDeviceParingToken(int expireTime, String productKey, String pairingType, String region, final WCloudHttpCallback<WCloudParingToken> callback) {
        // Same as above but with the caller's expiry. Both overloads send product_key and no
        // house_id.
        fetchDeviceParingToken(expireTime, productKey, pairingType, region, getShortTimeZoneId(), callback);
    }

    /**
     * 返回短格式时区的字符串
     *
     * @return 短格式时区
     */
    public String getShortTimeZoneId() {
        TimeZone timezone = TimeZone.getDefault();
        // The offset is taken at the current instant, so any daylight-saving shift in effect now
        // is included.
        int timezoneTimeOffset = timezone.getOffset(new Date().getTime());
        return createGmtOffsetString(true, true, timezoneTimeOffset);
    }

    /**
     * 创建时区偏移量（格式“GMT-08:00”）。
     *
     * @param includeGmtPrefix 指定“GMT”前缀是否包含在时区偏移字符串中。
     * @param includeMinuteSep 指定小时和分钟字段之间是否存在冒号。
     * @param offsetMillis     与GMT的偏移量，以毫秒为单位。
     * @return 表示提供的时区偏移量的字符串
     */
    public String createGmtOffsetString(boolean includeGmtPrefix, boolean includeMinuteSep, int offsetMillis) {
        // Integer division truncates toward zero and drops leftover seconds. For example,
        // -28800000 ms gives -480 minutes, and -30000 ms gives 0, which later prints with a '+'
        // sign.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // The sign is recorded first and the minutes are made positive, so the hour and minute
        // fields below print without a sign of their own.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Capacity 9 fits the longest usual result, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        // Worked example: 480 minutes gives hours 480/60 = 8, padded to "08", and minutes 480%60 =
        // 0, padded to "00", producing "GMT-08:00" for a negative offset. 330 minutes gives
        // "GMT+05:30".
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSep) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    // 追加数字，左侧补零至指定宽度
    private void appendNumber(StringBuilder builder, int width, int value) {
        // Records where the number starts, so the padding zeros can be inserted in front of its
        // digits.
        int prevLength = builder.length();
        builder.append(Integer.toString(value));
        int currentLength = builder.length();
        // The loop runs width minus the number of digits appended. For 8 with width 2 it inserts
        // one '0', giving "08". A value with two or more digits gets no padding.
        for (int i = 0; i < width - (currentLength - prevLength); i++) {
            builder.insert(prevLength, '0');
        }
    }

    /**
     * 获取设备配网token
     *
     * @param expireTime       过期时间
     * @param pairingType       配网方式
     * @param region           地区
     * @param timezone         时区 短时区
     * @param callback 回调函数
     */
    public void fetchDeviceParingToken(int expireTime, String productKey, String pairingType, String region, String timezone, final WCloudHttpCallback<WCloudParingToken> callback) {
        Map<String, Object> params = new HashMap<>();
        // Per-device token: the map carries product_key and no house_id.
        params.put("expire_time", expireTime);
        params.put("paring_type", pairingType);
        params.put("region", region);
        params.put("time_zone_id", timezone);
        params.put("product_key", productKey);
        fetchDeviceParingToken(params, callback);
    }

    /**
     * 获取设备配网token<br>
     * <p>
     * 为家庭生成token
     *
     * @param expireTime       过期时间
     * @param houseId          家庭Id
     * @param pairingType       配网方式
     * @param region           地区
     * @param callback 回调函数
     */
    public void fetchMultiDeviceParingToken(int expireTime, int houseId, String pairingType, String region, final WCloudHttpCallback<WCloudParingToken> callback) {
        // Fills the time zone from the current default zone, as the single-device overloads do.
        fetchMultiDeviceParingToken(expireTime, houseId, pairingType, region, getShortTimeZoneId(), callback);
    }

    /**
     * 获取设备配网token<br>
     * <p>
     * 为家庭生成token
     *
     * @param houseId          家庭Id
     * @param expireTime       过期时间
     * @param pairingType       配网方式
     * @param region           地区
     * @param timezone         短时区
     * @param callback 回调函数
     */
    public void fetchMultiDeviceParingToken(int expireTime, int houseId, String pairingType, String region, String timezone, final WCloudHttpCallback<WCloudParingToken> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("expire_time", expireTime);
        params.put("paring_type", pairingType);
        params.put("region", region);
        params.put("time_zone_id", timezone);
        // house_id takes the place of product_key, which is the only difference from the
        // single-device request map.
        params.put("house_id", houseId);
        fetchDeviceParingToken(params, callback);
    }


    /**
     * Every public pairing token overload ends here. The callback is used without a null check.
     */
    private void fetchDeviceParingToken(Map<String, Object> params, final WCloudHttpCallback<WCloudParingToken> callback) {
        NetworkManager.getInstance().getDefaultService().fetchDeviceParingToken(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudParingToken>() {
                    @Override
                    public void onSuccess(WCloudParingToken object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 检查设备是否已注册云端
     *
     * @param token     token
     * @param callback 回调函数
     */
    public void checkDeviceInCloud(String token, final WCloudHttpCallback<WCloudDeviceBindResult> callback) {
        // The token is passed to the service as given, with no empty check.
        NetworkManager.getInstance().getDefaultService().checkDeviceInCloud(token)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDeviceBindResult>() {
                    @Override
                    public void onSuccess(WCloudDeviceBindResult object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 添加虚拟设备
     *
     * @param share_code 分享码
     * @param callback   回调函数
     */
    public void addVirtualDevice(String share_code, final WCloudHttpCallback<WCloudDevice> callback) {
        // Returns silently when the callback is null or the share code is null or empty.
        if (callback == null || TextUtils.isEmpty(share_code)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("share_code", share_code);
        NetworkManager.getInstance().getDefaultService().addVirtualDevice(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDevice>() {
                    @Override
                    public void onSuccess(WCloudDevice object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });

    }

    /**
     * Builder for a device command. toParams() yields the map that sendCommand sends.
     */
    public static class CommandParams {
        private final int cmdType;
        private String productKey;
        private final String deviceId;
        private String userId;
        /**
         * Either built by the command-number constructor, which links data into it, or replaced
         * wholesale by the caller's map.
         */
        private Map<String, Object> payload = new HashMap<>();
        /**
         * Starts empty. It becomes part of the request only when the command-number constructor
         * has put it into payload.
         */
        private final Map<String, Object> data = new HashMap<>();

        public CommandParams(int cmdType, String productKey, String deviceId, int command) {
            super();
            this.cmdType = cmdType;
            this.deviceId = deviceId;
            this.productKey = productKey;

            // One millisecond reading supplies both the payload timestamp and the prefix of
            // msg_id.
            long timeStamp = Calendar.getInstance().getTimeInMillis();

            // Math.random() falls in [0, 1). A value of 0 gives 10000, 0.5 gives 55000, and values
            // near 1 give 99999 after the int cast.
            double initD = (Math.random() * 9.0 + 1.0) * 10000.0;
            int randomD = (int) initD;
            // msg_id is the timestamp digits followed directly by the five random digits.
            String msg_Id = "" + timeStamp + randomD;
            payload.put("command", command); //命令
            payload.put("timestamp", "" + timeStamp); //时间戳
            payload.put("msg_id", msg_Id); //消息ID 时间戳时间加一个随机数，随机数范围：10000-99999。
            payload.put("device_id", deviceId);  //设备ID
            payload.put("data", data);
        }

        /**
         * Uses the caller's map as the payload as-is. productKey stays null until setProductKey is
         * called, and data is not linked, so addProperty has no effect on the request.
         */
        public CommandParams(int cmdType, String deviceId, Map<String, Object> payload) {
            this.cmdType = cmdType;
            this.deviceId = deviceId;
            this.payload = payload;
        }

        /**
         * These convenience constructors default cmdType to 2.
         */
        public CommandParams(String deviceId, int command) {
            this(2, null, deviceId, command);
        }

        public CommandParams(String productKey, String deviceId, int command) {
            this(2, productKey, deviceId, command);
        }

        public CommandParams(String deviceId, Map<String, Object> payload) {
            this(2, deviceId, payload);
        }

        /**
         * Both setters return this for chaining. They can be called at any point before
         * toParams().
         */
        public CommandParams setProductKey(String productKey) {
            this.productKey = productKey;
            return this;
        }

        public CommandParams setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        // 添加属性
        public CommandParams addProperty(String key, Object value) {
            // Changes the request only when payload came from the command-number constructor,
            // which placed data inside it.
            data.put(key, value);
            return this;
        }

        // 直接获取数据
        public Map<String, Object> getData() {
            // Returns the live map, not a copy, so edits to it go into the request wherever data
            // is linked.
            return data;
        }

        /**
         * Builds a new map on every call. productKey and userId are added even when null, as
         * null-valued keys.
         */
        public Map<String, Object> toParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("cmd_type", cmdType);
            params.put("device_id", deviceId);
            params.put("product_key", productKey);
            params.put("user_id", userId);
            params.put("payload", payload);
            return params;
        }
        
        public String getMessageId() {
            String messageId = "";
            try {
                // Returns "" when the payload is null or has no msg_id. It returns null when
                // reading the value throws, for example when msg_id maps to null.
                if (payload != null && payload.containsKey("msg_id")) {
                    messageId = payload.get("msg_id").toString();
                }
            } catch (Exception e) {
                Log.d("CommandParams", "getMessageId: " + e.getMessage());
                messageId = null;
            }
            return messageId;
        }
    }

}
