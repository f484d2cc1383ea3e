/*
 * Resolves Android resources by type and name from a fixed package. For example, opt("string")
 * returns a map whose opt("title") looks up the string resource "title". The outer map picks a
 * per-type InnerResourceOptMap, and each inner map turns a name into an id with getIdentifier,
 * converts it with its own lookup and caches the result. Type keys match case-insensitively, while
 * resource names within a type are case-sensitive HashMap keys.
 */
package com.amazon.gloria.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.amazon.gloria.Script;
import com.amazon.gloria.binding.IOptArray;
import com.amazon.gloria.binding.IOptMap;
import com.amazon.gloria.property.DrawableBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ExternalResourceOptMap implements IOptMap {
	private final String mDefPackage;
	private final Resources mResources;
	private final Map<String, IOptMap> mMap;
	
	public ExternalResourceOptMap(Context context, String defPackage) {
		mResources = context.getResources();
		mDefPackage = defPackage;
		mMap = new TreeMap<String, IOptMap>(String.CASE_INSENSITIVE_ORDER);
		// Both array maps resolve resources of type "array" but sit under different keys, because
		// string and int arrays need different getters.
		addMap("array", "string_array", new InnerResourceOptMap<IOptArray>() {
			@Override
			protected IOptArray lookup(int id) {
				return new InnerResourceArray<String>(mResources.getStringArray(id));
			}
		});
		addMap("array", "int_array", new InnerResourceOptMap<IOptArray>() {
			@Override
			protected IOptArray lookup(int id) {
				int[] ints = mResources.getIntArray(id);
				// Wrapping null keeps the result usable as a zero-length array.
				if (ints == null) {
					return new InnerResourceArray<Integer>(null);
				}
				Integer[] objs = new Integer[ints.length];
				for (int i=0; i<ints.length; i++) objs[i] = ints[i];
				return new InnerResourceArray<Integer>(objs);
			}
		});
		addMap("bool", new InnerResourceOptMap<Boolean>() {
			@Override
			protected Boolean lookup(int id) {
				return mResources.getBoolean(id);
			}
		});
		addMap("color", new InnerResourceOptMap<ColorStateList>() {
			@Override
			protected ColorStateList lookup(int id) {
				return mResources.getColorStateList(id);
			}
		});
		addMap("dimen", new InnerResourceOptMap<Float>() {
			@Override
			protected Float lookup(int id) {
				return mResources.getDimension(id);
			}
		});
		addMap("drawable", new InnerResourceOptMap<DrawableBuilder>() {
			@Override
			protected DrawableBuilder lookup(int id) {
				return new DrawableBuilder(mResources, id);
			}
		});
		addMap("id", new InnerResourceOptMap<Integer>() {
			@Override
			protected Integer lookup(int id) {
				// Returns the resolved numeric id itself rather than a resource value.
				return id;
			}
		});
		addMap("integer", new InnerResourceOptMap<Integer>() {
			@Override
			protected Integer lookup(int id) {
				return mResources.getInteger(id);
			}
		});
		addMap("string", new InnerResourceOptMap<String>() {
			@Override
			protected String lookup(int id) {
				return mResources.getString(id);
			}
		});
	}

	@Override
	public Object opt(String name) {
		return mMap.get(name);
	}
	
	private void addMap(String typeName, InnerResourceOptMap<?> optMap) {
		optMap.setKey(typeName);
		mMap.put(typeName, optMap);
	}
	
	private void addMap(String typeName, String name, InnerResourceOptMap<?> optMap) {
		optMap.setKey(typeName);
		mMap.put(name, optMap);
	}

	/**
	 * Non-static so that lookups can use the outer mResources and mDefPackage.
	 */
	private abstract class InnerResourceOptMap<T> implements IOptMap {
		protected String mType;
		protected final Map<String, T> mMap;
		
		public InnerResourceOptMap() {
			mMap = new HashMap<String, T>();
		}

		protected void setKey(String type) {
			mType = type;
		}
		
		protected abstract T lookup(int id);

		@SuppressWarnings("unchecked")
		@Override
		public Object opt(String name) {
			Object obj = mMap.get(name);
			if (obj != null) {
				return obj;
			}
			int id = mResources.getIdentifier(name, mType, mDefPackage);
			// An id of 0 means no such resource, and the result stays null.
			if (id != 0) {
				obj = lookup(id);
			} 
			// A cached null reads back as a miss, so an unknown name is looked up again on every
			// call.
			mMap.put(name, (T)obj);
			return obj;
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
			}
			// Negative indices count from the end: with length 3, -1 becomes 2, while -4 becomes
			// -1 and returns null.
			if (index < 0) {
				index += mData.length;
			}
			if (index < 0 || index >= mData.length) {
				return null;
			}
			return mData[index];
		}

		@Override
		public int length() {
			return mData != null ? mData.length : 0;
		}
	}

	/**
	 * Let scripts read resource types and names as object properties.
	 */
	@Script.ProxyObject(ExternalResourceOptMap.class)
	public static class ExternalResourceOptMapWrapper {
		@Script.PROXY_GET
		static Object get(ExternalResourceOptMap external, String name) {
			return external.opt(name);
		}
	}

	@Script.ProxyObject(InnerResourceOptMap.class)
	public static class InternalResourceOptMapWrapper {
		@Script.PROXY_GET
		static Object get(InnerResourceOptMap internal, String name) {
			return internal.opt(name);
		}
	}

}
