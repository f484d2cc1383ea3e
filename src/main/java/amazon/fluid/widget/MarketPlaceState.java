package amazon.fluid.widget;

/**
 * Carries the marketplace whose icon the marketplace presenter shows.
 */
public class MarketPlaceState extends State implements MarketPlaceMetadata {
    private MarketPlaceMetadata.MarketPlace mMarketPlace;

    /**
     * @return The {@link amazon.fluid.widget.MarketPlaceMetadata.MarketPlace} for this State
     */
    public MarketPlaceMetadata.MarketPlace getMarketPlace() {
        // May be null if the field is never assigned.
        return mMarketPlace;
    }
}
