package amazon.fluid.widget;

/**
 * Carries the marketplace whose icon the marketplace presenter shows.
 */
public class MarketPlaceState extends State implements MarketPlaceMetadata {
    private MarketPlaceMetadata.MarketPlace mMarketPlace = MarketPlaceMetadata.MarketPlace.DEFAULT;

    /**
     * @return The {@link amazon.fluid.widget.MarketPlaceMetadata.MarketPlace} for this State
     */
    public MarketPlaceMetadata.MarketPlace getMarketPlace() {
        // DEFAULT unless the field is assigned another marketplace.
        return mMarketPlace;
    }
}
