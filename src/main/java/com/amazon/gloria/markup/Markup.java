/*
 * Converts a markup string into an Android Spanned by running a SAX parser over it, with
 * MarkupImpl as the content handler. The parser class is TagSoup, loaded by reflection. Start-tag
 * callbacks leave zero-length marker spans at the current end of the builder. End-tag callbacks
 * find the newest marker of that kind, remove it, and put a styling span over the text appended
 * since. Paragraph and br boundaries are recorded as Tag markers and turned into newlines only
 * after parsing, in processTags, where each tag checks its neighbours to decide whether to insert
 * anything. bind takes a processed Spanned and connects its ActionSpan and InlineImageSpan objects
 * to a listener, so fromMarkup runs first.
 */
package com.amazon.gloria.markup;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.Evaluate;
import com.amazon.gloria.proto.ProtoTextView;
import com.amazon.gloria.util.GLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Utility class for processing Gloria markup, which is a superset of HTML.
 * It supports ordered and unordered lists, headers, controlled div alignment,
 * custom image processing, action tags, custom markup styles, and improved
 * white space handling.
 * <p>
 * <b>Note</b>: requires the TagSoup library. No check is made at runtime to ensure
 * presence of the library. If it's not found, an exception will be thrown
 * at runtime.
 */
public class Markup {
    private static final boolean DEBUG = false;
    private static final String TAG = GLog.applyPrefix(Markup.class.getSimpleName());

    /** Fired when the user taps an action tag */
    public static final String EVENT_ACTION_SPAN = "ActionSpan";

    private Markup() {
        // no public constructor
    }

    /**
     * Converts a markup string to a Spanned object.
     * @param markup HTML string to process
     * @param style Defines colors, typefaces, and sizes for various markup tags
     * @return Processed markup.
     */
    public static Spanned fromMarkup(String markup, MarkupStyle style, IAttributes attributes) {
        Spanned result = null;
        // Null or empty markup returns an empty SpannedString without loading the parser, so style
        // and attributes go unused in that case.
        if (markup == null || markup.length() == 0) {
            result = new SpannedString("");
        }
        else {
            // A fresh MarkupImpl is needed for each call because it holds the builder, the list
            // stack and the font stack for a single conversion.
            MarkupImpl converter = new MarkupImpl(style, attributes);
            result = converter.process(markup);
        }
        return result;
    }

