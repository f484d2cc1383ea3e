package com.amazon.androidlogutil;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.hash.Hashing;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressWarnings({"unused"})
public class LogUtil {

    private static final String TAG = LogUtil.class.getSimpleName();
    private static String sPrefix;
    private static boolean sInit = false;
    // This field is set during class initialization from the device flag, before any init call.
    // Later init calls can only turn it on, never off.
    private static boolean sIsDebug = isDebugDeviceBuild();

    private LogUtil() { }

    /**
     * Caches prefix and whether or not the debug build
     *
     * @param prefix
     * @param clsName
     */
    @Deprecated
    public synchronized static void setTagPrefix(String prefix, String clsName) {
        if (!sInit) {
            // Only the first call to setTagPrefix or init has any effect; later calls are ignored,
            // including a new prefix.
            sIsDebug |= getBuildConfigValue(clsName);
            sPrefix = prefix;
            sInit = true;
        }
    }

    /**
     * Caches whether or not the debug build. Recommended to use, and needs to call
     * {@link #forClass(String, Class)} with tag prefix, in order to do constant tag creator for
     * LOG.
     * <code>
     *     private static final String TAG = LogUtil.forClass(PREFIX, My.class);
     * </code>
     */
    public static void init() {
        init(null);
    }

    /**
     * Caches whether or not the debug build, based on the BuildConfig of the given package.
     *
     * @param packageName
     */
    public synchronized static void init(String packageName) {
        if (!sInit) {
            // A null or empty package name leaves the device-build value unchanged.
            sIsDebug |= getBuildConfigValue(packageName);
            sInit = true;
        }
    }

    /**
     * * Output as "$tagPrefix_$clsName"
     *
     * @param cls
     * @return
     */
    @Deprecated
    public static String forClass(Class<?> cls) {
        // Before setTagPrefix, the prefix is null, giving tags like "null_MyClass".
        return tag(cls.getSimpleName());
    }

    /**
     * Output as "$tagPrefix_$clsName"
     *
     * @param tagPrefix
     * @param cls
     * @return
     */
    public static String forClass(String tagPrefix, Class<?> cls) {
        return tag(tagPrefix, cls.getSimpleName());
    }

    /**
     * Return the last stored prefix plus "$name"
     *
     * @param name
     * @return
     */
    @Deprecated
    public static String tag(String name) {
        return tag(sPrefix, name);
    }

    /**
     * Return "$prefix_$name"
     *
     * @param prefix
     * @param name
     * @return
     */
    public static String tag(String prefix, String name) {
        // For example, the prefix "APP" and the name "Player" give "APP_Player".
        return String.format(Locale.US, "%s%s%s", prefix, "_", name);
    }

    /**
     * Redacts a "private log message" with possible private information
     * based on whether it's a debug build (in which case the object toString is returned)
     * or whether it's a production build (in which case "[REDACTED]" is returned)
     *
     * @param privateLogMessage the following object's toString will be returned if we're a debug
     *                          build
     * @return the redacted object (or if it's a debug build, the string representation of the
     *         log message provided)
     */
    public static String redact(Object privateLogMessage) {
        return redact(privateLogMessage, "[REDACTED]");
    }

    /**
     * Redacts a "private log message" with possible private information
     * based on whether it's a debug build (in which case the object toString is returned)
     * or whether it's a production build (in which case the redactedMessage is returned)
     *
     * @param privateLogMessage the following object's toString will be returned if we're a debug
     *                          build
     * @param redactedMessage   A message used to replace the {@code privateLogMessage} if
     *                          this isn't a debug build
     * @return the redacted object (or if it's a debug build, the string representation of the
     *         log message provided)
     */
    public static String redact(Object privateLogMessage, String redactedMessage) {
        // A null message gives "null" on debug builds.
        return sIsDebug ? String.valueOf(privateLogMessage) : redactedMessage;
    }

    // Matches up to the next whitespace, so trailing punctuation is removed along with the URL.
    private static final Pattern httpPattern = Pattern.compile("https?://\\S*");

    /**
     * Is a a convenience method to redact all urls in a log message/throwable/etc. Essentially,
     * it is a find-and-replace on urls.
     *
     * @param possibleUrlString a string to redact urls from
     * @return a string with instances of `http://...` and `https://...` removed;
     *         In their place is the literal text `[REDACTED]`. :)
     */
    public static String redactUrls(String possibleUrlString) {
        return redactUrls(possibleUrlString, "[REDACTED]");
    }

    /**
     * Is a a convenience method to redact all urls in a log message/throwable/etc. Essentially,
     * it is a find-and-replace on urls.
     *
     * @param possibleUrlString
     * @param redactedMessage
     * @return a string with instances of `http://...` and `https://...` removed;
     *         In their place is the given {@code redactedMessage}.
     */
    public static String redactUrls(String possibleUrlString, String redactedMessage) {
        // On non-debug builds a null input throws, because the matcher is called on it. Characters
        // such as $ in redactedMessage are treated as group references by replaceAll.
        return sIsDebug ? possibleUrlString : httpPattern
                .matcher(possibleUrlString).replaceAll(redactedMessage);
    }

    /**
     * Converts an opaque string (YKI/DSN/etc) to a unique, non-human-readable value.
     * Guarantees that any unique device will have a different value, but logically anyone tracking
     * the same device will either get the same answer or no answer at all.
     *
     * @param opaqueString
     * @return
     */
    public static String getUniqueMaskedIdentifier(String opaqueString) {
        // Equal inputs always give the same hex digest; a null input is not handled here.
        return Hashing.sha256().hashString(opaqueString, StandardCharsets.UTF_8).toString();
    }

    private static boolean getBuildConfigValue(String clsName) {
        boolean isDebug = false;

        if (TextUtils.isEmpty(clsName)) {
            return isDebug;
        }

        try {
            // Expects the package's generated BuildConfig class with a static DEBUG field. Any
            // failure counts as non-debug.
            Class<?> clazz = Class.forName(clsName + ".BuildConfig");
            Field field = clazz.getField("DEBUG");
            Object o = field.get(null);
            isDebug = (boolean) o;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (ClassCastException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        }
        return isDebug;
    }

    private static boolean isDebugDeviceBuild() {
        boolean isDebug = false;

        try {
            Class<?> clazz = Class.forName("android.os.Build");
            // IS_DEBUGGABLE is read reflectively so this code still runs where the field is
            // missing. It defaults to false.
            Field field = clazz.getField("IS_DEBUGGABLE");
            Object o = field.get(null);
            isDebug = (boolean) o;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        } catch (ClassCastException e) {
            Log.e(TAG, "Build type cannot be determined", e);
        }
        return isDebug;
    }
}
