/*
 * Decodes a radar light's vendor status reply into a RadarParam and offers a colour-temperature
 * scaling helper. parserParams is the entry point. It drops a 3-byte prefix, checks for the 0xFE
 * marker and then branches on the next byte: a full status listing, a single white-light block or
 * a single radar block. The full listing is walked as a run of tagged blocks, sized by
 * parserModeWithContentLength and routed by parserAllModes. All parsers write into the passed
 * instance, so fields missing from a reply keep their earlier values.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.radar;

import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mesh.base.util.Arrays;
import com.talsarex.ble.utils.MeshLogger;

import java.nio.ByteOrder;

/**
 * The static parsers fill instances in place; each Integer field stays null until a parsed reply
 * or a setter assigns it.
 */
public class RadarParam {
    /**
     * 雷达感应开关
     */
    private Integer inductionOnOff;
    /**
     * 雷达强度
     */
    private Integer strengthValue;
    /**
     * 雷达亮度
     */
    private Integer lightLevel;
    /**
     * 雷达照明模式
     */
    private Integer lightModel;
    /**
     * 雷达亮灯时间
     */
    private Integer lightTime;
    /**
     * 小夜灯亮灯时间
     */
    private Integer smallLightTime;
    /**
     * 小夜灯亮度等级
     */
    private Integer smallLightLevel;
    /**
     * 照明模式开关
     */
    private Integer lightModelOnOff;
    /**
     * 灯开关
     */
    private Integer onOff;
    /**
     * 灯亮度
     */
    private Integer brightness;
    /**
     * 灯模式
     */
    private Integer mode;
    /**
     * 灯色温
     */
    private Integer temp;
    /**
     * 照明模式中的色温
     */
    private Integer lightModelTemp;
    /**
     * 雷达照明模式目前亮度
     */
    private Integer allLightBright;

    /**
     * Returns the same instance it was given, or null when radarParam is null; a reply of 3 bytes
     * or fewer, or a payload of 4 bytes or fewer after the prefix, leaves it unchanged.
     */
    public static RadarParam parserParams(RadarParam radarParam, byte[] replyData) {
        if (replyData!=null){
            MeshLogger.e("RadarParam:parse+" + Arrays.bytesToHexString(replyData));
        }

        byte[] tmpBytes;
        if (radarParam == null) {
            MeshLogger.e("radarParam Object is null error");
            return null;
        }
        if (replyData.length <= 3) {
            MeshLogger.e("replyData length error");
            return radarParam;
        }
        /**
         * 前3个字节是固定的片段，跳过后再根据长度解析
         */
        tmpBytes = java.util.Arrays.copyOfRange(replyData, 3, replyData.length);
        MeshLogger.e("Param:parse+" + Arrays.bytesToHexString(tmpBytes));
        /**
         * 判断解析过来的长度是否合格
         */
        if (tmpBytes.length > 4) {
            // In a full-status reply, payload offsets 0–3 hold the 0xFE marker, the reply type,
            // the lamp mode and the on/off byte, so tagged blocks start at offset 4.
            int tempIndex = 4; // 偏移量
            if (tmpBytes[0] == (byte) 0xFE) {
                // Type 0 is the full listing; types 1 and 0xFF carry one white-light or radar
                // block from payload offset 2; any other type is ignored.
                if (tmpBytes[1] == 0) {
                    /**
                     * 获取灯模式
                     */
                    radarParam.mode = parserMode(tmpBytes[2]);
                    /**
                     * 灯开关
                     */
                    radarParam.onOff = (int) tmpBytes[3];
                    // Trace with a 22-byte payload holding a white block at offset 4 and an FF
                    // radar block at offset 9: length 5 moves the index to 9, length 13 fits
                    // because 22 >= 22 and moves it to 22, then 24 < 22 fails and the loop ends.
                    while (tempIndex + 2 < tmpBytes.length) {
                        /**
                         * 依次读取 字节进行赋值
                         */
                        int contentLength = parserModeWithContentLength(tmpBytes[tempIndex]);
                        // 未知模式无法确定长度，停止解析
                        if (contentLength <= 0) {
                            // An unknown tag gives length 0, which would leave tempIndex unchanged
                            // and repeat forever, so the walk stops here.
                            break;
                        }
                        // A block running past the end is not parsed, but tempIndex still moves
                        // past it, so the next loop check fails.
                        if (tmpBytes.length >= tempIndex + contentLength) {
                            parserAllModes(radarParam, java.util.Arrays.copyOfRange(tmpBytes, tempIndex, tempIndex + contentLength));
                        }
                        // 往后移动到下一个模式
                        tempIndex = tempIndex + contentLength;
                    }
                } else if (tmpBytes[1] == 1) {
                    // single lightMode get or set 白光模式
                    parserBrightMode(radarParam, java.util.Arrays.copyOfRange(tmpBytes, 2, tmpBytes.length));
                } else if (tmpBytes[1] == (byte) 0xFF) {
                    //single radarModel get or set 雷达
                    parserRadarMode(radarParam, java.util.Arrays.copyOfRange(tmpBytes, 2, tmpBytes.length));
                }
            }
        }
        return radarParam;
    }

