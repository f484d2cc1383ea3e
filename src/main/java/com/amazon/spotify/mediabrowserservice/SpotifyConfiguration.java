/*
 * Picks Spotify embedded-SDK player settings for the running Android device and returns them as
 * JSON text. A static table keyed by exact Build.MODEL strings supplies one SpotifyIntegration per
 * model. getConfig looks up the current model once and splices that integration's product id and
 * model name into a fixed JSON skeleton. Models absent from the table get fallback values, so the
 * method always returns a complete document. The table is built once at class load and is
 * read-only afterwards, so getConfig keeps no state between calls.
 */
package com.amazon.spotify.mediabrowserservice;

import android.os.Build;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;
import com.amazon.ampspotifyintegrations.AthenaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.BiscuitSpotifyIntegration;
import com.amazon.ampspotifyintegrations.BishopSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CheckersSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CheyneeuSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CheynenaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CronosSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CrownSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CupcakeSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CupdSpotifyIntegration;
import com.amazon.ampspotifyintegrations.CyprssSpotifyIntegration;
import com.amazon.ampspotifyintegrations.DonutSpotifyIntegration;
import com.amazon.ampspotifyintegrations.DuckieSpotifyIntegration;
import com.amazon.ampspotifyintegrations.FndlyeuSpotifyIntegration;
import com.amazon.ampspotifyintegrations.GazelleSpotifyIntegration;
import com.amazon.ampspotifyintegrations.GrveuSpotifyIntegration;
import com.amazon.ampspotifyintegrations.GrvnaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.HaileySpotifyIntegration;
import com.amazon.ampspotifyintegrations.HaileypSpotifyIntegration;
import com.amazon.ampspotifyintegrations.HendrixSpotifyIntegration;
import com.amazon.ampspotifyintegrations.HoyaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KaineeuSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KaineusSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KaineusffSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KaraSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KaratSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KnightSpotifyIntegration;
import com.amazon.ampspotifyintegrations.KyaniteSpotifyIntegration;
import com.amazon.ampspotifyintegrations.LidarSpotifyIntegration;
import com.amazon.ampspotifyintegrations.MantisSpotifyIntegration;
import com.amazon.ampspotifyintegrations.MantraSpotifyIntegration;
import com.amazon.ampspotifyintegrations.NautlusSpotifyIntegration;
import com.amazon.ampspotifyintegrations.NeedleSpotifyIntegration;
import com.amazon.ampspotifyintegrations.NvdaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.OctaveSpotifyIntegration;
import com.amazon.ampspotifyintegrations.PabloSpotifyIntegration;
import com.amazon.ampspotifyintegrations.PoluxSpotifyIntegration;
import com.amazon.ampspotifyintegrations.RadarSpotifyIntegration;
import com.amazon.ampspotifyintegrations.RavenSpotifyIntegration;
import com.amazon.ampspotifyintegrations.RhodesSpotifyIntegration;
import com.amazon.ampspotifyintegrations.RookSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SapphireSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SheldonSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SheldonpSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SmitaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SonarSpotifyIntegration;
import com.amazon.ampspotifyintegrations.StarkSpotifyIntegration;
import com.amazon.ampspotifyintegrations.SycmrSpotifyIntegration;
import com.amazon.ampspotifyintegrations.TankSpotifyIntegration;
import com.amazon.ampspotifyintegrations.TheiaSpotifyIntegration;
import com.amazon.ampspotifyintegrations.VestaSpotifyIntegration;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Holds only static members; getConfig is the single entry point and can be called any number of
 * times, each call rebuilding the string from scratch.
 */
