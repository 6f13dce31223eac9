/*
 * Shows a list of saved addresses followed by one "add address" button row in a RecyclerView, and
 * forwards row actions to an EditAddressListener. setData fills two position-keyed sparse arrays,
 * one with the view type and one with the row object, and then notifies; onCreateViewHolder and
 * onBindViewHolder read them back by position. The adapter also remembers the current default
 * address, so a "set to default" click can report both the chosen address and the current default.
 * With editable set, rows show a check mark, row clicks are forwarded, and the row whose id equals
 * selectedAddressId is drawn as selected.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.VH> {
    private Context context;

    private EditAddressListener listener;
    private final boolean editable;
    private AddressListResponse.Address defaultAddress;
    /**
     * Maps each adapter position to its view type: 0 for an address row, 1 for the trailing button
     * row. Only setData fills it, in step with items.
     */
    private SparseArray<Integer> itemViewTypes = new SparseArray<>();
    /**
     * Row objects keyed by the same positions as itemViewTypes; address rows hold an Address and
     * the button row holds a placeholder string.
     */
    private SparseArray<Object> items = new SparseArray<>();

    /**
     * Id of the address whose check mark is drawn as selected; the short constructor passes 0, so
     * there a row is marked only if an address has id 0.
     */
    final long selectedAddressId;

    public AddressListAdapter(Context context, boolean editable, EditAddressListener listener) {
        this(context, editable, 0, listener);
    }

    public AddressListAdapter(Context context, boolean editable, long selectedAddressId, EditAddressListener listener) {
        this.context = context;
        this.listener = listener;
        this.editable = editable;
        this.selectedAddressId = selectedAddressId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        VH vh = null;
        View v;
        // View type 0 inflates an address row and 1 the add-address button; any other value leaves
        // vh null. The check mark is hidden unless the adapter is editable.
        switch (i) {
            case 0:
                v = View.inflate(viewGroup.getContext(), R.layout.item_address, null);
                vh = new ItemVH(v);
                ((ItemVH) vh).check.setVisibility(editable ? View.VISIBLE : View.GONE);
                break;
            case 1:
                v = View.inflate(viewGroup.getContext(), R.layout.item_address_button, null);
                vh = new ButtonVH(v);
                break;

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // The try block below logs any exception from binding an address row, such as a cast
        // failure or a null entry passed through setData, instead of letting it propagate.
        switch (getItemViewType(i)) {
            case 0:
                final ItemVH holder = (ItemVH) vh;
                try {
                    final AddressListResponse.Address address = (AddressListResponse.Address) items.get(i);
                    holder.name.setText(address.name);

                    holder.address.setText(String.format("%s%s", address.regionName, address.address));
                    holder.phone.setText(address.mobile);
                    if (address.isDefault) {
                        // Keeps the current default address, so a later "set to default" click
                        // can pass both the new and the current default to the listener. setData
                        // also records it from the whole list, so it is null only without a default.
                        defaultAddress = address;
                    }

                    holder.defaultView.setText(address.isDefault ? R.string.default_address : R.string.set_to_default);
                    holder.defaultView.setBackgroundResource(address.isDefault ? R.drawable.shape_address_management_default_on : R.drawable.shape_address_management_default_off);
                    holder.defaultView.setTextColor(address.isDefault ? context.getResources().getColor(R.color.text_color_white) : context.getResources().getColor(R.color.text_color_666666));
                    holder.defaultView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a non-default row reacts; it passes itself as the new default
                            // and the remembered current default, which is null when the list has
                            // none.
                            if (null != listener && !address.isDefault)
                                listener.onResetDefaultAddress(address, defaultAddress);
                        }
                    });
                    holder.edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) listener.onEditAddress(address);
                        }
                    });
                    holder.check.setSelected(address.id == selectedAddressId);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row clicks are forwarded only in editable mode; otherwise only the
                            // edit and default buttons respond.
                            if (null != listener && editable)
                                listener.onItemClicked(address);
                        }
                    });

                    // Decides once per bind, after the name has been laid out, whether name and
                    // phone fit side by side.
                    holder.name.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(final View v, int left, int top, final int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Removing itself limits the check to the first layout after this
                            // bind, so later layout passes do not repeat it.
                            v.removeOnLayoutChangeListener(this);
                            // Posting defers the check until the container has its measured width.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // right is the name view's right edge; adding the width
                                    // reserved for the phone and default views tests whether they
                                    // fit beside it. For example, right 420 plus a reserved 300
                                    // exceeds a container width of 680, so the row stacks
                                    // vertically; with right 300 the sum is 600 and the row stays
                                    // horizontal and centered.
                                    if (right + context.getResources().getDimensionPixelSize(R.dimen.address_management_item_phone_and_default_view_width) > holder.name_phone_container.getWidth()) {
                                        holder.name_phone_container.setOrientation(LinearLayout.VERTICAL);
                                        holder.name_phone_container.setGravity(Gravity.NO_GRAVITY);
                                    } else {
                                        holder.name_phone_container.setOrientation(LinearLayout.HORIZONTAL);
                                        holder.name_phone_container.setGravity(Gravity.CENTER_VERTICAL);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, so a row that throws is left partly bound rather
                    // than stopping the list.
                    DebugLog.e(Log.getStackTraceString(e));
                }
                break;
            case 1:
                ButtonVH holderB = (ButtonVH) vh;
                holderB.addAddressBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button row only forwards to onAddNewAddress; it carries no data.
                        if (null != listener) listener.onAddNewAddress();
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Counts the address rows plus the one button row that setData always adds.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Valid for positions setData has filled; the stored Integer is unboxed to 0 or 1.
        return itemViewTypes.get(position);
    }

    public void setData(List<AddressListResponse.Address> datas) {
        // A null list counts as empty, which still yields the button row at position 0.
        int size = null == datas ? 0 : datas.size();
        // Reset first so that a list without a default leaves it null rather than keeping the
        // previous list's default.
        defaultAddress = null;
        for (int i = 0; i < size; i++) {
            itemViewTypes.put(i, 0);
            AddressListResponse.Address address = datas.get(i);
            items.put(i, address);
            // Null entries are still stored as rows but skipped when looking for the default; if
            // several are marked default, the last one wins.
            if (null != address && address.isDefault) defaultAddress = address;
        }

        //新增item，处于最下方添加新地址
        itemViewTypes.put(size, 1);
        // The placeholder keeps items.size() one larger than the address count, so getItemCount
        // includes the button. For example, three addresses fill positions 0 to 2 with type 0 and
        // put the button at position 3, for a count of 4.
        items.put(size, "");
        notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public VH(View itemView) {
            super(itemView);
        }
    }

    public static class ItemVH extends VH {
        public TextView name;
        public TextView address;
        public TextView phone;
        public TextView defaultView;
        public View edit;
        public LinearLayout name_phone_container;
        public View check;

        public ItemVH(View v) {
            super(v);
            name = (TextView) ViewUtil.findViewById(v, R.id.name);
            address = (TextView) ViewUtil.findViewById(v, R.id.address);
            phone = (TextView) ViewUtil.findViewById(v, R.id.phone);
            defaultView = (TextView) ViewUtil.findViewById(v, R.id.defaultView);
            edit = v.findViewById(R.id.edit);
            name_phone_container = (LinearLayout) ViewUtil.findViewById(v, R.id.name_phone_container);
            check = ViewUtil.findViewById(v, R.id.check);
        }
    }

    public static class ButtonVH extends VH {
        public View addAddressBtn;

        public ButtonVH(View v) {
            super(v);
            addAddressBtn = ViewUtil.findViewById(v, R.id.btn_address);
        }
    }

    /**
     * Callbacks for row actions; each is called from a click only when a listener was supplied.
     */
    public interface EditAddressListener {
        void onEditAddress(AddressListResponse.Address address);

        void onAddNewAddress();

        /**
         * a1 is the address the user chose to make default and a2 the current default, possibly
         * null.
         */
        void onResetDefaultAddress(AddressListResponse.Address a1, AddressListResponse.Address a2);

        void onItemClicked(AddressListResponse.Address address);
    }

    /**
     * 清空数据集
     */
    public void clear() {
        // Empties both arrays without notifying, so the RecyclerView keeps showing old rows until
        // setData or a notify call follows.
        if (null != itemViewTypes) itemViewTypes.clear();
        if (null != items) items.clear();
    }
}