    /**
     * Automatically attaches event listeners to any ActionSpan or InlineImageSpan
     * tags encountered in the markup string.
     * @param view The TextView the markup is being set on.
     * @param property Property that owns the markup string. Required by parameter {@code listener}.
     * @param markup Parsed markup
     * @param listener Used when binding the markup to {@code view}
     */
    public static void bind(TextView view, String property, Spanned markup, ViewFactory.Listener listener) {
        // Both span kinds are searched across the whole text, so spans at any position are bound.
        int length = markup.length();
        ActionSpan[] actions = markup.getSpans(0, length, ActionSpan.class);
        if (actions != null && actions.length > 0) {
            for (ActionSpan span: actions) {
                // An EventListener's onBind is not called for action spans; each span instead gets
                // a listener that turns a tap into an ActionSpan view event.
                if (listener instanceof ViewFactory.EventListener) {
                    // Clicks on the span are sent as ActionSpan view events.
                    span.setListener(new OnActionSpanClickChangeListener());
                }
                else {
                    listener.onBind(view, property, span);
                }
            }
            // The movement method is set only when at least one action span exists, and only on a
            // non-null view; for a null view the spans are still bound.
            if (view != null) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Images are bound whether or not actions were found, and they always go through
        // listener.onBind, even for an EventListener.
        InlineImageSpan[] images = markup.getSpans(0, markup.length(), InlineImageSpan.class);
        if (images != null) {
            for (InlineImageSpan span : images) {
                listener.onBind(view, property, span);
            }
        }
    }

    /**
     * Any parse failure, including a null value, yields the default; for example "12px" gives 0
     * when the default is 0.
     */
    private static int intWithDefault(final String value, final int defaultValue) {
        int result = defaultValue;
        try
        {
            result = Integer.valueOf(value);
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Like intWithDefault: a null or unparseable value such as "wide" returns the default.
     */
    private static float floatWithDefault(final String value, final float defaultValue) {
        float result = defaultValue;
        try
        {
            result = Float.valueOf(value);
        }
        catch (Exception e) {
        }
        return result;
    }

    /** Object corresponding to {@code <font>} tag */
    private static class Font {
        /** Font size digit, mapped through MarkupStyle.getFontSize() */
        public final String size;
        /** Font color */
        public final String color;
        /** Alpha value for font, applied to {@link #color} */
        public final String alpha;
        /** Typeface family */
        public final String family;
        /** Typeface style, evaluated against ProtoTextView.sTextStyleMap */
        public final String style;

        public Font(String size, String color, String alpha, String family, String style) {
            this.size = size;
            this.color = color;
            this.alpha = alpha;
            this.family = family;
            this.style = style;
        }
    }

    private static class Header {
        /**
         * Zero-based: startElement passes 0 for h1, 1 for h2 and 2 for h3, and this index goes
         * straight to the MarkupStyle header getters.
         */
        public final int level;
        public Header(int level) {
            this.level = level;
        }
    }

    private static class Href {
        /**
         * Null when the a tag has no href attribute; endLink then adds no URLSpan.
         */
        public final String href;
        public Href(String href) {
            this.href = href;
        }
    }

    private static class Div {
        public final Layout.Alignment alignment;
        /**
         * The alignment is worked out once, when the div opens, from its align attribute.
         */
        public Div(String align) {
            this.alignment = toAlignment(align);
        }
        /**
         * Matching ignores case. A null or unknown value, or "left"/"right" on a platform without
         * those constants, gives ALIGN_NORMAL; for example "Center" gives ALIGN_CENTER.
         */
        private static Layout.Alignment toAlignment(String align) {
            Layout.Alignment result = Layout.Alignment.ALIGN_NORMAL;
            if (align == null) {
            } else if ("center".equalsIgnoreCase(align)) {
                result = Layout.Alignment.ALIGN_CENTER;
            } else if ("opposite".equalsIgnoreCase(align)) {
                result = Layout.Alignment.ALIGN_OPPOSITE;
            } else if (sAlignRight != null && "right".equalsIgnoreCase(align)) {
                result = sAlignRight;
            } else if (sAlignLeft != null && "left".equalsIgnoreCase(align)) {
                result = sAlignLeft;
            }
            return result;
        }
    }

    /**
     * These classes carry no data. Their instances act as zero-length marker spans, and endTag
     * finds the open one by its class.
     */
    private static class Underline { }
    private static class Superscript { }
    private static class Subscript { }
    private static class Monospace { }
    private static class Strike { }
    private static class Small { }
    private static class Big { }
    private static class Italic { }
    private static class Bold { }

    /**
     * Base for block-boundary markers that processTags turns into inserted newlines.
     */
    abstract static class Tag {
        /**
         * By default a tag is dropped when it sits at offset 0 with no tag before it, so the text
         * never starts with a break.
         */
        boolean shouldOmit(SpannableStringBuilder builder, Tag previous, Tag next) {
            return builder.getSpanStart(this) == 0 && previous == null;
        }
        /**
         * Returns the text to insert at the tag's position; previous is the neighbouring tag, or
         * null for the first one.
         */
        abstract CharSequence content(SpannableStringBuilder builder, Tag previous);
    }

    /** Left and right alignment constants, or null where the platform lacks them. */
    private static Layout.Alignment sAlignRight;
    private static Layout.Alignment sAlignLeft;
    static {
        // The constants are looked up by name so that a missing one leaves the field null;
        // toAlignment() is written to handle null values.
        Layout.Alignment[] values = Layout.Alignment.class.getEnumConstants();
        for (Layout.Alignment v : values) {
            if (v.name().equals("ALIGN_LEFT")) {
                sAlignLeft = v;
            } else if (v.name().equals("ALIGN_RIGHT")) {
                sAlignRight = v;
            }
        }
    }

    /**
     * Shared by every conversion. It is looked up on the first process call and reused after that,
     * so a missing TagSoup fails on each call.
     */
    private static Class<?> sTagSoupClass;

    /**
     * SAX handler that builds the styled text. The state in its fields lasts for one parse, and
     * the builder it owns is returned from process.
     */
    private static final class MarkupImpl implements ContentHandler {

        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        /**
         * Stack of open ol/ul lists; the last entry is the innermost list, and its index is the
         * nesting depth used for indentation.
         */
        private final ArrayList<ListData> mListData = new ArrayList<ListData>();
        /**
         * Outer fonts that were closed off when a nested font tag opened; endFont pops one and
         * reopens it at the current position.
         */
        private final Deque<Font> mFontStack = new ArrayDeque<Font>();
        private final MarkupStyle mStyle;
        private final IAttributes mIAttributes;

        public MarkupImpl(MarkupStyle style, IAttributes attributes) {
            this.mStyle = style;
            mIAttributes = attributes;
        }

        public Spanned process(String markup) {
            try
            {
                if (sTagSoupClass == null) {
                    sTagSoupClass = Class.forName("org.ccil.cowan.tagsoup.Parser");
                }
                // A new reader is created for each parse from the cached class.
                XMLReader reader = (XMLReader) sTagSoupClass.newInstance();
                reader.setContentHandler(this);
                // External entities are turned off so that entity references are not loaded from
                // outside the markup.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // The fragment is wrapped in a single html root. The html element has no case in
                // startElement or endElement, so only its content affects the output.
                markup = String.format("<html>%s</html>", markup);
                reader.parse(new InputSource(new StringReader(markup)));
            }
            catch (SAXException ex) {
                throw new RuntimeException(ex);
            }
            catch (IOException ex) {
                throw new RuntimeException(ex);
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            } catch (InstantiationException ex) {
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
            // processTags must run before the paragraph spans are reset, because the newlines it
            // inserts move span boundaries.
            processTags();
            ParagraphStyle styles[] = mBuilder.getSpans(0,mBuilder.length(),ParagraphStyle.class);
            // SpannableStringBuilder rejects a SPAN_PARAGRAPH span whose ends are not at paragraph
            // boundaries, so the bounds are adjusted below before each span is reset.
            final int FLAGS = Spanned.SPAN_PARAGRAPH;
            for (ParagraphStyle style : styles) {
                int start = mBuilder.getSpanStart(style);
                int end = mBuilder.getSpanEnd(style);
                // A span ending in a blank line is cut back by one character, so that it ends
                // after the first newline; for example a span 0..4 over "Hi\n\n" becomes 0..3.
                if (end >= 2 && mBuilder.charAt(end-1) == '\n' && mBuilder.charAt(end-2) == '\n') {
                    end--;
                }
                // A span left empty by the cut is removed instead of being reset.
                if (start >= end) {
                    mBuilder.removeSpan(style);
                }
                else {
                    mBuilder.setSpan(style, start, end, FLAGS);
                }
            }
            // Trailing whitespace is trimmed, including the paragraph gap left by a final block;
            // "Hi\n\n" becomes "Hi". The delete also shortens any span that reached the end.
            int i = mBuilder.length();
            while (i > 0 && Character.isWhitespace(mBuilder.charAt(i-1))) {
                --i;
            }
            if (i != mBuilder.length()) {
                mBuilder.delete(i, mBuilder.length());
            }
            // The mutable builder itself is returned, typed as Spanned.
            return mBuilder;
        }

        private void dump(String msg) {
            Log.v(TAG,  "============= " + msg + " ===============");
            String[] lines = mBuilder.toString().split("\n");
            int i = 0;
            for (String line : lines) {
                int end = i + line.length() + 1;
                Log.v(TAG, String.format("[%d,%d]: '%s'", i, end, line));
                i = end;
            }
            for (Object span : mBuilder.getSpans(0, mBuilder.length(), Object.class)) {
                String msgSpan = "";
                if (span instanceof AbsoluteSizeSpan) {
                    AbsoluteSizeSpan s = (AbsoluteSizeSpan) span;
                    msgSpan = String.format("AbsoluteSizeSpan<size=%d dip=%b>", s.getSize(), s.getDip());
                } else if (span instanceof StyleSpan) {
                    msgSpan = String.format("StyleSpan<style=%d>", ((StyleSpan) span).getStyle());
                } else {
                    msgSpan = span.toString();
                }
                Log.v(TAG, "Span " + mBuilder.getSpanStart(span) + "-" + mBuilder.getSpanEnd(span) + " flags=" + mBuilder.getSpanFlags(span) + " :" + msgSpan);
            }

        }

        @Override
        public void startElement(String uri, String lname, String qname,
                Attributes attrs) throws SAXException {
            // Tag names are lowercased, so case does not matter. Unknown tags get no marker, but
            // their text is still appended through characters().
            String name = lname.toLowerCase();
            if (name.equals("p")) {
                startTextBlock();
            } else if (name.equals("strong") ||
                    name.equals("b")) {
                startTag(new Bold());
            } else if (name.equals("em") ||
                    name.equals("i")) {
                startTag(new Italic());
            } else if (name.equals("big")) {
                startTag(new Big());
            } else if (name.equals("small")) {
                startTag(new Small());
            } else if (name.equals("strike")) {
                startTag(new Strike());
            } else if (name.equals("tt") ||
                    name.equals("code")) {
                startTag(new Monospace());
            } else if (name.equals("u")) {
                startTag(new Underline());
            } else if (name.equals("sup")) {
                startTag(new Superscript());
            } else if (name.equals("sub")) {
                startTag(new Subscript());
            } else if (name.equals("div")) {
                startDiv(attrs);
            } else if (name.equals("a")) {
                startLink(attrs);
            } else if (name.equals("action")) {
                startAction(attrs);
            } else if (name.equals("h1") ||
                    name.equals("h2") ||
                    name.equals("h3")) {
                // The digit after 'h' becomes a zero-based level: h1 -> 0, h2 -> 1, h3 -> 2.
                startHeader(name.charAt(1) - '1');
            } else if (name.equals("ol") ||
                    name.equals("ul")) {
                startList(name, attrs);
            } else if (name.equals("li")) {
                startListItem();
            } else if (name.equals("img")) {
                startImage(attrs);
            } else if (name.equals("font")) {
                startFont(attrs);
            }
        }
        @Override
        public void endElement(String uri, String lname, String qname)
                throws SAXException {
            String name = lname.toLowerCase();
            if (name.equals("p")) {
                endTextBlock();
            } else if (name.equals("br")) {
                endBreak();
            } else if (name.equals("strong") ||
                    name.equals("b")) {
                // Bold is drawn with the style's strong family and typeface style, wrapped in a
                // HeaderSpan, instead of a plain StyleSpan.
                endTag(Bold.class, new HeaderSpan(mStyle.getStrongFamily(), mStyle.getStrongStyle()));
            } else if (name.equals("em") ||
                    name.equals("i")) {
                endTag(Italic.class, new StyleSpan(Typeface.ITALIC));
            } else if (name.equals("big")) {
                // big scales text by 1.25 and small by 0.8, relative to the surrounding size.
                endTag(Big.class, new RelativeSizeSpan(1.25f));
            } else if (name.equals("small")) {
                endTag(Small.class, new RelativeSizeSpan(0.8f));
            } else if (name.equals("strike")) {
                endTag(Strike.class, new StrikethroughSpan());
            } else if (name.equals("tt") ||
                    name.equals("code")) {
                endTag(Monospace.class, new TypefaceSpan("monospace"));
            } else if (name.equals("u")) {
                endTag(Underline.class, new UnderlineSpan());
            } else if (name.equals("sup")) {
                endTag(Superscript.class, new SuperscriptSpan());
            } else if (name.equals("sub")) {
                endTag(Subscript.class, new SubscriptSpan());
            } else if (name.equals("div")) {
                endDiv();
            } else if (name.equals("a")) {
                endLink();
            } else if (name.equals("action")) {
                endAction();
            } else if (name.equals("h1") ||
                    name.equals("h2") ||
                    name.equals("h3")) {
                endHeader();
            } else if (name.equals("ol") ||
                    name.equals("ul")) {
                endList();
            } else if (name.equals("li")) {
                endListItem();
            } else if (name.equals("font")) {
                endFont();
            }
        }

        /**
         * A zero-length SPAN_MARK_MARK span stays at its offset when text is appended there, so
         * its start records where the element began.
         */
        private void startTag(Object what) {
            int len = mBuilder.length();
            mBuilder.setSpan(what, len, len, Spanned.SPAN_MARK_MARK);
        }

        /**
         * The newest marker of the given class is taken as the innermost open element of that
         * kind, so nested elements of the same kind close in order.
         */
        private void endTag(Class<? extends Object> kind, Object repl) {
            int len = mBuilder.length();
            Object obj = getLastObjectOfType(kind);
            int where = mBuilder.getSpanStart(obj);
            mBuilder.removeSpan(obj);
            // An element with no text produces no span.
            if (where != len) {
                mBuilder.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void startAction(Attributes attrs) {
            // name and value are read with an empty namespace and may be null; they are carried on
            // the Action to the click listener.
            String name = attrs.getValue("", "name");
            String value = attrs.getValue("", "value");
            int len = mBuilder.length();
            mBuilder.setSpan(new Action(name, value), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endAction() {
            int len = mBuilder.length();
            Action action = getLastObjectOfType(Action.class);
            int where = mBuilder.getSpanStart(action);
            mBuilder.removeSpan(action);
            if (where != len) {
                // The ActionSpan gets its click listener or binding later, in bind().
                mBuilder.setSpan(new ActionSpan(action), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void startLink(Attributes attrs) {
            String link = attrs.getValue("", "href");
            int len = mBuilder.length();
            mBuilder.setSpan(new Href(link), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endLink() {
            int len = mBuilder.length();
            Href href = getLastObjectOfType(Href.class);
            int where = mBuilder.getSpanStart(href);
            mBuilder.removeSpan(href);
            // A link with an empty body or no href adds nothing, but its text stays in the output.
            if (where != len && href.href != null) {
                mBuilder.setSpan(new URLSpan(href.href), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void startDiv(Attributes attrs) {
            // The break before and the break after (in endDiv) make the alignment span start and
            // end on line boundaries, which the SPAN_PARAGRAPH pass in process relies on.
            ensureBreak();
            String align = attrs.getValue("", "align");
            int len = mBuilder.length();
            mBuilder.setSpan(new Div(align), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endDiv() {
            ensureBreak();
            int len = mBuilder.length();
            Div div = getLastObjectOfType(Div.class);
            int where = mBuilder.getSpanStart(div);
            mBuilder.removeSpan(div);
            if (where != len) {
                mBuilder.setSpan(new AlignmentSpan.Standard(div.alignment), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void startHeader(int level) {
            // A header is also a text block, so it gets the same paragraph spacing as p, and its
            // text-block marker comes before the Header marker.
            startTextBlock();
            int len = mBuilder.length();
            mBuilder.setSpan(new Header(level), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endHeader() {
            // The block end is recorded before the span is made, so the end marker sits at the
            // same offset as the end of the span.
            endTextBlock();
            int len = mBuilder.length();
            Header header = getLastObjectOfType(Header.class);
            int where = mBuilder.getSpanStart(header);
            mBuilder.removeSpan(header);
            if (where != len) {
                // Size, style and family all come from MarkupStyle by zero-based level; for h2 the
                // level passed is 1.
                int size = mStyle.getHeaderSize(header.level);
                int style = mStyle.getHeaderStyle(header.level);
                String family = mStyle.getHeaderFamily(header.level);
                mBuilder.setSpan(new HeaderSpan(family, style, size), where, len, Spanned.SPAN_MARK_MARK);
            }
        }

        private void startList(String name, Attributes attrs) {
            // Indentation builds up with depth: each list adds its own indent to its parent's
            // total. With indents 20 then 30, the outer list has totalWidth 20 and the inner one
            // 50.
            ensureBreak();
            int s = mListData.size();
            int prevWidth = s == 0 ? 0 : mListData.get(s - 1).totalWidth;
            // The current stack size is this list's depth, 0 for a top-level list.
            final int widthMarker = mStyle.getListIndent(s);
            final int gapWidth = mStyle.getListGap();
            ListData data = new ListData(name, attrs, widthMarker, prevWidth + widthMarker, gapWidth);
            mListData.add(data);
        }

        private void endList() {
            ensureBreak();
            final int s = mListData.size();
            // The guard keeps a stray closing tag from failing on an empty stack.
            if (s > 0) {
                mListData.remove(s - 1);
            }
        }

        private void startListItem() {
            // An li outside any list adds no marker.
            if (mListData.size() <= 0) return;
            // The break puts each item on its own line.
            ensureBreak();
            int len = mBuilder.length();
            mBuilder.setSpan(new ListItem(), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endListItem() {
            // The break makes the item end with a newline, so its span ends on a line boundary.
            ensureBreak();
            int len = mBuilder.length();
            ListItem item = getLastObjectOfType(ListItem.class);
            int where = mBuilder.getSpanStart(item);
            mBuilder.removeSpan(item);
            // An empty item is neither counted nor marked.
            if (where == len) return;
            final int s = mListData.size();
            ListData data = mListData.get(s - 1);
            // The count goes up before the marker is built, so the first item passes 1 to the
            // list's marker, the second 2, and so on.
            data.count++;
            mBuilder.setSpan(new ListItemSpan(data.marker.get(data.count), data.width, data.totalWidth, data.gapWidth), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private void startImage(Attributes attrs) {
            // A missing or unparseable width, height or lines becomes 0. src, alt, position and
            // align are passed through as given and may be null.
            InlineImageSpan span =
                    new InlineImageSpan(
                            attrs.getValue("", "src"),
                            intWithDefault(attrs.getValue("", "width"), 0),
                            intWithDefault(attrs.getValue("", "height"), 0),
                            floatWithDefault(attrs.getValue("", "lines"), 0),
                            attrs.getValue("", "alt"),
                            attrs.getValue("", "position"),
                            attrs.getValue("", "align"));
            int len = mBuilder.length();
            // The object replacement character gives the image span exactly one character to
            // cover.
            mBuilder.append("\uFFFC");
            mBuilder.setSpan(span, len, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Font spans are flattened so they never nest. When a font opens inside another, the outer
         * one is turned into spans up to here and set aside. With <font color=red>a<font
         * size=2>b</font>c</font>, red covers "a" and "c", and "b" gets only the size, not the
         * red.
         */
        private void startFont(Attributes attrs) {
            Font flatFont = getLastObjectOfType(Font.class);
            if (flatFont != null) {
                fontToSpan(flatFont);
                mFontStack.push(flatFont);
            }

            String size = attrs.getValue("", "size");
            String color = attrs.getValue("", "color");
            String alpha = attrs.getValue("", "alpha");
            String style = attrs.getValue("", "style");
            String family = attrs.getValue("", "family");
            int len = mBuilder.length();
            mBuilder.setSpan(new Font(size, color, alpha, family, style), len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endFont() {
            // The innermost font is closed first. The outer font that was set aside, if any, then
            // gets a fresh marker at the current position, so its styling continues on the text
            // that follows.
            fontToSpan(getLastObjectOfType(Font.class));
            if (mFontStack.size() > 0) {
                int len = mBuilder.length();
                mBuilder.setSpan(mFontStack.pop(), len, len, Spanned.SPAN_MARK_MARK);
            }
        }

        /**
         * Turns one font marker into concrete spans over the text since it opened. Its marker is
         * always removed, and nothing is added if that text is empty.
         */
        private void fontToSpan(Font dynamicFont) {
            final int end = mBuilder.length();
            final int start = mBuilder.getSpanStart(dynamicFont);
            mBuilder.removeSpan(dynamicFont);
            if (start == end) {
                return;
            }

            // Only a one-character size counts. It maps to a zero-based index, so "3" asks
            // MarkupStyle for font size 2, and "10" is ignored.
            boolean hasSize = dynamicFont.size != null && dynamicFont.size.length() == 1;
            boolean hasStyle = !TextUtils.isEmpty(dynamicFont.style);
            // A HeaderSpan is added when size, style or family is given; a missing size is passed
            // as 0.
            if (hasSize || hasStyle || !TextUtils.isEmpty(dynamicFont.family)) {
                int size = 0;
                if (hasSize) {
                    int index = dynamicFont.size.charAt(0) - '1';
                    size = mStyle.getFontSize(index);
                }
                // The style string is evaluated as a union of flags through the text-style map,
                // with the attributes passed to the converter.
                int style = hasStyle ? Evaluate.asIntegerUnion(dynamicFont.style, mIAttributes, ProtoTextView.sTextStyleMap) : 0;
                mBuilder.setSpan(new HeaderSpan(dynamicFont.family, style, size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            float alphaValue = 1.0f;
            if (!TextUtils.isEmpty(dynamicFont.alpha)) {
                alphaValue = Evaluate.asFloat(dynamicFont.alpha, mIAttributes, 1.0f);
                // Alpha is clamped to 0..1; for example "1.5" becomes 1.0 and "-0.2" becomes 0.
                if (alphaValue < 0) {
                    alphaValue = 0;
                }
                if (alphaValue > 1.0f) {
                    alphaValue = 1.0f;
                }
            }

            // With a color, alpha is folded into the color value itself. Without a color, only
            // alpha below 1 adds a RelativeAlphaSpan, and alpha of exactly 1 adds nothing.
            if (!TextUtils.isEmpty(dynamicFont.color)) {
                int color = Evaluate.adjustAlpha(Evaluate.asColor(dynamicFont.color, mIAttributes, 0xFF000000), alphaValue);
                mBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (alphaValue < 1.0f) {
                mBuilder.setSpan(new RelativeAlphaSpan(alphaValue), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void characters(char[] buffer, int start, int len) throws SAXException {
            // Each run of whitespace collapses to one space, and a run is dropped entirely when
            // the builder already ends in whitespace or a tag. For example, after "x", the chunk "
            // a \n b" appends " a b".
            boolean notSpace = !endsWithWhitespace();
            final int end = start + len;
            for (int i = start; i < end; ++i) {
                char ch = buffer[i];
                if (Character.isWhitespace(ch)) {
                    if (notSpace) {
                        notSpace = false;
                        mBuilder.append(' ');
                    }
                } else {
                    notSpace = true;
                    mBuilder.append(ch);
                }
            }
        }

        /**
         * An empty builder counts as whitespace, so leading spaces are dropped. A Tag marker at
         * the end also counts, because processTags may insert a break there.
         */
        private boolean endsWithWhitespace() {
            boolean result = true;
            final int len = mBuilder.length();
            if (len > 0) {
                result = mBuilder.getSpans(len, len, Tag.class).length > 0 || Character.isWhitespace(mBuilder.charAt(len-1));
            }
            return result;
        }

        /**
         * Returns null when no span of the type exists. Otherwise it returns the last span in
         * getSpans order, which the callers treat as the most recently opened one.
         */
        private <T>T getLastObjectOfType(Class<T> type) {
            Object[] objs = mBuilder.getSpans(0, mBuilder.length(), type);
            return objs.length == 0 ? null : (T)objs[objs.length - 1];
        }

        /**
         * These SAX callbacks need no handling here; ignorable whitespace in particular is
         * discarded.
         */
        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException {
        }

        @Override
        public void processingInstruction(String target, String data)
                throws SAXException {
        }

        @Override
        public void setDocumentLocator(Locator locator) {
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void startPrefixMapping(String prefix, String uri)
                throws SAXException {
        }

        private void ensureParagraph() {
            int len = mBuilder.length();
            if (len == 0) {
                return;
            }
            if (mBuilder.charAt(len-1) == '\n') {
                if (len > 1 && mBuilder.charAt(len-2) != '\n') {
                    mBuilder.append('\n');
                }
            }
            else {
                mBuilder.append("\n\n");
            }
        }

        private void ensureBreak() {
            int len = mBuilder.length();
            // Nothing is added to an empty builder, so the text never starts with a newline.
            if (len > 0 && mBuilder.charAt(len-1) != '\n') {
                mBuilder.append('\n');
            }
        }

        private void endBreak() {
            int len = mBuilder.length();
            // A br becomes a marker instead of a newline, so processTags can drop it when it falls
            // right at the end of a paragraph.
            BrTag tag = new BrTag();
            mBuilder.setSpan(tag, len, len, Spanned.SPAN_MARK_MARK);
        }

        private void startTextBlock() {
            // Only the position is recorded; whether "\n\n" is inserted here is decided after
            // parsing.
            int len = mBuilder.length();
            TextBlockStartTag tag = new TextBlockStartTag();
            mBuilder.setSpan(tag, len, len, Spanned.SPAN_MARK_MARK);
        }

        private void endTextBlock() {
            int len = mBuilder.length();
            TextBlockStartTag start = getLastObjectOfType(TextBlockStartTag.class);
            Tag tag;
            // A block with no text since its start marker loses that marker. It becomes an
            // EmptyTextBlockTag unless one already sits at this offset, so repeated empty blocks
            // at one spot leave one tag.
            if (mBuilder.getSpanStart(start) == len) {
                mBuilder.removeSpan(start);
                EmptyTextBlockTag empty = getLastObjectOfType(EmptyTextBlockTag.class);
                if (mBuilder.getSpanStart(empty) != len) {
                    tag = new EmptyTextBlockTag();
                }
                else {
                    tag = null;
                }
            }
            else {
                // A block that contains text gets an end marker, which may later insert a
                // paragraph gap.
                tag = new TextBlockEndTag();
            }
            if (tag != null) {
                mBuilder.setSpan(tag, len, len, Spanned.SPAN_MARK_MARK);
            }
        }

        /**
         * Resolves all Tag markers in getSpans order, passing each its neighbours. Because earlier
         * insertions move later markers, each decision sees positions as they are at that moment.
         * A tag is removed only after the next tag has used it as its previous tag, and the last
         * tag is removed after the loop.
         */
        private void processTags() {
            Spanned str = mBuilder;
            int start = 0;
            int end = mBuilder.length();
            Tag[] tags = str.getSpans(start, end, Tag.class);
            final int size = tags.length;
            Tag tag = null;
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    tag = tags[i];
                    Tag previous = null;
                    Tag next = null;
                    if (i != 0) {
                        previous = tags[i - 1];
                    }
                    if (i != size-1) {
                        next = tags[i + 1];
                    }
                    processTag(previous, tag, next);
                    if (previous != null) {
                        mBuilder.removeSpan(previous);
                    }
                }
                if (tag != null) {
                    mBuilder.removeSpan(tag);
                }
            }
        }

        private void processTag(Tag previous, Tag tag, Tag next) {
            // The position is read before any insert, and the content goes in at that offset.
            int start = mBuilder.getSpanStart(tag);
            if (!tag.shouldOmit(mBuilder, previous, next)) {
                CharSequence insert = tag.content(mBuilder, previous);
                mBuilder.insert(start, insert);
            }
        }
    }

    /**
     * Marks where a p or header began.
     */
    private static class TextBlockStartTag extends Tag {

        @Override
        boolean shouldOmit(SpannableStringBuilder builder, Tag previous, Tag next) {
            boolean result = true;
            // Two block starts at one offset insert a single gap, because the earlier one is
            // omitted.
            if (next instanceof TextBlockStartTag) {
                result = builder.getSpanStart(this) == builder.getSpanStart(next);
            }
            else {
                // A start at offset 0 is omitted when nothing, or only an empty block, comes
                // before it, so the text does not open with a blank line.
                result = builder.getSpanStart(this) == 0 && (previous == null || previous instanceof EmptyTextBlockTag);
            }
            return result;
        }

        @Override
        public CharSequence content(SpannableStringBuilder builder, Tag previous) {
            return "\n\n";
        }
    }

    private static class TextBlockEndTag extends Tag {

        @Override
        boolean shouldOmit(SpannableStringBuilder builder, Tag previous, Tag next) {
            boolean result = true;
            // "</p><p>" at one offset gives one gap: the end is omitted in favour of the start
            // that follows it.
            if (next instanceof TextBlockStartTag || next instanceof TextBlockEndTag) {
                result = builder.getSpanStart(this) == builder.getSpanStart(next);
            }
            else {
                result = super.shouldOmit(builder, previous, next);
            }
            return result;
        }

        @Override
        public CharSequence content(SpannableStringBuilder builder, Tag previous) {
            return "\n\n";
        }
    }

    private static class EmptyTextBlockTag extends Tag {

        /**
         * An empty block is omitted when it shares its offset with the next tag and either that
         * tag is an empty block or block start, or the previous tag is a block end; in every other
         * case it is kept.
         */
        @Override
        boolean shouldOmit(SpannableStringBuilder builder, Tag previous, Tag next) {
            boolean result = true;
            if (next instanceof EmptyTextBlockTag ||
                    next instanceof TextBlockStartTag ||
                    previous instanceof TextBlockEndTag) {
                result = builder.getSpanStart(this) == builder.getSpanStart(next);
            }
            else {
                result = false;
            }
            return result;
        }

        @Override
        public CharSequence content(SpannableStringBuilder builder, Tag previous) {
            // A single newline is used at offset 0 or right after another tag at the same offset;
            // a full gap is used when text separates it from the previous tag, or when there is no
            // previous tag and it is not at 0. For example, "a<p></p>" gives "a\n\n".
            String result = "\n";
            int where = builder.getSpanStart(this);
            if (previous == null) {
                if (where != 0) {
                    result = "\n\n";
                }
            }
            else if (where != 0 && builder.getSpanStart(previous) < where) {
                result = "\n\n";
            }
            return result;
        }
    }

    private static class BrTag extends Tag {

        @Override
        boolean shouldOmit(SpannableStringBuilder builder, Tag previous, Tag next) {
            // A br is dropped only when a block end sits at the same offset, so "line<br></p>"
            // does not add a newline before the paragraph gap. Otherwise it always inserts one
            // newline, even at offset 0.
            boolean result = false;
            if (next instanceof TextBlockEndTag) {
                result = builder.getSpanStart(this) == builder.getSpanStart(next);
            }
            return result;
        }

        @Override
        public CharSequence content(SpannableStringBuilder builder, Tag previous) {
            return "\n";
        }
    }

    private static final class ListData {
        /**
         * Number of non-empty items closed so far in this list; it starts at 0.
         */
        public int count;
        public final ListMarker marker;
        public final int width;
        /**
         * width is this level's own indent, and totalWidth is the sum of indents from the
         * outermost list down to this one.
         */
        public final int totalWidth;
        public final int gapWidth;
        public ListData(String name, Attributes attrs, int width, int totalWidth, int gapWidth) {
            // The marker comes from the style attribute and from whether the tag was ul or ol.
            this.marker = ListMarker.toMarker(attrs.getValue("", "style"), "ul".equals(name));
            this.width = width;
            this.totalWidth = totalWidth;
            this.gapWidth = gapWidth;
        }
    }

    /**
     * Marker span for an open li; endListItem replaces it with a ListItemSpan.
     */
    private static class ListItem {
    }

    /**
     * Reports an action tap as an ActionSpan view event, with the action's name as its data and
     * its value as its extra.
     */
    private static class OnActionSpanClickChangeListener implements ActionSpan.OnActionSpanClickListener {
        @Override
        public void onClick(View view, Action action) {
            ViewEvent.obtain(view, EVENT_ACTION_SPAN)
                .setData(action.name)
                .setExtra(action.value)
                .send();
        }
    }
}
