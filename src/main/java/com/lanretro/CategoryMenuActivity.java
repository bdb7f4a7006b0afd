/*
 * Fetches the menu as an array of CategoryMenu, keeps it in categories, and builds one
 * CategoryMenuItemFragment page per category in a ViewPager with matching tabs. Toggle and delete
 * requests post the item id as an itemId JSON field. On success each reports back through the
 * OnToggleClick the caller passed in; the toggle first updates every matching item in categories
 * to the server's availability. All three requests go through post, which passes no retry
 * listener; this activity doesn't implement the retry interface.
 */
package com.lanretro;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.adapter.CategoryMenuItemAdapter;
import com.adapter.ViewPagerAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.brileza.CategoryMenuItemFragment;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.modal.categorymenu.CategoryMenu;
import com.modal.categorymenu.MenuItem;
import com.volleyRequest.TokenRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The outlet's menu, one tab per category. The manager turns items on or off and deletes them.
 */
public class CategoryMenuActivity extends MasterActivity {
    /**
     * Replaced whole by each load, and read by the toggle handler to update matching items.
     */
    private ArrayList<CategoryMenu> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_menu);
        Toolbar toolbar = findViewById(R.id.category_menu_toolBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadMenu();
    }

    private void loadMenu() {
        post(AppConstants.API_CATEGORY_MENU, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any parse failure, a JSON null body included, shows the server error and
                    // returns before the pages are touched, so the old pages stay.
                    categories = new ArrayList<>(Arrays.asList(new Gson().fromJson(response, CategoryMenu[].class)));
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlert(getString(R.string.server_erro), getString(R.string.server_error_msg));
                    return;
                }
                // Pages the system restored hold no items; the loaded menu gets new ones.
                FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    restored.remove(page);
                }
                // Committed now, allowing state loss, because the reply may arrive after state was
                // saved and the removal has to finish before the new adapter attaches.
                restored.commitNowAllowingStateLoss();
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                for (CategoryMenu category : categories) {
                    // Page order and tab titles follow the server's category order.
                    adapter.addFragment(new CategoryMenuItemFragment(category.getItems(), category.getName(), category.isEnabled()), category.getName());
                }
                ViewPager viewPager = findViewById(R.id.viewpager);
                viewPager.setAdapter(adapter);
                ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
            }
        });
    }

    /**
     * Switches the item's availability at the server; on success the row shows the server's new
     * state. The last three parameters are not used.
     */
    public void enableDisableMenuToggle(final String itemid, final CategoryMenuItemAdapter.OnToggleClick onToggleClick, int a, Object b, int c) {
        post(AppConstants.API_MENU_TOGGLE, itemBody(itemid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The new state is the server's isAvailable, not the old value flipped.
                    boolean isAvailable = new JSONObject(response).getBoolean("isAvailable");
                    for (CategoryMenu category : categories) {
                        for (MenuItem item : category.getItems()) {
                            // All categories are searched, and every item with this id is updated;
                            // the loop doesn't stop at the first match.
                            if (item.getId().equals(itemid)) {
                                item.setAvailable(isAvailable);
                            }
                        }
                    }
                    // Runs only after categories is updated, with null as the second argument.
                    onToggleClick.onClick(itemid, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlert(getString(R.string.server_erro), getString(R.string.server_error_msg));
                }
            }
        });
    }

    public void deleteMenuItem(final String itemid, final CategoryMenuItemAdapter.OnToggleClick onToggleClick) {
        post(AppConstants.API_MENU_DELETE, itemBody(itemid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is ignored: any success response counts as a deletion, and
                // categories is left as it is.
                onToggleClick.onClickDelete(itemid, null);
            }
        });
    }

    private String itemBody(String itemid) {
        try {
            return new JSONObject().put("itemId", itemid).toString();
        } catch (Exception e) {
            // If building the JSON fails, the request goes out with an empty body.
            return "";
        }
    }

    private void post(String url, String body, Response.Listener<String> onSuccess) {
        TokenRequest.send(this, Request.Method.POST, url, body, null, 0, onSuccess);
    }

    private void showAlert(String title, String message) {
        // No alert is shown once the activity is finishing, since a reply can arrive after the
        // user has left.
        if (!isFinishing()) {
            new AlertMessage(this, title, message, this).show();
        }
    }
}