public class SpotifyConfiguration {
    /**
     * Keys are matched by exact, case-sensitive equality with Build.MODEL, with no prefix
     * matching: "AFTSS" and "AFTSSS" are separate entries, and a model string of "AFTS" finds
     * neither. Several keys map to instances of the same integration class, as the two
     * CupdSpotifyIntegration and two NautlusSpotifyIntegration entries do, and each put creates
     * its own instance. Guava's builder rejects a repeated key with an IllegalArgumentException
     * when build runs, which would fail class initialization, so every new key must be unique.
     */
    private static final Map<String, SpotifyIntegration> SPOTIFY_MODEL_MAP =
            new ImmutableMap.Builder<String, SpotifyIntegration>()
            .put("AEOKN", new KnightSpotifyIntegration())
            .put("AEORK", new RookSpotifyIntegration())
            .put("AEOBP", new BishopSpotifyIntegration())
            .put("AEOCH", new CheckersSpotifyIntegration())
            .put("AEOCW", new CrownSpotifyIntegration())
            .put("AEOTA", new TheiaSpotifyIntegration())
            .put("AEOCN", new CronosSpotifyIntegration())
            .put("CRGVS", new VestaSpotifyIntegration())
            .put("AEOHY", new HoyaSpotifyIntegration())
            .put("AEOAT", new AthenaSpotifyIntegration())
            .put("AEORH", new RhodesSpotifyIntegration())
            .put("AEOCY", new CyprssSpotifyIntegration())
            .put("AEOSY", new SycmrSpotifyIntegration())
            .put("AEOBC", new BiscuitSpotifyIntegration())
            .put("AEOSN", new SonarSpotifyIntegration())
            .put("AEORD", new RadarSpotifyIntegration())
            .put("AEOHX", new HendrixSpotifyIntegration())
            .put("AEOPB", new PabloSpotifyIntegration())
            .put("AEODN", new DonutSpotifyIntegration())
            .put("AEOCK", new CupcakeSpotifyIntegration())
            .put("AEOLR", new LidarSpotifyIntegration())
            .put("AEOSP", new SapphireSpotifyIntegration())
            .put("AEOKY", new KyaniteSpotifyIntegration())
            .put("AEOOT", new OctaveSpotifyIntegration())
            .put("AFTN", new NeedleSpotifyIntegration())
            .put("AFTA", new StarkSpotifyIntegration())
            .put("AFTMM", new MantisSpotifyIntegration())
            .put("AFTR", new RavenSpotifyIntegration())
            .put("AFTGAZL", new GazelleSpotifyIntegration())
            .put("AFTDCT31", new DuckieSpotifyIntegration())
            .put("AFTSS", new SheldonSpotifyIntegration())
            .put("AFTSSS", new SheldonpSpotifyIntegration())
            .put("AFSMWI", new SmitaSpotifyIntegration())
            .put("AFTHA001", new HaileySpotifyIntegration())
            .put("AFTHA003", new HaileypSpotifyIntegration())
            .put("AFTKA", new KaraSpotifyIntegration())
            .put("AFTKRT", new KaratSpotifyIntegration())
            .put("AFTKM", new MantraSpotifyIntegration())
            .put("AFTOMNA003", new GrvnaSpotifyIntegration())
            .put("AFTT", new TankSpotifyIntegration())
            .put("AFTNEV001", new NvdaSpotifyIntegration())
            .put("AFTTI43", new KaineusSpotifyIntegration())
            .put("AFTTIFF43", new KaineusffSpotifyIntegration())
            .put("AFTKAUK001", new KaineeuSpotifyIntegration())
            .put("AFTKA002", new CheynenaSpotifyIntegration())
            .put("AFTKAUK002", new CheyneeuSpotifyIntegration())
            .put("AFTKADE001", new FndlyeuSpotifyIntegration())
            .put("AFTGE224", new GrveuSpotifyIntegration())
            .put("AFTCU864A2", new CupdSpotifyIntegration())
            .put("AFTCUD6595", new CupdSpotifyIntegration())
            .put("AFTNA1322D", new NautlusSpotifyIntegration())
            .put("AFTNA67200", new NautlusSpotifyIntegration())
            .put("AFTPOC9BD3", new PoluxSpotifyIntegration())
            .put("AFTPO9D4D7", new PoluxSpotifyIntegration())
            .build();
    /**
     * Returns a JSON object of the form
     * {"externalMediaPlayer":{"players":{"Spotify:ESDK":{...}}}}. The player entry carries the
     * client id, product id, identity strings, model name and the zero-configuration port
     * settings. Only productId and modelName vary with the device.
     */
    public static String getConfig() {
        // The text is built from three fixed fragments with the two device values appended between
        // them, so the fragment that ends here must stop right after the productId key and its
        // colon.
        String config = "{\n" +
                "\"externalMediaPlayer\": { \n" +
                "\"players\": {\n" +
                "\"Spotify:ESDK\":{\n" +
                "\"clientId\":\"YOUR_SPOTIFY_CLIENT_ID\",\n" +
                "\"productId\":";

        // On a device whose model is absent from the table the lookup yields null, and both values
        // below fall back.
        SpotifyIntegration integration = SPOTIFY_MODEL_MAP.get(Build.MODEL);
        // productId is written unquoted, as a JSON number: an integration returning 7 produces
        // "productId":7, while an unknown model produces "productId":1.
        config +=
                integration != null ? String.valueOf(integration.getProductId()) : String.valueOf(1);

        // This fragment opens the modelName string with a quote; the next append supplies its
        // content and the one after that closes it.
        config += ",\n" +
                "\"uniqueId\":\"testing\",\n" +
                "\"displayName\":\"Test\",\n" +
                "\"brandName\":\"Amazon\",\n" +
                "\"modelName\":\"";

        // The name is inserted between quotes without escaping, so it must contain no quote or
        // backslash for the result to stay valid JSON; unknown models get "Echo".
        config += integration != null ? integration.getModelName() : "Echo";

        // The four closing braces end, in order, the player object, "players",
        // "externalMediaPlayer" and the outer object, so changing the nesting above means changing
        // this count.
        config += "\",\n" +
                "\"zeroConfPort\":0,\n" +
                "\"zeroConfPortRange\":10\n" +
                "}\n" +
                "}\n" +
                "}\n" +
                "}";
        return config;
    }
}
