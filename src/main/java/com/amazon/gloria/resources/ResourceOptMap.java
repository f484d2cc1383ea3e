/*
 * Exposes app resources to scripts in two steps, first by type and then by name. opt(type) returns
 * a per-type map. That map's opt(name) reads a public static int field from the matching nested
 * class of the R class by reflection, turns the resource ID into a value through lookup, and
 * caches the result. Type keys are matched case-insensitively. The wrapper classes route script
 * property reads through opt.
 */
package com.amazon.gloria.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;

import com.amazon.gloria.Script;
import com.amazon.gloria.binding.IOptArray;
import com.amazon.gloria.binding.IOptMap;
import com.amazon.gloria.property.DrawableBuilder;
import com.amazon.gloria.property.StateListAnimatorBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks up resources by type and name through reflection on the given R class.
 */
public class ResourceOptMap implements IOptMap {
    /**
     * Held weakly; once the Context is gone, lookups yield null, and that null is cached per name.
     */
    private final WeakReference<Context> mContext;
    private final Map<String, IOptMap> mMap;
    private final Class<?> mRClass;

    public ResourceOptMap(Context context, Class rClass) {
        mContext = new WeakReference<>(context);
        mRClass = rClass;
        // Case-insensitive ordering makes "String" and "string" reach the same map.
        mMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // string_array and int_array both read field names from the "array" nested class but are
        // stored under their own keys; the three-argument addMap registers no plain "array" entry.
        addMap("array", "string_array", new InnerResourceOptMap<IOptArray>() {
            @Override
            protected IOptArray lookup(Context context, int resource) {
                return new InnerResourceArray<>(context.getResources().getStringArray(resource));
            }
        });
        addMap("array", "int_array", new InnerResourceOptMap<IOptArray>() {
            @Override
            protected IOptArray lookup(Context context, int resource) {
                final int[] intArray = context.getResources().getIntArray(resource);
                if (intArray == null) {
                    return new InnerResourceArray<>(null);
                } else {
                    // Boxed into Integer[] so that the generic InnerResourceArray can hold it.
                    final Integer[] output = new Integer[intArray.length];
                    for (int i = 0; i < intArray.length; i++) {
                        output[i] = intArray[i];
                    }
                    return new InnerResourceArray<>(output);
                }
            }
        });
        addMap("attr", new InnerResourceOptMap<TypedArray>() {
            @Override
            protected TypedArray lookup(Context context, int resource) {
                // The TypedArray holds one entry at index 0, resolved against the context theme.
                return context.obtainStyledAttributes(new int[]{resource});
            }
        });
        addMap("animator", "state_list_animator", new InnerResourceOptMap<StateListAnimatorBuilder>() {
            @Override
            protected StateListAnimatorBuilder lookup(Context context, int resource) {
                return new StateListAnimatorBuilder(resource);
            }
        });
        addMap("bool", new InnerResourceOptMap<Boolean>() {
            @Override
            protected Boolean lookup(Context context, int resource) {
                return context.getResources().getBoolean(resource);
            }
        });
        addMap("color", new InnerResourceOptMap<ColorStateList>() {
            @Override
            protected ColorStateList lookup(Context context, int resource) {
                return context.getResources().getColorStateList(resource);
            }
        });
        addMap("dimen", new InnerResourceOptMap<Float>() {
            @Override
            protected Float lookup(Context context, int resource) {
                return context.getResources().getDimension(resource);
            }
        });
        addMap("drawable", new InnerResourceOptMap<DrawableBuilder>() {
            @Override
            protected DrawableBuilder lookup(Context context, int resource) {
                return new DrawableBuilder(resource);
            }
        });
        // The id, layout, style and transition maps return the resource ID itself rather than a
        // loaded value.
        addMap("id", new InnerResourceOptMap<Integer>() {
            @Override
            protected Integer lookup(Context context, int resource) {
                return resource;
            }
        });
        addMap("integer", new InnerResourceOptMap<Integer>() {
            @Override
            protected Integer lookup(Context context, int resource) {
                return context.getResources().getInteger(resource);
            }
        });
        addMap("layout", new InnerResourceOptMap<Integer>() {
            @Override
            protected Integer lookup(Context context, int resource) {
                return resource;
            }
        });
        addMap("string", new InnerResourceOptMap<String>() {
            @Override
            protected String lookup(Context context, int resource) {
                return context.getResources().getString(resource);
            }
        });
        addMap("style", new InnerResourceOptMap<Integer>() {
            @Override
            protected Integer lookup(Context context, int resource) {
                return resource;
            }
        });
        addMap("transition", new InnerResourceOptMap<Integer>() {
            @Override
            protected Integer lookup(Context context, int resource) {
                return resource;
            }
        });
    }

