/*
 * Starts older screens on their own, either by Intent or by hosting a fragment in a bare activity,
 * and checks each against the stub server's data. The screens are the address list, the invoice
 * editor, the native home fragment and the new-address form with its three region spinners. Tests
 * that need a member sign one in through signedInMember and keep the returned id to read their
 * results back from the store. The spinner helpers wait for a region name to be listed, select it
 * without firing the listener at once, and then wait for it to be shown. This is needed because a
 * pick in one spinner reloads the regions of the next.
 */
package com.bratarel.life.ui.orphans;

import static com.bratarel.life.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bratarel.life.AppTest;
import com.bratarel.life.R;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.ui.address.AddressManagementActivity;
import com.bratarel.life.ui.checkout.ModifyInvoiceActivity;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.Addresses;

/** The older unrouted screens, each started by the Intent its launchFrom builds. */
public class OrphanScreensTest extends AppTest {
    /**
     * Creates a new member on the stub server, signs the app in as that member and returns the
     * server id, so the store's addresses and invoices can be queried for them.
     */
    private static long signedInMember() {
        String mobile = newMember("pass123");
        signIn(mobile, "pass123");
        return server().store().member(mobile).id;
    }

    @Test
    public void addressManagementListsAddressesAndClosesOnAPick() {
        long memberId = signedInMember();
        stubserver.Addresses book = server().store().addresses();
        // Walks three levels down the region tree from the root, id 0, taking the first child each
        // time, to get a district id that an address can be saved under.
        long district = book.children(book.children(book.children(0).get(0).id).get(0).id).get(0).id;
        book.save(memberId, 0, "Carol", "13911112222", district, "3 Lake Lane");
        AddressManagementActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), AddressManagementActivity.class)
                .putExtra(AddressManagementActivity.INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED, true));
        RecyclerView list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.scroll_view)).getRefreshableView();
        // The list is filled after a server request, so the wait polls until the saved address's
        // row is present at position 0.
        waitFor("Carol's row", () -> list.getChildCount() > 1 && texts(list.getChildAt(0)).contains("Carol"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("My addresses"));

        // The finish-on-click extra set in the Intent makes a click on a row close the screen.
        list.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invoiceEditorFillsTheSavedCompanyAndSavesANewOne() {
        long memberId = signedInMember();
        // A corporate title is saved on the server first; the editor must load it into the company
        // field, which the wait below checks.
        server().store().orders().saveInvoice(memberId, "2", "Acme Ltd");
        ModifyInvoiceActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), ModifyInvoiceActivity.class)
                .putExtra("INVOICE_TYPE", InvoiceType.Corporate));
        EditText company = (EditText) screen.findViewById(R.id.company_name_input);
        waitFor("the saved company", () -> "Acme Ltd".equals(company.getText().toString()));

        company.setText("Bolt Co");
        screen.findViewById(R.id.modify_invoice).performClick();
        // The assertion reads the invoice title back from the server for this member, so it checks
        // what was stored, not what the field shows.
        waitFor("the editor to close", screen::isFinishing);
        assertEquals("Bolt Co", server().store().orders().invoice(memberId).get("invoiceTitle"));
    }

    @Test
    public void nativeHomeShowsTheServersBannersRecommendedAdsAndGoods() {
        // The fragment is added with commitNow, so its views exist as soon as this line returns
        // and the finds below can run.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabFragment()).commitNow();
        RecyclerView ads = (RecyclerView) host.findViewById(R.id.recycler_view_recommend);
        RecyclerView goods = (RecyclerView) host.findViewById(R.id.recycler_view_selection);
        // The banners and the two lists are filled by separate requests, so all four conditions
        // are polled together until each holds.
        waitFor("the banners, ads and goods", () -> host.findViewById(R.id.include_banner).isShown()
                && ((ViewGroup) host.findViewById(R.id.ll_vp)).getChildCount() > 0 && ads.isShown() && goods.isShown());
        // The banner strip must hold one child for each banner the stub server serves, two here.
        assertEquals(2, ((ViewGroup) host.findViewById(R.id.ll_vp)).getChildCount());
        assertEquals(Arrays.asList("Audio deals"), rowTexts(ads, 0));
        assertEquals(Arrays.asList("USB-C cable", "￥19.9", "￥19.9"), rowTexts(goods, 0));
    }

    @Test
    public void nativeHomeBannersStillOpenTheirAdsAfterTheScreenIsRecreated() throws Exception {
        // The first load is let finish before recreate, so the checks below are about the fragment
        // the fragment manager restores, not the first one.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabFragment()).commitNow();
        settleRequests();
        // recreate destroys and rebuilds the activity. The restored MainTabFragment must rebuild
        // its banners with image controllers and click handlers that still work.
        controller.recreate();
        FragmentActivity host = controller.get();
        settleRequests();
        ViewGroup pager = (ViewGroup) host.findViewById(R.id.pager);
        waitFor("the banners again", () -> pager.getChildCount() > 0);
        // Each banner in turn must have a controller and must start GoodsListActivity when
        // clicked; nextStarted takes one started Intent per click.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(((SimpleDraweeView) pager.getChildAt(i)).hasController());
            pager.getChildAt(i).performClick();
            assertEquals(GoodsListActivity.class.getName(), nextStarted("the banner's goods").getComponent().getClassName());
        }
    }

    @Test
    public void newAddressFormFillsProvincesThenCities() {
        signedInMember();
        AddCollentGoodsAddressActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), AddCollentGoodsAddressActivity.class));
        Spinner provinces = (Spinner) screen.findViewById(R.id.address_provincial__spinner);
        Spinner cities = (Spinner) screen.findViewById(R.id.address_city_spinner);
        waitFor("the provinces", () -> provinces.getAdapter() != null);
        // The province spinner holds one entry per child of the root region, id 0.
        assertEquals(server().store().addresses().children(0).size(), provinces.getAdapter().getCount());

        // After the provinces load, the form loads the first province's cities without any pick,
        // so the first city listed is the first child of the first province.
        waitFor("the first province's cities", () -> cities.getAdapter() != null);
        long firstProvince = server().store().addresses().children(0).get(0).id;
        assertEquals(server().store().addresses().children(firstProvince).get(0).name, cities.getAdapter().getItem(0));
    }

    @Test
    public void newAddressFormSavesThePickedDistrict() {
        long memberId = signedInMember();
        AddCollentGoodsAddressActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), AddCollentGoodsAddressActivity.class));
        Spinner districts = (Spinner) screen.findViewById(R.id.address_district_spinner);
        // The first city's districts load by default; waiting for one of them lets that first
        // cascade of loads finish before the picks below start.
        waitFor("the first city's districts", () -> findText(districts, "Dongcheng") != null);
        // Picking a province reloads its cities, and the first of them reloads the districts. The
        // test waits for a district of that first city before it picks another city.
        pick((Spinner) screen.findViewById(R.id.address_provincial__spinner), "Guangdong");
        waitFor("Guangzhou's districts", () -> findText(districts, "Tianhe") != null);
        pick((Spinner) screen.findViewById(R.id.address_city_spinner), "Shenzhen");
        pick(districts, "Nanshan");
        ((EditText) screen.findViewById(R.id.name_edt)).setText("Dora");
        ((EditText) screen.findViewById(R.id.phone_edt)).setText("13911113333");
        ((EditText) screen.findViewById(R.id.detailed_address_edt)).setText("4 River Road");

        screen.findViewById(R.id.save).performClick();
        waitFor("the form to close", screen::isFinishing);
        Addresses.Address saved = server().store().addresses().of(memberId).get(0);
        // The saved region is the district's id, compared against districtId's lookup of the same
        // name.
        assertEquals(districtId("Nanshan"), saved.regionId);
        assertEquals("Dora", saved.name);
        assertEquals("13911113333", saved.mobile);
        assertEquals("4 River Road", saved.address);
    }

    /**
     * Waits for the spinner to list the region, picks it, and waits for the spinner to show it.
     * Robolectric's one-argument setSelection also calls the listener at once, so the pick would be heard twice.
     */
    private static void pick(Spinner spinner, String region) {
        waitFor(region + " listed", () -> indexOf(spinner.getAdapter(), region) >= 0);
        spinner.setSelection(indexOf(spinner.getAdapter(), region), false);
        // The picked name only counts once findText can find it in the spinner's shown view, not
        // merely once the selection has been set.
        waitFor(region + " shown", () -> findText(spinner, region) != null);
    }

    private static int indexOf(SpinnerAdapter regions, String region) {
        // A null adapter is treated like an empty one, so the wait in pick keeps polling until the
        // spinner has an adapter. The method returns -1 when the name is absent.
        for (int i = 0; regions != null && i < regions.getCount(); i++) {
            if (region.equals(regions.getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
