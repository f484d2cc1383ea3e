/*
 * Maps inflation names to constructors of prototype classes that take (JSONObject, Ids,
 * IAttributes). put validates and registers explicit name/class pairs. For an unregistered name,
 * opt resolves the name to a class by reflection, first as given and then with each prefix in
 * turn. It then picks the registered inflater whose object class is the most specific supertype of
 * that class, and caches the result, even a null one, under the requested name.
 */
package com.amazon.gloria.resources;

import android.text.TextUtils;

import com.amazon.gloria.binding.IAttributes;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtoClassMap<PROTO_CLASS, OBJECT_CLASS> {
    private final Map<String, ProtoClassInflater<PROTO_CLASS, OBJECT_CLASS>> mMap;
    private final Class<PROTO_CLASS> mBaseProtoClass;
    private final Class<OBJECT_CLASS> mBaseObjectClass;
    /**
     * Tried in the order given to the constructor, after the bare name.
     */
    private final String[] mPrefixes;

    public ProtoClassMap(Class<PROTO_CLASS> protoClass, Class<OBJECT_CLASS> objectClass, String ... prefixes) {
        mBaseProtoClass = protoClass;
        mBaseObjectClass = objectClass;
        mPrefixes = prefixes;
        mMap = new HashMap<>();
    }

    public void put(String inflationName, Class<? extends PROTO_CLASS> protoClass, Class<? extends OBJECT_CLASS> objectClass) {
        if (TextUtils.isEmpty(inflationName)) {
            throw new IllegalArgumentException("Invalid inflation name");
        }
        if (protoClass == null) {
            throw new IllegalArgumentException("Prototype class must not be null");
        }
        if (objectClass == null) {
            throw new IllegalArgumentException("Object class must not be null");
        }
        // Only the prototype class is checked against its base at runtime; the object class is
        // held to its type only by the generic bound.
        if (!mBaseProtoClass.isAssignableFrom(protoClass)) {
            throw new IllegalArgumentException("Invalid prototype class");
        }
        // Building the inflater looks up the constructor at once, so a prototype class without it
        // fails here with IllegalArgumentException, not later in opt.
        mMap.put(inflationName, new ProtoClassInflater<>(inflationName, protoClass, objectClass));
    }

    public Constructor<? extends PROTO_CLASS> opt(String name) {
        ProtoClassInflater<PROTO_CLASS, OBJECT_CLASS> value = mMap.get(name);
        if (value != null) {
            return value.constructor;
        }
        value = findBestSubclass(name);
        // The resolved inflater is cached under this name, null included, so a miss is not
        // resolved again. Cached entries also take part in later scans of mMap.values(); null ones
        // are skipped there.
        mMap.put(name, value);
        return value != null ? value.constructor : null;
    }

    /**
     * Finds the best match for an object name. The name is tried as given first, then with
     * each prefix in order; the registered inflater with the most specific matching object
     * class wins.
     */
    private ProtoClassInflater findBestSubclass(String name) {
        // For "TextView": the bare name fails, "android.view.TextView" fails, and
        // "android.widget.TextView" is found. Once the target is set, the remaining prefixes are
        // skipped.
        Class<? extends OBJECT_CLASS> target = findClassByName(name);
        for (final String prefix : mPrefixes) {
            if (target == null) {
                target = findClassByName(prefix + name);
            }
        }
        if (target == null) {
            // An unresolvable name falls back to the base class, so only inflaters registered for
            // the base class itself, or a supertype of it, can match.
            target = mBaseObjectClass;
        }

        ProtoClassInflater contender = null;
        for (final ProtoClassInflater<PROTO_CLASS, OBJECT_CLASS> next : mMap.values()) {
            // With inflaters for View and TextView and a target of Button, both match. TextView
            // replaces View because View is assignable from TextView, whichever order the HashMap
            // returns them in.
            if (next != null && next.objectClass.isAssignableFrom(target)) {
                if (contender == null) { // base case
                    contender = next;
                } else if (contender.objectClass.isAssignableFrom(next.objectClass)) {
                    // prefer the more specific object class
                    contender = next;
                }
            }
        }
        return contender;
    }

    private Class<? extends OBJECT_CLASS> findClassByName(String name) {
        try {
            // asSubclass throws ClassCastException when the found class is not a subclass of the
            // base; only ClassNotFoundException is caught here.
            return Class.forName(name).asSubclass(mBaseObjectClass);
        } catch (final ClassNotFoundException e) {
            return null;
        }
    }

    private static class ProtoClassInflater<PROTO_CLASS, OBJECT_CLASS> {
        public final String name;
        public final Class<? extends PROTO_CLASS> protoClass;
        public final Class<? extends OBJECT_CLASS> objectClass;
        public final Constructor<? extends PROTO_CLASS> constructor;

        public ProtoClassInflater(String name, Class<? extends PROTO_CLASS> protoClass, Class<? extends OBJECT_CLASS> objectClass) {
            try {
                this.name = name;
                this.protoClass = protoClass;
                this.objectClass = objectClass;
                // getConstructor finds only public constructors with exactly these three parameter
                // types.
                this.constructor = protoClass.getConstructor(JSONObject.class, Ids.class, IAttributes.class);
            } catch (final NoSuchMethodException e) {
                throw new IllegalArgumentException("Prototype class [" + name + "] does not have a constructor", e);
            }
        }

        @Override
        public String toString() {
            return "ProtoClassInflater<" + name + "," + protoClass + "," + objectClass + ">";
        }
    }
}
