/*
 * Lists the supported marketplaces and, for each, the theme attribute that a presenter's style
 * uses to supply that marketplace's icon.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

public interface MarketPlaceMetadata {

    enum MarketPlace {
        DEFAULT(R.attr.f_marketDefault),
        SPAIN(R.attr.f_marketSpain),
        JAPAN(R.attr.f_marketJapan),
        FRANCE(R.attr.f_marketFrance),
        ;

        /**
         * Set once by the enum constructor and read by getStyleAttribute.
         */
        private int mStyleAttribute;
        MarketPlace(int styleAttribute) {
            mStyleAttribute = styleAttribute;
        }
        public int getStyleAttribute() {
            return mStyleAttribute;
        }
    }

}
