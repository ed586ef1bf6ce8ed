package com.eldero.android.platform.config;

/**
 * 缓存与存储目录配置
 */
public class BaseConfig {

    // 资源缓存目录，后接资源id：该资源的正文缓存
    public static final String RESOURCE_CACHE_PATH = PlatformConfig.SD_ROOT_PATH + "cache/";

    // 图片保存目录
    public static final String storageDir = PlatformConfig.SD_ROOT_PATH + "storage/";
}
