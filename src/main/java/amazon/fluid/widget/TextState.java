package amazon.fluid.widget;

/**
 * Nothing here sets mText, so getText returns null unless it is assigned elsewhere.
 */
public class TextState extends State {
    private CharSequence mText;

    /**
     * Getter method for retrieving the text associated with a text state.
     * @return the text associated with this state.
     */
    public CharSequence getText() {
        return mText;
    }
}