    /**
     * 解析灯模式
     *
     * @param value
     * @return
     */
    public static int parserMode(byte value) {
        // 0xFF maps to 1; any other byte is decremented, so 0x01 gives 0 and 0x02 gives 1, the
        // same as radar; bytes are signed, so 0x80–0xFE come out negative.
        int mode = 1;
        switch (value) {
            case (byte) 0xFF:
                //radar
                mode = 1;
                break;
            default:
                // other
                mode = value - 1;
                break;
        }
        return mode;
    }

    /**
     * 根据模式返回对应的返回值长度
     *
     * @param value
     * @return
     */
    public static int parserModeWithContentLength(byte value) {
        // The length includes the tag byte: 5 for white (01 plus four value bytes), 7 for colour,
        // 13 for radar (FF plus 12); any other tag returns 0.
        int contentLength = 0;
        switch (value) {
            case 1:
                // 白光 5个字节
                contentLength = 5;
                break;
            case 2:
                // 彩光
                contentLength = 7;
                break;
            case (byte) 0xFF:
                // 雷达
                contentLength = 13;
                break;
        }
        return contentLength;
    }

    /**
     * 根据每个灯模式进行解析
     *
     * @param radarParam
     */
    public static void parserAllModes(RadarParam radarParam, byte[] contentBytes) {
        // The block still begins with its tag; colour blocks (tag 2) are matched but not decoded,
        // so they change no fields.
        MeshLogger.e("RadarParam:parse+" + Arrays.bytesToHexString(contentBytes));
        if (contentBytes[0] == 1) {
            // light mode
            parserAllWithBrightMode(radarParam, contentBytes);
        } else if (contentBytes[0] == 2) {
            // single colorModel  彩光
        } else if (contentBytes[0] == (byte) 0xFF) {
            // radar  雷达
            byte[] radarBytes = java.util.Arrays.copyOfRange(contentBytes, 1, contentBytes.length);
            MeshLogger.e("RadarParam:parse+" + Arrays.bytesToHexString(radarBytes));
            // Dropping the FF tag from a 13-byte block leaves exactly the 12 bytes parserRadarMode
            // requires.
            parserRadarMode(radarParam, radarBytes);
        }
    }


    /**
     * 解析白光的模式的所有值
     *
     * @param radarParam
     * @param tmpBytes
     */
    public static void parserAllWithBrightMode(RadarParam radarParam, byte[] tmpBytes) {
        // Expects the tagged 5-byte white block: tag 01, temperature at offsets 1–2 and brightness
        // at 3–4, both little-endian 16-bit values.
        if (tmpBytes != null && tmpBytes.length == 5) {
            if (tmpBytes[0] == 1) {
                /**
                 * 手动白光：01 yyyy(色温) xxxx(亮度)，转换到0-100
                 */
                radarParam.temp = MeshUtils.bytes2Integer(tmpBytes, 1, 2, ByteOrder.LITTLE_ENDIAN) * 100 / 65535;
                // Both values are rescaled from 0–65535 to 0–100 by integer division, so a raw
                // 32768 becomes 32768*100/65535 = 50.
                radarParam.brightness = MeshUtils.bytes2Integer(tmpBytes, 3, 2, ByteOrder.LITTLE_ENDIAN) * 100 / 65535;
            }
        }
    }

    /**
     * 整理白光模式 数据
     *
     * @param radarParam
     * @param tmpBytes
     */
    public static void parserBrightMode(RadarParam radarParam, byte[] tmpBytes) {
        // Same layout as parserAllWithBrightMode, except that offset 0 holds the on/off state
        // instead of the tag.
        if (tmpBytes != null && tmpBytes.length == 5) {
            radarParam.onOff = (int) tmpBytes[0];
            radarParam.brightness = MeshUtils.bytes2Integer(tmpBytes, 3, 2, ByteOrder.LITTLE_ENDIAN) * 100 / 65535;
            radarParam.temp = MeshUtils.bytes2Integer(tmpBytes, 1, 2, ByteOrder.LITTLE_ENDIAN) * 100 / 65535;
        }
    }

