package com.amazon.alexamediaplayer.avscomponent.common;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.HashMap;

/**
 * Generic static service locator. This class will allow for registration and retrieval of objects in a service
 * locator pattern.
 *
 * @param <TypeKey> The generic type of the key object. Typically you'll register and retrieve within the same scope
 *                  to prevent key/value overwrites. Use a 'Key' interface if you have multiple implementations of a
 *                  top level interface that are stored within the registry.
 * @param <TypeValue> The generic type of the value object. Typically this will implement the key 'TypeKey'.
 */
public class CommonRegistry<TypeKey, TypeValue> {
    private static final String TAG = AMPLogger.tagForClass(CommonRegistry.class);

    private final HashMap<MapKey<? extends TypeKey>, TypeValue> mValues;

    /**
     * Default constructor
     */
    public CommonRegistry() {
        mValues = new HashMap<>();
    }

    /**
     * Register a new value within the registry. If the key already exists, this method will
     * throw an IllegalArgumentException.
     *
     * @param key The key we're registering this value to.
     * @param value The value
     */
    public <T extends TypeKey> void register(Class<T> key, TypeValue value) {
        // Keys are compared by canonical class name, so two registrations of the same class
        // collide and the second one throws.
        MapKey<T> mapKey = new MapKey<>(key);
        if(mValues.containsKey(mapKey)) {
            throw new IllegalArgumentException("Key " + key.getCanonicalName() + " is already registered to " +
                    mValues.get(mapKey).getClass().getCanonicalName());
        }

        mValues.put(mapKey, value);
    }

    /**
     * Gets the value associated with the provided key.
     *
     * @param key The key which maps to the value we wish to return.
     * @param <T> The class for the key/value we wish to return.
     *
     * @return The value which matches the given key, or null if none is registered.
     */
    public <T extends TypeKey> TypeValue get(T key) {
        if(key == null) {
            Log.e(TAG, "Null key provided");
            return null;
        }


        // The lookup uses the runtime class of the instance, not its declared type. A subclass
        // instance therefore misses an entry registered under its parent interface.
        return mValues.get(new MapKey<>(key));
    }

    /**
     * The map key object.
     *
     * @param <T> The generic type for this map key.
     */
    private static class MapKey<T> {
        private final String mKeyString;

        /**
         * Create the map key from the class bounds.
         *
         * @param clazz The implementing class.
         */
        public MapKey(Class<T> clazz) {
            // A class with no canonical name, such as an anonymous or local class, yields null
            // here. equals and hashCode would then throw, so such classes cannot be used as keys.
            mKeyString = clazz.getCanonicalName();
        }

        /**
         * Create the map key from an instance of the generic type.
         *
         * @param object The object we'll derive the class from.
         */
        @SuppressWarnings("unchecked")
        public MapKey(T object) {
            Class<T> clazz =  (Class<T>)object.getClass();
            mKeyString = clazz.getCanonicalName();
        }

        /**
         * Overrides the Object equals method.
         *
         * @param o The second map key to compare against.
         *
         * @return True if the key objects match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class comparison keeps MapKey equality symmetric. It is private and has no
            // subclasses.
            if (o == null || getClass() != o.getClass()) return false;

            MapKey mapKey = (MapKey)o;
            return mKeyString.equals(mapKey.mKeyString);
        }

        /**
         * Get the hash code for this key.
         *
         * @return The hash code.
         */
        @Override
        public int hashCode() {
            return mKeyString.hashCode();
        }

        /**
         * Get a readable version of this key.
         *
         * @return The key name string
         */
        @Override
        public String toString() {
            return mKeyString;
        }
    }
}
