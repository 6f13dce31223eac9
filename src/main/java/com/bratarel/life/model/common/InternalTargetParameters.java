/*
 * Holds the filters that describe an in-app destination: ids for brand, category and supplier,
 * keywords, tags, and an optional product to find similar items for. isFromSimilarTo and
 * getSimilarToProductId read the nested SimilarTo safely when it is absent. equals and hashCode
 * use the id, brand, category, supplier, keywords and tags fields, so similarTo does not affect
 * equality.
 */
package com.bratarel.life.model.common;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class InternalTargetParameters {
    public long id;
    public long brandId;
    public long categoryId;
    public long supplierId;
    public String keywords;
    /**
     * Starts as an immutable empty list, so adding to it without first replacing the list throws
     * UnsupportedOperationException.
     */
    public List<Long> tags = Collections.emptyList();
    public SimilarTo similarTo;

    /**
     * True only when similarTo exists and has a positive productId; a productId of 0 counts as not
     * set.
     */
    public boolean isFromSimilarTo() {
        return (similarTo != null && similarTo.productId > 0);
    }

    /**
     * Returns 0 both when similarTo is null and when its productId was never assigned.
     */
    public long getSimilarToProductId() {
        return similarTo != null ? similarTo.productId : 0;
    }

    public static class SimilarTo {
        public long productId;
        public String imageUrl;
        public String name;
        public BigDecimal price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InternalTargetParameters that = (InternalTargetParameters) o;

        return id == that.id &&
                brandId == that.brandId &&
                categoryId == that.categoryId &&
                supplierId == that.supplierId &&
                !(keywords != null ? !keywords.equals(that.keywords) : that.keywords != null) &&
                tags.equals(that.tags);
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XOR-ing its high and low 32 bits, for example id 1
        // gives 1, then combined with the 31 multiplier.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (brandId ^ (brandId >>> 32));
        result = 31 * result + (int) (categoryId ^ (categoryId >>> 32));
        result = 31 * result + (int) (supplierId ^ (supplierId >>> 32));
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + tags.hashCode();
        return result;
    }
}
