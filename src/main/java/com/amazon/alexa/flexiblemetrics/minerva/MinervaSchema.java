/*
 * Maps metric key strings to a fixed catalogue of metric definitions, each of which carries a
 * group id, a schema id and an active flag. The constructor builds every enum constant from four
 * literals. Once all constants exist, the static initializer copies each one into a HashMap keyed
 * by its metric key. Callers resolve a key through getSchema or test it with containsSchema, then
 * read the ids back through the getters. Lookups use only the metric key: group and schema ids
 * repeat across many constants, and no code here parses them.
 */
package com.amazon.alexa.flexiblemetrics.minerva;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Constant names fall into prefix blocks (RAMBS_, SMBS_, AMP_, EMP_, BS_, SSCE_, HMPA_ and two
 * TEST_ entries). Each key string starts with a source label and a hyphen, and that label is not
 * always the same text as the constant's prefix. The map uses the key, not the constant name. So
 * valueOf("AMP_TIME_PAUSED") and getSchema("AMP-TimePaused") reach the same constant through two
 * different strings, and neither string works in the other method.
 */
public enum MinervaSchema {
    /**
     * The two TEST_ constants share one group id and one schema id but differ in key.
     * getSchema("TestMethodName-TestMetric") returns TEST_METRIC1 and
     * getSchema("TestSourceName-TestMetric") returns TEST_METRIC2. Sharing ids never merges
     * entries, because the map is keyed only on the first constructor argument.
     */
    TEST_METRIC1("TestMethodName-TestMetric", "TestGroupId", "TestSchemaId", true),
    TEST_METRIC2("TestSourceName-TestMetric", "TestGroupId", "TestSchemaId", true),
    /**
     * Arguments are positional: metric key, group id, schema id, then active flag, matching the
     * constructor. Swapping the second and third strings still compiles because both are String. A
     * new entry is best checked against its neighbours in the same block, where the group and
     * schema pair is usually repeated.
     */
    RAMBS_UNSUPPORTED_INTERRUPTED_BEHAVIOR_PLAY_DIRECTIVE("RalphAdaptedMediaBrowserService-UNSUPPORTED_INTERRUPTED_BEHAVIOR_PLAY_DIRECTIVE", "udd97twt", "2rk1/2/02330400", true),
    RAMBS_PREPARE_PLAY_DIRECTIVE_RECEIVED("RalphAdaptedMediaBrowserService-PREPARE_PLAY_DIRECTIVE_RECEIVED", "lkdt4nxe", "fue5/2/02330400", true),
    /**
     * RAMBS_PLAY_DIRECTIVE_RECEIVED and the constant after it carry an identical group and schema
     * pair. Code that groups metrics by getGroupId() or getSchemaId() sees both under one id,
     * while getSchema still tells them apart by their different keys.
     */
    RAMBS_PLAY_DIRECTIVE_RECEIVED("RalphAdaptedMediaBrowserService-PLAY_DIRECTIVE_RECEIVED", "kmgv43sa", "0qns/2/02330400", true),
    /**
     * The key here does not spell out the constant name: its tail reads
     * DROPPED_AUDIOPLAYER_PLAY_RECEIVED rather than DROPPED_PLAY_DIRECTIVE_RECEIVED. getSchema
     * needs that exact text. Passing the constant name, or a string built from it, returns null.
     */
    RAMBS_DROPPED_PLAY_DIRECTIVE_RECEIVED("RalphAdaptedMediaBrowserService-DROPPED_AUDIOPLAYER_PLAY_RECEIVED", "kmgv43sa", "0qns/2/02330400", true),
    RAMBS_STOP_DIRECTIVE_RECEIVED("RalphAdaptedMediaBrowserService-STOP_DIRECTIVE_RECEIVED", "yhm2ugrc", "n8lp/2/02330400", true),
    RAMBS_PLAYBACK_STARTED("RalphAdaptedMediaBrowserService-PLAYBACK_STARTED", "8nuunh03", "nqfc/2/02330400", true),
    /**
     * This _VSP entry has a group and schema pair of its own. RAMBS_AUDIO_PLAYBACK_TIME_VSP
     * further down instead reuses the pair of its non-VSP twin. A suffix in a constant name
     * therefore says nothing about which ids the constant carries; only the literals on its line
     * decide that.
     */
    RAMBS_PLAYBACK_STARTED_VSP("RalphAdaptedMediaBrowserService-PLAYBACK_STARTED_VSP", "kk7x0lns", "yrzx/2/02330460", true),
    RAMBS_PLAYBACK_STOPPED("RalphAdaptedMediaBrowserService-PLAYBACK_STOPPED", "bzzlk1cc", "942w/2/02330400", true),
    RAMBS_PLAYBACK_STOPPED_VSP("RalphAdaptedMediaBrowserService-PLAYBACK_STOPPED_VSP", "n9dj6ty2", "dgup/2/03330460", true),
    RAMBS_AUDIO_PLAYBACK_TIME("RalphAdaptedMediaBrowserService-AudioPlaybackTime", "ayi3japr", "e4fb/2/02330400", true),
    RAMBS_AUDIO_PLAYBACK_TIME_VSP("RalphAdaptedMediaBrowserService-AudioPlaybackTime_VSP", "ayi3japr", "e4fb/2/02330400", true),
    RAMBS_TRACK_TIME_ON_QUEUE("RalphAdaptedMediaBrowserService-TrackTimeOnQueue", "uisb7xe0", "m4yr/2/02330400", true),
    RAMBS_DIRECTIVE_RECEIVE_TO_PLAYING("RalphAdaptedMediaBrowserService-directiveReceiveToPlaying", "qyk5b8mz", "9em7/2/02330400", true),
    RAMBS_DIRECTIVE_RECEIVE_TO_PLAYING_VSP("RalphAdaptedMediaBrowserService-directiveReceiveToPlaying_VSP", "vnl1f1vh", "8a0e/2/03330460", true),
    RAMBS_MESSAGES_SENT_FAILED("RalphAdaptedMediaBrowserService-MessageSentFailed", "y781bkqa", "q5i4/2/02330400", true),
    RAMBS_PLAYBACK_SEEK("RalphAdaptedMediaBrowserService-PlaybackSeek", "mjci9lnf", "cgad/2/03330400", true),
    /**
     * RAMBS_TRACK_PROGRESSION_FATAL_ERROR and its _VSP variant on the next line share a group id
     * but not a schema id. One group id can thus pair with several schema ids, so getGroupId()
     * alone does not pick out a single schema.
     */
    RAMBS_TRACK_PROGRESSION_FATAL_ERROR("RalphAdaptedMediaBrowserService-TrackProgressionFatalError", "upau62qh", "058q/2/02330400", true),
    RAMBS_TRACK_PROGRESSION_FATAL_ERROR_VSP("RalphAdaptedMediaBrowserService-TrackProgressionFatalError_VSP", "upau62qh", "q53f/2/01330460", true),
    /**
     * Every entry from here through RAMBS_MEDIA_ERROR carries the same group and schema pair as
     * RAMBS_TRACK_PROGRESSION_FATAL_ERROR. That makes six constants with equal getGroupId() and
     * getSchemaId() values but six distinct keys. The _VSP entry in this run keeps its base pair,
     * unlike the track progression _VSP entry just above.
     */
    RAMBS_PLAYBACK_FATAL_ERROR("RalphAdaptedMediaBrowserService-PlaybackFatalError", "upau62qh", "058q/2/02330400", true),
    RAMBS_PLAYBACK_FATAL_ERROR_VSP("RalphAdaptedMediaBrowserService-PlaybackFatalError_VSP", "upau62qh", "058q/2/02330400", true),
    RAMBS_INVALID_HEADER_RECEIVED("RalphAdaptedMediaBrowserService-InvalidHeaderReceived", "upau62qh", "058q/2/02330400", true),
    RAMBS_MALICIOUS_HEADER_RECEIVED("RalphAdaptedMediaBrowserService-MaliciousHeaderReceived", "upau62qh", "058q/2/02330400", true),
    RAMBS_MEDIA_ERROR("RalphAdaptedMediaBrowserService-MediaError", "upau62qh", "058q/2/02330400", true),
    /**
     * This entry and the four after it, through RAMBS_AUTO_PROGRESSION_LATENCY, share one pair.
     * Adding a metric to an existing pair only needs a new constant with a key used nowhere else.
     * Nothing here counts or limits how many constants use one pair.
     */
    RAMBS_MISSING_INTERRUPTED_BEHAVIOR_PLAY_DIRECTIVE("RalphAdaptedMediaBrowserService-MISSING_INTERRUPTED_BEHAVIOR_PLAY_DIRECTIVE", "benjj70h", "es9p/2/01330400", true),
    RAMBS_UNFILTERED_METADATA_ENCOUNTERED("RalphAdaptedMediaBrowserService-UnfilteredMetadataEncountered", "benjj70h", "es9p/2/01330400", true),
    RAMBS_FILTERED_METADATA_ENCOUNTERED("RalphAdaptedMediaBrowserService-FilteredMetadataEncountered", "benjj70h", "es9p/2/01330400", true),
    RAMBS_DEFERRED_PLAYBACK_TIMEOUT("RalphAdaptedMediaBrowserService-DeferredPlaybackTimeout", "benjj70h", "es9p/2/01330400", true),
    RAMBS_AUTO_PROGRESSION_LATENCY("RalphAdaptedMediaBrowserService-AutoProgressionLatency", "benjj70h", "es9p/2/01330400", true),
    /**
     * The key contains a dot and digits, ending in "First2.5s". HashMap compares the whole string
     * with equals, so dots, hyphens and digits inside a key carry no structure for the lookup. The
     * caller must supply the key character for character.
     */
    RAMBS_DRM_DECRYPTION_LATENCY_FIRST_2POINT5S("RalphAdaptedMediaBrowserService-DRM_DecryptionLatencyFirst2.5s", "sm0lpr7h", "b1ls/2/02330400", true),
    /**
     * Case matters too. This key ends in "manifestSize" with a lower-case m, so a caller passing
     * the same text with "ManifestSize" gets null from getSchema and false from containsSchema.
     */
    RAMBS_PLAYLIST_PARSER_MANIFEST_SIZE("RalphAdaptedMediaBrowserService-PlaylistParser.manifestSize", "bctay6ea", "yrr5/2/01330400", true),
    /**
     * From here through RAMBS_DRM_GROUP_LICENSE_NUMBER_OF_LICENSE_USED_FOR_TRACK, each of the nine
     * constants has a group and schema pair distinct from the others in this run. The blocks above
     * let several keys share one pair.
     */
    RAMBS_DRM_CLEAR_LEAD_DRM_TRACK("RalphAdaptedMediaBrowserService-DRM_ClearLeadDRMTrack", "8vdr041h", "6pq1/2/01330400", true),
    RAMBS_DRM_CLEAR_LEAD_DRM_TRACK_DURATION("RalphAdaptedMediaBrowserService-DRM_ClearLeadDRMTrackDuration", "veolta0h", "g0gs/2/01330400", true),
    RAMBS_DRM_FETCH_PLAY_CLEAR_LEAD_DRM_TRACK_DURATION("RalphAdaptedMediaBrowserService-DRM_FetchPlayClearLeadDRMTrackDuration", "98fwvjfn", "0649/2/01330400", true),
    RAMBS_DRM_WIDEVINE_DRM_TRACK("RalphAdaptedMediaBrowserService-DRM_WidevineDRMTrack", "6mmtkhqj", "9a6n/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_WIDEVINE_DRM_TRACK("RalphAdaptedMediaBrowserService-DRM_GroupLicense_WidevineDRMTrack", "oqd6nibz", "ammx/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_WIDEVINE_SESSION_CACHE_HIT("RalphAdaptedMediaBrowserService-DRM_GroupLicense_WidevineSessionCacheHit", "5xs20wvg", "aobb/2/01330400", true),
    RAMBS_WIDEVINE_SESSION_CACHE_HIT("RalphAdaptedMediaBrowserService-DRM_WidevineSessionCacheHit", "x8l2099a", "xouv/2/01330400", true),
    RAMBS_NUMBER_OF_LICENSES_USED_FOR_TRACK("RalphAdaptedMediaBrowserService-DRM_NumberOfLicensesUsedForTrack", "n4afcjzb", "1ou0/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_NUMBER_OF_LICENSE_USED_FOR_TRACK("RalphAdaptedMediaBrowserService-DRM_GroupLicense_NumberOfLicensesUsedForTrack", "2zc9xvab", "unbp/2/01330400", true),
    /**
     * The 24-bit and 16-bit sample entries share a single pair. Telling them apart downstream
     * relies on getMetricKey() or on the constant itself, since both id getters return equal
     * strings for them.
     */
    RAMBS_ENCA_24BITS_SAMPLE("RalphAdaptedMediaBrowserService-ENCA_24BITS_SAMPLE", "2wginkb9", "tdaj/2/01330400", true),
    RAMBS_ENCA_16BITS_SAMPLE("RalphAdaptedMediaBrowserService-ENCA_16BITS_SAMPLE", "2wginkb9", "tdaj/2/01330400", true),
    RAMBS_DOWNLOAD_PLAYLIST_START("RalphAdaptedMediaBrowserService-downloadPlaylistStart", "6gl63omj", "h35f/2/02330400", true),
    RAMBS_DOWNLOAD_PLAYLIST_FINISH("RalphAdaptedMediaBrowserService-downloadPlaylistFinish", "xortyomh", "6tff/2/02330400", true),
    RAMBS_DRM_FRAGMENT("RalphAdaptedMediaBrowserService-DRMFragment", "1nceo2yo", "29di/2/01330400", true),
    /**
     * The four fetcher buffer bitrate buckets split across two pairs. The 1mbpsOrMore and
     * 48kbpsOrLess keys use one; the 48kbps-300kbps and 300kbps-1mbps keys use the other.
     * Aggregating by schema id would therefore put the two outer buckets together and the two
     * middle buckets together.
     */
    RAMBS_FETCHER_BUFFER_1MBPS_OR_MORE("RalphAdaptedMediaBrowserService-FetcherBuffer.1mbpsOrMore", "eruhdb2t", "82a4/2/01330400", true),
    RAMBS_FETCHER_BUFFER_48KBPS_OR_LESS("RalphAdaptedMediaBrowserService-FetcherBuffer.48kbpsOrLess", "eruhdb2t", "82a4/2/01330400", true),
    /**
     * The hyphen inside "48kbps-300kbps" is plain text to the map, as is the hyphen after the
     * source label. No method here splits a key at hyphens or dots, so several hyphens in one key
     * are harmless as long as the caller sends the same string.
     */
    RAMBS_FETCHER_BUFFER_48KBPS_300KBPS("RalphAdaptedMediaBrowserService-FetcherBuffer.48kbps-300kbps", "oevkr6em", "m2mm/2/01330400", true),
    RAMBS_FETCHER_BUFFER_300KBPS_1MBPS("RalphAdaptedMediaBrowserService-FetcherBuffer.300kbps-1mbps", "oevkr6em", "m2mm/2/01330400", true),
    /**
     * Five entries, from RAMBS_TRACK_SEEK through RAMBS_FETCHER_SEEK_SIZE_TIME, share one pair,
     * although their keys follow no common naming pattern after the source label.
     */
    RAMBS_TRACK_SEEK("RalphAdaptedMediaBrowserService-TrackSeek", "6vxbq3mh", "ej0c/2/01330400", true),
    RAMBS_TRACK_TYPE_PLAYED("RalphAdaptedMediaBrowserService-TrackTypePlayed", "6vxbq3mh", "ej0c/2/01330400", true),
    RAMBS_AVERAGE_BANDWIDTH_ACROSS_THE_TRACK("RalphAdaptedMediaBrowserService-AverageBandwidthAcrossTheTrack", "6vxbq3mh", "ej0c/2/01330400", true),
    RAMBS_FETCHER_SEEK_TIME("RalphAdaptedMediaBrowserService-Fetcher.seekTime", "6vxbq3mh", "ej0c/2/01330400", true),
    RAMBS_FETCHER_SEEK_SIZE_TIME("RalphAdaptedMediaBrowserService-Fetcher.seekSizeTime", "6vxbq3mh", "ej0c/2/01330400", true),
    /**
     * Refresh success and refresh failure use different pairs. The failure entry shares its pair
     * with the three playlist parser entries that follow, so four keys resolve to constants with
     * that same group id.
     */
    RAMBS_LIVE_PLAYLIST_REFRESH_SUCCESS("RalphAdaptedMediaBrowserService-LivePlaylist.RefreshSuccess", "3rakxnws", "s31b/2/02330400", true),
    RAMBS_LIVE_PLAYLIST_REFRESH_FAILED("RalphAdaptedMediaBrowserService-LivePlaylist.RefreshFailed", "b1aedv1i", "h86b/2/02330400", true),
    RAMBS_PLAYLIST_PARSER_CONTENT_TYPE_INVALID("RalphAdaptedMediaBrowserService-PlaylistParser.ContentTypeInvalid", "b1aedv1i", "h86b/2/02330400", true),
    RAMBS_PLAYLIST_PARSER_CONTENT_TYPE_MISMATCH("RalphAdaptedMediaBrowserService-PlaylistParser.ContentTypeMismatch", "b1aedv1i", "h86b/2/02330400", true),
    RAMBS_PLAYLIST_PARSING_FAILURE("RalphAdaptedMediaBrowserService-PlaylistParsingFailure", "b1aedv1i", "h86b/2/02330400", true),
    /**
     * Five entries through RAMBS_KEY_HEADERS_REPLACED share one pair. The last of them has no
     * "Download." segment in its key, which shows that pair membership does not follow key text.
     */
    RAMBS_DOWNLOAD_RETRIED_STALLED_DOWNLOADS("RalphAdaptedMediaBrowserService-Download.RetriedStalledDownloads", "pemrxnef", "ajt3/2/02330400", true),
    RAMBS_DOWNLOAD_ABORTED_STALLED_DOWNLOAD("RalphAdaptedMediaBrowserService-Download.AbortedStalledDownload", "pemrxnef", "ajt3/2/02330400", true),
    RAMBS_DOWNLOAD_HTML_SEGMENT("RalphAdaptedMediaBrowserService-Download.htmlSegment", "pemrxnef", "ajt3/2/02330400", true),
    RAMBS_DOWNLOAD_DOWNLOAD_INFORMATION("RalphAdaptedMediaBrowserService-Download.DownloadInformation", "pemrxnef", "ajt3/2/02330400", true),
    RAMBS_KEY_HEADERS_REPLACED("RalphAdaptedMediaBrowserService-KeyHeadersReplaced", "pemrxnef", "ajt3/2/02330400", true),
    /**
     * Five entries from here through RAMBS_CURL_CONNECTION_FAILED share one pair. Several download
     * error keys and a connection failure key therefore report the same getGroupId() and
     * getSchemaId().
     */
    RAMBS_DOWNLOAD_HTTP_ERROR_STATUS("RalphAdaptedMediaBrowserService-Download.http.errorStatus", "iv2ampsl", "3auf/2/02330400", true),
    RAMBS_DOWNLOAD_FAILED("RalphAdaptedMediaBrowserService-Download.failed", "iv2ampsl", "3auf/2/02330400", true),
    RAMBS_DOWNLOAD_GET_RANGE_ERROR("RalphAdaptedMediaBrowserService-Download.GETRange.error", "iv2ampsl", "3auf/2/02330400", true),
    RAMBS_DOWNLOAD_SKIP_BYTES_TOO_LARGE("RalphAdaptedMediaBrowserService-Download.SkipBytes.TooLarge", "iv2ampsl", "3auf/2/02330400", true),
    RAMBS_CURL_CONNECTION_FAILED("RalphAdaptedMediaBrowserService-CurlConnectionFailed", "iv2ampsl", "3auf/2/02330400", true),
    /**
     * RAMBS_MEDIA_PLAYBACK_TIME and the eight ABR format change entries after it, nine constants
     * in all, share one pair.
     */
    RAMBS_MEDIA_PLAYBACK_TIME("RalphAdaptedMediaBrowserService-MediaPlaybackTime", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGE_PER_TRACK_BITRATE_HIGHER("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack.bitrate.higher", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGE_PER_TRACK_BITRATE_LOWER("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack.bitrate.lower", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGE_PER_TRACK_CODEC("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack.codec", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGE_PER_TRACK("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGES_INITIAL_BITRATE_HIGHER("RalphAdaptedMediaBrowserService-ABR_FormatChangesInitial.bitrate.higher", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGES_INITIAL_BITRATE_LOWER("RalphAdaptedMediaBrowserService-ABR_FormatChangesInitial.bitrate.lower", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGES_PER_TRACK_BITRATE_HIGHER_CODECLIMITED("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack.bitrate.higher.codecLimited", "r41k6nkk", "bh6r/2/02330400", true),
    RAMBS_ABR_FORMAT_CHANGES_PER_TRACK_BITRATE_LOWER_CODECLIMITED("RalphAdaptedMediaBrowserService-ABR_FormatChangesPerTrack.bitrate.lower.codecLimited", "r41k6nkk", "bh6r/2/02330400", true),
    /**
     * Eight entries, through RAMBS_ABR_RAW_PLAYBACK_TIME_MIDDLE_QUALITY_PLAYABLE, share one pair.
     * Both raw playback time keys and percentage keys fall in it, unlike the AMP_ quality entries
     * further down, which split raw and percentage across two pairs.
     */
    RAMBS_ABR_RAW_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYED("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.highestQualityPlayed", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_LOWEST_QUALITY_PLAYED("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.lowestQualityPlayed", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_percentageOfPlaybackTime.highestQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_LOWEST_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_percentageOfPlaybackTime.lowestQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_MIDDLE_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_percentageOfPlaybackTime.middleQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.highestQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_LOWEST_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.lowestQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_MIDDLE_QUALITY_PLAYABLE("RalphAdaptedMediaBrowserService-ABR_ABR_rawPlaybackTime.middleQualityPlayable", "mf9r2sii", "arjw/2/01330400", true),
    /**
     * The seventeen entries from here through RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_GREATER_1550KBPS
     * all share one pair. This covers the highest, middle and lowest percentage keys plus seven
     * percentage buckets and seven raw time buckets.
     */
    RAMBS_ABR_HIGHEST_BITRATE_PLAYBACK_PERCENTAGE("RalphAdaptedMediaBrowserService-ABR_HighestBitratePlaybackPercentage", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_MIDDLE_BITRATE_PLAYBACK_PERCENTAGE("RalphAdaptedMediaBrowserService-ABR_MiddleBitratePlaybackPercentage", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_LOWEST_BITRATE_PLAYBACK_PERCENTAGE("RalphAdaptedMediaBrowserService-ABR_LowestBitratePlaybackPercentage", "ixca4e23", "umr1/2/01330400", true),
    /**
     * Bitrate bucket bounds exist only as text inside keys such as "bitrate.less.150kbps" and
     * "bitrate.150-250kbps". No method here turns a measured bitrate into a bucket. The caller
     * picks which constant to report, including which side an exact 150 kbps value falls on.
     */
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_LESS_150KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.less.150kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_150_250KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.150-250kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_250_350KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.250-350kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_350_750KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.350-750kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_750_1150KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.750-1150kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_1150_1550KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.1150-1550kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_PERCENTAGE_OF_PLAYBACK_TIME_BITRATE_GREATER_1550KBPS("RalphAdaptedMediaBrowserService-ABR_PercentageOfPlaybackTime.bitrate.greater.1550kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_LESS_150KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.less.150kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_150KBPS_250KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.150-250kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_250KBPS_350KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.250-350kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_350KBPS_750KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.350-750kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_750KBPS_1150KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.750-1150kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_1150KBPS_1550KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.1150-1550kbps", "ixca4e23", "umr1/2/01330400", true),
    RAMBS_ABR_RAW_PLAYBACK_TIME_BITRATE_GREATER_1550KBPS("RalphAdaptedMediaBrowserService-ABR_rawPlaybackTime.bitrate.greater.1550kbps", "ixca4e23", "umr1/2/01330400", true),
    /**
     * Eight license entries, through RAMBS_DRM_WIDEVINE_SESSION_CACHE_ITEM_DISCARDED, share one
     * pair, covering latency, attempt and discard keys alike.
     */
    RAMBS_DRM_LICENSE_CHALLENGE_LATENCY("RalphAdaptedMediaBrowserService-DRM_LicenseChallengeLatency", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_LICENSE_SERVER_DNS_RESOLUTION_LATENCY("RalphAdaptedMediaBrowserService-DRM_LicenseServerDNSResolutionLatency", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_LICENSE_SERVER_SSL_HANDSHAKE_LATENCY("RalphAdaptedMediaBrowserService-DRM_LicenseServerSSLHandshakeLatency", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_LICENSE_FETCH_LATENCY("RalphAdaptedMediaBrowserService-DRM_LicenseFetchLatency", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_LICENSE_PROCESSING_LATENCY("RalphAdaptedMediaBrowserService-DRM_LicenseProcessingLatency", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_LICENSE_FETCH_ATTEMPTS("RalphAdaptedMediaBrowserService-DRM_LicenseFetchAttempts", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_WAIT_FOR_LICENSE_DURATION("RalphAdaptedMediaBrowserService-DRM_WaitForLicenseDuration", "kft0k8io", "6l60/2/01330400", true),
    RAMBS_DRM_WIDEVINE_SESSION_CACHE_ITEM_DISCARDED("RalphAdaptedMediaBrowserService-DRM_WidevineSessionCache_ItemDiscarded", "kft0k8io", "6l60/2/01330400", true),
    /**
     * The three success entries here share one pair. The four failure and unavailable entries that
     * follow share a different pair, whose schema id also ends differently from most in this file.
     * Both are stored and returned as-is.
     */
    RAMBS_DRM_LICENSE_FETCH_SUCCESS("RalphAdaptedMediaBrowserService-DRM_LicenseFetchSuccess", "mz7p9eag", "ra43/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_LICENSE_FETCH_SUCCESS("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LicenseFetchSuccess", "mz7p9eag", "ra43/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_LOAD_KEYS_SUCCESS("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LoadKeysSuccess", "mz7p9eag", "ra43/2/01330400", true),
    RAMBS_DRM_LICENSE_FETCH_FAILURE("RalphAdaptedMediaBrowserService-DRM_LicenseFetchFailure", "8a3qxiaz", "tyng/2/02330460", true),
    RAMBS_DRM_LICENSE_UNAVAILABLE("RalphAdaptedMediaBrowserService-DRM_LicenseUnavailable", "8a3qxiaz", "tyng/2/02330460", true),
    RAMBS_DRM_GAVE_UP_WAITING_FOR_LICENSE("RalphAdaptedMediaBrowserService-DRM_GaveUpWaitingForLicense", "8a3qxiaz", "tyng/2/02330460", true),
    RAMBS_DRM_FAILED_TO_CREATE_SESSION("RalphAdaptedMediaBrowserService-DRM_FailedToCreateSession", "8a3qxiaz", "tyng/2/02330460", true),
    /**
     * Group license entries split in two. The latency, discard and attempt keys here share one
     * pair, and the six failure entries from RAMBS_DRM_GROUP_LICENSE_LICENSE_FETCH_FAILURE on
     * share another.
     */
    RAMBS_DRM_GROUP_LICENSE_LICENSE_FETCH_LATENCY("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LicenseFetchLatency", "sak9z1vj", "cks5/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_WIDEVINE_SESSION_CACHE_ITEM_DISCARDED("RalphAdaptedMediaBrowserService-DRM_GroupLicense_WidevineSessionCache_ItemDiscarded", "sak9z1vj", "cks5/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_LICENSE_FETCH_ATTEMPTS("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LicenseFetchAttempts", "sak9z1vj", "cks5/2/01330400", true),
    RAMBS_DRM_GROUP_LICENSE_LICENSE_FETCH_FAILURE("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LicenseFetchFailure", "2m7d22m3", "f3f0/2/02330460", true),
    RAMBS_DRM_GROUP_LICENSE_LICENSE_UNAVAILABLE("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LicenseUnavailable", "2m7d22m3", "f3f0/2/02330460", true),
    RAMBS_DRM_GROUP_LICENSE_LOAD_KEYS_FAILURE("RalphAdaptedMediaBrowserService-DRM_GroupLicense_LoadKeysFailure", "2m7d22m3", "f3f0/2/02330460", true),
    RAMBS_DRM_GROUP_LICENSE_FAILED_TO_CREATE_SESSION("RalphAdaptedMediaBrowserService-DRM_GroupLicense_FailedToCreateSession", "2m7d22m3", "f3f0/2/02330460", true),
    RAMBS_DRM_GROUP_LICENSE_GAVE_UP_WAITING_FOR_LICENSE("RalphAdaptedMediaBrowserService-DRM_GroupLicense_GaveUpWaitingForLicense", "2m7d22m3", "f3f0/2/02330460", true),
    RAMBS_DRM_GROUP_LICENSE_DECRYPTION_FAILURE("RalphAdaptedMediaBrowserService-DRM_GroupLicense_DecryptionFailure", "2m7d22m3", "f3f0/2/02330460", true),
    /**
     * Both fetch-play track duration entries share one pair despite differing in the clear-lead
     * part of their keys.
     */
    RAMBS_DRM_FETCH_PLAY_DRM_TRACK_DURATION("RalphAdaptedMediaBrowserService-DRM_FetchPlayDRMTrackDuration", "uz0f8psh", "fedn/2/01330400", true),
    RAMBS_DRM_FETCH_PLAY_NO_CLEARLEAD_DRM_TRACK_DURATION("RalphAdaptedMediaBrowserService-DRM_FetchPlay_NoClearlead_DRMTrackDuration", "uz0f8psh", "fedn/2/01330400", true),
    /**
     * Six provisioning entries through RAMBS_DRM_PROVISIONING_ATTEMPTS share one pair, and the
     * five failure entries after them share a second pair. The SMBS_ provisioning constants
     * further down reuse both pairs, so equal ids can appear under two different source labels.
     */
    RAMBS_DRM_PROVISIONING_PROCESSING_LATENCY("RalphAdaptedMediaBrowserService-DRM_ProvisioningProcessingLatency", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISIONING_SERVER_DNS_RESOLUTION_LATENCY("RalphAdaptedMediaBrowserService-DRM_ProvisioningServerDNSResolutionLatency", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISIONING_SERVER_SSL_HANDSHAKE_LATENCY("RalphAdaptedMediaBrowserService-DRM_ProvisioningServerSSLHandshakeLatency", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISIONING_FETCH_LATENCY("RalphAdaptedMediaBrowserService-DRM_ProvisioningFetchLatency", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISING_FETCH_SUCCESS("RalphAdaptedMediaBrowserService-DRM_ProvisingFetchSuccess", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISIONING_ATTEMPTS("RalphAdaptedMediaBrowserService-DRM_ProvisioningAttempts", "2n3drrnr", "n4lz/2/01330400", true),
    RAMBS_DRM_PROVISING_FETCH_FAILURE("RalphAdaptedMediaBrowserService-DRM_ProvisingFetchFailure", "qdz38oar", "t9w7/2/02330460", true),
    RAMBS_DRM_SEGMENT_IS_ENCRYPTED_FAILURE("RalphAdaptedMediaBrowserService-DRM_SegmentIsEncryptedFailure", "qdz38oar", "t9w7/2/02330460", true),
    RAMBS_DRM_DECRYPTION_FAILURE("RalphAdaptedMediaBrowserService-DRM_DecryptionFailure", "qdz38oar", "t9w7/2/02330460", true),
    RAMBS_DRM_DECRYPTION_FLOW_FAILURE_DURING_CLEAR_LEAD("RalphAdaptedMediaBrowserService-DRM_DecryptionFlowFailureDuringClearLead", "qdz38oar", "t9w7/2/02330460", true),
    RAMBS_DRM_FRAGMENT_ERROR("RalphAdaptedMediaBrowserService-DRM_Fragment_Error", "qdz38oar", "t9w7/2/02330460", true),
    /**
     * Three entries, the two unexpected sample entries and RAMBS_DRM_SPLIT_MIS_TRACK, share one
     * pair.
     */
    RAMBS_ENCA_UNEXPECTED_SAMPLE_SIZE("RalphAdaptedMediaBrowserService-ENCA_UNEXPECTED_SAMPLE_SIZE", "2mvussj9", "eskh/2/01330400", true),
    RAMBS_ENCA_UNEXPECTED_SAMPLE_RATE("RalphAdaptedMediaBrowserService-ENCA_UNEXPECTED_SAMPLE_RATE", "2mvussj9", "eskh/2/01330400", true),
    RAMBS_DRM_SPLIT_MIS_TRACK("RalphAdaptedMediaBrowserService-DRM_SPLIT_MIS_TRACK", "2mvussj9", "eskh/2/01330400", true),
    /**
     * Nine error entries, through RAMBS_FAILURE_WHILE_FETCHING, share this pair. Several SMBS_
     * error entries later on reuse it as well.
     */
    RAMBS_FETCHER_RESET_FOR_SEEK_ERROR("RalphAdaptedMediaBrowserService-Fetcher.resetForSeek.error", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_ON_TRACK_SEEK_ERROR("RalphAdaptedMediaBrowserService-onTrackSeekError", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_ON_AUDIO_TRACK_INITIALIZATION_ERROR("RalphAdaptedMediaBrowserService-onAudioTrackInitializationError", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_ON_AUDIO_TRACK_WRITE_ERROR("RalphAdaptedMediaBrowserService-onAudioTrackWriteError", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_ON_DECODE_INITIALIZATION_ERROR("RalphAdaptedMediaBrowserService-onDecodeInitializationError", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_UNEXPECTED_PRIOR_TRACK_STATE("RalphAdaptedMediaBrowserService-UnexpectedPriorTrackState", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_INVALID_DATA_FAILURES("RalphAdaptedMediaBrowserService-InvalidDataFailures", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_RENDERER_FAILED_TO_FINISH("RalphAdaptedMediaBrowserService-RendererFailedToFinish", "9306vt1j", "uk5y/2/02330400", true),
    RAMBS_FAILURE_WHILE_FETCHING("RalphAdaptedMediaBrowserService-FAILURE_WHILE_FETCHING", "9306vt1j", "uk5y/2/02330400", true),
    /**
     * This pair, and the single pairs on the next two entries, appear again on the matching SMBS_
     * entries. A key from either source label therefore resolves to a constant with the same ids.
     */
    RAMBS_PLAYER_PRIMED_WHEN_PLAY_CALLED("RalphAdaptedMediaBrowserService-PlayerPrimedWhenPlayCalled", "55wunldg", "hz0h/2/02330400", true),
    RAMBS_TRACK_PLAYED_COUNT("RalphAdaptedMediaBrowserService-TrackPlayedCount", "ls37sk2b", "s6pm/2/02330400", true),
    RAMBS_PLAYBACK_START_READ_DATA_DURATION_AGGREGATED("RalphAdaptedMediaBrowserService-PlaybackStartReadDataDurationAggregated", "ceih5eij", "2537/2/01330400", true),
    /**
     * Four buffer underrun entries, through RAMBS_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS_DURATION,
     * share this pair. Their keys use two naming styles, one in capitals and one dotted, so
     * callers must copy each key exactly.
     */
    RAMBS_PLAYBACK_BUFFER_UNDERRUN("RalphAdaptedMediaBrowserService-PlaybackBufferUnderrun", "mvaf7uw2", "8mfy/2/02330400", true),
    RAMBS_PLAYBACK_BUFFER_UNDERRUN_DURATION("RalphAdaptedMediaBrowserService-PlaybackBufferUnderrunDuration", "mvaf7uw2", "8mfy/2/02330400", true),
    RAMBS_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS("RalphAdaptedMediaBrowserService-RAMBS_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS", "mvaf7uw2", "8mfy/2/02330400", true),
    RAMBS_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS_DURATION("RalphAdaptedMediaBrowserService-bufferUnderrun.before.playbackBegins.duration", "mvaf7uw2", "8mfy/2/02330400", true),
    /**
     * The dismissed and snoozed alarm entries share a group id but have different schema ids. The
     * same two pairs recur on the SMBS_, AMP_ and BS_ alarm entries, giving eight constants that
     * draw on them.
     */
    RAMBS_MUSIC_ALARM_DISMISSED_WITH_NOTIFICATION_ID("RalphAdaptedMediaBrowserService-musicAlarm.dismissed.withNotificationId", "b26q616s", "vra7/2/01330400", true),
    RAMBS_MUSIC_ALARM_SNOOZED_WITH_NOTIFICATION_ID("RalphAdaptedMediaBrowserService-musicAlarm.snoozed.withNotificationId", "b26q616s", "b6v5/2/01330400", true),
    /**
     * These five focus and request queue entries each carry a pair that the SMBS_ and SSCE_ blocks
     * repeat one-for-one. Each pair is thus reachable through three different keys.
     */
    RAMBS_ACQUIRE_CONTENT_FOCUS_SUCCESS_ATTEMPT_NUMBER("RalphAdaptedMediaBrowserService-AcquireContentFocusSuccessAttemptNumber", "qtzlvwxh", "9yzn/2/02330400", true),
    RAMBS_ACQUIRE_CONTENT_FOCUS_FAIL("RalphAdaptedMediaBrowserService-AcquireContentFocusFail", "nxaxcrpo", "p31n/2/01330400", true),
    RAMBS_SIM_REQUEST_QUEUE_WAITTIME("RalphAdaptedMediaBrowserService-SIMRequest.queue.waitTime", "cdn3tp4z", "wwpg/2/01330400", true),
    RAMBS_SIM_REQUEST_QUEUE_BLOCKINGTIME("RalphAdaptedMediaBrowserService-SIMRequest.queue.blockingTime", "1k8jj4ob", "z76q/2/01330400", true),
    RAMBS_SIM_REQUEST_TIMEOUT_FATAL("RalphAdaptedMediaBrowserService-SIMRequest.timeout.fatal", "tru69tox", "2l0f/2/01330400", true),
    /**
     * Twelve track library entries share one pair, the plain ones and the _MC ones alike. The four
     * media player entries after them keep the same group id but switch to a different schema id.
     */
    RAMBS_LIB_MRMTRACK_LOAD_FAIL("RalphAdaptedMediaBrowserService-LibMRMTrackLoadFail", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_INIT_FAIL("RalphAdaptedMediaBrowserService-LibMRMTrackInitFail", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_CREATE_FUNC_FAIL("RalphAdaptedMediaBrowserService-LibMRMTrackCreateFuncFail", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_CREATE_FUNC_LOCATE_FAIL("RalphAdaptedMediaBrowserService-LibMRMTrackCreateFuncLocateFail", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_NOT_PLAYING("RalphAdaptedMediaBrowserService-LibMRMTrackAudioServerDownNotPlaying", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_WHILE_PLAYING("RalphAdaptedMediaBrowserService-LibMRMTrackAudioServerDownWhilePlaying", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_LOAD_FAIL_MC("RalphAdaptedMediaBrowserService-LibMRMTrackLoadFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_INIT_FAIL_MC("RalphAdaptedMediaBrowserService-LibMRMTrackInitFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_CREATE_FUNC_FAIL_MC("RalphAdaptedMediaBrowserService-LibMRMTrackCreateFuncFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_CREATE_FUNC_LOCATE_FAIL_MC("RalphAdaptedMediaBrowserService-LibMRMTrackCreateFuncLocateFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_NOT_PLAYING_MC("RalphAdaptedMediaBrowserService-LibMRMTrackAudioServerDownNotPlaying_MC", "44nuaeny", "ou0v/2/01330400", true),
    RAMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_WHILE_PLAYING_MC("RalphAdaptedMediaBrowserService-LibMRMTrackAudioServerDownWhilePlaying_MC", "44nuaeny", "ou0v/2/01330400", true),
    /**
     * These four media player entries share the group id of the preceding twelve but use their own
     * schema id. Filtering by getGroupId() alone would return all sixteen constants.
     */
    RAMBS_MRMMEDIA_PLAYER("RalphAdaptedMediaBrowserService-MRMMediaPlayer", "44nuaeny", "779n/2/01330400", true),
    RAMBS_REGGAE_MEDIA_PLAYER("RalphAdaptedMediaBrowserService-ReggaeMediaPlayer", "44nuaeny", "779n/2/01330400", true),
    RAMBS_MRMMEDIA_PLAYER_MC("RalphAdaptedMediaBrowserService-MRMMediaPlayer_MC", "44nuaeny", "779n/2/01330400", true),
    RAMBS_REGGAE_MEDIA_PLAYER_MC("RalphAdaptedMediaBrowserService-ReggaeMediaPlayer_MC", "44nuaeny", "779n/2/01330400", true),
    /**
     * The SMBS_ block begins here. Its first entries have pairs of their own, while later SMBS_
     * entries reuse RAMBS_ pairs. Which ids a constant carries depends only on its own line, never
     * on its prefix.
     */
    SMBS_SPOTIFY_PLAY_COUNT("SpotifyMediaBrowserService-SpotifyPlayCount", "k36yzvlb", "o7cg/2/02330400", true),
    SMBS_SPOTIFY_TRACK_PLAYED_COUNT("SpotifyMediaBrowserService-SpotifyTrackPlayedCount", "vpr2taur", "4xul/2/01330400", true),
    SMBS_SPOTIFY_TRACK_DELIVERED_TO_TRACK_CHANGED_DURATION_IN_MS("SpotifyMediaBrowserService-SpotifyTrackDeliveredToTrackChangedDurationInMs", "332zwmh9", "snxs/2/01330400", true),
    SMBS_SPOTIFY_MEDIA_PLAYBACK_TIME("SpotifyMediaBrowserService-SpotifyMediaPlaybackTime", "iql9d174", "6q3s/2/01330400", true),
    SMBS_PLAYBACK_STARTED("SpotifyMediaBrowserService-PLAYBACK_STARTED", "ocjkcceo", "just/2/02330400", true),
    SMBS_PLAYBACK_STOPPED("SpotifyMediaBrowserService-PLAYBACK_STOPPED", "jjcy1qjf", "7ytz/2/01330400", true),
    SMBS_SPOTIFY_VUI_STOP_DURATION("SpotifyMediaBrowserService-SpotifyVuiStopDuration", "6c83x8n9", "z81h/2/01330400", true),
    SMBS_SPOTIFY_VUI_PLAY_DURATION("SpotifyMediaBrowserService-SpotifyVuiPlayDuration", "xxwuiix9", "nmt0/2/01330400", true),
    SMBS_SPOTIFY_PLAY_URI_COUNT("SpotifyMediaBrowserService-SpotifyPlayUriCount", "wwkc4jxa", "m89p/2/01330400", true),
    SMBS_SPOTIFY_VUI_PLAY_URI_DURATION("SpotifyMediaBrowserService-SpotifyVuiPlayUriDuration", "fqsh3t6c", "9yc6/2/01330400", true),
    SMBS_SPOTIFY_PLAY_FAIL_NO_CONTEXT("SpotifyMediaBrowserService-SpotifyPlayFailNoContext", "q0ecnuna", "d4pa/2/01330400", true),
    /**
     * This entry and the next have keys that differ by one word. They are two map entries sharing
     * one pair, so either key returns a different constant with equal getGroupId() and
     * getSchemaId() values.
     */
    SMBS_SPOTIFY_INIT_FAILED("SpotifyMediaBrowserService-SpotifyInitFailed", "ys5fdtw0", "gyr0/2/01330400", true),
    SMBS_SPOTIFY_INITIALIZATION_FAILED("SpotifyMediaBrowserService-SpotifyInitializationFailed", "ys5fdtw0", "gyr0/2/01330400", true),
    SMBS_SPOTIFY_REDELIVERY_MODE_NOT_ACTIVATED("SpotifyMediaBrowserService-SpotifyRedeliveryModeNotActivated", "6q1ws1wu", "gc45/2/01330400", true),
    SMBS_SPOTIFY_ACTIVATE_REDELIVERY_MODE_FAILED("SpotifyMediaBrowserService-SpotifyActivateRedeliveryModeFailed", "6q1ws1wu", "gc45/2/01330400", true),
    /**
     * Seven login entries share one pair, covering counts, durations and skipped or blocked events
     * in a single group.
     */
    SMBS_SPOTIFY_LOGIN_ATTEMPT_COUNT("SpotifyMediaBrowserService-SpotifyLoginAttemptCount", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_LOGIN_DURATION_IN_MS("SpotifyMediaBrowserService-SpotifyLoginDurationInMs", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_LOGIN_DIRECTIVE_TO_ESDK_LOGIN_CALL_IN_MS("SpotifyMediaBrowserService-SpotifyLoginDirectiveToEsdkLoginCallInMs", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_LOGIN_DIRECTIVE_TO_LOGGED_IN_ESDK_IN_MS("SpotifyMediaBrowserService-SpotifyLoginDirectiveToLoggedInEsdkInMs", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_LOGIN_PERFORMED_WITHOUT_CREDENTIALS_COUNT("SpotifyMediaBrowserService-SpotifyLoginPerformedWithoutCredentialsCount", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_UNFORCED_LOGINS_BEING_SKIPPED("SpotifyMediaBrowserService-SpotifyUnforcedLoginsBeingSkipped", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_LOGGED_IN_BLOCKED_COMMAND_SUCCESS("SpotifyMediaBrowserService-SpotifyLoggedInBlockedCommandSuccess", "2il8stpi", "l9vm/2/01330400", true),
    SMBS_SPOTIFY_SET_MUTE_FAILED("SpotifyMediaBrowserService-SpotifySetMuteFailed", "kkbd6foe", "dadw/2/01330400", true),
    SMBS_SPOTIFY_SET_VOLUME_FAILED("SpotifyMediaBrowserService-SpotifySetVolumeFailed", "kkbd6foe", "dadw/2/01330400", true),
    /**
     * The underrun and refilled entries share one pair. These SMBS_ keys end in BUFFER_UNDERRUN,
     * while SMBS_PLAYBACK_BUFFER_UNDERRUN below is a separate key with a different pair.
     */
    SMBS_BUFFER_UNDERRUN("SpotifyMediaBrowserService-BUFFER_UNDERRUN", "mhev3r1k", "8dgj/2/01330400", true),
    SMBS_BUFFER_REFILLED("SpotifyMediaBrowserService-BUFFER_REFILLED", "mhev3r1k", "8dgj/2/01330400", true),
    SMBS_SPOTIFY_LOGOUT_ATTEMPT_COUNT("SpotifyMediaBrowserService-SpotifyLogoutAttemptCount", "17bsy3mf", "2a7s/2/01330400", true),
    SMBS_SPOTIFY_LOGOUT_DURATION_IN_MS("SpotifyMediaBrowserService-SpotifyLogoutDurationInMs", "17bsy3mf", "2a7s/2/01330400", true),
    SMBS_SPOTIFY_ALIAS_UPDATE_TIMED_OUT("SpotifyMediaBrowserService-SpotifyAliasUpdateTimedOut", "wa5swfmw", "ih4x/2/01330400", true),
    SMBS_SPOTIFY_ALIAS_UPDATE_FAILED("SpotifyMediaBrowserService-SpotifyAliasUpdateFailed", "wa5swfmw", "ih4x/2/01330400", true),
    SMBS_SPOTIFY_GENERAL_ERROR("SpotifyMediaBrowserService-SpotifyGeneralError", "4r0f8ou8", "w225/2/01330400", true),
    SMBS_SPOTIFY_TRAVEL_RESTRICTION("SpotifyMediaBrowserService-SpotifyTravelRestriction", "4r0f8ou8", "w225/2/01330400", true),
    SMBS_SPOTIFY_LOGIN_FAILED("SpotifyMediaBrowserService-SpotifyLoginFailed", "4r0f8ou8", "w225/2/01330400", true),
    SMBS_SPOTIFY_BECOME_ACTIVE_DURATION_IN_MS("SpotifyMediaBrowserService-SpotifyBecomeActiveDurationInMs", "j8cp02f2", "fxmz/2/01330400", true),
    SMBS_SPOTIFY_BECOME_ACTIVE_FAILED("SpotifyMediaBrowserService-SpotifyBecomeActiveFailed", "j8cp02f2", "fxmz/2/01330400", true),
    /**
     * Each low power mode policy is a separate key, with the policy written as a suffix. All four
     * share one pair, and the caller chooses the constant that matches the policy in force; no
     * method here derives it.
     */
    SMBS_LOW_POWER_MODE_POLICY_DISABLED("SpotifyMediaBrowserService-LowPowerModePolicyDISABLED", "hz6bndtq", "61f6/2/01330400", true),
    SMBS_LOW_POWER_MODE_POLICY_ONE_MINUTE_TIMEOUT("SpotifyMediaBrowserService-LowPowerModePolicyONE_MINUTE_TIMEOUT", "hz6bndtq", "61f6/2/01330400", true),
    SMBS_LOW_POWER_MODE_POLICY_TEN_MINUTE_TIMEOUT("SpotifyMediaBrowserService-LowPowerModePolicyTEN_MINUTE_TIMEOUT", "hz6bndtq", "61f6/2/01330400", true),
    SMBS_LOW_POWER_MODE_POLICY_PARTIAL("SpotifyMediaBrowserService-LowPowerModePolicyPARTIAL", "hz6bndtq", "61f6/2/01330400", true),
    /**
     * Disconnect and connect share a pair, so they are told apart only by key.
     */
    SMBS_SPOTIFY_DISCONNECT("SpotifyMediaBrowserService-SpotifyDisconnect", "f19fdgs1", "cqgt/2/02330400", true),
    SMBS_SPOTIFY_CONNECT("SpotifyMediaBrowserService-SpotifyConnect", "f19fdgs1", "cqgt/2/02330400", true),
    /**
     * These two alarm entries reuse exactly the RAMBS_ alarm pairs: dismissed and snoozed share a
     * group id but keep different schema ids.
     */
    SMBS_MUSIC_ALARM_DISMISSED_WITH_NOTIFICATION_ID("SpotifyMediaBrowserService-musicAlarm.dismissed.withNotificationId", "b26q616s", "vra7/2/01330400", true),
    SMBS_MUSIC_ALARM_SNOOZED_WITH_NOTIFICATION_ID("SpotifyMediaBrowserService-musicAlarm.snoozed.withNotificationId", "b26q616s", "b6v5/2/01330400", true),
    /**
     * The four FLAC entries share one pair whether the key names a stream count or a setting.
     */
    SMBS_SPOTIFY_FLAC_STREAM_COUNT("SpotifyMediaBrowserService-SpotifyFlacStreamCount", "gerqhduk", "4fpf/2/02330400", true),
    SMBS_SPOTIFY_FLAC_ENABLED_ALL("SpotifyMediaBrowserService-SpotifyFlacEnabledAll", "gerqhduk", "4fpf/2/02330400", true),
    SMBS_SPOTIFY_FLAC_SINGLETON_ONLY("SpotifyMediaBrowserService-SpotifyFlacSingletonOnly", "gerqhduk", "4fpf/2/02330400", true),
    SMBS_SPOTIFY_FLAC_DISABLED("SpotifyMediaBrowserService-SpotifyFlacDisabled", "gerqhduk", "4fpf/2/02330400", true),
    /**
     * This failure entry takes the pair of the RAMBS_ provisioning failure block. The six
     * provisioning entries after it take the pair of the RAMBS_ provisioning success and latency
     * block.
     */
    SMBS_DRM_PROVISING_FETCH_FAILURE("SpotifyMediaBrowserService-DRM_ProvisingFetchFailure", "qdz38oar", "t9w7/2/02330460", true),
    SMBS_DRM_PROVISING_FETCH_SUCCESS("SpotifyMediaBrowserService-DRM_ProvisingFetchSuccess", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_DRM_PROVISIONING_ATTEMPTS("SpotifyMediaBrowserService-DRM_ProvisioningAttempts", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_DRM_PROVISIONING_FETCH_LATENCY("SpotifyMediaBrowserService-DRM_ProvisioningFetchLatency", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_DRM_PROVISIONING_PROCESSING_LATENCY("SpotifyMediaBrowserService-DRM_ProvisioningProcessingLatency", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_DRM_PROVISIONING_SERVER_DNSRESOLUTION_LATENCY("SpotifyMediaBrowserService-DRM_ProvisioningServerDNSResolutionLatency", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_DRM_PROVISIONING_SERVER_SSLHANDSHAKE_LATENCY("SpotifyMediaBrowserService-DRM_ProvisioningServerSSLHandshakeLatency", "2n3drrnr", "n4lz/2/01330400", true),
    SMBS_ON_AUDIO_TRACK_INITIALIZATION_ERROR("SpotifyMediaBrowserService-onAudioTrackInitializationError", "9306vt1j", "uk5y/2/02330400", true),
    SMBS_ON_AUDIO_TRACK_WRITE_ERROR("SpotifyMediaBrowserService-onAudioTrackWriteError", "9306vt1j", "uk5y/2/02330400", true),
    /**
     * SMBS_PLAYBACK_BUFFER_UNDERRUN takes the error pair of
     * RAMBS_ON_AUDIO_TRACK_INITIALIZATION_ERROR, not the pair of RAMBS_PLAYBACK_BUFFER_UNDERRUN.
     * The duration entry on the next line does take the RAMBS_ underrun pair, so two keys with the
     * same ending can resolve to different ids.
     */
    SMBS_PLAYBACK_BUFFER_UNDERRUN("SpotifyMediaBrowserService-PlaybackBufferUnderrun", "9306vt1j", "uk5y/2/02330400", true),
    SMBS_PLAYBACK_BUFFER_UNDERRUN_DURATION("SpotifyMediaBrowserService-PlaybackBufferUnderrunDuration", "mvaf7uw2", "8mfy/2/02330400", true),
    SMBS_PLAYBACK_START_READ_DATA_DURATION_AGGREGATED("SpotifyMediaBrowserService-PlaybackStartReadDataDurationAggregated", "ceih5eij", "2537/2/01330400", true),
    SMBS_PLAYER_PRIMED_WHEN_PLAY_CALLED("SpotifyMediaBrowserService-PlayerPrimedWhenPlayCalled", "55wunldg", "hz0h/2/02330400", true),
    SMBS_RENDERER_FAILED_TO_FINISH("SpotifyMediaBrowserService-RendererFailedToFinish", "9306vt1j", "uk5y/2/02330400", true),
    SMBS_TRACK_PLAYED_COUNT("SpotifyMediaBrowserService-TrackPlayedCount", "ls37sk2b", "s6pm/2/02330400", true),
    SMBS_UNEXPECTED_PRIOR_TRACK_STATE("SpotifyMediaBrowserService-UnexpectedPriorTrackState", "9306vt1j", "uk5y/2/02330400", true),
    SMBS_ACQUIRE_CONTENT_FOCUS_SUCCESS_ATTEMPT_NUMBER("SpotifyMediaBrowserService-AcquireContentFocusSuccessAttemptNumber", "qtzlvwxh", "9yzn/2/02330400", true),
    SMBS_ACQUIRE_CONTENT_FOCUS_FAIL("SpotifyMediaBrowserService-AcquireContentFocusFail", "nxaxcrpo", "p31n/2/01330400", true),
    SMBS_SIM_REQUEST_QUEUE_WAITTIME("SpotifyMediaBrowserService-SIMRequest.queue.waitTime", "cdn3tp4z", "wwpg/2/01330400", true),
    SMBS_SIM_REQUEST_QUEUE_BLOCKINGTIME("SpotifyMediaBrowserService-SIMRequest.queue.blockingTime", "1k8jj4ob", "z76q/2/01330400", true),
    SMBS_SIM_REQUEST_TIMEOUT_FATAL("SpotifyMediaBrowserService-SIMRequest.timeout.fatal", "tru69tox", "2l0f/2/01330400", true),
    /**
     * The sixteen SMBS_ track library and media player entries reproduce the RAMBS_ arrangement:
     * one shared group id, one schema id for the twelve library entries and another for the four
     * media player entries.
     */
    SMBS_LIB_MRMTRACK_LOAD_FAIL("SpotifyMediaBrowserService-LibMRMTrackLoadFail", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_INIT_FAIL("SpotifyMediaBrowserService-LibMRMTrackInitFail", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_CREATE_FUNC_FAIL("SpotifyMediaBrowserService-LibMRMTrackCreateFuncFail", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_CREATE_FUNC_LOCATE_FAIL("SpotifyMediaBrowserService-LibMRMTrackCreateFuncLocateFail", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_NOT_PLAYING("SpotifyMediaBrowserService-LibMRMTrackAudioServerDownNotPlaying", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_WHILE_PLAYING("SpotifyMediaBrowserService-LibMRMTrackAudioServerDownWhilePlaying", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_LOAD_FAIL_MC("SpotifyMediaBrowserService-LibMRMTrackLoadFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_INIT_FAIL_MC("SpotifyMediaBrowserService-LibMRMTrackInitFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_CREATE_FUNC_FAIL_MC("SpotifyMediaBrowserService-LibMRMTrackCreateFuncFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_CREATE_FUNC_LOCATE_FAIL_MC("SpotifyMediaBrowserService-LibMRMTrackCreateFuncLocateFail_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_NOT_PLAYING_MC("SpotifyMediaBrowserService-LibMRMTrackAudioServerDownNotPlaying_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_LIB_MRMTRACK_AUDIO_SERVER_DOWN_WHILE_PLAYING_MC("SpotifyMediaBrowserService-LibMRMTrackAudioServerDownWhilePlaying_MC", "44nuaeny", "ou0v/2/01330400", true),
    SMBS_MRMMEDIA_PLAYER("SpotifyMediaBrowserService-MRMMediaPlayer", "44nuaeny", "779n/2/01330400", true),
    SMBS_REGGAE_MEDIA_PLAYER("SpotifyMediaBrowserService-ReggaeMediaPlayer", "44nuaeny", "779n/2/01330400", true),
    SMBS_MRMMEDIA_PLAYER_MC("SpotifyMediaBrowserService-MRMMediaPlayer_MC", "44nuaeny", "779n/2/01330400", true),
    SMBS_REGGAE_MEDIA_PLAYER_MC("SpotifyMediaBrowserService-ReggaeMediaPlayer_MC", "44nuaeny", "779n/2/01330400", true),
    /**
     * The AMP_ block begins with two playback time entries sharing a pair. Many AMP_ entries after
     * these carry a pair of their own, though runs such as the downstream format entries share
     * one.
     */
    AMP_AUDIO_PLAYBACK_TIME("AMP-AudioPlaybackTime", "pt42lwqi", "73jl/2/01330400", true),
    AMP_AUDIO_PLAYBACK_TIME_WHA("AMP-AudioPlaybackTime_WHA", "pt42lwqi", "73jl/2/01330400", true),
    AMP_AUDIO_PLAYLIST_DETERMINE_DATA_TYPE("AMP-AudioPlaylist.determineDataType", "obxlvjsm", "zmgt/2/02330400", true),
    AMP_AVERAGE_BANDWIDTH_PER_TRACK_BPS_DASH("AMP-averageBandwidthPerTrack.bps.dash", "m6jl9pjs", "18z0/2/01330400", true),
    AMP_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS("AMP-bufferUnderrun.before.playbackBegins", "bf5o5agu", "ksz9/2/01330400", true),
    AMP_HTTP_CONNECTION_POOL_HIT("AMP-httpConnection.poolHit", "0w8jbam1", "cxdx/2/01330400", true),
    AMP_DASH_TRACK_PLAYED_COUNT("AMP-DashTrackPlayedCount", "icu6834o", "llaz/2/01330400", true),  
    /**
     * Six downstream format changed entries, through the codec entry, share one pair. The bitrate
     * direction and track-beginning variants are told apart only by key.
     */
    AMP_DOWNSTREAM_FORMAT_CHANGED("AMP-downstreamFormatChanged", "npe07lst", "1624/2/01330400", true),
    AMP_DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER("AMP-downstreamFormatChanged.bitrate.higher", "npe07lst", "1624/2/01330400", true),
    AMP_DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER_TRACK_BEGINNING("AMP-downstreamFormatChanged.bitrate.higher.trackBeginning", "npe07lst", "1624/2/01330400", true),
    AMP_DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER("AMP-downstreamFormatChanged.bitrate.lower", "npe07lst", "1624/2/01330400", true),
    AMP_DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER_TRACK_BEGINNING("AMP-downstreamFormatChanged.bitrate.lower.trackBeginning", "npe07lst", "1624/2/01330400", true),
    AMP_DOWNSTREAM_FORMAT_CHANGED_CODEC("AMP-downstreamFormatChanged.codec", "npe07lst", "1624/2/01330400", true),
    AMP_FAILURE_TO_START_DUE_TO_BUFFER_UNDERRUN("AMP-failureToStartDueToBufferUnderrun", "rd6zyl2f", "hjsr/2/01330400", true),
    AMP_DIRECTIVE_RECEIVE_TO_PLAYING("AMP-directiveReceiveToPlaying", "1dcna4eo", "ulu5/2/01330400", true),
    AMP_HTTP_CONNECTION_FAILED("AMP-httpConnection.Failed", "ql8r4dp3", "7on0/2/01330400", true),
    AMP_MAIN_PLAYER_ON_STATE_CHANGED_READY("AMP-MainPlayer.onStateChanged.Ready", "vbt6pcj3", "9mi2/2/02330400", true),
    AMP_MAIN_PLAYER_UNPREPARED_PLAYER_RECEIVED("AMP-MainPlayer.unpreparedPlayerReceived", "tiq4utrb", "wgn6/2/01330400", true),
    AMP_MAIN_PLAYER_AES_CYPHER_USAGE("AMP-MainPlayer.AESCypherUsage", "hjn2im0h", "0sqd/2/02330460", true),
    AMP_FILTERED_METADATA_ENCOUNTERED("AMP-FilteredMetadataEncountered", "3jvkacmd", "tovd/2/01330400", true),
    AMP_UNFILTERED_METADATA_ENCOUNTERED("AMP-UnfilteredMetadataEncountered", "mnorgz3q", "apjy/2/01330400", true),
    AMP_UNABLE_OPEN_AUDIO_STREAM_FROM_SHARED_MEMORY("AMP-UnableOpenAudioStreamFromSharedMemory", "lht60eba", "n9hp/2/02330460", true),
    /**
     * The five percentage-of-playback-time entries share one pair, and the five raw playback time
     * entries after them share a different pair. The RAMBS_ quality entries keep raw and
     * percentage keys together instead.
     */
    AMP_PERCENTAGE_OF_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYABLE("AMP-percentageOfPlaybackTime.highestQualityPlayable", "nulq9a1f", "0css/2/01330400", true),
    AMP_PERCENTAGE_OF_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYED("AMP-percentageOfPlaybackTime.highestQualityPlayed", "nulq9a1f", "0css/2/01330400", true),
    AMP_PERCENTAGE_OF_PLAYBACK_TIME_LOWEST_QUALITY_PLAYABLE("AMP-percentageOfPlaybackTime.lowestQualityPlayable", "nulq9a1f", "0css/2/01330400", true),
    AMP_PERCENTAGE_OF_PLAYBACK_TIME_LOWEST_QUALITY_PLAYED("AMP-percentageOfPlaybackTime.lowestQualityPlayed", "nulq9a1f", "0css/2/01330400", true),
    AMP_PERCENTAGE_OF_PLAYBACK_TIME_MIDDLE_QUALITY_PLAYABLE("AMP-percentageOfPlaybackTime.middleQualityPlayable", "nulq9a1f", "0css/2/01330400", true),
    AMP_RAW_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYABLE("AMP-rawPlaybackTime.highestQualityPlayable", "vdtv4u7e", "rm1a/2/01330400", true),
    AMP_RAW_PLAYBACK_TIME_HIGHEST_QUALITY_PLAYED("AMP-rawPlaybackTime.highestQualityPlayed", "vdtv4u7e", "rm1a/2/01330400", true),
    AMP_RAW_PLAYBACK_TIME_LOWEST_QUALITY_PLAYABLE("AMP-rawPlaybackTime.lowestQualityPlayable", "vdtv4u7e", "rm1a/2/01330400", true),
    AMP_RAW_PLAYBACK_TIME_LOWEST_QUALITY_PLAYED("AMP-rawPlaybackTime.lowestQualityPlayed", "vdtv4u7e", "rm1a/2/01330400", true),
    AMP_RAW_PLAYBACK_TIME_MIDDLE_QUALITY_PLAYABLE("AMP-rawPlaybackTime.middleQualityPlayable", "vdtv4u7e", "rm1a/2/01330400", true),
    AMP_RATIO_BUFFER_UNDERRUN_ENTIRE_PLAYBACK("AMP-ratio.bufferUnderrun.entirePlayback", "5ezump1r", "64g8/2/01330400", true),
    AMP_RAW_TIME_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS("AMP-rawTime.bufferUnderrun.before.playbackBegins", "vk46ynxd", "cy2y/2/01330400", true),
    AMP_PARSE_PLAYLIST_INTERNAL("AMP-parsePlaylistInternal", "472voszw", "glmr/2/01330400", true),
    AMP_HTTP_CONNECTION_REQUEST_TIME("AMP-httpConnection.requestTime", "upr6a8te", "qqr7/2/01330400", true),    
    AMP_SHARED_MEMORY_DELIVERY("AMP-sharedMemory.delivery", "seakclls", "2elg/2/01330400", true),
    AMP_SHARED_MEMORY_FLAG_SET("AMP-sharedMemory.flagSet", "wip9bwer", "kkd2/2/01330400", true),
    AMP_WEBLAB_TEST("AMP-weblabTest", "6lhh2bup", "76pr/2/01330400", true),
    AMP_TOTAL_RAW_PLAYBACK_TIME("AMP-totalRawPlaybackTime", "s1il55p7", "5ai5/2/01330400", true),    
    AMP_ON_CRYPTO_ERROR("AMP-onCryptoError", "y2hshkbx", "qt8g/2/01330400", true),
    AMP_ON_DECODE_INITIALIZATION_ERROR("AMP-onDecodeInitializationError", "hkaeenmm", "8clw/2/01330400", true),
    AMP_ON_AUDIO_TRACK_INITIALIZATION_ERROR("AMP-onAudioTrackInitializationError", "aesdaqsf", "8mpe/2/01330400", true),
    AMP_ON_AUDIO_TRACK_WRITE_ERROR("AMP-onAudioTrackWriteError", "czlvngpj", "bqc1/2/01330400", true),
    AMP_WHA_LOAD_ERROR("AMP-WhaLoadError", "xi7x53e4", "19jb/2/01330400", true),

    //spotify
    AMP_SPOTIFY_CONNECT_LOGIN_ATTEMPT_COUNT("AMP-SpotifyConnectLoginAttemptCount", "k7keyt0h", "i2zx/2/01330400", true),
    /**
     * This entry and the rest of the block under the preceding comment each have their own pair,
     * with one exception: the play-URI-after-install entry, whose pair the BS_ and HMPA_ blocks
     * repeat.
     */
    AMP_SPOTIFY_CONNECT_LOGOUT_ATTEMPT("AMP-SpotifyConnectLogoutAttempt", "v4h6nd5s", "uygl/2/01330400", true),
    AMP_SPOTIFY_CONNECT_VOLUME_CHANGED("AMP-SpotifyConnectVolumeChanged", "fhgtror6", "apts/2/01330400", true),
    AMP_SPOTIFY_GENERAL_ERROR("AMP-SpotifyGeneralError", "6sjcet18", "wrlz/2/01330400", true),
    AMP_SPOTIFY_GUEST_CONNECT_TIMEOUT("AMP-SpotifyGuestConnectTimeout", "hwviprxt", "3tc2/2/01330400", true),
    AMP_SPOTIFY_INIT_FAILED("AMP-SpotifyInitFailed", "4nncs780", "hd2b/2/01330400", true),
    AMP_SPOTIFY_LOGIN_ATTEMPT_COUNT("AMP-SpotifyLoginAttemptCount", "wze8ozi3", "uptr/2/01330400", true),
    AMP_SPOTIFY_LOGOUT_ATTEMPT_COUNT("AMP-SpotifyLogoutAttemptCount", "8umpzp06", "rwik/2/01330400", true),
    AMP_SPOTIFY_LOGOUT_TIMEOUT("AMP-SpotifyLogoutTimeout", "t0yijihp", "3fvr/2/01330400", true),
    AMP_SPOTIFY_PLAY_COUNT("AMP-SpotifyPlayCount", "wwwpbjr3", "elpl/2/01330400", true),
    AMP_SPOTIFY_PLAY_FAIL_NO_CONTEXT("AMP-SpotifyPlayFailNoContext", "x6txhx4x", "vq68/2/01330400", true),
    /**
     * The BS_ and HMPA_ entries ending in SPOTIFY_PLAY_URI_AFTER_SMBSINSTALL share this entry's
     * pair, so three keys with different source labels yield equal ids.
     */
    AMP_SPOTIFY_PLAY_URI_AFTER_SMBSINSTALL("AMP-SpotifyPlayUriAfterSMBSInstall", "fuxg177m", "mdrw/2/01330400", true),
    AMP_SPOTIFY_PLAY_URI_COUNT("AMP-SpotifyPlayUriCount", "9x02reoa", "tunb/2/01330400", true),
    AMP_SPOTIFY_CONNECT_REGISTRATION_SUCCESS("AMP-SpotifyConnectRegistrationSuccess", "h9n93u4h", "sk16/2/01330400", true),
    AMP_SPOTIFY_CONNECT_REGISTRATION_ATTEMPTS_BEFORE_SUCCESS_COUNT("AMP-SpotifyConnectRegistrationAttemptsBeforeSuccessCount", "0d9ljquc", "uro7/2/01330400", true),
    AMP_SPOTIFY_CONNECT_SERVER_INIT_SUCCESS("AMP-SpotifyConnectServerInitSuccess", "61661wue", "2sj4/2/01330400", true),
    AMP_SPOTIFY_REQUEST_ID_MISMATCH("AMP-SpotifyRequestIdMismatch", "q75ezzqy", "ur5n/2/01330400", true),
    AMP_SPOTIFY_LOGOUT("AMP-SpotifyLogout", "epz3a1mr", "ucpz/2/01330400", true),
    AMP_SPOTIFY_UNINITIALIZED_ENQUEUE_COMMAND_ATTEMPT("AMP-SpotifyUninitializedEnqueueCommandAttempt", "snb3d8ep", "etzm/2/01330400", true),
    AMP_SPOTIFY_LOGGED_IN_BLOCKED_COMMAND_SUCCESS("AMP-SpotifyLoggedInBlockedCommandSuccess", "b1p443el", "2tc3/2/01330400", true),
    AMP_CURRENT_TRACK_LOAD_ERROR("AMP-CurrentTrackLoadError", "ne6c50u2", "ku5o/2/01330400", true),
    AMP_FUTURE_TRACK_LOAD_ERROR("AMP-FutureTrackLoadError", "94eus01c", "k3c2/2/01330400", true),
    /**
     * The already-in-queue and new-queue variants each have a pair of their own, separate from
     * AMP_DIRECTIVE_RECEIVE_TO_PLAYING.
     */
    AMP_DIRECTIVE_RECEIVE_TO_PLAYING_ALREADY_IN_QUEUE("AMP-directiveReceiveToPlaying.alreadyInQueue", "vts1va04", "ynnn/2/01330400", true),
    AMP_DIRECTIVE_RECEIVE_TO_PLAYING_NEW_QUEUE("AMP-directiveReceiveToPlaying.newQueue", "gbzl02r8", "far4/2/01330400", true),
    AMP_PLAYBACK_FATAL_ERROR("AMP-PlaybackFatalError", "om6chv4n", "77e4/2/01330400", true),
    AMP_PLAYBACK_BUFFER_UNDERRUN("AMP-PlaybackBufferUnderrun", "70z19xor", "7wj0/2/01330400", true),
    AMP_PLAYBACK_BUFFER_UNDERRUN_DURATION("AMP-PlaybackBufferUnderrunDuration", "b3wjq3ug", "q2qv/2/01330400", true),
    AMP_PLAYBACK_BUFFER_UNDERRUN_TIMEOUT("AMP-PlaybackBufferUnderrunTimeout", "ua51zaf9", "8m54/2/01330400", true),
    AMP_SOCKET_EXCEPTION("AMP-SocketException", "q8tdu715", "wcqf/2/01330400", true),
    AMP_SOCKET_RESET("AMP-SocketReset", "giq4am30", "vbel/2/01330400", true),
    AMP_TIME_PAUSED("AMP-TimePaused", "uxzaouef", "8usl/2/01330400", true),
    AMP_TRACK_PLAYED_COUNT("AMP-TrackPlayedCount", "vanaqied", "j18s/2/01330400", true),
    AMP_TRACK_PREPARE_ERROR("AMP-TrackPrepareError", "yz7wj4bq", "023s/2/01330400", true),
    AMP_TRACK_PROGRESSION_FATAL_ERROR("AMP-TrackProgressionFatalError", "pbmzfc7l", "d9p6/2/01330400", true),
    AMP_TRACK_TIME_ON_QUEUE("AMP-TrackTimeOnQueue", "126e1051", "n7ze/2/01330400", true),
    AMP_UNRECOGNIZED_INPUT_FORMAT("AMP-UnrecognizedInputFormat", "zrvzq3n8", "is4c/2/01330400", true),
    /**
     * This key ends in "_Minerva" and the next in "_Minerva_WHA"; the suffix is part of the key,
     * and a lookup without it returns null. The two entries share one pair.
     */
    AMP_AUTO_PROGRESSION_LATENCY("AMP-AutoProgressionLatency_Minerva", "4vl1ud6p", "26g8/2/01330400", true),
    AMP_AUTO_PROGRESSION_LATENCY_WHA("AMP-AutoProgressionLatency_Minerva_WHA", "4vl1ud6p", "26g8/2/01330400", true),
    AMP_MEDIA_PLAYBACKTIME("AMP-MediaPlaybackTime_Minerva_WHA", "x0mrtui4", "wpce/2/01330400", true),
    AMP_MEDIA_PLAYBACKTIME_WHA("AMP-MediaPlaybackTime_Minerva", "x0mrtui4", "wpce/2/01330400", true),
    AMP_MUSIC_ALARM_DISMISSED_WITH_NOTIFICATION_ID("AMP-musicAlarm.dismissed.withNotificationId", "b26q616s", "vra7/2/01330400", true),
    AMP_MUSIC_ALARM_SNOOZED_WITH_NOTIFICATION_ID("AMP-musicAlarm.snoozed.withNotificationId", "b26q616s", "b6v5/2/01330400", true),


    /**
     * A single entry with its own pair. The blank lines around it have no effect on declaration
     * order, which is what EnumSet.allOf follows when the map is built.
     */
    AMP_DEFAULT_LOAD_ERROR("AMP-DefaultLoadError", "2eu73t0a", "dj81/2/01330400", true),

    /**
     * The ten entries from here through AMP_WHA_END_OF_TTSTO_STREAM each share their pair with the
     * matching BS_ entry. Four of them are also shared with an HMPA_ entry, for example the
     * alarm-time-to-playback pair, which three keys reach. The two literals are separated by two
     * spaces, which does not change the strings.
     */
    AMP_ALARM_TIME_TO_PLAYBACK_STARTED("AMP-alarmTimeToPlaybackStarted",  "1ur6spju", "t73s/2/01330400", true),
    AMP_END_OF_TTSTO_STREAM("AMP-endOfTTSToStream",  "t2tz7fnj", "av9x/2/01330400", true),
    AMP_INIT_ALEXA_MEDIA_PLAYER("AMP-initAlexaMediaPlayer",  "qq83ev53", "prtx/2/01330400", true),
    AMP_PLAY_DIRECTIVE_TO_STREAM("AMP-playDirectiveToStream",  "260benb5", "dnh2/2/01330400", true),
    AMP_PLAY_DIRECTIVE_TO_STREAM_MUSIC_ALARM("AMP-playDirectiveToStream_MusicAlarm",  "x4k1cjui", "d4jy/2/01330400", true),
    AMP_STORE_SEQUENCE_TO_STREAM("AMP-storeSequenceToStream",  "itc907vx", "zdh0/2/01330400", true),
    AMP_UTTERANCE_ENDPOINT_TO_BISHOP_PLAY_DIRECTIVE("AMP-utteranceEndpointToBishopPlayDirective",  "lfpzb4e6", "6izk/2/01330400", true),
    AMP_UTTERANCE_ENDPOINT_TO_SPOTIFY_PLAY_DIRECTIVE("AMP-utteranceEndpointToSpotifyPlayDirective",  "12c3szf5", "qggu/2/01330400", true),
    AMP_UTTERANCE_ENDPOINT_TO_STORE_SEQUENCE_DIRECTIVE("AMP-utteranceEndpointToStoreSequenceDirective",  "h63afddi", "oot7/2/01330400", true),
    AMP_WHA_END_OF_TTSTO_STREAM("AMP-whaEndOfTTSToStream",  "844h8dyy", "ihho/2/01330400", true),
    /**
     * AMP_BITMAP_CACHE_HIT_RATE and BS_BITMAP_CACHE_HIT_RATE share a pair.
     */
    AMP_BITMAP_CACHE_HIT_RATE("AMP-bitmapCacheHitRate",  "5f1f6di8", "qmku/2/01330400", true),

    /**
     * In the EMP_ block, the source label in each key itself contains a colon before the hyphen,
     * and each entry up to the last two has a pair of its own. The colon has no meaning to the map
     * and is simply part of the string to match.
     */
    EMP_EXTERNAL_MEDIA_PLAYER_PLAY("Spotify:ESDK-ExternalMediaPlayer_Play", "zh0576s8", "b3ii/2/02330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_LOGIN("Spotify:ESDK-ExternalMediaPlayer_Login", "jkqn4z91", "rgy9/2/02330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_LOGOUT("Spotify:ESDK-ExternalMediaPlayer_Logout", "cmqqcaxf", "eg91/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_INTERNAL_ERROR("Spotify:ESDK-ExternalMediaPlayer_PlayerError_INTERNAL_ERROR", "fmagj8cw", "frya/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_OPERATION_UNSUPPORTED("Spotify:ESDK-ExternalMediaPlayer_PlayerError_OPERATION_UNSUPPORTED", "r49lcv7v", "fhv9/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_PLAYER_CONNECTION_REJECTED("Spotify:ESDK-ExternalMediaPlayer_PlayerError_PLAYER_CONNECTION_REJECTED", "i1qw65gu", "wm9i/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_PLAYER_CONNECTION_TIMEOUT("Spotify:ESDK-ExternalMediaPlayer_PlayerError_PLAYER_CONNECTION_TIMEOUT", "shzoczvh", "ksd6/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_PLAYER_NOT_FOUND("Spotify:ESDK-ExternalMediaPlayer_PlayerError_PLAYER_NOT_FOUND", "4xzlnl4m", "rcji/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_PLAYER_UNKNOWN("Spotify:ESDK-ExternalMediaPlayer_PlayerError_PLAYER_UNKNOWN", "y5q1fo9d", "72h3/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_UNKNOWN_ERROR("Spotify:ESDK-ExternalMediaPlayer_PlayerError_UNKNOWN_ERROR", "d0s11f5f", "ucls/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_ERROR_UNPLAYABLE_BY_ACCOUNT("Spotify:ESDK-ExternalMediaPlayer_PlayerError_UNPLAYABLE_BY_ACCOUNT", "30qgtqeb", "pff8/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_PLAYBACK_SESSION_ENDED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_PlaybackSessionEnded", "iwkgjr8v", "ow3i/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_PLAYBACK_SESSION_STARTED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_PlaybackSessionStarted", "q1tyxvtl", "bz47/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_PLAYBACK_STARTED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_PlaybackStarted", "fxqmp60v", "j6to/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_PLAYBACK_STOPPED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_PlaybackStopped", "k591s05w", "zdr9/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_PLAY_MODE_CHANGED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_PlayModeChanged", "zci6yawy", "fkk0/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PLAYER_EVENT_TRACK_CHANGED("Spotify:ESDK-ExternalMediaPlayer_PlayerEvent_TrackChanged", "4zxjrtpv", "fu4t/2/01330400", true),
    EMP_EXTERNAL_MEDIA_PLAYER_PREPARE_PLAY("Spotify:ESDK-ExternalMediaPlayer_PreparePlay", "otp0t8w4", "teli/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_NEXT("Spotify:ESDK-Alexa.PlaybackController_Next", "kq8x92o8", "qtbi/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_PAUSE("Spotify:ESDK-Alexa.PlaybackController_Pause", "hmac13x8", "5lwn/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_PLAY("Spotify:ESDK-Alexa.PlaybackController_Play", "bc3aiba1", "n9mh/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_PREVIOUS("Spotify:ESDK-Alexa.PlaybackController_Previous", "ywit4kq4", "jkz8/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_START_OVER("Spotify:ESDK-Alexa.PlaybackController_StartOver", "ppxqz47v", "nmlm/2/01330400", true),
    EMP_ALEXA_PLAYBACK_CONTROLLER_STOP("Spotify:ESDK-Alexa.PlaybackController_Stop", "0308ulsa", "6bvv/2/01330400", true),
    EMP_ALEXA_PLAYLIST_CONTROLLER_DISABLE_REPEAT("Spotify:ESDK-Alexa.PlaylistController_DisableRepeat", "rxtampqx", "rz20/2/01330400", true),
    EMP_ALEXA_PLAYLIST_CONTROLLER_DISABLE_SHUFFLE("Spotify:ESDK-Alexa.PlaylistController_DisableShuffle", "ffc4bs7n", "h0rb/2/01330400", true),
    EMP_ALEXA_PLAYLIST_CONTROLLER_ENABLE_REPEAT("Spotify:ESDK-Alexa.PlaylistController_EnableRepeat", "ojcb3cff", "jygd/2/01330400", true),
    EMP_ALEXA_PLAYLIST_CONTROLLER_ENABLE_REPEAT_ONE("Spotify:ESDK-Alexa.PlaylistController_EnableRepeatOne", "ottj1s1v", "0jzb/2/01330400", true),
    EMP_ALEXA_PLAYLIST_CONTROLLER_ENABLE_SHUFFLE("Spotify:ESDK-Alexa.PlaylistController_EnableShuffle", "b0s9eq64", "4ilv/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_INTERNAL_ERROR("Spotify:ESDK-WholeHomeAudio_ClusterEvent_INTERNAL_ERROR", "9d8c5ryh", "wcmc/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_OPERATION_UNSUPPORTED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_OPERATION_UNSUPPORTED", "sp9xfna5", "6gh6/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAYBACK_NEXT("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlaybackNext", "lnhfevya", "nbxg/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAYBACK_SESSION_ENDED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlaybackSessionEnded", "291h4tzn", "yy30/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAYBACK_SESSION_STARTED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlaybackSessionStarted", "z5ny8amk", "ot7a/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAYBACK_STARTED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlaybackStarted", "nahrgqhb", "3m91/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAYBACK_STOPPED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlaybackStopped", "c4fwkdxk", "an5j/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_PLAY_MODE_CHANGED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_PlayModeChanged", "lialssa0", "41lb/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_TRACK_CHANGED("Spotify:ESDK-WholeHomeAudio_ClusterEvent_TrackChanged", "ige5de4n", "fr6n/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_UNKNOWN_ERROR("Spotify:ESDK-WholeHomeAudio_ClusterEvent_UNKNOWN_ERROR", "knfkeoks", "f1lc/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_UNPLAYABLE_BY_ACCOUNT("Spotify:ESDK-WholeHomeAudio_ClusterEvent_UNPLAYABLE_BY_ACCOUNT", "be9hkdsu", "i6il/2/01330400", true),
    EMP_WHOLE_HOME_AUDIO_CLUSTER_EVENT_WHAWRAPPING_EVENT("Spotify:ESDK-WholeHomeAudio_ClusterEvent_WHAWrappingEvent", "72vystgp", "s9l0/2/01330400", true),
    // Spotify AudioPlayer
    EMP_AUDIO_PLAYER_GET_PLAYER_INFO_GET_PLAYER_INFO_EVENT("Spotify:ESDK-AudioPlayer_GetPlayerInfo_GetPlayerInfoEvent", "xugqte52", "ekwl/2/01330400", true),
    // ExternalMediaPlayerPlay
    EMP_DIRECTIVE_ROUTER_TO_EMP_PLAY("Stargate-DirectiveRouter_To_EMPPlay", "0vyev2w9", "weol/2/03330400", true),
    /**
     * This entry shares its pair with the entry just above. Both keys use a source label unlike
     * the rest of the EMP_ block, so the constant prefix cannot be used to rebuild the key.
     */
    EMP_SPEECH_REQUEST_TO_EMP_PLAY("Stargate-SpeechRequest_To_EMPPlay", "0vyev2w9", "weol/2/03330400", true),
    
    //Bishop-service
    BS_ALARM_TIME_TO_PLAYBACK_STARTED("BishopService-alarmTimeToPlaybackStarted",  "1ur6spju", "t73s/2/01330400", true),
    /**
     * The BS_ entries repeat the pairs of the matching AMP_ entries, so BS_ and AMP_ constants for
     * the same event return equal getGroupId() and getSchemaId() values but are reached by
     * different keys.
     */
    BS_END_OF_TTSTO_STREAM("BishopService-endOfTTSToStream",  "t2tz7fnj", "av9x/2/01330400", true),
    BS_INIT_ALEXA_MEDIA_PLAYER("BishopService-initAlexaMediaPlayer",  "qq83ev53", "prtx/2/01330400", true),
    BS_PLAY_DIRECTIVE_TO_STREAM("BishopService-playDirectiveToStream",  "260benb5", "dnh2/2/01330400", true),
    BS_PLAY_DIRECTIVE_TO_STREAM_MUSIC_ALARM("BishopService-playDirectiveToStream_MusicAlarm",  "x4k1cjui", "d4jy/2/01330400", true),
    BS_STORE_SEQUENCE_TO_STREAM("BishopService-storeSequenceToStream",  "itc907vx", "zdh0/2/01330400", true),
    BS_UTTERANCE_ENDPOINT_TO_BISHOP_PLAY_DIRECTIVE("BishopService-utteranceEndpointToBishopPlayDirective",  "lfpzb4e6", "6izk/2/01330400", true),
    BS_UTTERANCE_ENDPOINT_TO_SPOTIFY_PLAY_DIRECTIVE("BishopService-utteranceEndpointToSpotifyPlayDirective",  "12c3szf5", "qggu/2/01330400", true),
    BS_UTTERANCE_ENDPOINT_TO_STORE_SEQUENCE_DIRECTIVE("BishopService-utteranceEndpointToStoreSequenceDirective",  "h63afddi", "oot7/2/01330400", true),
    BS_WHA_END_OF_TTSTO_STREAM("BishopService-whaEndOfTTSToStream",  "844h8dyy", "ihho/2/01330400", true),
    BS_MUSIC_ALARM_DISMISSED_WITH_NOTIFICATION_ID("BishopService-musicAlarm.dismissed.withNotificationId",  "b26q616s", "vra7/2/01330400", true),
    BS_MUSIC_ALARM_SNOOZED_WITH_NOTIFICATION_ID("BishopService-musicAlarm.snoozed.withNotificationId",  "b26q616s", "b6v5/2/01330400", true),
    
    BS_BITMAP_CACHE_HIT_RATE("BishopService-bitmapCacheHitRate",  "5f1f6di8", "qmku/2/01330400", true),
    
    /**
     * Shares its pair with the AMP_ and HMPA_ play-URI-after-install entries.
     */
    BS_SPOTIFY_PLAY_URI_AFTER_SMBSINSTALL("BishopService-SpotifyPlayUriAfterSMBSInstall", "fuxg177m", "mdrw/2/01330400", true),

    // SyncSimClientEvent(GeneralEventProvider)
    SSCE_ACQUIRE_CONTENT_FOCUS_SUCCESS_ATTEMPT_NUMBER("SyncSimClientEvent-AcquireContentFocusSuccessAttemptNumber", "qtzlvwxh", "9yzn/2/02330400", true),
    /**
     * The five SSCE_ entries repeat the pairs of the RAMBS_ and SMBS_ focus and request queue
     * entries. Only the key's source label differs.
     */
    SSCE_ACQUIRE_CONTENT_FOCUS_FAIL("SyncSimClientEvent-AcquireContentFocusFail", "nxaxcrpo", "p31n/2/01330400", true),
    SSCE_SIM_REQUEST_QUEUE_WAITTIME("SyncSimClientEvent-SIMRequest.queue.waitTime", "cdn3tp4z", "wwpg/2/01330400", true),
    SSCE_SIM_REQUEST_QUEUE_BLOCKINGTIME("SyncSimClientEvent-SIMRequest.queue.blockingTime", "1k8jj4ob", "z76q/2/01330400", true),
    SSCE_SIM_REQUEST_TIMEOUT_FATAL("SyncSimClientEvent-SIMRequest.timeout.fatal", "tru69tox", "2l0f/2/01330400", true),

    //HmpaIntentProcessor
    HMPA_UTTERANCE_ENDPOINT_TO_SPOTIFY_PLAY_DIRECTIVE("HMPAIntentProcessing-utteranceEndpointToSpotifyPlayDirective",  "12c3szf5", "qggu/2/01330400", true),
    /**
     * The HMPA_ entries reuse pairs from the AMP_ and BS_ latency and alarm entries. This one
     * shares the play-directive-to-stream pair.
     */
    HMPA_PLAY_DIRECTIVE_TO_STREAM("HMPAIntentProcessing-playDirectiveToStream",  "260benb5", "dnh2/2/01330400", true),
    HMPA_ALARM_TIME_TO_PLAYBACK_STARTED("HMPAIntentProcessing-alarmTimeToPlaybackStarted",  "1ur6spju", "t73s/2/01330400", true),
    HMPA_INIT_ALEXA_MEDIA_PLAYER("HMPAIntentProcessing-initAlexaMediaPlayer",  "qq83ev53", "prtx/2/01330400", true),
    HMPA_STORE_SEQUENCE_TO_STREAM("HMPAIntentProcessing-storeSequenceToStream",  "itc907vx", "zdh0/2/01330400", true),
    HMPA_UTTERANCE_ENDPOINT_TO_BISHOP_PLAY_DIRECTIVE("HMPAIntentProcessing-utteranceEndpointToBishopPlayDirective",  "lfpzb4e6", "6izk/2/01330400", true),
    HMPA_PLAY_DIRECTIVE_TO_STREAM_MUSIC_ALARM("HMPAIntentProcessing-playDirectiveToStream_MusicAlarm",  "x4k1cjui", "d4jy/2/01330400", true),
    HMPA_SPOTIFY_PLAY_URI_AFTER_SMBSINSTALL("HMPAIntentProcessing-SpotifyPlayUriAfterSMBSInstall", "fuxg177m", "mdrw/2/01330400", true),
    /**
     * The semicolon ends the constant list so that fields and methods can follow. New constants go
     * before it, and the trailing comma on the last constant is allowed.
     */
    ;

    /**
     * Filled once by the static block below and only read afterwards, by getSchema and
     * containsSchema; no method here adds or removes entries later. Its size equals the number of
     * distinct metric keys, which matches the constant count only while every key is unique.
     */
    private static final Map<String, MinervaSchema> metricMap = new HashMap<>();
    /**
     * Assigned only in the constructor and returned by getMetricKey(). No method here changes it,
     * so the map entry built from it stays in step with the constant.
     */
    private String metricKey;
    /**
     * Group ids repeat across many constants, so this is not a unique identifier; it is returned
     * unchanged.
     */
    private String groupId;
    /**
     * Like the group id, the schema id repeats across constants and is stored and returned without
     * parsing.
     */
    private String schemaId;
    /**
     * Every constant declared above passes true, so isActive() returns true for each of them. No
     * code here reads the flag except that getter.
     */
    private boolean active;

    static {
        // Runs after every constant has been constructed, because enum constants are initialized
        // first, in declaration order, before later static fields and blocks. That is also why the
        // constructor does not register itself: metricMap is still null while the constants are
        // built. EnumSet.allOf iterates in ordinal order, so entries go in from top to bottom.
        for (MinervaSchema elem : EnumSet.allOf(MinervaSchema.class)) {
            // HashMap.put replaces any earlier value for an equal key. If two constants ever
            // shared a metric key, the one declared later would be the one getSchema returns, and
            // the earlier one could no longer be reached by key. Each key here is a string
            // literal, so the map never holds a null key.
            metricMap.put(elem.getMetricKey(), elem);
        }
    }

    /**
     * Enum constructors are implicitly private and run only for the constants above, one call per
     * constant. No argument is validated here, so correctness of the key and ids rests on the
     * literals in each declaration.
     */
    MinervaSchema(String metricKey, String groupId, String schemaId, boolean active) {
        this.metricKey = metricKey;
        this.groupId = groupId;
        this.schemaId = schemaId;
        this.active = active;
    }

    /**
     * Resolves a key by exact, case-sensitive match. getSchema("AMP-TimePaused") returns
     * AMP_TIME_PAUSED, while getSchema("AMP_TIME_PAUSED") returns null because that is the
     * constant name, not its key. An unknown or null key returns null, so callers must check the
     * result or call containsSchema first.
     */
    public static MinervaSchema getSchema(String metricKey) {
        return metricMap.get(metricKey);
    }

    /**
     * Returns true exactly when getSchema would return a non-null constant, since every value in
     * the map is an enum constant and never null. A null argument gives false, because no constant
     * was registered under a null key.
     */
    public static boolean containsSchema(String metricKey) {
        return metricMap.containsKey(metricKey);
    }

    /**
     * Returns the exact string the map was keyed on, so passing it back to getSchema returns this
     * same constant as long as no later constant shares the key.
     */
    public String getMetricKey() {
        return metricKey;
    }

    /**
     * Returns the group id literal from the declaration. Many constants return equal strings here,
     * so this cannot be used to find a single constant.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the schema id literal unchanged. Constants that share a group id may still differ
     * here, for example the dismissed and snoozed alarm entries.
     */
    public String getSchemaId() {
        return schemaId;
    }

    /**
     * Returns the flag set at construction. No method here changes it after that.
     */
    public boolean isActive() {
        return active;
    }
}
