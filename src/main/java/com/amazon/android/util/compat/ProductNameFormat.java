package com.amazon.android.util.compat;

import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Compat for {@link com.amazon.android.util.ProductNameFormat} from framework
 */
public class ProductNameFormat {

    private static final String LOG_TAG = ProductNameFormat.class.getCanonicalName();
    /**
     * This map only holds platform enum constants whose names match a local Type. A missing entry
     * forces the fallback string.
     */
    private static Map<Type, Object> sTypeMap = new HashMap<>(Type.values().length);
    private static Method sFormatMethod;

    private ProductNameFormat() {}

    public enum Type {
        GENERIC, SHORT, MEDIUM, LONG, FULL, GENERATIONAL, DEFAULT
    }

    static {
        // The platform class is looked up reflectively so this code still runs where it does not
        // exist. Both failure paths leave sFormatMethod null.
        try {
            Class<?> klassProductNameFormat = Class.forName("com.amazon.android.util" + ".ProductNameFormat");
            Class<?> klassProductNameFormatType = Class.forName("com.amazon.android.util" + ".ProductNameFormat$Type");
            sFormatMethod = klassProductNameFormat.getMethod("format", Resources.class, int.class, klassProductNameFormatType, Object[].class);

            for (Object type : klassProductNameFormatType.getEnumConstants()) {
                if (type == null) {
                    Log.w(LOG_TAG, "Cannot identify Platform Enum. This should not happen.");
                } else {
                    try {
                        // this throws an IllegalArgumentException if we don't have a matching
                        // enum Type for the platform ProductNameFormat.Type.
                        Type t = Type.valueOf(type.toString());
                        sTypeMap.put(t, type);
                    } catch (IllegalArgumentException iae) {
                        Log.w(LOG_TAG,"New verbosity level introduced: " + type +
                                " while using" + "ProductNameFormatAPI. Platform API may have changed.");
                    }
                }
            }
        } catch (ClassNotFoundException ce) {
            Log.i(LOG_TAG,"Could not find ProductNameFormat API. Will using fallback string. " + ce);
        } catch (NoSuchMethodException ne) {
            Log.w(LOG_TAG,"Exception trying to access ProductNameFormat API. Platform API may have changed. ", ne);
        }
    }

    /**
     * Composes a string of the {@code formatType} type, using the platform API when available
     * and falling back to {@code fallbackStringResId} otherwise.
     *
     * @param res {@link android.content.res.Resources}
     * @param platformStringResId String resource ID passed to the platform API
     * @param fallbackStringResId String resource ID used when the platform API is unavailable
     * @param formatType Format type to return
     * @param formatArgs Variable number of format arguments to insert into the returned string.
     * @return Composed string with arguments in it.
     */
    public static String format(Resources res, int platformStringResId, int fallbackStringResId, Type formatType, Object... formatArgs) {
        Object reflectedObj = sTypeMap.get(formatType);
        // If the platform call ever fails, the whole method is dropped for all later calls. The
        // failed type is also removed.
        if (sFormatMethod != null && reflectedObj != null) {
            try {
                return (String)sFormatMethod.invoke(null, res, platformStringResId, reflectedObj, formatArgs);
            } catch (IllegalAccessException e) {
                Log.w(LOG_TAG,"Exception trying to access ProductNameFormat API. Platform API may have changed." ,e);
                sFormatMethod = null;
                sTypeMap.remove(formatType);
            } catch (InvocationTargetException e) {
                Log.w(LOG_TAG,"Exception trying to access ProductNameFormat API. Platform API may have changed." ,e);
                sFormatMethod = null;
                sTypeMap.remove(formatType);
            }
        }

        // The fallback resource must use MessageFormat placeholders such as {0}, not printf-style
        // ones.
        return MessageFormat.format(res.getString(fallbackStringResId), formatArgs);
    }
}
