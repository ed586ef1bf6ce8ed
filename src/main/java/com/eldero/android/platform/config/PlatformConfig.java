package com.eldero.android.platform.config;

import android.os.Environment;

/**
 * 平台路径与服务器地址配置
 */
public class PlatformConfig {

    // 门户服务器地址：ApiUrls 的所有接口和网页的 baseUrl 都以它为根
    public static String BASE_URL = "http://127.0.0.1:8080/";

    // 百度地图Web接口地址（坐标转换等）
    public static String MAP_API_URL = "http://api.map.baidu.com/";

    // 应用在存储卡上的根目录（分享、离线图片按 res资源id/info信息id/ 存放）
    public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/jmportal/";
}
