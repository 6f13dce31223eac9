/*
 * Turns a cart response into the flat row list of a cart screen: products are grouped by supplier
 * and the groups sorted newest first. Each group becomes a seller row followed by its product
 * rows, and after them come an invalid-items header, the invalid products and a footer. setData
 * builds groupedProducts and then headerPositions, the start row of each group, which every
 * position lookup depends on, so any change to the groups must be followed by
 * updateHeaderPositions. Check state lives on both groups and products, and changes to it are
 * announced as a CheckedProductEvent carrying the checked products.
 */
package com.bratarel.life.ui.cart;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.event.CheckedProductEvent;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.util.Helper;
import com.bratarel.loginlib.util.ListUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DataDelegate {

    /**
     * View type codes returned by getItemViewType: the 1xx codes are product rows, the 2xx codes
     * are seller rows and the invalid section's header and footer.
     */
    public static final int TYPE_GOODS_NORMAL = 100;
    public static final int TYPE_GOODS_INVALID = 101;
    public static final int TYPE_SELLER = 200;
    public static final int TYPE_INVALID_HEADER = 201;
    public static final int TYPE_INVALID_FOOTER = 202;

    /**
     * Supplier groups in display order; index i lines up with index i of headerPositions.
     */
    private List<GroupedCartProducts> groupedProducts;
    /**
     * Row index of each group's seller row, a running sum of getItemViewCount; e.g. groups of 2
     * and 3 products give [0, 3].
     */
    private List<Integer> headerPositions;
    /**
     * Invalid products shown after the valid rows; this is the response's own list object, so
     * removals here also change that list.
     */
    private List<CartListModel.CartProductDetail> invalidProducts;

    public int getItemCount() {
        // The invalid section adds a header and a footer row around its products, and adds nothing
        // when there are none; e.g. 7 valid rows and 2 invalid products give 7 + 2 + 2 = 11.
        return getValidItemCount() + (ListUtil.isEmpty(invalidProducts) ? 0 : invalidProducts.size() + 2);
    }

    public int getItemViewType(int position) {
        // With groups of 2 and 3 products and 2 invalid items the rows are: 0 seller, 1-2 goods, 3
        // seller, 4-6 goods, 7 invalid header, 8-9 invalid goods, 10 footer; the row right after
        // the valid rows is the invalid header.
        if (position == getValidItemCount()) {
            return TYPE_INVALID_HEADER;
        } else if (position <= getValidItemCount()) {
            boolean isSellerRow = false;
            // A linear scan over the header rows decides between seller and product.
            for (int sellerRowPosition : headerPositions) {
                if (position == sellerRowPosition) {
                    isSellerRow = true;
                    break;
                }
            }
            return isSellerRow ? TYPE_SELLER : TYPE_GOODS_NORMAL;
        } else {
            // Past the invalid header, only the final row is the footer; the rows between are
            // invalid products.
            if (position == getItemCount() - 1) {
                return TYPE_INVALID_FOOTER;
            } else {
                return TYPE_GOODS_INVALID;
            }
        }
    }

    public void clean() {
        ListUtil.clear(groupedProducts);
        ListUtil.clear(headerPositions);
        ListUtil.clear(invalidProducts);
    }

    public void setData(CartListModel.CartListData listData, List<CartListModel.CartProductDetail> toBeCheckedProducts) {
        // Leaves the current data untouched when the response or either of its lists is null.
        if (listData == null || listData.carts == null || listData.invalidCarts == null) {
            return;
        }
        clean();

        groupedProducts = groupCartProducts(listData.carts, toBeCheckedProducts);
        // Must follow the grouping, because header positions are derived from the new groups.
        updateHeaderPositions();
        invalidProducts = listData.invalidCarts;

        // The checked-product event is queued on the application's main handler rather than posted
        // right away, so it is delivered after setData has returned.
        LifeApplication.getApplication().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CheckedProductEvent(getCheckedGoodsData()));
            }
        });
    }

    public void onDeleteCartItemSuccess(int position, CartListModel.CartProductDetail goodsToBeRemoved) {
        // Invalid rows sit after all valid rows, so removing one shifts no header position and
        // posts no event.
        if (getItemViewType(position) == TYPE_GOODS_INVALID) {
            invalidProducts.remove(goodsToBeRemoved);
        } else {
            GroupedCartProducts groupedProduct = getGroupedCartProductsByPosition(position);
            // A view count of 2 means a seller row plus this single product, so the whole group is
            // dropped.
            if (groupedProduct.getItemViewCount() == 2) {
                groupedProducts.remove(groupedProduct);
            } else {
                groupedProduct.getProductDetails().remove(goodsToBeRemoved);
                // Removing an unchecked product can leave the rest all checked, so the group flag
                // is recomputed.
                groupedProduct.refreshCheckStatus();
            }
            // Every later group moves up by at least one row, so the headers are rebuilt before
            // the event reports what is still checked.
            updateHeaderPositions();
            EventBus.getDefault().post(new CheckedProductEvent(getCheckedGoodsData()));
        }
    }

    public void onDeleteSelectedProductsSuccess() {
    }

    public void onClearCartInvalidSuccess() {
        invalidProducts.clear();
    }

    int getValidItemCount() {
        // Total number of valid rows, 0 with no groups; e.g. headers [0, 3] and a last group of 3
        // products give 3 + 4 = 7.
        if (ListUtil.isEmpty(headerPositions) || ListUtil.isEmpty(groupedProducts)) {
            return 0;
        }

        return ListUtil.getLast(headerPositions) + ListUtil.getLast(groupedProducts).getItemViewCount();
    }

    public Object getItemData(int position) {
        if (position == getValidItemCount()) {
            // The invalid header row carries no data.
            return null;
        } else if (position <= getValidItemCount()) {
            // A seller row maps to a Pair of that group's supplier id and supplier name.
            for (int i = 0; i < headerPositions.size(); i++) {
                if (position == headerPositions.get(i)) {
                    GroupedCartProducts groupedProduct = groupedProducts.get(i);
                    return new Pair<Long, String>(groupedProduct.getSupplierId(), groupedProduct.getSupplierName());
                }
            }
            // Otherwise the nearest header above the row owns it; e.g. row 5 with headers [0, 3]
            // is product 5 - 3 - 1 = 1 of the second group.
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                if (position > headerPositions.get(i)) {
                    return groupedProducts.get(i).getProductDetails().get(position - headerPositions.get(i) - 1);
                }
            }
            // Should never reach here.
            return null;
        } else {
            // Invalid products start one row after the invalid header; e.g. row 9 with 7 valid
            // rows gives index 9 - 7 - 1 = 1.
            return invalidProducts.get(position - getValidItemCount() - 1);
        }
    }

    public GroupedCartProducts getGroupedCartProductsByPosition(int position) {
        // Resolves a seller or product row to its group with the same header search as
        // getItemData; any other row type gives null.
        if (getItemViewType(position) == TYPE_SELLER) {
            for (int i = 0; i < headerPositions.size(); i++) {
                if (position == headerPositions.get(i)) {
                    return groupedProducts.get(i);
                }
            }
        } else if (getItemViewType(position) == TYPE_GOODS_NORMAL) {
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                if (position > headerPositions.get(i)) {
                    return groupedProducts.get(i);
                }
            }
        }
        return null;
    }

    public ArrayList<CartListModel.CartProductDetail> getCheckedGoodsData() {
        ArrayList<CartListModel.CartProductDetail> checkedGoods = new ArrayList<>();
        // A checked group contributes all its products whatever their own flags; otherwise only
        // products flagged as checked are taken.
        for (GroupedCartProducts groupedProduct : groupedProducts) {
            if (groupedProduct.isChecked) {
                checkedGoods.addAll(groupedProduct.getProductDetails());
            } else {
                for (CartListModel.CartProductDetail product : groupedProduct.getProductDetails()) {
                    if (product.isChecked) {
                        checkedGoods.add(product);
                    }
                }
            }
        }
        return checkedGoods;
    }

    public void selectAll() {
        for (GroupedCartProducts groupedProduct : groupedProducts) {
            // Sets the group flag and every product flag together, so both levels agree.
            groupedProduct.setSupplierChecked(true);
        }
    }

    public void deselectAll() {
        for (GroupedCartProducts groupedProduct : groupedProducts) {
            groupedProduct.setSupplierChecked(false);
        }
    }

    public boolean isSelectAll() {
        // An empty cart never counts as all selected.
        if (ListUtil.isEmpty(groupedProducts)) {
            return false;
        }
        for (GroupedCartProducts groupedCartProducts : groupedProducts) {
            if (!groupedCartProducts.isChecked) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private List<GroupedCartProducts> groupCartProducts(List<CartListModel.CartProductDetail> productDetails,
                                                        List<CartListModel.CartProductDetail> toBeCheckedProducts) {
        // Buckets products by supplier id; LongSparseArray keeps its keys sorted, so the groups
        // are first built in ascending supplier id order.
        LongSparseArray<ArrayList<CartListModel.CartProductDetail>> productDetailsBySupplier = new LongSparseArray<>();
        for (CartListModel.CartProductDetail productDetail : productDetails) {
            ArrayList<CartListModel.CartProductDetail> sellerSpecificDetails = productDetailsBySupplier.get(productDetail.supplierId);
            if (sellerSpecificDetails == null) {
                sellerSpecificDetails = new ArrayList<>();
            }
            sellerSpecificDetails.add(productDetail);
            // Needed for a supplier's first product, whose list was only just created.
            productDetailsBySupplier.put(productDetail.supplierId, sellerSpecificDetails);
        }
        // Marks the product that matches each to-be-checked entry by supplier id and then product
        // id; entries whose supplier is no longer in the cart are skipped, and products already
        // flagged stay checked.
        if (!ListUtil.isEmpty(toBeCheckedProducts)) {
            for (CartListModel.CartProductDetail toBeCheckedProduct : toBeCheckedProducts) {
                List<CartListModel.CartProductDetail> sellerSpecificDetails = productDetailsBySupplier.get(toBeCheckedProduct.supplierId);
                if (sellerSpecificDetails == null) {
                    continue;
                }
                for (CartListModel.CartProductDetail sellerSpecificDetail : sellerSpecificDetails) {
                    if (toBeCheckedProduct.productId == sellerSpecificDetail.productId) {
                        sellerSpecificDetail.isChecked = true;
                        break;
                    }
                }
            }
        }
        List<GroupedCartProducts> groupedCartProductsList = new ArrayList<>();
        for (int i = 0; i < productDetailsBySupplier.size(); i++) {
            GroupedCartProducts groupedCartProducts = new GroupedCartProducts();
            // setProductDetails copies the list and takes the group's created-at, supplier and
            // check status from it.
            groupedCartProducts.setProductDetails(productDetailsBySupplier.get(productDetailsBySupplier.keyAt(i)));
            groupedCartProductsList.add(groupedCartProducts);
        }
        // Orders groups by the created-at of each group's first product, later dates first; a pair
        // where either date fails to convert compares as equal.
        Collections.sort(groupedCartProductsList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByFirstCreatedAt((GroupedCartProducts) lhs, (GroupedCartProducts) rhs);
            }

            public int compareByFirstCreatedAt(GroupedCartProducts lhs, GroupedCartProducts rhs) {
                Date lhsDate = Helper.convertStringToDate(lhs.getFirstCreatedAt());
                Date rhsDate = Helper.convertStringToDate(rhs.getFirstCreatedAt());
                if (lhsDate != null && rhsDate != null) {
                    return rhsDate.compareTo(lhsDate);
                } else {
                    return 0;
                }
            }
        });
        return groupedCartProductsList;
    }

    private void updateHeaderPositions() {
        // Rebuilt from scratch rather than adjusted, so it matches the groups after any removal or
        // regrouping.
        headerPositions = new ArrayList<>(groupedProducts.size());
        int headerPosition = 0;
        for (int i = 0; i < groupedProducts.size(); i++) {
            headerPositions.add(headerPosition);
            headerPosition += groupedProducts.get(i).getItemViewCount();
        }
    }

    /**
     * Product ids of the invalid rows, in display order.
     */
    public List<Long> getInvalidGoodsIdList() {
        List<Long> invalidGoodsIdList = new ArrayList<>();
        for (int i = 0; i < invalidProducts.size(); i++) {
            invalidGoodsIdList.add(invalidProducts.get(i).productId);
        }
        return invalidGoodsIdList;
    }

    /**
     * One supplier's products, the supplier id, name and created-at taken from the first of them,
     * and a group-level check flag.
     */
    public static class GroupedCartProducts {
        private List<CartListModel.CartProductDetail> productDetails;
        private String firstCreatedAt;
        private long supplierId;
        private String supplierName;

        /**
         * Group-level check flag, set by setProductDetails, setSupplierChecked, setItemChecked and
         * refreshCheckStatus.
         */
        public boolean isChecked;

        public GroupedCartProducts() {
            productDetails = new ArrayList<>();
        }

        public List<CartListModel.CartProductDetail> getProductDetails() {
            return productDetails;
        }

        public void setProductDetails(List<CartListModel.CartProductDetail> productDetails) {
            // Copies into the group's own list, so later changes to the caller's list do not reach
            // the group.
            this.productDetails.clear();
            this.productDetails.addAll(productDetails);
            // With empty input the metadata and the check flag keep their previous values.
            if (!ListUtil.isEmpty(productDetails)) {
                firstCreatedAt = ListUtil.getFirst(productDetails).createdAt;
                supplierId = ListUtil.getFirst(productDetails).supplierId;
                supplierName = ListUtil.getFirst(productDetails).supplierName;

                // The group starts checked only when every product is already checked, e.g.
                // through the to-be-checked list.
                boolean isAllChecked = true;
                for (CartListModel.CartProductDetail productDetail : productDetails) {
                    if (!productDetail.isChecked) {
                        isAllChecked = false;
                        break;
                    }
                }
                isChecked = isAllChecked;
            }
        }

        public String getFirstCreatedAt() {
            return firstCreatedAt;
        }

        public long getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public int getItemViewCount() {
            // Rows the group occupies: one seller row plus one per product, or none when it is
            // empty.
            return ListUtil.isEmpty(productDetails) ? 0 : productDetails.size() + 1;
        }

        public void setSupplierChecked(boolean isSupplierChecked) {
            isChecked = isSupplierChecked;
            for (CartListModel.CartProductDetail productDetail : productDetails) {
                productDetail.isChecked = isSupplierChecked;
            }
        }

        public void setItemChecked(CartListModel.CartProductDetail productDetail, boolean isChecked) {
            // Unchecking any product clears the group flag at once; checking one needs a rescan
            // that reads the product flags, so the product's own flag must already be set.
            if (!isChecked) {
                this.isChecked = false;
            } else {
                refreshCheckStatus();
            }
        }

        public void refreshCheckStatus() {
            // Starts true and stays true only if no product is unchecked, so an empty group counts
            // as checked.
            isChecked = true;
            for (CartListModel.CartProductDetail productDetail : productDetails) {
                if (!productDetail.isChecked) {
                    isChecked = false;
                    break;
                }
            }
        }
    }
}