    /**
     * 解析雷达模式参数
     *
     * @param tmpBytes
     */
    public static void parserRadarMode(RadarParam radarParam, byte[] tmpBytes) {
        /**
         * 此时的tmpBytes 没有起始位，下标从0开始
         */
        //0 雷达开关
        //1 雷达感应度等级
        //2 雷达照度等级
        //3 雷达照明模式
        //4-5 雷达照明时长
        //6-7 小夜灯照明时长
        //8 小夜灯亮度等级
        //9 照明模式开关
        //10 雷达照明模式状态中目前色温编号
        //11 雷达照明模式目前亮度
        if (tmpBytes != null && tmpBytes.length == 12) {
            // Only an exact 12-byte block is decoded. Single-byte fields are plain (int) casts of
            // signed bytes, so 0x96 is stored as -106.
            radarParam.inductionOnOff = (int) tmpBytes[0];
            radarParam.strengthValue = (int) tmpBytes[1];
            radarParam.lightLevel = (int) tmpBytes[2];
            radarParam.lightModel = (int) tmpBytes[3];
            // Both durations are little-endian byte pairs, so 2C 01 gives 0x012C = 300.
            radarParam.lightTime = MeshUtils.bytes2Integer(new byte[]{tmpBytes[4], tmpBytes[5]}, ByteOrder.LITTLE_ENDIAN);
            radarParam.smallLightTime = MeshUtils.bytes2Integer(new byte[]{tmpBytes[6], tmpBytes[7]}, ByteOrder.LITTLE_ENDIAN);
            radarParam.smallLightLevel = (int) tmpBytes[8];
            radarParam.lightModelOnOff = (int) tmpBytes[9];
            radarParam.lightModelTemp = (int) tmpBytes[10];
            radarParam.allLightBright = (int) tmpBytes[11];
            MeshLogger.e(radarParam.toString());
        }
    }

    public RadarParam() {
    }

    public void setSmallLightTime(Integer smallLightTime) {
        this.smallLightTime = smallLightTime;
    }

    public Integer getSmallLightTime() {
        return smallLightTime;
    }

    public Integer getInductionOnOff() {
        return inductionOnOff;
    }

    public void setInductionOnOff(int inductionOnOff) {
        this.inductionOnOff = inductionOnOff;
    }

    public Integer getStrengthValue() {
        return strengthValue;
    }

    public void setStrengthValue(Integer strengthValue) {
        this.strengthValue = strengthValue;
    }

    public Integer getLightLevel() {
        return lightLevel;
    }

    public void setLightLevel(Integer lightLevel) {
        this.lightLevel = lightLevel;
    }

    public Integer getLightModel() {
        return lightModel;
    }

    public void setLightModel(Integer lightModel) {
        this.lightModel = lightModel;
    }

    public Integer getLightTime() {
        return lightTime;
    }

    public void setLightTime(Integer lightTime) {
        this.lightTime = lightTime;
    }

    public Integer getSmallLightLevel() {
        return smallLightLevel;
    }

    public void setSmallLightLevel(Integer smallLightLevel) {
        this.smallLightLevel = smallLightLevel;
    }

    public Integer getLightModelOnOff() {
        return lightModelOnOff;
    }

    public void setLightModelOnOff(Integer lightModelOnOff) {
        this.lightModelOnOff = lightModelOnOff;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public Integer getTemp() {
        return temp;
    }


    public void setOnOff(Integer onOff) {
        this.onOff = onOff;
    }

    public Integer getOnOff() {
        return onOff;
    }

    public Integer getLightModelTemp() {
        return lightModelTemp;
    }

    public void setLightModelTemp(Integer lightModelTemp) {
        this.lightModelTemp = lightModelTemp;
    }

    public Integer getAllLightBright() {
        return allLightBright;
    }

    public void setAllLightBright(Integer allLightBright) {
        this.allLightBright = allLightBright;
    }

    /**
     * 将色温(800~20000)转换为0~100
     *
     * @param temp
     * @return
     */
    public static int tempToTemp100(int temp) {
        // Clamps to 0–100 and maps 800–20000 linearly with integer division: 10400 gives
        // 9600*100/19200 = 50, while 799 gives 0 and 25000 gives 100.
        if (temp < 800) {
            return 0;
        } else if (temp <= 20000) {
            return (temp - 800) * 100 / (20000 - 800);
        } else {
            return 100;
        }
    }

    @Override
    public String toString() {
        return "RadarParam{" +
                "inductionOnOff=" + inductionOnOff +
                ", strengthValue=" + strengthValue +
                ", lightLevel=" + lightLevel +
                ", lightModel=" + lightModel +
                ", lightTime=" + lightTime +
                ", smallLightTime=" + smallLightTime +
                ", smallLightLevel=" + smallLightLevel +
                ", lightModelOnOff=" + lightModelOnOff +
                ", onOff=" + onOff +
                ", brightness=" + brightness +
                ", mode=" + mode +
                '}';
    }
}
