/*
 * Writes formatted log lines to a per-day file named yyyyMMdd.log in the configured folder.
 * setLogSetting must be called first. It takes the level threshold and rolling day count from
 * Config, deletes files whose names sort before a cutoff date, and opens the day's file for
 * appending. Until then, or if opening fails, every log call is dropped. Each level method
 * compares an Android Log priority with logLevel, formats a timestamped line and passes it to
 * writeLogging, which writes and flushes while holding a lock on the current writer.
 */
package com.draroria.sdk.util.appender;

import android.text.TextUtils;
import android.util.Log;

import com.draroria.sdk.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 로그를 파일에 출력
 *
 */
public class FileAppender extends AbAppender {
    private FileWriter fileWriter = null;
    private Config config = null;
    /**
     * Set only in setLogSetting, so the file name does not change at midnight unless setLogSetting
     * is called again.
     */
    private Date toDay = null;

    public void setLogSetting(Config config) {
        this.config = config;
        // logLevel is inherited from AbAppender.
        logLevel = config.getLogLevel();

        toDay = new Date();
        String logPath = config.getLogFilePath();
        // If the path is null or empty, or the folder can't be listed, this returns before
        // release, so any previously opened writer stays in use.
        if (!initLogFolder(logPath)) {
            return;
        }
        String fileName = getLogFileName(logPath);
        if (fileName != null) {
            // Closes the old writer before replacing it; append mode keeps lines already written
            // to the same day's file.
            release();
            try {
                fileWriter = new FileWriter(fileName, true);
            } catch (IOException e) {
                e.printStackTrace();
                fileWriter = null;
            }
        }
    }

    /**
     * 파일 접속 끊음
     */
    public void release() {
        // Works on a local copy of the field. writeLogging rechecks the field under the same lock,
        // so a call that grabbed this writer before the close returns false once the field is
        // null.
        FileWriter writer = fileWriter;
        if (writer != null) {
            try {
                synchronized (writer) {
                    writer.close();
                    fileWriter = null;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 로그 허용 일자 이전 파일이 있으면 삭제
     *
     * @param path : 폴더 위치
     * @return 적업이 성공 했을 경우 : true, 아닌 경우 : false
     */
    private boolean initLogFolder(String path) {
        // 예외 처리
        if (path == null || path.isEmpty()) {
            return false;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs isn't checked; if it fails, listFiles returns null and the
            // method returns false below.
            dir.mkdirs();
        }

        // 파일 가져오기
        File[] lstFiles = dir.listFiles();
        if (lstFiles == null) {
            return false;
        }

        int len = lstFiles.length;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        GregorianCalendar calendar = new GregorianCalendar();
        // With a rolling value of 7, the cutoff is the date seven days back in yyyyMMdd form.
        calendar.add(GregorianCalendar.DATE, config.getRolling() * (-1));
        String limit = dateFormat.format(calendar.getTime());
        for (int i = 0; i < len; i++) {
            File file = lstFiles[i];
            String fileName = file.getName().replace(".log", "");
            // Names are compared as strings, which follows date order for eight-digit names; any
            // other file whose name sorts lower is deleted as well.
            if (fileName.compareTo(limit) < 0) {
                file.delete();
            }
        }
        return true;
    }

    /**
     * 로그파일의 이름을 반환한다.
     *
     * @return 로그파일의 이름
     */
    private String getLogFileName(String path) {
        String name = null;
        File logFolder = new File(path);
        // Returns null when the folder doesn't exist.
        if (path == null || !logFolder.exists()) {
            return name;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        // The result is path, a separator, then the toDay date, e.g. "<path>/yyyyMMdd.log".
        name = (path + File.separator + dateFormat.format(toDay) + ".log");
        return name;
    }

    @Override
    public void v(String tag, String message) {
        // A call passes when its priority is at or above logLevel; with logLevel at Log.INFO, v
        // and d calls are dropped.
        if (Log.VERBOSE >= logLevel) {
            writeLogging(getLoggingMessage("VERBOSE", tag, new Date(), message));
        }
    }

    @Override
    public void v(String tag, String format, Object... args) {
        if (Log.VERBOSE >= logLevel) {
            // Formatting happens only after the level check; a format that doesn't match args
            // throws IllegalFormatException to the caller.
            String message = String.format(format, args);
            writeLogging(getLoggingMessage("VERBOSE", tag, new Date(), message));
        }
    }

    @Override
    public void d(String tag, String message) {
        if (Log.DEBUG >= logLevel) {
            writeLogging(getLoggingMessage("DEBUG", tag, new Date(), message));
        }
    }

    @Override
    public void d(String tag, String format, Object... args) {
        if (Log.DEBUG >= logLevel) {
            String message = String.format(format, args);
            writeLogging(getLoggingMessage("DEBUG", tag, new Date(), message));
        }
    }

    @Override
    public void i(String tag, String message) {
        if (Log.INFO >= logLevel) {
            writeLogging(getLoggingMessage("INFO", tag, new Date(), message));
        }
    }

    @Override
    public void i(String tag, String format, Object... args) {
        if (Log.INFO >= logLevel) {
            String message = String.format(format, args);
            writeLogging(getLoggingMessage("INFO", tag, new Date(), message));
        }
    }

    @Override
    public void w(String tag, String message) {
        if (Log.WARN >= logLevel) {
            writeLogging(getLoggingMessage("WARN", tag, new Date(), message));
        }
    }

    @Override
    public void w(String tag, String format, Object... args) {
        if (Log.WARN >= logLevel) {
            String message = String.format(format, args);
            writeLogging(getLoggingMessage("WARN", tag, new Date(), message));
        }
    }

    @Override
    public void e(String tag, String message) {
        if (Log.ERROR >= logLevel) {
            writeLogging(getLoggingMessage("ERROR", tag, new Date(), message));
        }
    }

    @Override
    public void e(String tag, String format, Object... args) {
        if (Log.ERROR >= logLevel) {
            String message = String.format(format, args);
            writeLogging(getLoggingMessage("ERROR", tag, new Date(), message));
        }
    }

    public void e(String tag, String message, Throwable throwable) {
        if (Log.ERROR >= logLevel) {
            // toString adds the exception class and message but no stack trace; a null throwable
            // throws NullPointerException here.
            writeLogging(getLoggingMessage("ERROR", tag, new Date(), message + " " + throwable.toString()));
        }
    }

    private String getLoggingMessage(String type, String tag, Date date, String message) {
        // Produces "<date time> [LEVEL] [tag] message" followed by a newline.
        String format = "%s [%s] [%s] %s\n";
        String dateTime = getDateTime(date, "yyyy-MM-dd HH:mm:ss.SSS");
        return String.format(format, dateTime, type, tag, message);
    }

    private boolean writeLogging(String message) {
        FileWriter writer = fileWriter;
        if (writer == null) {
            return false;
        }
        // The lock is the same one release takes, so a write and a close never overlap on one
        // writer.
        synchronized (writer) {
            try {
                if (fileWriter != null) {
                    writer.write(message);
                    writer.flush();
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getDateTime(Date date, String format) {
        // Every caller in this class passes a pattern; the yyyyMMdd fallback applies only to null
        // or empty input.
        if (TextUtils.isEmpty(format)) {
            format = "yyyyMMdd";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.KOREA);
        return dateFormat.format(date);
    }

}
