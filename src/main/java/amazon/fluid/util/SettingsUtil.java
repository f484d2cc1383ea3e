package amazon.fluid.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility methods for fetching build settings.
 *
 */
public final class SettingsUtil {

    private static final String TAG = SettingsUtil.class.getSimpleName();

    private SettingsUtil() {
    }

    /**
     * Obtain a setting that was set on the build.prop.
     *
     * @param name Name of the setting to read, must be 31 characters or less.
     * @param defaultValue The default value to return if name is not found.
     * @param parser A method that will parse the system property string and return the parsed object.
     * @param <T> The type of object that will be returned from parsing the value.
     * @return The parsed object, or the defaultValue if the system property couldn't be found.
     */
    public static <T> T get(final String name, final T defaultValue, final IParser<T> parser) {
        // Only logs; the lookup still runs and simply finds nothing beyond the 31 character limit.
        if (name.length() >= 32) {
            Log.w(TAG, "Attempting to read a property that can never be set <" + name + ">, 31 characters or less are required");
        }

        final String sysProperty = getSystemProperty(name);
        // An empty property counts as not set, so the parser is never called with an empty or null
        // string.
        if (!TextUtils.isEmpty(sysProperty)) {
            return parser.parse(sysProperty);
        }

        return defaultValue;
    }

    private static String getSystemProperty(final String name) {
        try {
            // SystemProperties is reached by reflection; any reflection failure is logged and the
            // JVM property is tried instead.
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", String.class);
            // The method is static, so the target argument passed to invoke is ignored.
            final String buildProperty = (String) method.invoke(clazz, name);
            if (!TextUtils.isEmpty(buildProperty)) {
                return buildProperty;
            }
        } catch (NoSuchMethodException | InvocationTargetException | ClassNotFoundException | IllegalAccessException e) {
            Log.e(TAG, "Couldn't fetch setting", e);
        }

        // if we fail to get the setting let's try read from the system properties
        return System.getProperty(name);
    }

    /**
     * Basic interface that should be implemented to parse a setting. If the parsing fails for any reason the implementation should handle the
     * exception itself.
     *
     * @param <T> The type of object that needs to be parsed.
     */
    public static interface IParser<T> {
        /**
         * Parses the setting from the string passed in.
         *
         * @param value The setting value that is being parsed into the Object type T.
         * @return The parsed object that was computed from parsing the string.
         */
        public T parse(final String value);
    }
}
