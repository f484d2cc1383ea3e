package com.amazon.gloria;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteResource is a class that contains a list of {@link ProtoBinding} objects.  Each proto
 * binding essentially tells Gloria where to look for {@link com.amazon.gloria.proto.ProtoView}
 * classes that can be bound to view classes for rendering onscreen.  You can create a remote
 * resource with a builder:
 *
 * <pre><code>
 *     RemoteResource resource = new RemoteResource.Builder("com.test.package")
 *         .setResource("gloria_resources")
 *         .addProto("FooType", ".ProtoFoo", "com.android.view.Foo")
 *         .addProto("BarType", ".ProtoBar", "com.android.view.Bar")
 *         .build();
 * </code></pre>
 */
public class RemoteResource {

	private final String mPackageName;
	private final String mResourceName;
	private final ProtoBinding[] mProtoBindings;

	private RemoteResource(final String pn, final String rn, final ProtoBinding[] pc) {
		mPackageName = pn;
		mResourceName = rn;
		mProtoBindings = pc;

	}

	public String getPackageName() {
		return mPackageName;
	}

	public ProtoBinding[] getProtoBindings() {
		return mProtoBindings;
	}

	public String getResourceName() {
		return mResourceName;
	}

	/**
	 * Collects bindings in order. build() copies them into an array, so later addProto calls do
	 * not change resources already built.
	 */
	public static class Builder {
		public Builder(final String packageName) {
			mPackageName = packageName;
		}

		public Builder setResource(final String resName) {
			mResourceName = resName;
			return this;
		}

		/**
		 * The view class name doubles as the type name. This matches what RemoteLoader does when
		 * the type is empty, but here it happens before any leading '.' is expanded.
		 */
		public Builder addProto(String protoClass, String viewClass) {
			return addProto(viewClass, protoClass, viewClass);
		}

		public Builder addProto(String typeName, String protoClass, String viewClass) {
			mProtoBindings.add(new ProtoBinding(typeName, protoClass, viewClass));
			return this;
		}

		public RemoteResource build() {
			return new RemoteResource(mPackageName,
					mResourceName,
					mProtoBindings.toArray(new ProtoBinding[mProtoBindings.size()]));
		}

		private final String mPackageName;
		private String mResourceName;
		private List<ProtoBinding> mProtoBindings = new ArrayList<>();
	}

	/**
	 * A container object that tells Gloria where to look for data for a particular resource
	 * included in this remote resource.  You would not create this object directly - instead,
	 * you do so indirectly with <code>Builder.addProto(...)</code>.  Gloria will use this data
	 * object to determine where to look for ProtoView and View definitions.
	 */
	public static class ProtoBinding {
		/**
		 * Any of these may be relative (leading '.') or, from a manifest, empty. RemoteLoader
		 * resolves and validates them.
		 */
		public final String type;
		public final String prototype;
		public final String view;

		private ProtoBinding(String typeName, String prototype, String view) {
			this.type = typeName;
			this.prototype = prototype;
			this.view = view;
		}
	}

}
