/*
 * Value holder for one state: a state id, an accessibility description as text or a resource id, a
 * handler and a property map. The handler is the only field with a setter here, and
 * StateTransactionManager assigns it when the state is applied. Equality compares every field,
 * while the hash uses only the id. Equal states therefore always hash alike, and states sharing an
 * id fall into one bucket.
 */
package amazon.fluid.widget;

import android.os.Handler;

import java.util.HashMap;

/**
 * Bean class encapsulating a state id and the attributes of that specific State
 */
@SuppressWarnings("WeakerAccess")
public class State {

    /**
     * State id corresponding to the attribute referenced in styleable
     */
    private int mStateId;

    /**
     * State Accessibility Attributes
     */
    private CharSequence mContentDescription;
    private Integer mContentDescriptionResourceId;

    private Handler mHandler;

    /**
     * State Properties bag
     */
    private HashMap<String, Object> mPropertyBag;

    /**
     * Package-private, so only classes in this package can attach the handler.
     */
    void setHandler(Handler handler) {
        mHandler = handler;
    }

    public final int getStateId() {
        return mStateId;
    }

    public CharSequence getContentDescription() {
        return mContentDescription;
    }

    public Integer getContentDescriptionResourceId() {
        return mContentDescriptionResourceId;
    }

    @Override
    public String toString() {
        return "State{" +
                "mStateId='" + mStateId + '\'' +
                ", mContentDescription='" + mContentDescription + '\'' +
                ", mContentDescriptionResourceId=" + mContentDescriptionResourceId +
                ", mPropertyBag=" + Integer.toHexString(mPropertyBag.hashCode()) + " " + mPropertyBag +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        State state = (State) o;

        if (mStateId != state.mStateId) return false;
        if (mContentDescription != null ? !mContentDescription.equals(state.mContentDescription) : state.mContentDescription != null)
            return false;
        if (mContentDescriptionResourceId != null ? !mContentDescriptionResourceId.equals(state.mContentDescriptionResourceId) : state.mContentDescriptionResourceId != null)
            return false;
        // Equality includes the handler, so otherwise identical states with different handlers are
        // unequal.
        if (mHandler != null ? !mHandler.equals(state.mHandler) : state.mHandler != null)
            return false;
        return mPropertyBag != null ? mPropertyBag.equals(state.mPropertyBag) : state.mPropertyBag == null;
    }

    @Override
    public int hashCode() {
        return mStateId;
    }
}
