/*
 * Carries a named event from a View up through its ancestors to handlers stored in the
 * R.id.view_event_handler_tag view tag, reusing event objects through a static pool. obtain takes
 * a pooled instance or makes a new one, and the setters chain. send walks from the source view
 * toward the root, stops at the first handler returning true, and always recycles the event. After
 * that, most accessors throw, so an event must not be kept past send unless it is cloned. block,
 * unblock and setViewEventHandler manage the handler tag, and ViewEventWrapper exposes read-only
 * fields to scripts.
 */
package com.amazon.gloria;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Wrapper for an event originating from a view.
 */
public class ViewEvent {
	/**
	 * Pool shared by every event: recycle pushes, obtain pops, and there is no size cap.
	 */
	private static Deque<ViewEvent> sEmptyList = new ArrayDeque<ViewEvent>();
	/**
	 * Returning true consumes every event, so send stops at the blocked view and never reaches its
	 * ancestors.
	 */
	private static ViewEventHandler sBlockingHandler = new ViewEventHandler() {
		@Override
		public boolean handleEvent(ViewEvent event) {
			return true;
		}
	};

	/**
	 * Held weakly so an event does not keep a view alive; the view may be gone, giving null from
	 * getView.
	 */
	private WeakReference<View> mWeakRefView;
	private String mEventName;
	private Object mData;
	private Object mExtra;
	private int mPosition;
	/**
	 * Set by reset. checkRecycled throws while it is true, and obtain clears it when the instance
	 * is reused.
	 */
	private boolean mRecycled;
	private boolean mIsUserGenerated;
	private boolean mIsInternalOnly;

	/**
	 * Every field of a pooled instance is rewritten, so nothing from its earlier use carries over.
	 */
	public static ViewEvent obtain(View view, String eventName) {
		if (sEmptyList.size() > 0) {
			ViewEvent event = sEmptyList.pop();
			event.mWeakRefView = new WeakReference<View>(view);
			event.mEventName = eventName;
			event.mData = null;
			event.mExtra = null;
			event.mPosition = 0;
			event.mRecycled = false;
			event.mIsUserGenerated = false;
			event.mIsInternalOnly = false;
			return event;
		}
		return new ViewEvent(view, eventName);
	}

	public static final int POSITION_HEADER = -1;
	public static final int POSITION_FOOTER = -2;

	@Override
	public ViewEvent clone() {
		checkRecycled();
		ViewEvent newEvent = ViewEvent.obtain(mWeakRefView.get(), mEventName);
		newEvent.mData = mData;
		newEvent.mExtra = mExtra;
		newEvent.mPosition = mPosition;
		newEvent.mIsUserGenerated = mIsUserGenerated;
		newEvent.mIsInternalOnly = mIsInternalOnly;
		return newEvent;
	}

	/**
	 * The event returns to the pool even if other references remain. A later checked call through
	 * them throws, and a second recycle throws before the event can be pushed twice.
	 */
	public void recycle() {
		checkRecycled();
		sEmptyList.push(this);
		reset();
	}

	public View getView() {
		checkRecycled();
		return mWeakRefView.get();
	}

	private void reset() {
		mWeakRefView.clear();
		mEventName = null;
		mData = null;
		mExtra = null;
		mPosition = 0;
		mRecycled = true;
		mIsUserGenerated = false;
		mIsInternalOnly = false;
	}

	public String getViewName() {
		checkRecycled();
		View view = mWeakRefView.get();
		if (view != null) {
			return ViewFactory.findNameOfView(view);
		}
		return null;
	}

	public String getEventName() {
		checkRecycled();
		return mEventName;
	}

	public ViewEvent setData(Object data) {
		checkRecycled();
		mData = data;
		return this;
	}

	public Object getData() {
		checkRecycled();
		return mData;
	}

	public ViewEvent setExtra(Object extra) {
		checkRecycled();
		mExtra = extra;
		return this;
	}

	public Object getExtra() {
		checkRecycled();
		return mExtra;
	}

	public ViewEvent setPosition(int position) {
		checkRecycled();
		mPosition = position;
		return this;
	}

	public ViewEvent setIsUserGenerated(boolean newState) {
		checkRecycled();
		mIsUserGenerated = newState;
		return this;
	}

