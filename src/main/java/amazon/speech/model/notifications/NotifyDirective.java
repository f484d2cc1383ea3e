package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of Notify Directive.
 */
public class NotifyDirective extends NotificationIndicatorDirective {
    /**
     * The {@link RenderBehavior} object of this directive.
     */
    private final RenderBehavior mRenderBehavior;

    /**
     * Create a new NotifyDirective.
     * @param payload The JSON payload line from the directive.
     * @param renderBehavior A {@link RenderBehavior} object
     */
    public NotifyDirective(String payload, RenderBehavior renderBehavior) {
        super("Notify", payload);
        mRenderBehavior = renderBehavior;
    }

    /**
     * Creates a NotifyDirective object from JSON string
     *
     * @param payload A JSON string to be parsed
     * @return a NotifyDirective object converted from JSON, or null if the payload is null
     * @throws JSONException unable to parse the JSON string
     */
    public static NotifyDirective fromJson(String payload) throws JSONException {
        // Callers must handle a null return, because this parser does not throw on a null payload.
        if (payload == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(payload);
        JSONObject jsonRenderBehavior = JSONUtils.getJSONObject(jsonObject, "renderBehavior");
        // Stays null when "renderBehavior" is absent, so holders of this directive must allow a
        // null RenderBehavior.
        RenderBehavior renderBehavior = null;
        if (jsonRenderBehavior != null) {
            // Each missing flag defaults to false, so an empty "renderBehavior" object means
            // neither an earcon nor the LED.
            boolean playEarcon = JSONUtils.getBoolean(jsonRenderBehavior, "playEarcon", false);
            boolean displayLed = JSONUtils.getBoolean(jsonRenderBehavior, "displayLed", false);
            renderBehavior = new RenderBehavior(playEarcon, displayLed);
        }

        return new NotifyDirective(payload, renderBehavior);
    }

    /**
     * A class representing the renderBehavior of an Notify Directive.
     * renderBehavior defines if an earcon should be played or indicator is displayed
     */
    public static class RenderBehavior {
        /**
         * The flag of whether to play an earcon that indicates the arrival
         * of the notification.
         */
        private final boolean mPlayEarcon;

        /**
         * The flag of whether to display a visual indicator (e.g. LED) that indicates the
         * presence of a new notification.
         */
        private final boolean mDisplayLed;

        /**
         * Create a new RenderBehavior.
         * @param playEarcon A boolean flag of whether to play an earcon that indicates
         *                   the arrival of the notification
         * @param displayLed A boolean flag of whether to display a visual indicator (e.g. LED)
         *                   that indicates the presence of a new notification
         */
        public RenderBehavior(boolean playEarcon, boolean displayLed) {
            mPlayEarcon = playEarcon;
            mDisplayLed = displayLed;
        }
    }
}
