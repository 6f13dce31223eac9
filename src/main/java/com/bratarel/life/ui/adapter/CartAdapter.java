/*
 * Lays out a shopping cart as one flat RecyclerView list: for each supplier group, a seller header
 * row followed by that group's product rows; then, if any exist, an invalid-items header followed
 * by the invalid product rows. groups and groupOffsets together map every adapter position to a
 * row type and item, so both must be rebuilt together whenever the grouped products change.
 * setData builds the groups, restores earlier check marks and schedules a refresh. Row listeners
 * and the quantity watcher call back through the static bridge methods to show confirmation
 * dialogs and send modify or delete requests through SDKApiClient.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.request.DeleteMyCart;
import com.bratarel.life.api.request.ModifyCart;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.CartListModel.CartProductDetail;
import com.bratarel.life.ui.main.CartFragment;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.ClearFocusActivity;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOkCancel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.ClearInvalidClickListener;
import unnamed.ClearInvalidOkListener;
import unnamed.ConfirmDeleteItemListener;
import unnamed.ConfirmDeleteSelectedListener;
import unnamed.CancelDeleteItemListener;
import unnamed.DeleteInvalidResponseCallback;
import unnamed.DeleteItemClickListener;
import unnamed.DeleteItemResponseCallback;
import unnamed.DeleteSelectedResponseCallback;
import unnamed.GotoSupplierClickListener;
import unnamed.GroupOrderComparator;
import unnamed.ModifyCartResponseCallback;
import unnamed.ProductCheckedChangeListener;
import unnamed.ProductImageClickListener;
import unnamed.RefreshItemsRunnable;
import unnamed.SellerCheckedChangeListener;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * View types: the 1xx values are product rows and the 2xx values are header rows.
     */
    private static final int TYPE_GOODS = 100;
    private static final int TYPE_GOODS_INVALID = 101;
    private static final int TYPE_SELLER = 200;
    private static final int TYPE_INVALID_HEADER = 201;

    private Context context;
    private CartFragment fragment;

    /**
     * Supplier groups in display order, as sorted by GroupOrderComparator in buildGroups.
     */
    private List<GroupData> groups;
    private List<CartProductDetail> invalidCarts;
    /**
     * groupOffsets.get(i) is the adapter position of the seller header of groups.get(i); it must
     * keep the same size and order as groups, or every position lookup goes wrong.
     */
    private List<Integer> groupOffsets;

    /**
     * context is read from the fragment once here, so the adapter should be built while the
     * fragment is attached; otherwise getContext returns null.
     */
    public CartAdapter(CartFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Resources are cached from the item view's context so binding code can look up strings
         * and colors without passing a context.
         */
        private Resources resources;

        public ViewHolder(View itemView) {
            super(itemView);
            resources = itemView.getContext().getResources();
        }

        public Resources getResources() {
            return resources;
        }
    }

    public static class SellerViewHolder extends ViewHolder {
        public CheckBox checkBox;
        public TextView gotoSuppler;
        public TextView sellerName;

        public SellerViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            gotoSuppler = (TextView) itemView.findViewById(R.id.text_goto_suppler);
            sellerName = (TextView) itemView.findViewById(R.id.seller_name);
        }
    }

    public static class GoodsViewHolder extends ViewHolder {
        public SwipeLayout swipeLayout;
        public View goodsContent;
        public View delete;
        public CheckBox checkBox;
        public View statusInvalid;//失效标志
        public SimpleDraweeView imageView;
        public TextView title;
        public TextView description;
        public TextView price;
        public TextView error;
        public EditText amount;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            goodsContent = itemView.findViewById(R.id.bottom_wrapper);
            delete = itemView.findViewById(R.id.trash);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            statusInvalid = itemView.findViewById(R.id.status_invalid);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);
            error = (TextView) itemView.findViewById(R.id.error);
            amount = (EditText) itemView.findViewById(R.id.amount);
        }
    }

    /**
     * Positions after the groups belong to the invalid section: the first is its header and the
     * rest are invalid goods. Inside the groups, a position equal to any offset is a seller
     * header. Example: groups of 2 and 3 products give offsets [0,3] and 7 group rows, so
     * positions 0 and 3 are seller rows, 7 is the invalid header and 8 onward are invalid goods.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getGroupsItemCount()) {
            return TYPE_INVALID_HEADER;
        } else if (position > getGroupsItemCount()) {
            return TYPE_GOODS_INVALID;
        }

        boolean isSellerView = false;
        for (int offset : groupOffsets) {
            if (position == offset) {
                isSellerView = true;
                break;
            }
        }

        return isSellerView
                ? TYPE_SELLER
                : TYPE_GOODS;
    }

    /**
     * Returns a Pair of supplier id and name for seller rows, a CartProductDetail for goods rows
     * and null for the invalid header. Invalid goods are indexed from one past the header:
     * position 8 with 7 group rows gives invalidCarts index 0.
     */
    private Object getItem(int position) {
        if (position == getGroupsItemCount()) {
            return null;
        } else if (position > getGroupsItemCount()) {
            return invalidCarts.get(position - getGroupsItemCount() -1);
        }

        for (int i = 0; i < groupOffsets.size(); i++) {
            if (position == groupOffsets.get(i)) {
                GroupData groupData = groups.get(i);
                return new Pair<>(groupData.getSupplierId(), groupData.getSupplierName());
            }
        }

        // Scanning offsets from the last one finds the nearest header before the position; the
        // product index is the distance from that header minus one. Example: offsets [0,3] and
        // position 5 give group 1, product index 1.
        for (int i = groupOffsets.size() - 1; i >= 0; i--) {
            if (position > groupOffsets.get(i)) {
                return groups.get(i).getProducts().get(position - groupOffsets.get(i) - 1);
            }
        }

        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_SELLER:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_seller, parent, false);
                holder = new SellerViewHolder(view);
                break;
            case TYPE_GOODS:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_goods, parent, false);
                // Valid goods rows show the checkbox, hide the invalid marker and register the
                // amount field with the host activity; the cast requires the context to be a
                // ClearFocusActivity.
                holder = new GoodsViewHolder(view);
                ((GoodsViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                ((GoodsViewHolder) holder).statusInvalid.setVisibility(View.INVISIBLE);
                ((ClearFocusActivity) context).addClearFocusEditText(((GoodsViewHolder) holder).amount);
                break;
            case TYPE_GOODS_INVALID:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_goods_invalid, parent, false);
                holder = new GoodsViewHolder(view);
                ((GoodsViewHolder) holder).checkBox.setVisibility(View.INVISIBLE);
                ((GoodsViewHolder) holder).statusInvalid.setVisibility(View.VISIBLE);
                // Invalid rows hide the checkbox, show the invalid marker, grey all text and
                // disable the amount field, so it cannot be edited.
                int textColor = ((GoodsViewHolder) holder).getResources().getColor(R.color.level_3_black);
                ((GoodsViewHolder) holder).title.setTextColor(textColor);
                ((GoodsViewHolder) holder).description.setTextColor(textColor);
                ((GoodsViewHolder) holder).price.setTextColor(textColor);
                ((GoodsViewHolder) holder).amount.setEnabled(false);
                ((GoodsViewHolder) holder).amount.setTextColor(textColor);
                ((GoodsViewHolder) holder).amount.setBackgroundResource(R.drawable.shape_cart_goods_amount_invalid);

                // Saturation 0 removes all color, so the product image of an invalid row is drawn
                // in grayscale.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
                ((GoodsViewHolder) holder).imageView.setColorFilter(grayColorFilter);
                break;
            case TYPE_INVALID_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_invalid_header, parent, false);
                holder = new ViewHolder(view);
                break;
            // Unknown view types leave holder null.
            default:
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {
            case TYPE_SELLER:
                SellerViewHolder sellerHolder = (SellerViewHolder) viewHolder;
                Pair<Long, String> supplier = (Pair<Long, String>) getItem(position);
                sellerHolder.gotoSuppler.setOnClickListener(new GotoSupplierClickListener(CartAdapter.this, supplier));
                sellerHolder.sellerName.setText(supplier.second);
                // The old listener is detached before setChecked so that restoring the checkbox of
                // a recycled holder does not fire the previous group's listener; a new listener
                // bound to this row's group is attached afterwards.
                sellerHolder.checkBox.setOnCheckedChangeListener(null);
                // findGroup returns the group whose header offset equals this position.
                GroupData group = findGroup(position);
                sellerHolder.checkBox.setChecked(group.allChecked);
                sellerHolder.checkBox.setOnCheckedChangeListener(new SellerCheckedChangeListener(CartAdapter.this, group));
                break;
            case TYPE_GOODS:
            case TYPE_GOODS_INVALID:
                CartProductDetail goods = (CartProductDetail) getItem(position);
                GoodsViewHolder goodsHolder = (GoodsViewHolder) viewHolder;
                // Both valid and invalid goods rows get the swipe-to-delete button, title,
                // specification, price and image click.
                goodsHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

                goodsHolder.delete.setOnClickListener(new DeleteItemClickListener(this, goodsHolder, position, goods));
                goodsHolder.title.setText(goods.productName);
                goodsHolder.description.setText(StringUtil.formatString(goodsHolder.description.getContext(), R.string.specification_holder, goods.specification));
                goodsHolder.price.setText(viewHolder.getResources().getString(R.string.display_money, NumbericUtil.doubleRemovedTrailZero(goods.purchasePrice)));
                goodsHolder.imageView.setImageURI(Uri.parse(goods.productCoverImage));
                goodsHolder.imageView.setOnClickListener(new ProductImageClickListener(this, goods));
                // Only valid goods rows bind the checkbox, with the same detach-then-attach order
                // as the seller row; invalid rows keep theirs hidden.
                if (getItemViewType(position) == TYPE_GOODS) {
                    goodsHolder.checkBox.setOnCheckedChangeListener(null);
                    goodsHolder.checkBox.setChecked(goods.isChecked);
                    goodsHolder.checkBox.setOnCheckedChangeListener(new ProductCheckedChangeListener(CartAdapter.this, goods, position));
                }
                // Quantity and error text are bound for invalid rows too; the invalid row's amount
                // field was disabled when the holder was created.
                bindAmount(position, goods, goodsHolder);
                bindError(goods, goodsHolder);

                int margin;
                // The final row gets footer-height spacing. A valid goods row followed by a seller
                // header or the invalid header gets the big gap that separates sections. All other
                // rows get none, including invalid rows that are not last. The first branch also
                // keeps position+1 within the item count.
                if (position == getItemCount() - 1) {
                    //最后
                    margin = context.getResources().getDimensionPixelSize(R.dimen.height_cart_footer);
                } else if(getItemViewType(position) == TYPE_GOODS && getItemViewType(position+1) != TYPE_GOODS) {
                    //大间距
                    margin = context.getResources().getDimensionPixelSize(R.dimen.height_big_line);
                } else {
                    //小间距
                    margin = 0;
                }
                ((RecyclerView.LayoutParams) goodsHolder.swipeLayout.getLayoutParams()).bottomMargin = margin;
                break;
            case TYPE_INVALID_HEADER:
                // The clear button on the invalid header opens the clear-invalid confirmation
                // through ClearInvalidClickListener.
                viewHolder.itemView.findViewById(R.id.clear_invalid).setOnClickListener(new ClearInvalidClickListener(this));
                break;
            default:
        }
    }

    /**
     * Returns null for the invalid header and invalid goods rows; only seller and valid goods
     * positions map to a group, using the same offset scans as getItem.
     */
    @Nullable
    private GroupData findGroup(int position) {
        if (getItemViewType(position) == TYPE_SELLER) {
            for (int i = 0; i < groupOffsets.size(); i++) {
                if (position == groupOffsets.get(i)) {
                    return groups.get(i);
                }
            }
        } else if (getItemViewType(position) == TYPE_GOODS) {
            for (int i = groupOffsets.size() - 1; i >= 0; i--) {
                if (position > groupOffsets.get(i)) {
                    return groups.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The amount field is tagged with the product id, and its text is set before the new watcher
     * is attached, so the watcher's starting text equals the current quantity.
     */
    private void bindAmount(int position, CartProductDetail goods, GoodsViewHolder goodsHolder) {
        goodsHolder.amount.setTag(goods.productId);
        goodsHolder.amount.setText(String.valueOf(goods.purchaseQuantity));
        FocusAndTextWatcher focusAndTextWatcher = new FocusAndTextWatcher(this.fragment, this, position, goods, goodsHolder);
        goodsHolder.amount.setOnFocusChangeListener(focusAndTextWatcher);
        goodsHolder.amount.addTextChangedListener(focusAndTextWatcher);
    }

    /**
     * Restricts and LackStock show an error only when the quantity exceeds the allowed figure; for
     * example, quantity 5 with canBuyQuantity 3 shows the restriction message with 3, while
     * quantity 2 shows nothing. SoldOut and UnderCarriage always show their message, and every
     * other status hides the error view.
     */
    private void bindError(CartProductDetail goods, GoodsViewHolder holder) {
        boolean hasError;
        if (CartProductDetail.Status.Restricts == goods.status) {
            if (goods.purchaseQuantity > goods.canBuyQuantity) {
                hasError = true;
                holder.error.setText(holder.getResources().getString(R.string.cart_invalid_status_restriction_format, goods.canBuyQuantity));
            } else {
                hasError = false;
            }
        } else if (CartProductDetail.Status.LackStock == goods.status) {
            if (goods.purchaseQuantity > goods.surplusStock) {
                hasError = true;
                holder.error.setText(holder.getResources().getString(R.string.cart_invalid_status_lack_stock_format, goods.surplusStock));
            } else {
                hasError = false;
            }
        } else if (CartProductDetail.Status.SoldOut == goods.status) {
            hasError = true;
            holder.error.setText(holder.getResources().getString(R.string.cart_invalid_status_sold_out));
        } else if (CartProductDetail.Status.UnderCarriage == goods.status) {
            hasError = true;
            holder.error.setText(holder.getResources().getString(R.string.cart_invalid_status_under_carriage));
        } else {
            hasError = false;
        }
        holder.error.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    /**
     * Tracks the latest amount text while the field is edited and acts only when the field loses
     * focus, so quantity changes are sent once per edit rather than on every keystroke.
     */
    public static class FocusAndTextWatcher implements View.OnFocusChangeListener, TextWatcher {

        private final CartFragment fragment;
        private final CartAdapter adapter;
        private final int position;
        private final CartProductDetail detail;
        private final GoodsViewHolder holder;

        /**
         * Latest text of the amount field, kept up to date by afterTextChanged and read on focus
         * loss.
         */
        private String text;

        public static CartAdapter getAdapter(FocusAndTextWatcher watcher) {
            return watcher.adapter;
        }

        public FocusAndTextWatcher(CartFragment fragment, CartAdapter adapter, int position, CartProductDetail detail, GoodsViewHolder holder) {
            this.fragment = fragment;
            this.adapter = adapter;
            this.position = position;
            this.detail = detail;
            this.holder = holder;

            text = holder.amount.getText().toString();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            DebugLog.v("hasFocus = " + hasFocus);
            // On focus loss, empty text or a value of zero asks whether to delete the product. Any
            // other value different from the stored quantity sends a modify request, and an
            // unchanged value does nothing.
            if (!hasFocus) {
                if (text.isEmpty() || Integer.valueOf(text) == 0) {
                    // 删除这个商品
                    confirmDeleteItem(holder.amount, fragment, adapter, position, detail);
                } else {
                    // 这个商品要改变数量
                    int value = Integer.valueOf(text);
                    if (value != detail.purchaseQuantity) {
                        modifyQuantity(holder.amount, fragment, position, detail, holder, value);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the text after each change matters, so the before and on-change hooks stay
            // empty.
            text = s.toString();
        }

        /**
         * The new quantity is written into the product before the request is sent. The previous
         * quantity is kept in oldValue and handed to ModifyCartResponseCallback together with the
         * new value, the field and the holder. A loading dialog is shown while the request runs.
         */
        private void modifyQuantity(final EditText editText, final CartFragment fragment, final int position, final CartProductDetail goods, final GoodsViewHolder goodsHolder, int value) {
            final int oldValue = goods.purchaseQuantity;
            goods.purchaseQuantity = value;

            final List<CartProductDetail> productDetails = new ArrayList<>();
            productDetails.add(goods);

            DialogUtil.showLoading(fragment.getActivity());
            ModifyCart modifyCart = new ModifyCart(fragment, productDetails, new ModifyCartResponseCallback(this, fragment, oldValue, value, goods, editText, goodsHolder));
            SDKApiClient.getInstance().performRequest(modifyCart);
        }

    }

    /**
     * Static bridges that expose private members and operations of the adapter to code outside it,
     * such as the listener and callback classes it creates.
     */
    public static GroupData getGroup(CartAdapter cartAdapter, int position) {
        return cartAdapter.findGroup(position);
    }

    public static CartFragment getFragment(CartAdapter cartAdapter) {
        return cartAdapter.fragment;
    }

    public static void confirmDeleteItem(EditText amount, BaseFragment fragment, CartAdapter cartAdapter, int position, CartProductDetail goods) {
        showDeleteItemDialog(amount, fragment, cartAdapter, position, goods);
    }

    public static void deleteItem(CartAdapter cartAdapter, int position, CartProductDetail goods) {
        cartAdapter.requestDeleteItem(position, goods);
    }

    public static void deleteSelected(CartAdapter cartAdapter, Collection collection) {
        cartAdapter.requestDeleteSelected(collection);
    }

    public static void showClearInvalidDialog(BaseFragment fragment, CartAdapter cartAdapter) {
        showClearInvalidDialog2(fragment, cartAdapter);
    }

    public static void clearInvalid(CartAdapter cartAdapter) {
        cartAdapter.requestDeleteInvalid();
    }

    public static List getInvalidCarts(CartAdapter cartAdapter) {
        return cartAdapter.invalidCarts;
    }

    public static List getGroups(CartAdapter cartAdapter) {
        return cartAdapter.groups;
    }

    public static void recomputeOffsets(CartAdapter cartAdapter) {
        cartAdapter.computeOffsets();
    }

    /**
     * One supplier's products plus the supplier identity and whether every product in the group is
     * checked.
     */
    public static class GroupData {

        @Nullable
        private String createdAt;
        private List<CartProductDetail> products = new ArrayList<>();
        private long supplierId;
        private String supplierName;
        public boolean allChecked;

        GroupData() {
        }

        public List<CartProductDetail> getProducts() {
            return products;
        }

        /**
         * Copies the given products into the group's own list. Supplier id, supplier name and
         * createdAt are taken from the first product. allChecked becomes true only if every
         * product is checked. An empty list leaves those fields and allChecked unchanged.
         */
        public void setProducts(List<CartProductDetail> products) {
            this.products.clear();
            this.products.addAll(products);

            if (!ListUtil.isEmpty(products)) {
                this.createdAt = ListUtil.getFirst(products).createdAt;
                this.supplierId = ListUtil.getFirst(products).supplierId;
                this.supplierName = ListUtil.getFirst(products).supplierName;
                allChecked = true;
                for (CartProductDetail productDetail : products) {
                    if (!productDetail.isChecked) {
                        allChecked = false;
                        break;
                    }
                }
            }
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public long getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        /**
         * Rows the group occupies: its seller header plus one per product, or 0 when it has no
         * products, so an empty group adds nothing to the offsets.
         */
        public int getItemCount2() {
            return ListUtil.isEmpty(products) ? 0 : 1 + products.size();
        }

        /**
         * Checking or unchecking the seller row pushes the same state down to every product in the
         * group.
         */
        public void setAllChecked(boolean allChecked) {
            this.allChecked = allChecked;
            for (CartProductDetail productDetail : products) {
                productDetail.isChecked = allChecked;
            }
        }

        /**
         * Unchecking one product clears allChecked at once; checking one needs a full rescan,
         * because the others may still be unchecked.
         */
        public void onProductChecked(CartProductDetail productDetail, boolean isChecked) {
            if (!isChecked) {
                this.allChecked = false;
            } else {
                updateAllChecked();
            }
        }

        public void updateAllChecked() {
            allChecked = true;
            for (CartProductDetail productDetail : products) {
                if (!productDetail.isChecked) {
                    allChecked = false;
                    break;
                }
            }
        }
    }

    /**
     * Group rows plus, only when invalid items exist, their header and items; for example, 7 group
     * rows and 2 invalid items give 10.
     */
    @Override
    public int getItemCount() {
        return (ListUtil.isEmpty(invalidCarts) ? 0 : invalidCarts.size() + 1) + getGroupsItemCount();
    }

    public void clean() {
        ListUtil.clear(groups);
        ListUtil.clear(groupOffsets);
        ListUtil.clear(invalidCarts);
    }

    /**
     * Returns without changes if the data or either of its lists is null, leaving the previous
     * contents in place.
     */
    public void setData(CartListModel.CartListData cartListData, List<CartProductDetail> oldCheckedList) {
        if (cartListData == null || cartListData.carts == null || cartListData.invalidCarts == null) {
            return;
        }
        clean();

        // Groups are built first because computeOffsets and every position lookup depend on them.
        groups = buildGroups(cartListData.carts, oldCheckedList);
        computeOffsets();

        invalidCarts = cartListData.invalidCarts;

        // The refresh is posted to the main handler, so it runs after setData returns rather than
        // during it.
        LifeApplication.getApplication().getMainHandler().post(new RefreshItemsRunnable(this));
    }

    /**
     * Each offset is the running total of the row counts of the earlier groups; counts 3 and 4
     * give offsets [0,3].
     */
    private void computeOffsets() {
        groupOffsets = new ArrayList<>(groups.size());
        int offset = 0;
        for (int i = 0; i < groups.size(); i++) {
            groupOffsets.add(offset);
            offset += groups.get(i).getItemCount2();
        }
    }

    /**
     * @param oldCheckedList  页面原来勾选状态的商品（有效）
     * @param productDetails  拉取到的商品
     */
    @NonNull
    private List<GroupData> buildGroups(List<CartProductDetail> productDetails, List<CartProductDetail> oldCheckedList) {
        // Products are grouped by supplier id in a LongSparseArray, which keeps keys in ascending
        // order; the final order comes from the sort at the end.
        LongSparseArray<ArrayList<CartProductDetail>> temp = new LongSparseArray<>();

        //groupBy
        for(CartProductDetail product : productDetails) {
            long supplierId = product.supplierId;
            ArrayList<CartProductDetail> products = temp.get(supplierId);
            if (products == null) {
                products = new ArrayList<>();
            }
            products.add(product);
            temp.put(supplierId, products);
        }

        //延续之前选中状态
        if (!ListUtil.isEmpty(oldCheckedList)) {
            // Check marks carry over from the previous list: for each earlier checked product, the
            // first product with the same id in the same supplier's new group is marked checked.
            // Products whose supplier group is gone are skipped.
            for (CartProductDetail checked : oldCheckedList) {
                ArrayList<CartProductDetail> checkedSupplier = temp.get(checked.supplierId);
                if (checkedSupplier != null) {
                    for(CartProductDetail productDetail : checkedSupplier) {
                        if (checked.productId == productDetail.productId) {
                            productDetail.isChecked = true;
                            break;
                        }
                    }
                }
            }
        }

        // setProducts runs after the restore step, so each group's allChecked reflects the
        // carried-over check marks.
        List<GroupData> lists = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            GroupData groupData = new GroupData();
            groupData.setProducts(temp.get(temp.keyAt(i)));
            lists.add(groupData);
        }
        Collections.sort(lists, new GroupOrderComparator(this));
        return lists;
    }

    /**
     * Total rows taken by groups, equal to the last offset plus the last group's row count; for
     * offsets [0,3] with row counts 3 and 4, that is 7. It is also the position of the invalid
     * header.
     */
    private int getGroupsItemCount() {
        return ListUtil.isEmpty(groupOffsets) || ListUtil.isEmpty(groups) ? 0 : ListUtil.getLast(groupOffsets) + ListUtil.getLast(groups).getItemCount2();
    }

    /**
     * A fully checked group contributes all its products; otherwise only the checked products of
     * that group are added.
     */
    public ArrayList<CartProductDetail> getCheckedGoodsData() {
        ArrayList<CartProductDetail> checkedGoods = new ArrayList<>();
        for (GroupData groupInfo : groups) {
            if (groupInfo.allChecked) {
                checkedGoods.addAll(groupInfo.getProducts());
                continue;
            }
            for (CartProductDetail product : groupInfo.getProducts()) {
                if (product.isChecked) {
                    checkedGoods.add(product);
                }
            }
        }
        return checkedGoods;
    }

    private static void showDeleteItemDialog(EditText editText, BaseFragment fragment, CartAdapter cartAdapter, int position, CartProductDetail goods) {
        DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                R.string.dialog_title_cart_delete_item,
                R.string.llloginsdk_common_cancel,
                R.string.dialog_ok_cart_delete_confirm);
        // The dialog cannot be dismissed by touching outside, so the user must pick Ok, which
        // deletes, or Cancel, which goes to CancelDeleteItemListener with the amount field and
        // product.
        dialog.setCancelable(false);
        dialog.setOnClickListenerOk(new ConfirmDeleteItemListener(cartAdapter, position, goods));
        dialog.setOnClickListenerCancel(new CancelDeleteItemListener(editText, goods));
        dialog.show(fragment.getActivity().getSupportFragmentManager().beginTransaction(), null);
    }

    /**
     * The title includes the number of selected ids. Ok sends the delete request through
     * ConfirmDeleteSelectedListener. The dialog is shown with the fragment's own FragmentManager,
     * while the other dialogs use the activity's support manager.
     */
    public void showDeleteSelectedDialog(@NonNull Collection<Long> selectedItemsIds) {
        DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                fragment.getString(R.string.dialog_title_cart_delete_selected_format, selectedItemsIds.size()),
                fragment.getString(R.string.llloginsdk_common_cancel),
                fragment.getString(R.string.dialog_ok_cart_delete_confirm));
        dialog.setOnClickListenerOk(new ConfirmDeleteSelectedListener(this, selectedItemsIds));
        dialog.show(fragment.getFragmentManager().beginTransaction(), null);
    }

    private static void showClearInvalidDialog2(BaseFragment fragment, CartAdapter cartAdapter) {
        DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                R.string.dialog_title_cart_clear_invalid,
                R.string.llloginsdk_common_cancel,
                R.string.dialog_ok_cart_clear_invalid);
        dialog.setOnClickListenerOk(new ClearInvalidOkListener(cartAdapter));
        dialog.show(fragment.getActivity().getSupportFragmentManager().beginTransaction(), null);
    }

    /**
     * Deletes one product by its productId while a loading dialog is shown; the callback receives
     * the row position and the product.
     */
    private void requestDeleteItem(int position, CartProductDetail goods) {
        DialogUtil.showLoading(context);

        DeleteMyCart deleteMyCart = new DeleteMyCart(
                context,
                goods.productId,
                new DeleteItemResponseCallback(this, position, goods),
                null
        );
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }

    /**
     * Collects the productId of every invalid item, in list order, and deletes them in one
     * request.
     */
    private void requestDeleteInvalid() {
        List<Long> cartProductIds = new ArrayList<>();
        for (int i = 0; i < invalidCarts.size(); i++) {
            cartProductIds.add(invalidCarts.get(i).productId);
        }
        DialogUtil.showLoading(context);

        DeleteMyCart deleteMyCart = new DeleteMyCart(
                context,
                cartProductIds,
                new DeleteInvalidResponseCallback(this),
                null
        );
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }

    /**
     * The selected ids are passed to the delete request as given.
     */
    private void requestDeleteSelected(@NonNull Collection<Long> selectedItemsIds) {
        DialogUtil.showLoading(context);

        DeleteMyCart deleteMyCart = new DeleteMyCart(
                context,
                selectedItemsIds,
                new DeleteSelectedResponseCallback(this),
                null
        );
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }
}
