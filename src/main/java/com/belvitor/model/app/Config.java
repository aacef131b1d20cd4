package com.belvitor.model.app;

/**
 * 配置对象
 */
public interface Config {

    /**
     * 判断配置是否有效
     */
    boolean isValidConfig();
}
