// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): parses a static DASH manifest (MPD)
// into periods, adaptation sets and representations with their segments (SegmentTemplate with
// a duration or SegmentTimeline, SegmentList, or one segment per SegmentBase/BaseURL), then lets
// the grouper merge each period's adaptation sets.
package com.google.android.exoplayer.dash.mpd;

import android.util.Pair;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.ManifestFetcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPresentationDescriptionParser
        implements ManifestFetcher.Parser<MediaPresentationDescription> {

    /** Lists, in its value, the ids of the adaptation sets a player may switch to from this one. */
    private static final String ADAPTATION_SET_SWITCHING = "urn:mpeg:dash:adaptation-set-switching:2016";
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");
    private static final Pattern TEMPLATE_IDENTIFIER =
            Pattern.compile("\\$(RepresentationID|Number|Bandwidth|Time)(?:%0(\\d+)d)?\\$");

    /** The segment description of a level of the manifest; lower levels inherit and override it. */
    private static final class SegmentInfo implements Cloneable {
        String element;
        long timescale = 1;
        long duration;
        long startNumber = 1;
        long presentationTimeOffset;
        String media;
        List<long[]> timeline;
        List<String[]> segmentUrls;

        SegmentInfo copy() {
            try {
                return (SegmentInfo) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final AdaptationSetGrouper grouper;

    public MediaPresentationDescriptionParser(AdaptationSetGrouper grouper) {
        this.grouper = grouper;
    }

    /**
     * The representations of {@code adaptationSet} together with those of the adaptation sets it
     * may switch to, paired with {@code adaptationSet}. Sets that switch to each other get the same
     * representations.
     */
    public static Pair<List<Representation>, AdaptationSet> getRepresentationsForAdaptationSet(
            List<AdaptationSet> adaptationSets, AdaptationSet adaptationSet) {
        List<Representation> representations = new ArrayList<>(adaptationSet.representations);
        for (Descriptor property : adaptationSet.supplementalProperties) {
            if (!ADAPTATION_SET_SWITCHING.equals(property.schemeIdUri) || property.value == null) {
                continue;
            }
            for (String id : property.value.split(",")) {
                for (AdaptationSet other : adaptationSets) {
                    if (other != adaptationSet && String.valueOf(other.id).equals(id.trim())) {
                        representations.addAll(other.representations);
                    }
                }
            }
        }
        return Pair.create(representations, adaptationSet);
    }

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream)
            throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new IOException("Not a DASH manifest: " + connectionUrl);
            }
            return parseMpd(xpp, connectionUrl);
        } catch (XmlPullParserException | NumberFormatException e) {
            throw new IOException("Malformed DASH manifest: " + connectionUrl, e);
        }
    }

    private MediaPresentationDescription parseMpd(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long durationMs = parseDurationMs(xpp.getAttributeValue(null, "mediaPresentationDuration"));
        List<Period> periods = new ArrayList<>();
        long nextPeriodStartMs = 0;
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            if ("BaseURL".equals(xpp.getName())) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("Period".equals(xpp.getName())) {
                Period period = parsePeriod(xpp, baseUrl, nextPeriodStartMs, durationMs);
                periods.add(period);
                nextPeriodStartMs = period.durationMs == -1 ? -1 : period.startMs + period.durationMs;
            } else {
                skip(xpp);
            }
        }
        return new MediaPresentationDescription(durationMs, dynamic, periods);
    }

    private Period parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs,
            long mpdDurationMs) throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        long startMs = parseDurationMs(xpp.getAttributeValue(null, "start"));
        startMs = startMs == -1 ? Math.max(defaultStartMs, 0) : startMs;
        long durationMs = parseDurationMs(xpp.getAttributeValue(null, "duration"));
        if (durationMs == -1 && mpdDurationMs != -1) {
            durationMs = mpdDurationMs - startMs;
        }
        SegmentInfo segmentInfo = new SegmentInfo();
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if (isSegmentElement(name)) {
                segmentInfo = parseSegmentInfo(xpp, segmentInfo);
            } else if ("AdaptationSet".equals(name)) {
                adaptationSets.add(parseAdaptationSet(xpp, baseUrl, segmentInfo, adaptationSets.size(),
                        durationMs == -1 ? C.UNKNOWN_TIME_US : durationMs * 1000));
            } else {
                skip(xpp);
            }
        }
        if (grouper != null) {
            adaptationSets = grouper.groupAdaptationSets(adaptationSets);
        }
        return new Period(id, startMs, durationMs, adaptationSets);
    }

    private AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl,
            SegmentInfo segmentInfo, int index, long periodDurationUs)
            throws XmlPullParserException, IOException {
        int id = parseInt(xpp.getAttributeValue(null, "id"), index);
        String contentType = xpp.getAttributeValue(null, "contentType");
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String codecs = xpp.getAttributeValue(null, "codecs");
        String language = xpp.getAttributeValue(null, "lang");
        int samplingRate = parseInt(xpp.getAttributeValue(null, "audioSamplingRate"), -1);
        int selectionPriority = parseInt(xpp.getAttributeValue(null, "selectionPriority"), 1);
        int channels = -1;
        List<Descriptor> contentProtections = new ArrayList<>();
        List<Descriptor> properties = new ArrayList<>();
        List<Representation> representations = new ArrayList<>();
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if (isSegmentElement(name)) {
                segmentInfo = parseSegmentInfo(xpp, segmentInfo);
            } else if ("ContentProtection".equals(name)) {
                contentProtections.add(new Descriptor(xpp.getAttributeValue(null, "schemeIdUri"),
                        xpp.getAttributeValue(null, "value"), attributeEndingWith(xpp, "default_KID")));
                skip(xpp);
            } else if ("SupplementalProperty".equals(name) || "EssentialProperty".equals(name)) {
                properties.add(new Descriptor(xpp.getAttributeValue(null, "schemeIdUri"),
                        xpp.getAttributeValue(null, "value"), xpp.getAttributeValue(null, "id")));
                skip(xpp);
            } else if ("AudioChannelConfiguration".equals(name)) {
                channels = parseInt(xpp.getAttributeValue(null, "value"), -1);
                skip(xpp);
            } else if ("Representation".equals(name)) {
                representations.add(parseRepresentation(xpp, baseUrl, segmentInfo, mimeType, codecs,
                        language, samplingRate, channels, selectionPriority, periodDurationUs));
            } else {
                skip(xpp);
            }
        }
        String typeSource = contentType != null ? contentType : mimeType != null ? mimeType
                : representations.isEmpty() ? null : representations.get(0).format.mimeType;
        int type = typeSource == null ? AdaptationSet.TYPE_UNKNOWN
                : typeSource.startsWith("audio") ? AdaptationSet.TYPE_AUDIO
                : typeSource.startsWith("video") ? AdaptationSet.TYPE_VIDEO
                : typeSource.startsWith("text") || typeSource.startsWith("application")
                ? AdaptationSet.TYPE_TEXT : AdaptationSet.TYPE_UNKNOWN;
        return new AdaptationSet(id, type, selectionPriority, representations, contentProtections,
                properties);
    }

    private Representation parseRepresentation(XmlPullParser xpp, String baseUrl,
            SegmentInfo segmentInfo, String mimeType, String codecs, String language,
            int samplingRate, int channels, int selectionPriority, long periodDurationUs)
            throws XmlPullParserException, IOException {
        String id = xpp.getAttributeValue(null, "id");
        int bandwidth = parseInt(xpp.getAttributeValue(null, "bandwidth"), -1);
        mimeType = attribute(xpp, "mimeType", mimeType);
        codecs = attribute(xpp, "codecs", codecs);
        samplingRate = parseInt(xpp.getAttributeValue(null, "audioSamplingRate"), samplingRate);
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if (isSegmentElement(name)) {
                segmentInfo = parseSegmentInfo(xpp, segmentInfo);
            } else if ("AudioChannelConfiguration".equals(name)) {
                channels = parseInt(xpp.getAttributeValue(null, "value"), channels);
                skip(xpp);
            } else {
                skip(xpp);
            }
        }
        Format format = new Format(id, mimeType, bandwidth, channels, samplingRate, codecs, language,
                id, selectionPriority);
        return new Representation(format,
                buildSegments(segmentInfo, baseUrl, id, bandwidth, periodDurationUs));
    }

    private static boolean isSegmentElement(String name) {
        return "SegmentTemplate".equals(name) || "SegmentList".equals(name)
                || "SegmentBase".equals(name);
    }

    private static SegmentInfo parseSegmentInfo(XmlPullParser xpp, SegmentInfo parent)
            throws XmlPullParserException, IOException {
        SegmentInfo info = parent.copy();
        info.element = xpp.getName();
        info.timescale = parseLong(xpp.getAttributeValue(null, "timescale"), info.timescale);
        info.duration = parseLong(xpp.getAttributeValue(null, "duration"), info.duration);
        info.startNumber = parseLong(xpp.getAttributeValue(null, "startNumber"), info.startNumber);
        info.presentationTimeOffset = parseLong(
                xpp.getAttributeValue(null, "presentationTimeOffset"), info.presentationTimeOffset);
        info.media = attribute(xpp, "media", info.media);
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            if ("SegmentTimeline".equals(xpp.getName())) {
                info.timeline = new ArrayList<>();
                int timelineDepth = xpp.getDepth();
                while (next(xpp, timelineDepth)) {
                    if ("S".equals(xpp.getName())) {
                        info.timeline.add(new long[] {
                                parseLong(xpp.getAttributeValue(null, "t"), -1),
                                parseLong(xpp.getAttributeValue(null, "d"), 0),
                                parseLong(xpp.getAttributeValue(null, "r"), 0)});
                    }
                    skip(xpp);
                }
            } else if ("SegmentURL".equals(xpp.getName())) {
                if (info.segmentUrls == null || info.segmentUrls == parent.segmentUrls) {
                    info.segmentUrls = new ArrayList<>();
                }
                info.segmentUrls.add(new String[] {xpp.getAttributeValue(null, "media"),
                        xpp.getAttributeValue(null, "mediaRange")});
                skip(xpp);
            } else {
                skip(xpp);
            }
        }
        return info;
    }

    private static List<Representation.Segment> buildSegments(SegmentInfo info, String baseUrl,
            String representationId, int bandwidth, long periodDurationUs) {
        List<Representation.Segment> segments = new ArrayList<>();
        long periodEnd = periodDurationUs == C.UNKNOWN_TIME_US ? Long.MAX_VALUE
                : periodDurationUs * info.timescale / 1000000L + info.presentationTimeOffset;
        if ("SegmentTemplate".equals(info.element) && info.media != null) {
            long number = info.startNumber;
            if (info.timeline != null) {
                long time = 0;
                for (long[] s : info.timeline) {
                    time = s[0] >= 0 ? s[0] : time;
                    long repeat = s[2] >= 0 ? s[2]
                            : s[1] > 0 && periodEnd != Long.MAX_VALUE ? (periodEnd - time - 1) / s[1] : 0;
                    for (long r = 0; r <= repeat && time < periodEnd; r++, number++, time += s[1]) {
                        segments.add(segment(info, resolve(baseUrl, substitute(info.media,
                                representationId, number, bandwidth, time)), null, time, s[1]));
                    }
                }
            } else if (info.duration > 0 && periodEnd != Long.MAX_VALUE) {
                for (long time = info.presentationTimeOffset; time < periodEnd;
                        time += info.duration, number++) {
                    segments.add(segment(info, resolve(baseUrl, substitute(info.media,
                            representationId, number, bandwidth, time)), null, time,
                            Math.min(info.duration, periodEnd - time)));
                }
            }
        } else if ("SegmentList".equals(info.element) && info.segmentUrls != null) {
            long time = info.presentationTimeOffset;
            for (String[] segmentUrl : info.segmentUrls) {
                long duration = info.duration > 0 ? info.duration : periodEnd - time;
                segments.add(segment(info, segmentUrl[0] != null ? resolve(baseUrl, segmentUrl[0])
                        : baseUrl, segmentUrl[1], time, duration));
                time += duration;
            }
        } else {
            long endUs = periodDurationUs == C.UNKNOWN_TIME_US ? 0 : periodDurationUs;
            segments.add(new Representation.Segment(baseUrl, 0, C.LENGTH_UNBOUNDED, 0, endUs));
        }
        return segments;
    }

    private static Representation.Segment segment(SegmentInfo info, String url, String range,
            long time, long duration) {
        long rangeStart = 0;
        long rangeLength = C.LENGTH_UNBOUNDED;
        if (range != null) {
            String[] bounds = range.split("-");
            rangeStart = Long.parseLong(bounds[0]);
            rangeLength = Long.parseLong(bounds[1]) - rangeStart + 1;
        }
        long start = time - info.presentationTimeOffset;
        return new Representation.Segment(url, rangeStart, rangeLength,
                start * 1000000L / info.timescale, (start + duration) * 1000000L / info.timescale);
    }

    private static String substitute(String template, String representationId, long number,
            int bandwidth, long time) {
        Matcher matcher = TEMPLATE_IDENTIFIER.matcher(template.replace("$$", "\u0000"));
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String identifier = matcher.group(1);
            String value;
            if ("RepresentationID".equals(identifier)) {
                value = representationId;
            } else {
                long number1 = "Number".equals(identifier) ? number
                        : "Bandwidth".equals(identifier) ? bandwidth : time;
                value = matcher.group(2) != null
                        ? String.format("%0" + matcher.group(2) + "d", number1) : String.valueOf(number1);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString().replace('\u0000', '$');
    }

    /** Moves to the next child start tag of the element at {@code depth}; false at its end. */
    private static boolean next(XmlPullParser xpp, int depth)
            throws XmlPullParserException, IOException {
        while (true) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
            if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
                return false;
            }
        }
    }

    /** Skips the rest of the current element. */
    private static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        if (xpp.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        int depth = xpp.getDepth();
        while (next(xpp, depth)) {
            skip(xpp);
        }
    }

    private static String attributeEndingWith(XmlPullParser xpp, String suffix) {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (xpp.getAttributeName(i).endsWith(suffix)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String attribute(XmlPullParser xpp, String name, String defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value != null ? value : defaultValue;
    }

    private static int parseInt(String value, int defaultValue) {
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    private static long parseLong(String value, long defaultValue) {
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    /** Parses an xs:duration such as PT3M30.5S; -1 when absent. */
    static long parseDurationMs(String value) {
        if (value == null) {
            return -1;
        }
        Matcher matcher = DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            throw new NumberFormatException("Bad duration: " + value);
        }
        double seconds = 0;
        double[] unitSeconds = {365.25 * 86400, 30 * 86400, 86400, 3600, 60, 1};
        for (int i = 0; i < unitSeconds.length; i++) {
            if (matcher.group(i + 1) != null) {
                seconds += Double.parseDouble(matcher.group(i + 1)) * unitSeconds[i];
            }
        }
        return Math.round(seconds * 1000);
    }

    private static String resolve(String base, String reference) {
        reference = reference.trim();
        try {
            return URI.create(base).resolve(reference).toString();
        } catch (IllegalArgumentException e) {
            return reference;
        }
    }
}
