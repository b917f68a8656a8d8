package t3.utils.links;

import t3.utils.Url;

/**
 * Support and feedback links: the support ticket page filled in with what the program knows of
 * the user and the licence (see t3.utils.support.ProductLinks), and the support page tagged with
 * where it was opened from.
 */
public final class ProductLinks {

    private static final ProductLinks INSTANCE = new ProductLinks();

    private ProductLinks() {
    }

    public static ProductLinks getInstance() {
        return INSTANCE;
    }

    /** The feedback page, with the user's and the licence's details for the support ticket. */
    public String getFeedbackUrl() {
        // The fully qualified name is needed because that class has the same simple name as this
        // one.
        return t3.utils.support.ProductLinks.buildSupportUrl().asString();
    }

    /** The technical support page, tagged by the builder's campaign parameters. */
    public static Builder builder() {
        // Every builder starts again from the technical support URL.
        return new Builder(Url.technicalSupportUrl);
    }

    public static final class Builder {

        /**
         * Reassigned by each setter with what the with call returns; that result is kept, not
         * discarded.
         */
        private Url url;

        private Builder(Url url) {
            this.url = url;
        }

        public Builder source(String source) {
            url = url.withSource(source);
            return this;
        }

        public Builder medium(String medium) {
            url = url.withMedium(medium);
            return this;
        }

        public Builder campaign(String campaign) {
            url = url.withCampaign(campaign);
            return this;
        }

        public String toUrl() {
            return url.asString();
        }
    }
}