    @Override
    public IOptMap opt(String type) {
        return mMap.get(type);
    }

    private void addMap(String key, InnerResourceOptMap map) {
        map.setKey(key);
        mMap.put(key, map);
    }

    /**
     * The nested R class is chosen by key, but the map is stored under key2.
     */
    private void addMap(String key, String key2, InnerResourceOptMap map) {
        map.setKey(key);
        mMap.put(key2, map);
    }

    /**
     * Compares simple names of R's nested classes ignoring case, so "string" selects R.string.
     * With no match the result is null, and every getRef for that type then yields NO_ID.
     */
    private Class<?> getSubclass(String type) {
        for (final Class kls : mRClass.getDeclaredClasses()) {
            if (kls.getSimpleName().equalsIgnoreCase(type)) {
                return kls;
            }
        }
        return null;
    }

    /**
     * Only public static int fields count, since getField sees only public fields; any other case,
     * or a missing field, yields NO_ID.
     */
    private static int getRef(Class kls, String name) {
        if (kls == null) {
            return View.NO_ID;
        }
        try {
            Field field = kls.getField(name);
            if (!Modifier.isStatic(field.getModifiers())) {
                return View.NO_ID;
            } else if (field.getType() != Integer.TYPE) {
                return View.NO_ID;
            } else {
                return field.getInt(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            return View.NO_ID;
        }
    }

    @Script.ProxyObject(InnerResourceOptMap.class)
    public static class InnerResourceOptMapWrapper {
        @Script.PROXY_GET
        public static Object get(InnerResourceOptMap map, String key) {
            return map.opt(key);
        }
    }

    private static class InnerResourceArray<T> implements IOptArray {
        T[] mData;

        protected InnerResourceArray(T[] data) {
            mData = data;
        }

        @Override
        public Object get(int index) {
            if (mData == null) {
                return null;
            } else {
                if (index < 0) {
                    // Negative indices count from the end: with length 3, index -1 becomes 2,
                    // while -4 becomes -1 and returns null.
                    index = mData.length + index;
                }
                if (index < 0 || index >= mData.length) {
                    return null;
                }
                return mData[index];
            }
        }

        @Override
        public int length() {
            return mData != null ? mData.length : 0;
        }
    }

    private abstract class InnerResourceOptMap<T> implements IOptMap {
        protected final Map<String, T> mMap = new HashMap<>();
        protected Class<?> mClass;

        protected void setKey(String key) {
            mClass = getSubclass(key);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T opt(String key) {
            // Only non-null values come back from the cache; a stored null is looked up again on
            // each call.
            Object output = mMap.get(key);
            if (output != null) {
                return (T) output;
            }
            final int id = getRef(mClass, key);
            if (id != View.NO_ID) {
                Context context = mContext.get();
                if (context != null) {
                    output = lookup(context, id);
                }
            }
            // Whatever was found is stored, null included, before it is returned.
            mMap.put(key, (T)output);
            return (T) output;
        }

        protected abstract T lookup(Context context, int resource);
    }

    @Script.ProxyObject(ResourceOptMap.class)
    public static class ResourceOptMapWrapper {
        @Script.PROXY_GET
        public static Object get(ResourceOptMap instance, String key) {
            return instance.opt(key);
        }
    }
}
