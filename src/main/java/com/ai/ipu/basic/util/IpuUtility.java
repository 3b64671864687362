/*
 * Sends errors to a java.util.logging logger named after this class at SEVERE level; the Throwable
 * form logs its message together with the stack trace.
 */
package com.ai.ipu.basic.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 公共工具类：错误只记录日志，不抛出
 */
public class IpuUtility {
    private static final Logger LOGGER = Logger.getLogger(IpuUtility.class.getName());

    public static void error(String message) {
        LOGGER.log(Level.SEVERE, message);
    }

    public static void error(Throwable e) {
        LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }
}
