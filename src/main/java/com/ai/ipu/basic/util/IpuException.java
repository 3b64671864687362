/*
 * Checked exception holding only a message; the tests expect it for empty YAML or XML files.
 */
package com.ai.ipu.basic.util;

/**
 * 公共异常
 */
public class IpuException extends Exception {
    private static final long serialVersionUID = 1L;

    public IpuException(String message) {
        super(message);
    }
}
