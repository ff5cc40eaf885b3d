// Stand-in for Google Play Billing (billing; not served by the registry).
// Names the product(s) a purchase flow is for, given either as SkuDetails (older API) or as
// ProductDetailsParams (newer API).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the product ids of a flow: each setter replaces the list, and build copies it, so
 * later builder calls leave an already built params object unchanged.
 */
public final class BillingFlowParams {

    final List<String> productIds;

    private BillingFlowParams(List<String> productIds) {
        this.productIds = productIds;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<String> productIds = new ArrayList<>();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            productIds.clear();
            productIds.add(skuDetails.getSku());
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            productIds.clear();
            for (ProductDetailsParams params : productDetailsParamsList) {
                productIds.add(params.productDetails.getProductId());
            }
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(new ArrayList<>(productIds));
        }
    }

    public static final class ProductDetailsParams {

        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            private ProductDetails productDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
