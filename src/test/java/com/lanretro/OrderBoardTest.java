package com.lanretro;

import static com.lanretro.TestSupport.texts;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.Delivery;
import com.brileza.HomeFrag;
import com.brileza.Pickup;
import com.db.DBHelper;
import com.google.android.material.tabs.TabLayout;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderBoardTest {

    /** Every ringtone the app starts, in order (one media player each). */
    static List<ShadowMediaPlayer> listenForSound() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ((AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        return sounds;
    }

    static String tab(HomeFrag home, int i) {
        TabLayout tabs = home.getView().findViewById(R.id.tabs);
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_deliver)).getText().toString();
    }

    /** The texts of every row of an order list, scrolling to each as a person would. */
    static List<String> rows(View list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_orders);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            int position = i;
            recycler.scrollToPosition(position);
            waitFor("row " + i, () -> recycler.findViewHolderForAdapterPosition(position) != null);
            all.addAll(texts(recycler.findViewHolderForAdapterPosition(position).itemView));
        }
        return all;
    }

    static <T extends Fragment> T page(HomeFrag home, Class<T> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Signs in and opens the board until tab 0 reads firstTab; the seeded pending bookings count as announced. */
    static MainActivity board(String firstTab) {
        for (int id = 1; id <= 3; id++) {
            new DBHelper(TestSupport.app()).insertBooking(id);
        }
        MainActivity main = TestSupport.signInAndLaunch();
        HomeFrag home = main.getHomeFragment();
        waitFor("first load", () -> home.getView() != null && tab(home, 0).equals(firstTab));
        return main;
    }

    @Test
    public void tabsShowOpenOrdersAndEveryMinuteTakeNewOnesInAndDropVanishedOnes() {
        OrderApiServer server = TestSupport.server();
        List<ShadowMediaPlayer> sounds = listenForSound();
        HomeFrag home = board("Delivery (2)").getHomeFragment();
        assertEquals("Pickup (2)", tab(home, 1));
        assertEquals("In Kitchen(0)", tab(home, 2));
        List<String> delivery = rows(page(home, Delivery.class).getView());
        assertTrue(delivery.toString(), delivery.containsAll(List.of("#ORD10412", "Nora Quill", "#ORD10414", "Pia Lund", "Paid")));
        assertTrue(delivery.toString(), delivery.contains("$" + server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderAmount").getAsString()));
        assertFalse(delivery.contains("#ORD10413"));
        List<String> pickup = rows(page(home, Pickup.class).getView());
        assertTrue(pickup.toString(), pickup.containsAll(List.of("#ORD10413", "Omar Tell", "Scheduled time: 17 Dec 2026 18:00 - 18:30", "#ORD10415")));
        assertEquals("first load after the splash sounds once", 1, sounds.size());

        server.addOrder("1");
        int polls = server.requestCount("orderdelivery/myorders");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(polls, server.requestCount("orderdelivery/myorders"));
        TextView count = home.getView().findViewById(R.id.txtCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        int left = Integer.parseInt(count.getText().toString());
        assertTrue("countdown " + left, left > 0 && left <= 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the new order", () -> tab(home, 0).equals("Delivery (3)"));
        assertTrue(rows(page(home, Delivery.class).getView()).containsAll(List.of("#ORD10416", "Test Customer 16")));
        assertEquals(2, sounds.size());
        assertTrue(sounds.get(1).getState().toString(), EnumSet.of(ShadowMediaPlayer.State.STARTED,
                ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(sounds.get(1).getState()));

        server.dropOrder(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the dropped order to leave", () -> tab(home, 1).equals("Pickup (1)"));
        assertFalse(rows(page(home, Pickup.class).getView()).contains("#ORD10413"));
        assertEquals("Delivery (3)", tab(home, 0));
        assertEquals(2, sounds.size());

        server.addOrder("2");
        home.getView().findViewById(R.id.cardRef).performClick();
        waitFor("refresh", () -> tab(home, 1).equals("Pickup (2)"));
        assertTrue(rows(page(home, Pickup.class).getView()).contains("#ORD10417"));
    }

    @Test
    public void pickupOnlyOutletGetsPickupAndKitchenTabsOnly() {
        TestSupport.server().state().getAsJsonObject("outlet").addProperty("orderDeliveryOption", "2");
        HomeFrag home = board("Pickup (2)").getHomeFragment();
        assertEquals(2, ((TabLayout) home.getView().findViewById(R.id.tabs)).getTabCount());
        assertEquals("In Kitchen(0)", tab(home, 1));
        List<String> pickup = rows(page(home, Pickup.class).getView());
        assertTrue(pickup.toString(), pickup.containsAll(List.of("#ORD10413", "#ORD10415")));
        assertFalse(pickup.contains("#ORD10412"));
    }
}
