package amazon.fluid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

/**
 * Abstract class to abstract away logic to handle layout and attribute application for swipe
 * layout's swipable view
 */
abstract class SwipeLayoutDelegate {

    /**
     * Inflate start view and add actions if specified and applicable
     *
     * @param startActions a list of optional start actions
     * @param parent the parent view to bind the inflated views to
     * @return the inflated view
     */
    public abstract View addStartActions(List<SwipeAction> startActions, HorizontalSwipeLayout
        parent);

    /**
     * Inflate end view and add actions if specified and applicable
     *
     * @param endActions a list of optional end actions
     * @param parent the parent view to bind the inflated views to
     * @return the inflated view
     */
    public abstract View addEndActions(List<SwipeAction> endActions, HorizontalSwipeLayout parent);

    public abstract int getStartViewId();

    public abstract int getEndViewId();

    public View createActionView(SwipeAction action, Context context, int styleAttr,
        HorizontalSwipeLayout itemView) {

        final CharSequence text = action.getText();
        final Drawable icon = action.getIcon();

        // Text wins: with text a Button is made, with the icon placed above it; an icon alone
        // gives an ImageView.
        if (!TextUtils.isEmpty(text)) {
            final Button button = new Button(context, null, styleAttr);
            button.setText(text);

            final ColorStateList textColor = action.getTextColor();
            if (textColor != null) {
                // Override the color with the one specified by the SwipeAction, if any.
                button.setTextColor(textColor);
            }

            if (icon != null) {
                // Compound drawables draw only within explicit bounds, so the intrinsic size is
                // applied first.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                button.setCompoundDrawables(null, icon, null, null);
                // reset padding for top and bottom
                button.setPadding(button.getPaddingLeft(), 0,
                        button.getPaddingRight(), 0);
            }

            return button;
        } else if (icon != null) {
            final ImageView imageView = new ImageView(context, null, styleAttr);
            imageView.setImageDrawable(icon);
            return imageView;
        }

        // An action with neither text nor icon cannot be shown and is rejected.
        throw new IllegalArgumentException("Cannot generate leave behind view. "
            + "Text or icon or both must be specified");
    }
}
