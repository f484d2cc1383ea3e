/*
 * Loads view prototypes from another installed package into a ViewFactory. install opens a context
 * for the package named by a RemoteResource and registers that package's resources under any given
 * name. It then builds a PathClassLoader over the package's APK and passes each binding from the
 * RemoteResource, followed by each entry of the package's "gloria_manifest" JSON resource, to
 * addRemoteClass. addRemoteClass resolves relative names, loads and type-checks both classes and
 * registers the pair through ViewFactory.addProto.
 */
package com.amazon.gloria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amazon.gloria.proto.ProtoView;
import com.amazon.gloria.resources.ExternalResourceOptMap;
import com.amazon.gloria.util.GLog;
import com.amazon.gloria.util.ResourceLoading;

import dalvik.system.PathClassLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteLoader {
	private static final String TAG = GLog.applyPrefix(RemoteLoader.class.getSimpleName());

	private final Context mContext;
	private final ViewFactory mViewFactory;

	public RemoteLoader(Context c, ViewFactory vf) {
		mContext = c;
		mViewFactory = vf;
	}

	public void install(RemoteResource rr) {

		try {
			final String resName = rr.getResourceName();
			final String pkgName = rr.getPackageName();
			// An absent package makes this call throw NameNotFoundException, so nothing is
			// registered and only a warning is logged.
			final Context context = mContext.createPackageContext(pkgName, 0);

			if (!TextUtils.isEmpty(resName)) {
				mViewFactory.putResourceMap(resName, new ExternalResourceOptMap(context, pkgName));
			}

			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(pkgName, 0);
			// With the host loader as parent, the remote classes resolve ProtoView and View to the
			// host's own classes, which the isAssignableFrom checks in addRemoteClass depend on.
			PathClassLoader pathClassLoader = new PathClassLoader(appInfo.sourceDir,
					mContext.getClassLoader());

			for (RemoteResource.ProtoBinding pc : rr.getProtoBindings()) {
				addRemoteClass(mViewFactory, pathClassLoader, pkgName, pc.prototype, pc.view,
						pc.type);
			}

			// A null result skips the manifest step; missing keys give empty strings or a null
			// array, which are skipped here or rejected in addRemoteClass.
			JSONObject manifest = ResourceLoading.loadJSONResourceByName(context,
					"gloria_manifest");
			if (manifest != null) {

				final String res = manifest.optString("resources");
				if (!TextUtils.isEmpty(res)) {
					mViewFactory.putResourceMap(res, new ExternalResourceOptMap(context, pkgName));
				}

				final JSONArray protos = manifest.optJSONArray("prototypes");
				if (protos != null) {
					for (int i = 0; i < protos.length(); ++i) {
						final JSONObject pr = protos.optJSONObject(i);
						if (pr != null) {
							addRemoteClass(
									mViewFactory,
									pathClassLoader,
									pkgName,
									pr.optString("prototype"),
									pr.optString("view"),
									pr.optString("type")
							);
						}
					}
				}
			}

		} catch (PackageManager.NameNotFoundException nnf) {
			Log.w(TAG, String.format("Unable to find package '%s'", rr.getPackageName()));
		}
	}

	/**
	 * Both class names must be non-empty, and a leading '.' prefixes the package name, so with
	 * package "com.test.package" the name ".ProtoFoo" becomes "com.test.package.ProtoFoo". An
	 * empty type falls back to the resolved view name. Any failure is logged and drops only this
	 * binding, leaving the factory untouched.
	 */
	private static void addRemoteClass(final ViewFactory vf, final ClassLoader classLoader,
			final String pkgName, String protoName, String viewName, final String type) {

		if (TextUtils.isEmpty(protoName)) {
			Log.w(TAG, "Missing 'proto' definition in " + pkgName);
			return;
		}
		if (TextUtils.isEmpty(viewName)) {
			Log.w(TAG, "Missing 'view' definition in " + pkgName);
			return;
		}

		// Names starting with '.' are relative to the remote package
		if (protoName.startsWith(".")) {
			protoName = pkgName + protoName;
		}
		if (viewName.startsWith(".")) {
			viewName = pkgName + viewName;
		}
		String typeName;
		if (TextUtils.isEmpty(type)) {
			typeName = viewName;
		} else if (type.startsWith(".")) {
			typeName = pkgName + type;
		} else {
			typeName = type;
		}

		try {
			// Passing true for initialize runs the class's static initializers now, through the
			// remote package's loader.
			final Class<?> protoClass = Class.forName(protoName, true, classLoader);
			if (!ProtoView.class.isAssignableFrom(protoClass)) {
				Log.w(TAG, String.format("Invalid prototype class '%s' in package %s", protoName,
						pkgName));
				return;
			}

			final Class<?> viewClass = Class.forName(viewName, true, classLoader);
			if (!View.class.isAssignableFrom(viewClass)) {
				Log.w(TAG, String.format("Invalid view class '%s' in package %s", viewName,
						pkgName));
				return;
			}

			vf.addProto(typeName, protoClass.asSubclass(ProtoView.class),
					viewClass.asSubclass(View.class));
		} catch (ClassNotFoundException cnf) {
			Log.w(TAG, String.format("Unable to find class in package '%s':", pkgName), cnf);
		}
	}
}
