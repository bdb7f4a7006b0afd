/*
 * Checks the manager's menu screen. Categories become ViewPager tabs, and each page is a
 * RecyclerView of item rows with an availability switch and a delete button. Every action is
 * verified both in the server's JSON state and on the row. page waits until the pager's fragment
 * for a tab has a view; row finds a row by item name or returns null; item searches every category
 * for an id.
 */
package com.lanretro;

import static com.lanretro.TestSupport.texts;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest {

    @Test
    public void managerSwitchesAnItemOffAndDeletesAnother() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_items, 0);
        CategoryMenuActivity menu = TestSupport.follow(main);

        TabLayout tabs = menu.findViewById(R.id.tabs);
        // The tabs follow server order: Starters, then Mains.
        waitFor("the category tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Starters", tabs.getTabAt(0).getText().toString());
        assertEquals("Mains", tabs.getTabAt(1).getText().toString());
        RecyclerView starters = page(menu, 0), mains = page(menu, 1);
        waitFor("the rows", () -> starters.getChildCount() == 3 && mains.getChildCount() == 2);
        assertTrue(texts(starters).containsAll(java.util.List.of("Spring Rolls", "4.50", "Garlic Bread", "Soup of the Day")));
        assertTrue(texts(mains).containsAll(java.util.List.of("Grilled Salmon", "14.90", "Beef Burger")));
        // In the seeded data, Soup of the Day starts unavailable.
        assertFalse(toggle(row(starters, "Soup of the Day")).isChecked());
        assertTrue(toggle(row(starters, "Spring Rolls")).isEnabled());
        // The checked state mirrors an item's own availability. A disabled switch marks a row
        // whose category is off.
        assertFalse("Mains is off", toggle(row(mains, "Beef Burger")).isEnabled());

        toggle(row(starters, "Spring Rolls")).performClick();
        // Both the server flag and the switch must change before the wait ends. Spring Rolls is
        // item "101"; ids are compared as strings.
        waitFor("item 101 off", () -> !item(server, "101").get("isAvailable").getAsBoolean()
                && !toggle(row(starters, "Spring Rolls")).isChecked());

        row(starters, "Garlic Bread").findViewById(R.id.btn_delete).performClick();
        // Delete removes the item from server state and its row from the list. The adapter count
        // below confirms the row is gone, not just hidden.
        waitFor("item 102 gone", () -> item(server, "102") == null && row(starters, "Garlic Bread") == null);
        assertEquals(2, starters.getAdapter().getItemCount());

        // An item the server no longer knows: its message, and the row stays as it was.
        server.state().getAsJsonArray("menu").get(0).getAsJsonObject().getAsJsonArray("items").remove(1);
        // After item 102 was deleted, the Starters items were [101, Soup of the Day], so remove(1)
        // took Soup out of server state before this toggle.
        toggle(row(starters, "Soup of the Day")).performClick();
        assertEquals("Menu item not found.", TestSupport.waitForMessage());
        // The failed toggle leaves the switch unchecked, as it started.
        assertFalse(toggle(row(starters, "Soup of the Day")).isChecked());
        assertNotNull(row(starters, "Soup of the Day"));
    }

    @Test
    public void aRecreatedMenuScreenShowsAndSwitchesTheItemsAgain() {
        OrderApiServer server = TestSupport.server();
        TestSupport.signIn();
        // Built directly, without going through MainActivity's drawer.
        ActivityController<CategoryMenuActivity> screen = Robolectric.buildActivity(CategoryMenuActivity.class).setup();
        waitFor("the rows", () -> page(screen.get(), 0).getChildCount() == 3);
        // recreate destroys and rebuilds the activity, so page must be read from screen.get()
        // again afterwards. The old page's RecyclerView belongs to the destroyed instance.
        screen.recreate();
        RecyclerView starters = page(screen.get(), 0);
        waitFor("the rows again", () -> starters.getChildCount() == 3);
        toggle(row(starters, "Spring Rolls")).performClick();
        waitFor("item 101 off", () -> !item(server, "101").get("isAvailable").getAsBoolean()
                && !toggle(row(starters, "Spring Rolls")).isChecked());
    }

    private static RecyclerView page(CategoryMenuActivity menu, int index) {
        ViewPager pager = menu.findViewById(R.id.viewpager);
        // Waits until the adapter is set and the fragment for that index has created its view,
        // then reads that view's rvMenuList.
        waitFor("page " + index, () -> pager.getAdapter() != null
                && ((com.adapter.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((com.adapter.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rvMenuList);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_item_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Returns null rather than throwing, so waitFor conditions can check that a row has
        // disappeared.
        return null;
    }

    private static CompoundButton toggle(View row) {
        return row.findViewById(R.id.switch_available);
    }

    /**
     * Scans every category, so an id is found whichever tab holds it; returns null when nothing
     * matches.
     */
    private static JsonObject item(OrderApiServer server, String id) {
        for (JsonElement category : server.state().getAsJsonArray("menu")) {
            JsonArray items = category.getAsJsonObject().getAsJsonArray("items");
            for (JsonElement item : items) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
