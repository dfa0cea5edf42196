package com.draroria.sdk.util.appender;

/**
 * 로그 출력 대상(appender)의 기본형. logLevel 이상의 로그만 출력한다.
 */
public abstract class AbAppender {
    protected int logLevel;

    public abstract void v(String tag, String message);

    public abstract void v(String tag, String format, Object... args);

    public abstract void d(String tag, String message);

    public abstract void d(String tag, String format, Object... args);

    public abstract void i(String tag, String message);

    public abstract void i(String tag, String format, Object... args);

    public abstract void w(String tag, String message);

    public abstract void w(String tag, String format, Object... args);

    public abstract void e(String tag, String message);

    public abstract void e(String tag, String format, Object... args);
}
