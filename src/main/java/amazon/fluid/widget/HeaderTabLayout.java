package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.motion.SoftStagger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.security.SecureRandom;

/**
 * The layout of the HeaderTabLayout is used to specify the header for a screen
 * which displays content selectable by tabs to the user. The layout is a
 * sub-class of a TabLayout class, and can be extended to provide more class
 * specific implementation if required.
 *
 */
public class HeaderTabLayout extends TabLayout {

	private static final String TAG = "HeaderTabLayout";
	private int mTabViewId;
	private boolean mShowInterpunct;
	private SoftStagger.Builder mSoftStaggerBuilder;

	public HeaderTabLayout(Context context) {
		this(context, null);
	}

	public HeaderTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.f_headerTabLayoutStyle);
	}

	public HeaderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSoftStaggerBuilder = new SoftStagger.Builder(context);
		// The random start, at most about half of Integer.MAX_VALUE plus one, leaves room for the
		// ids to keep counting up and makes clashes with ids in other tab layouts unlikely; it is
		// always positive.
		mTabViewId = (new SecureRandom().nextInt(Integer.MAX_VALUE) / 2) + 1;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderTabLayout, defStyleAttr, 0);
		mShowInterpunct = a.getBoolean(R.styleable.HeaderTabLayout_f_showInterpunct, true);
		a.recycle();
	}

	/**
	 * Adds a tab with {@code text} as its label and {@code contentDescription} as
	 * its {@link Tab#setContentDescription(int)}.
	 *
	 * @param text
	 *            String resource
	 * @param contentDescription
	 *            String resource
	 */
	public void addTab(int text, int contentDescription) {
		addTab(text, contentDescription, null);
	}

	/**
	 * Adds a tab with {@code text} as its label and {@code contentDescription} as
	 * its {@link Tab#setContentDescription(int)}.
	 *
	 * @param text
	 *            String resource
	 * @param contentDescription
	 *            String resource
	 * @param tag
	 *            The tag object associated with this tab
	 */
	public void addTab(int text, int contentDescription, Object tag) {
		addTab(getContext().getString(text), getContext().getString(contentDescription), tag);
	}

	/**
	 * Adds a tab with {@code text} as its label and {@code contentDescription} as
	 * its {@link Tab#setContentDescription(int)}.
	 *
	 * @param text
	 *            String of tab label
	 * @param contentDescription
	 *            String of tab content description
	 */
	public void addTab(CharSequence text, CharSequence contentDescription) {
		addTab(text, contentDescription, null);
	}

	/**
	 * Adds a tab with {@code text} as its label and {@code contentDescription} as
	 * its {@link Tab#setContentDescription(int)}.
	 *
	 * @param text
	 *            String of tab label
	 * @param contentDescription
	 *            String of tab content description
	 * @param tag
	 *            The tag object associated with this tab
	 */
	public void addTab(CharSequence text, CharSequence contentDescription, Object tag) {
		final Tab tab = newTab();
		// Inflated with this layout as parent only for its layout params, not attached; the tab
		// takes the view through setCustomView.
		View culturalTabLayout = LayoutInflater.from(getContext()).inflate(R.layout.f_header_tab_layout, this, false);
		// Each tab view needs its own id so the focus links between neighbouring tabs can refer to
		// it.
		culturalTabLayout.setId(mTabViewId++);
		culturalTabLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Moving focus onto a tab view, for example with a D-pad, selects that tab.
				if (b == true) {
					tab.select();
				}
			}
		});

		tab.setContentDescription(contentDescription);

		TextView headerText = culturalTabLayout.findViewById(R.id.f_header_tab_layout_text);
		headerText.setText(text);

		View interpunct = culturalTabLayout.findViewById(R.id.f_header_tab_layout_interpunct);
		// New tabs start with the dot hidden; it is shown only once a tab follows them, so the
		// last tab never shows one.
		interpunct.setVisibility(GONE);

		tab.setCustomView(culturalTabLayout);

		if (tag != null) {
			tab.setTag(tag);
		}

		// Counted before addTab(tab), so tabCount - 1 is the tab just before the new one.
		int tabCount = getTabCount();
		if (tabCount > 0) {
			// this is not the first tab, so add the interpunct in the previous tab
			if (mShowInterpunct) {
				// Turning the flag off later affects only tabs added after that; dots already
				// shown stay visible.
				showTabInterpunct(getTabAt(tabCount - 1));
			}

			// connect the previous tab view to the view in this tab
			View previousTabLayout = getTabAt(tabCount - 1).getCustomView();
			// Connects left and right focus in both directions between neighbouring tabs.
			previousTabLayout.setNextFocusRightId(culturalTabLayout.getId());
			culturalTabLayout.setNextFocusLeftId(previousTabLayout.getId());
		}

		addTab(tab);
	}

	/**
	 * shows the tab interpunct for the given tab so that the user can see it
	 *
	 * @param tab
	 *            tab whose interpunct is shown
	 */
	private void showTabInterpunct(TabLayout.Tab tab) {
		if (tab == null) {
			return;
		}

		View customView = tab.getCustomView();
		if (customView != null) {
			View interpunct = customView.findViewById(R.id.f_header_tab_layout_interpunct);
			if (interpunct != null) {
				interpunct.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Gets the CharSequence that is the text of the tab supplied as the parameter.
	 *
	 * @param tab
	 *            Tab in which the charSequence should be taken from
	 * @return CharSequence which is the text of the tab supplied
	 */
	public static CharSequence getHeaderTabText(TabLayout.Tab tab) {
		// Tabs added through the superclass have no custom view, so their plain tab text is
		// returned instead.
		View customView = tab.getCustomView();
		if (customView == null) {
			Log.w(TAG, "Given tab does not have a custom view set, was the tab added with super.addTab() method?");
			return tab.getText();
		}

		TextView tabText = customView.findViewById(R.id.f_header_tab_layout_text);
		if (tabText == null) {
			Log.w(TAG, "Given tab does have expected TextView in customView, was the tab added with super.addTab() method?");
			return tab.getText();
		}

		return tabText.getText();
	}

	/**
	 * Softly staggers the tabs on the HeaderTabLayout in from the right.
	 */
	public void softStagger() {
		for (int i = 0; i < this.getTabCount(); i++) {
			// The tab index is passed as the stagger order, so tabs come in one after another from
			// left to right.
			mSoftStaggerBuilder.addStaggerItem(this.getTabAt(i).getCustomView(), i);
		}
		mSoftStaggerBuilder.build().enter(SoftStagger.EnterDirection.FROM_RIGHT).start();
	}

	public TextView getTabTextViewAt(int i) {
		// Returns null and logs for an index out of range instead of throwing.
		if (i < 0 || i >= getTabCount()) {
			Log.w(TAG, "Index is invalid: " + i);
			return null;
		}
		Tab tab = getTabAt(i);
		if (tab == null) {
			Log.w(TAG, "Tab is null");
			return null;
		}
		return getTabTextView(tab);
	}

	public TextView getTabTextView(Tab tab) {
		View tabView = tab.getCustomView();
		if (tabView == null) {
			Log.w(TAG, "Given tab does not have a custom view set, was the tab added with super.addTab() method?");
			return null;
		}
		return tabView.findViewById(R.id.f_header_tab_layout_text);
	}

	public void setShowInterpunct(boolean showInterpunct) {
		mShowInterpunct = showInterpunct;
	}
}
