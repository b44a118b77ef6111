/*
 * Reports a caught throwable by printing its stack trace to standard error.
 */
package com.mobile.auth.gatewayauth;

/**
 * 错误上报,打印异常的堆栈信息到标准错误输出
 */
public class ErrorReporter {

    /**
     * 上报异常
     *
     * @param e 捕获的异常
     */
    public static void report(Throwable e) {
        e.printStackTrace();
    }
}