	public ViewEvent setIsInternalOnly(boolean newState) {
		checkRecycled();
		mIsInternalOnly = newState;
		return this;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Unlike most getters this skips checkRecycled. After recycle the reference is cleared, so it
	 * returns null instead of throwing, as it also does for a non-String tag.
	 */
	public String getViewTag() {
		View view = mWeakRefView.get();
		if (view != null) {
			Object tag = view.getTag(R.id.view_tag);
			if (tag instanceof String) {
				return (String) tag;
			}
		}
		return null;
	}

	public boolean isUserGenerated() {
		return mIsUserGenerated;
	}

	public boolean isInternalOnly() {
		return mIsInternalOnly;
	}

	/**
	 * Passes this event up the view hierarchy until a handler consumes it, then recycles it.
	 */
	public void send() {
		// The walk starts at the source view, so its own handler is asked first. A handler
		// returning false passes the event to the parent, and a parent that is not a View ends the
		// loop.
		View view = mWeakRefView.get();
		while (view != null) {
			Object tag = view.getTag(R.id.view_event_handler_tag);
			if (tag instanceof ViewEventHandler) {
				if (((ViewEventHandler) tag).handleEvent(this)) {
					break;
				}
			}
			ViewParent parent = view.getParent();
			view = (parent instanceof View) ? (View) parent : null;
		}
		// Runs whether or not a handler consumed the event, so the caller must not use it after
		// send.
		recycle();
	}

	private ViewEvent(View view, String eventName) {
		mWeakRefView = new WeakReference<View>(view);
		mEventName = eventName;
	}

	private void checkRecycled() {
		if (mRecycled) {
			throw new RuntimeException("Event has been recycled");
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ViewEvent<");
		sb.append(mWeakRefView.get());
		sb.append(" ");
		sb.append(mEventName);
		if (mData != null) {
			sb.append(" data='").append(mData).append("'");
		}
		if (mExtra != null) {
			sb.append(" extra='").append(mExtra).append("'");
		}
		sb.append(" pos=").append(mPosition);
		sb.append(" userGenerated=").append(mIsUserGenerated);
		sb.append(" internalOnly=").append(mIsInternalOnly);
		sb.append(">");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ViewEvent that = (ViewEvent) o;

		// Views compare by their current referents, so two events whose views were both collected
		// match on this field.
		View thisView = mWeakRefView.get();
		View thatView = that.mWeakRefView.get();
		if (mPosition != that.mPosition) return false;
		if (mRecycled != that.mRecycled) return false;
		if (thisView != null ? !thisView.equals(thatView) : thatView != null) return false;
		if (mEventName != null ? !mEventName.equals(that.mEventName) : that.mEventName != null)
			return false;
		if (mData != null ? !mData.equals(that.mData) : that.mData != null) return false;
		if (mIsUserGenerated != that.mIsUserGenerated) return false;
		if (mIsInternalOnly != that.mIsInternalOnly) return false;
		return !(mExtra != null ? !mExtra.equals(that.mExtra) : that.mExtra != null);

	}

	@Override
	public int hashCode() {
		// Hashes the fields equals compares except the two flags, which keeps the hashes of equal
		// events equal.
		View view = mWeakRefView.get();
		int result = view != null ? view.hashCode() : 0;
		result = 31 * result + (mEventName != null ? mEventName.hashCode() : 0);
		result = 31 * result + (mData != null ? mData.hashCode() : 0);
		result = 31 * result + (mExtra != null ? mExtra.hashCode() : 0);
		result = 31 * result + mPosition;
		result = 31 * result + (mRecycled ? 1 : 0);
		return result;
	}

	/**
	 * Block this view from sending events by installing a handler that consumes them.
	 * This is useful when you are binding a view and need to change its state but don't want
	 * the result to look like a user interaction.  Be sure to unblock when complete.
	 * <p/>
	 * <pre><code>
	 * Object oldHandler = ViewEvent.block(tabHeader);
	 * tabHeader.setSelected(true);
	 * ViewEvent.unblock(tabHeader, oldHandler);
	 * </code></pre>
	 *
	 * @param view view to block
	 * @return the {@link ViewEventHandler} that might have been set previously.
	 * @see #unblock(android.view.View, Object)
	 */
	public static Object block(View view) {
		// Returns the previous tag, possibly null, for unblock to restore. Nested blocks must be
		// undone in reverse order, since an inner block returns sBlockingHandler.
		Object tag = view.getTag(R.id.view_event_handler_tag);
		view.setTag(R.id.view_event_handler_tag, sBlockingHandler);
		return tag;
	}

	/**
	 * Unblock a view from sending events.
	 *
	 * @param view view to unblock
	 * @param tag  the {@link ViewEventHandler} returned from {@link #block(android.view.View)}
	 * @see #block(android.view.View)
	 */
	public static void unblock(View view, Object tag) {
		view.setTag(R.id.view_event_handler_tag, tag);
	}

	/**
	 * Replaces any handler on this view, including a blocking one. Null clears the tag, so send
	 * passes the event straight to the parent.
	 */
	public static void setViewEventHandler(View view, ViewEventHandler vh) {
		view.setTag(R.id.view_event_handler_tag, vh);
	}

	/**
	 * Script-visible getters under the names given in Script.GET. Each one delegates to the event,
	 * so those backed by checked accessors throw on a recycled event.
	 */
	@Script.Wrapper(ViewEvent.class)
	public static class ViewEventWrapper {
		@Script.GET(value = "view")
		public static View getView(ViewEvent event) {
			return event.getView();
		}

		@Script.GET(value = "viewName")
		public static String getViewName(ViewEvent event) {
			return event.getViewName();
		}

		@Script.GET(value = "position")
		public static int getPosition(ViewEvent event) {
			return event.getPosition();
		}

		@Script.GET(value = "eventName")
		public static String getEventName(ViewEvent event) {
			return event.getEventName();
		}

		@Script.GET(value = "data")
		public static Object getData(ViewEvent event) {
			return event.getData();
		}

		@Script.GET(value = "extra")
		public static Object getExtra(ViewEvent event) {
			return event.getExtra();
		}

		@Script.GET(value = "userGenerated")
		public static boolean getUserGenerated(ViewEvent event) {
			return event.isUserGenerated();
		}
	}
}
