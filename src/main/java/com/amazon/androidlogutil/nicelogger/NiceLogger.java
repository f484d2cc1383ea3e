package com.amazon.androidlogutil.nicelogger;

import android.util.Log;

import com.amazon.androidlogutil.LogUtil;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A logger for one class, writing to android.util.Log under the tag "$prefix_$class".
 */
public class NiceLogger implements LogWritable, LogFilter.Sink {

    private final String tag;

    private NiceLogger(String tag) {
        this.tag = tag;
    }

    public static NiceLogger forClass(Class<?> clazz) {
        return new NiceLogger(clazz.getSimpleName());
    }

    public static NiceLogger forClass(String prefix, Class<?> clazz) {
        return new NiceLogger(LogUtil.forClass(prefix, clazz));
    }

    /**
     * A writable whose writes go through the given filter before they reach this logger.
     */
    public LogWritable withFilter(final LogFilter filter) {
        final NiceLogger logger = this;
        return new Writer() {
            @Override
            void write(LogLevel logLevel, Throwable t, String format, Object[] args) {
                filter.writeThrough(logger, logLevel, t, format, args);
            }
        };
    }

    @Override
    public WriteResult write(LogLevel logLevel, Throwable t, String note, String format, Object[] args) {
        String message = format(format, args);
        if (note != null) {
            message = message + " [" + note + "]";
        }
        if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        if (logLevel == LogLevel.ASSERT) {
            Log.wtf(tag, message, t);
        } else {
            Log.println(logLevel.priority, tag, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }
        return WriteResult.WRITTEN;
    }

    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException | NullPointerException e) {
            return format + " " + Arrays.toString(args);
        }
    }

    private final Writer direct = new Writer() {
        @Override
        void write(LogLevel logLevel, Throwable t, String format, Object[] args) {
            NiceLogger.this.write(logLevel, t, null, format, args);
        }
    };

    @Override
    public void v(String format, Object... args) {
        direct.v(format, args);
    }

    @Override
    public void v(Throwable t, String format, Object... args) {
        direct.v(t, format, args);
    }

    @Override
    public void d(String format, Object... args) {
        direct.d(format, args);
    }

    @Override
    public void d(Throwable t, String format, Object... args) {
        direct.d(t, format, args);
    }

    @Override
    public void i(String format, Object... args) {
        direct.i(format, args);
    }

    @Override
    public void i(Throwable t, String format, Object... args) {
        direct.i(t, format, args);
    }

    @Override
    public void w(String format, Object... args) {
        direct.w(format, args);
    }

    @Override
    public void w(Throwable t, String format, Object... args) {
        direct.w(t, format, args);
    }

    @Override
    public void e(String format, Object... args) {
        direct.e(format, args);
    }

    @Override
    public void e(Throwable t, String format, Object... args) {
        direct.e(t, format, args);
    }

    @Override
    public void wtf(String format, Object... args) {
        direct.wtf(format, args);
    }

    @Override
    public void wtf(Throwable t, String format, Object... args) {
        direct.wtf(t, format, args);
    }

    /**
     * Maps each level's calls onto one write.
     */
    private abstract static class Writer implements LogWritable {
        abstract void write(LogLevel logLevel, Throwable t, String format, Object[] args);

        @Override
        public void v(String format, Object... args) {
            write(LogLevel.VERBOSE, null, format, args);
        }

        @Override
        public void v(Throwable t, String format, Object... args) {
            write(LogLevel.VERBOSE, t, format, args);
        }

        @Override
        public void d(String format, Object... args) {
            write(LogLevel.DEBUG, null, format, args);
        }

        @Override
        public void d(Throwable t, String format, Object... args) {
            write(LogLevel.DEBUG, t, format, args);
        }

        @Override
        public void i(String format, Object... args) {
            write(LogLevel.INFO, null, format, args);
        }

        @Override
        public void i(Throwable t, String format, Object... args) {
            write(LogLevel.INFO, t, format, args);
        }

        @Override
        public void w(String format, Object... args) {
            write(LogLevel.WARN, null, format, args);
        }

        @Override
        public void w(Throwable t, String format, Object... args) {
            write(LogLevel.WARN, t, format, args);
        }

        @Override
        public void e(String format, Object... args) {
            write(LogLevel.ERROR, null, format, args);
        }

        @Override
        public void e(Throwable t, String format, Object... args) {
            write(LogLevel.ERROR, t, format, args);
        }

        @Override
        public void wtf(String format, Object... args) {
            write(LogLevel.ASSERT, null, format, args);
        }

        @Override
        public void wtf(Throwable t, String format, Object... args) {
            write(LogLevel.ASSERT, t, format, args);
        }
    }
}
