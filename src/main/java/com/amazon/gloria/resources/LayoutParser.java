package com.amazon.gloria.resources;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;

import com.amazon.gloria.util.GLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This object is designed to navigate a layout and get ID's from it.
 */
public class LayoutParser {
    /**
     * Walks a layout resource and records view id to view type in the shared idMap. It returns the
     * root view's type.
     */
    private static final String TAG = GLog.applyPrefix(LayoutParser.class.getSimpleName());

    private static final String REQUEST_FOCUS = "requestFocus";
    private static final String TAG_TAG = "tag";
    private static final String INCLUDE = "include";
    private static final String MERGE = "merge";

    private final Context mContext;
    private final SparseArray<String> mIdMap;

    public static String parse(Context context, int layoutRef, SparseArray<String> idMap) {
        return new LayoutParser(context, idMap).parse(layoutRef);
    }

    private LayoutParser(Context context, SparseArray<String> idMap) {
        mContext = context;
        mIdMap = idMap;
    }

    /**
     * @param layoutRef - The layout to parse.
     * @return - The type of the layout's root view, or {@code null} if none was found.
     */
    private String parse(int layoutRef) {
        String className = null;
        // The parser is closed in finally even when parsing throws.
        final XmlResourceParser xml = mContext.getResources().getLayout(layoutRef);
        final AttributeSet attrs = Xml.asAttributeSet(xml);
        try {
            // Without a start tag the result stays null and nothing is recorded.
            if (advanceToStartTag(xml)) {
                className = storeViewID(xml.getName(), attrs);
                parseChildren(xml, attrs);
            }
        } catch (final XmlPullParserException e) {
            Log.d(TAG, "Pull parser exception: " + e.getMessage());
        } catch (final IOException e) {
            Log.d(TAG, "IOException: " + e.getMessage());
        } finally {
            xml.close();
        }
        return className;
    }

    /**
     * Parses the children of the current tag and stores any ids found on the way,
     * recursing into nested tags.
     *
     * @param parser
     *            - Parser to interpret XML layouts.
     * @param parent
     *            - Attributes of the tag currently being parsed.
     * @throws XmlPullParserException
     *             If any pull parser errors occur while parsing.
     * @throws IOException
     *             If any errors occur while parsing.
     */
    private void parseChildren(XmlResourceParser parser, AttributeSet parent) throws XmlPullParserException, IOException {
        // Depth of the opening tag. Only an END_TAG back at this depth stops the loop, so nested
        // end tags are passed over.
        final int depth = parser.getDepth();
        int type;

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                // These tags do not create views, so their whole subtree is skipped.
                if (REQUEST_FOCUS.equals(name) || TAG_TAG.equals(name)) {
                    skipChildren(parser);
                } else if (INCLUDE.equals(name)) {
                    // parent holds the include tag's own attributes here, since the AttributeSet
                    // tracks the parser's current tag.
                    parseIncludeTag(parent);
                    skipChildren(parser);
                } else if (MERGE.equals(name)) {
                    // A merge adds no view of its own, so only its children are recorded.
                    parseChildren(parser, parent);
                } else {
                    storeViewID(name, parent);
                    parseChildren(parser, parent);
                }
            }
        }
    }

    private void parseIncludeTag(AttributeSet parent) throws XmlPullParserException, IOException {
        // Zero means the include has no resolvable layout attribute, and it is ignored.
        final int includeLayoutRef = parent.getAttributeResourceValue(null, "layout", 0);
        if (includeLayoutRef != 0) {
            final XmlResourceParser xml = mContext.getResources().getLayout(includeLayoutRef);
            final String rootType = parseIncludedLayout(xml);
            if (rootType != null) {
                // An id on the include tag names the included root, so it is mapped to that root's
                // type.
                final int includedId = getId(parent);
                if (includedId != View.NO_ID) {
                    mIdMap.put(includedId, rootType);
                }
            }
        }
    }

    private String parseIncludedLayout(XmlResourceParser xml) {
        String className = null;
        try {
            final AttributeSet includeAttrs = Xml.asAttributeSet(xml);
            if (advanceToStartTag(xml)) {
                final String viewName = xml.getName();
                // Roots that create no view yield no type. The finally still closes the parser.
                if (REQUEST_FOCUS.equals(viewName) || TAG_TAG.equals(viewName) || INCLUDE.equals(viewName)) {
                    return null;
                } else if (MERGE.equals(viewName)) {
                    parseChildren(xml, includeAttrs);
                } else {
                    className = storeViewID(viewName, includeAttrs);
                    parseChildren(xml, includeAttrs);
                }
            }
        } catch (final XmlPullParserException e) {
            Log.d(TAG, "Child pull-parser exception " + e.getMessage());
            return null;
        } catch (final IOException e) {
            Log.d(TAG, "Child IOException " + e.getMessage());
            return null;
        } finally {
            xml.close();
        }
        return className;
    }

    private String storeViewID(String name, AttributeSet attrs) {
        String type;
        // A generic view tag takes its type from the class attribute, which may be null.
        if ("view".equals(name)) {
            type = attrs.getAttributeValue(null, "class");
        } else {
            type = name;
        }
        final int id = getId(attrs);
        if (id != View.NO_ID) {
            mIdMap.put(id, type);
        }
        return type;
    }

    /**
     * Parse the given attribute set for the view or layout ID. If it is not
     * found, {@link View#NO_ID} is returned.
     *
     * @param attrs
     *            - The attributes to parse for the ID.
     * @return - The ID, or {@link View#NO_ID} if not specified.
     */
    private static int getId(AttributeSet attrs) {
        final int count = attrs.getAttributeCount();
        for (int idx = 0; idx < count; idx++) {
            final String name = attrs.getAttributeName(idx);
            if ("id".equals(name)) {
                // Non-resource id values fall back to NO_ID.
                return attrs.getAttributeResourceValue(idx, View.NO_ID);
            }
        }
        return View.NO_ID;
    }

    /**
     * Advances the level of XML parsing off of the given parser until a start
     * tag is found, or {@link XmlPullParser#END_DOCUMENT} is parsed.
     *
     * @param parser
     *            - The parser for which to advance until the first start tag is
     *            reached.
     * @return - {@code true} when a valid {@link XmlPullParser#START_TAG} is
     *         encountered, or {@code false} when an unexpected
     *         {@link XmlPullParser#END_DOCUMENT} is found.
     * @throws XmlPullParserException
     *             If any pull parser errors occur while parsing.
     * @throws IOException
     *             If any general errors occur while parsing.
     */
    private static boolean advanceToStartTag(XmlResourceParser parser) throws XmlPullParserException, IOException {
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        return type == XmlPullParser.START_TAG;
    }

    /**
     * Advances the level of XML parsing off of the given parser until the
     * child's end tag is found, or the end of the document.
     *
     * @param parser
     *            - The parser for which to advance until the end of the
     *            child.
     * @throws XmlPullParserException
     *             If any pull parser errors occur while parsing.
     * @throws IOException
     *             If any general errors occur while parsing.
     */
    private static void skipChildren(XmlResourceParser parser) throws XmlPullParserException, IOException {
        // Called on a start tag; consumes everything up to and including its matching end tag.
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            // Do nothing, until the end of this tag.
        }
    }
}
