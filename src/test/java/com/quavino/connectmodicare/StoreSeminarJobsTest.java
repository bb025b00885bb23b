/*
 * Robolectric tests for the store locator and seminar screens, each opened with the intent
 * TestServer.fromMenu builds and fed by the local test server. The helpers lay views out in a
 * fixed 1080 by 6000 box so rows and tab fragments are bound, read row text through
 * StartApp.visibleText, choose spinner rows once a spinner's rows have loaded, and unwrap the
 * chooser a share starts. failing swaps the application's ApiService for a proxy that sends the
 * named calls to a base URL under missing/. The set it returns is checked on every call, so a test
 * can change which requests fail partway through. The seminar tests also use the cache that one
 * screen fills and the next one reads.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quavino.connectmodicare.activity.SeminarListTabActivity;
import com.quavino.connectmodicare.activity.StateStoreListActivity;
import com.quavino.connectmodicare.activity.StoreListActivity;
import com.quavino.connectmodicare.adapter.MscStoreListAdapter;
import com.quavino.connectmodicare.adapter.SeminarListAdapter;
import com.quavino.connectmodicare.adapter.StateStoreListAdapter;
import com.quavino.connectmodicare.adapter.SuperStoreListAdapter;
import com.quavino.connectmodicare.adapter.TfsStoreListAdapter;
import com.quavino.connectmodicare.adapter.LifeCenterListAdapter;
import com.quavino.connectmodicare.adapter.DpStoreListAdapter;
import com.quavino.connectmodicare.model.DealerListResponse;
import java.util.Arrays;
import com.quavino.connectmodicare.api.ApiService;
import com.quavino.connectmodicare.model.EventListResponse;
import com.quavino.connectmodicare.model.StateStoreListResponse;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Store directory, store search and seminars: each started as BaseActivity.openMenuItem starts it. */
@RunWith(RobolectricTestRunner.class)
public class StoreSeminarJobsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The screen openMenuItem starts for a native menu item. */
    private static <T extends Activity> T openFromMenu(Class<T> screen, String menuId, String title) {
        return TestServer.setup(Robolectric.buildActivity(screen, TestServer.fromMenu(menuId, title)));
    }

    private static Menu menu(Activity activity) {
        // The screens' options menu lives on a Toolbar with the action_bar id, so menu items are
        // reached through it.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private static void layout(View view) {
        // With no scrolling, this height binds every row the lists here hold, so child i is the
        // row at position i.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** Lays the list out and returns the text its rows show. */
    private static String rows(RecyclerView list) {
        layout(list);
        return StartApp.visibleText(list);
    }

    /** Row i's view with the given id, after laying the list out. */
    private static View inRow(RecyclerView list, int i, int id) {
        layout(list);
        // Relies on child i being row i, which holds only while the list is unscrolled and every
        // row fits the laid-out height.
        return list.getChildAt(i).findViewById(id);
    }

    /** The root view of the fragment the pager shows as tab i (after a reload, the one kept by tag). */
    private static View tab(FragmentActivity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // false skips the scroll animation, so the page is current at once.
        pager.setCurrentItem(i, false);
        layout(pager);
        // The tag has the form FragmentPagerAdapter gives its fragments, android:switcher:<pager
        // id>:<position>, so the lookup finds the attached fragment even after a reload set a new
        // adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    private static String tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.id_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each title is followed by a semicolon, so three tabs read as "Today (2);Upcoming
            // (2);Past (2);".
            titles.append(tabs.getTabAt(i).getText()).append(';');
        }
        return titles.toString();
    }

    /** Chooses a spinner row as a tap would, once the spinner holds `count` rows. */
    private static void choose(Spinner spinner, int count, int position) {
        // The count includes the placeholder at position 0, as in 5 for the state spinner; waiting
        // for the exact count makes sure the server's rows are in before one is chosen.
        TestServer.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
        spinner.setSelection(position);
        // Layout and then idling the main looper let the spinner report the new selection to its
        // listener, as it would after a real tap.
        layout(spinner);
        ShadowLooper.idleMainLooper();
    }

    /** The text of the share the screen started: a chooser wrapping ACTION_SEND. */
    private static String shared(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next share
        // the screen started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The message the screens show when a request fails. */
    private static final String RETRY = "Please try again after sometime.";

    /** From now on the ApiService calls named in the returned set get an HTTP error (404); the others are served. */
    private static Set<String> failing(String... names) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // refused is a second client with the same interface whose base URL ends in missing/, so
        // its requests come back as HTTP errors.
        ApiService served = app.apiService, refused = new Retrofit.Builder().baseUrl(TestServer.start() + "missing/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        Set<String> failing = new HashSet<>(Arrays.asList(names));
        // Every ApiService method goes through this handler, which looks the name up in the live
        // set at call time; adding or removing a name later moves that call between the two
        // clients without a new proxy.
        app.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, method, args) -> method.invoke(failing.contains(method.getName()) ? refused : served, args));
        return failing;
    }

    /** The seminar screen's own progress bar, beside the pager (whose tabs hold more with the same id). */
    private static View progressBar(Activity screen) {
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.viewpager).getParent();
        // The loop has no end bound and stops only at a child with the progressbar id; in a frame
        // without one, getChildAt returns null past the last child and the call throws
        // NullPointerException.
        for (int i = 0; ; i++) {
            if (frame.getChildAt(i).getId() == R.id.progressbar) {
                return frame.getChildAt(i);
            }
        }
    }

    @Test
    public void storeDirectoryStateOpensFiveSearchableTabsAndSharesStores() {
        StateStoreListActivity states = openFromMenu(StateStoreListActivity.class, "3", "Store Locator");
        RecyclerView stateList = states.findViewById(R.id.stateStoreRecycler);
        TestServer.await(() -> stateList.getAdapter() instanceof StateStoreListAdapter);
        assertEquals(3, stateList.getAdapter().getItemCount()); // Goa has no stores
        ((SearchView) menu(states).findItem(R.id.action_search_staff).getActionView()).setQuery("del", false);
        // The query del leaves one of the three states, and tapping that row must pass stateId 1
        // on to the store list.
        TestServer.await(() -> stateList.getAdapter().getItemCount() == 1);
        inRow(stateList, 0, R.id.mainView).performClick();
        Intent next = shadowOf(states).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("stateId"));

        StoreListActivity stores = TestServer.setup(Robolectric.buildActivity(StoreListActivity.class, next));
        // Five tabs, one for each store kind; the number in each title is that tab's row count, as
        // store (2) matches the two rows checked below.
        TestServer.await(() -> ((TabLayout) stores.findViewById(R.id.id_tabs)).getTabCount() == 5);
        assertEquals("store (2);Msc (1);Tfs (1);Super (1);LifeCenter (1);", tabTitles(stores));
        // Tab 3 is the Super tab; the pager binds its fragment when it is made current.
        assertTrue(rows(tab(stores, 3).findViewById(R.id.recyclerView)).contains("Rajouri Garden"));

        View storesTab = tab(stores, 0);
        RecyclerView list = storesTab.findViewById(R.id.recyclerView);
        TextView search = storesTab.findViewById(R.id.text);
        // dwarka narrows the two stores to one.
        search.setText("dwarka");
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        search.setText("  "); // blank: trimmed to empty, the whole list again
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);

        inRow(list, 0, R.id.share).performClick(); // first share takes the ad path: no ad network on
        assertTrue(shared(stores).contains("Dp Name :Connaught DP"));
        // Ticking both rows shows the screen's share button; its text numbers the ticked stores
        // from 1 in row order.
        inRow(list, 0, R.id.checkboxInActive).performClick();
        inRow(list, 1, R.id.checkboxInActive).performClick();
        layout(list);
        View shareButton = stores.findViewById(R.id.sharebutton);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        shareButton.performClick();
        String text = shared(stores);
        assertTrue(text, text.contains("1. CityName : New Delhi") && text.contains("2. CityName : Dwarka"));

        // Each tab's adapter over a store with a name alone, then a full one: a search skips the
        // first without failing, changes the list only on the main thread, and row 0 then shows
        // the full store's lines the first store's binding hid.
        String pair = "[{\"dpname\":\"Solo\"},{\"City\":\"New Delhi\",\"EmailId\":\"b@example.com\",\"Address\":\"1 Road\","
                + "\"ContactNumber\":\"011\",\"cityname\":\"New Delhi\",\"dpname\":\"B DP\",\"address\":\"1 Road\",\"phone\":\"011\"}]";
        // Every list key holds the same two entries, so each adapter is built over the name-only
        // store first and the full one second.
        DealerListResponse bare = new Gson().fromJson("{\"strlst\":" + pair + ",\"msclst\":" + pair + ",\"tfslist\":" + pair
                + ",\"superstrlst\":" + pair + ",\"lifecenterlst\":" + pair + "}", DealerListResponse.class);
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new DpStoreListAdapter(stores, bare.getStrList()),
                new MscStoreListAdapter(stores, bare.getMscList()), new TfsStoreListAdapter(stores, bare.getTfsList()),
                new SuperStoreListAdapter(stores, bare.getSuperStrList()), new LifeCenterListAdapter(stores, bare.getLifeCenterList()))) {
            // A fresh list for each adapter keeps its rows apart from the screen's own lists.
            RecyclerView bareList = new RecyclerView(stores);
            bareList.setLayoutManager(new LinearLayoutManager(stores));
            bareList.setAdapter(adapter);
            // Row 0 is bound to the name-only store at first, so its phone line is hidden.
            assertEquals(View.GONE, inRow(bareList, 0, R.id.number).getVisibility());
            // Only the full store mentions Delhi, so the filter keeps 1 of the 2.
            assertEquals(1, TestServer.filtered(adapter, "delhi"));
            assertEquals(View.VISIBLE, inRow(bareList, 0, R.id.cityname).getVisibility());
            assertEquals(View.VISIBLE, inRow(bareList, 0, R.id.number).getVisibility());
        }
    }

    @Test
    public void stateSearchChangesTheListOnTheMainThreadAndSkipsStatesWithoutName() throws Exception {
        // Gson parses this single-quoted JSON with unquoted keys because fromJson reads leniently;
        // the middle state has no StateName.
        List<StateStoreListResponse.StateItem> states = new Gson().fromJson(
                "{statelst:[{StateId:'1',StateName:'Delhi'},{StateId:'9'},{StateId:'4',StateName:'Goa'}]}", StateStoreListResponse.class).getStateList();
        StateStoreListAdapter adapter = new StateStoreListAdapter(Robolectric.buildActivity(BaseActivity.class).setup().get(), states);
        // Of Delhi, the nameless state and Goa, only Delhi matches del, and the nameless one is
        // skipped without throwing.
        assertEquals(1, TestServer.filtered(adapter, "del"));
    }

    @Test
    public void storeSearchByTypeStateAndCityListsAndSharesResults() {
        StateStoreListActivity screen = openFromMenu(StateStoreListActivity.class, "3", "Store Locator");
        RecyclerView list = screen.findViewById(R.id.stateStoreRecycler);
        // statewise opens the search form card over the list.
        menu(screen).performIdentifierAction(R.id.statewise, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainSearchCard).getVisibility());
        choose(screen.findViewById(R.id.spnType), 3, 1); // Distribution Point
        choose(screen.findViewById(R.id.spnState), 5, 2); // Maharashtra
        // The city spinner fills for the chosen state, so a city can be chosen only after
        // Maharashtra.
        choose(screen.findViewById(R.id.spnCity), 3, 1); // Mumbai
        screen.findViewById(R.id.filterbutton).performClick();
        // The filter reply replaces the state adapter with an adapter of the chosen store type.
        TestServer.await(() -> list.getAdapter() instanceof DpStoreListAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(rows(list).contains("Andheri DP"));

        inRow(list, 0, R.id.share).performClick();
        assertTrue(shared(screen).contains("Dp Name :Andheri DP"));
        inRow(list, 0, R.id.checkboxInActive).performClick();
        layout(list);
        screen.findViewById(R.id.sharebutton).performClick();
        assertTrue(shared(screen).contains("1. CityName : Mumbai"));

        screen.findViewById(R.id.filterbutton).performClick(); // the form again
        choose(screen.findViewById(R.id.spnState), 5, 0); // back to no state: Mumbai no longer counts
        // Kept so the wait below can tell when a new adapter arrives, even one with the same row
        // count.
        RecyclerView.Adapter<?> mumbai = list.getAdapter();
        screen.findViewById(R.id.filterbutton).performClick();
        TestServer.await(() -> list.getAdapter() != mumbai);
        assertEquals(3, list.getAdapter().getItemCount()); // every Distribution Point
    }

    @Test
    public void storeSearchGoesOnWhenTheStateOrCityRequestFails() {
        // Only the state request fails: the state list still loads, and the screen shows the retry
        // message and goes on.
        Set<String> failing = failing("getState");
        StateStoreListActivity screen = openFromMenu(StateStoreListActivity.class, "3", "Store Locator");
        RecyclerView list = screen.findViewById(R.id.stateStoreRecycler);
        TestServer.await(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() instanceof StateStoreListAdapter);
        menu(screen).performIdentifierAction(R.id.statewise, 0);
        choose(screen.findViewById(R.id.spnType), 3, 1); // Distribution Point, in any state
        // After the failed state request the progress bar must not stay on screen.
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
        screen.findViewById(R.id.filterbutton).performClick();
        TestServer.await(() -> list.getAdapter() instanceof DpStoreListAdapter);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        // The proxy reads this same set, so the change applies to the second screen's calls.
        failing.remove("getState");
        failing.add("getCityList");
        StateStoreListActivity second = openFromMenu(StateStoreListActivity.class, "3", "Store Locator");
        RecyclerView secondList = second.findViewById(R.id.stateStoreRecycler);
        menu(second).performIdentifierAction(R.id.statewise, 0);
        choose(second.findViewById(R.id.spnType), 3, 0);
        TestServer.await(() -> secondList.getAdapter() instanceof StateStoreListAdapter);
        // Clears earlier toasts, so the wait below can see only the city failure's message.
        ShadowToast.reset();
        choose(second.findViewById(R.id.spnState), 5, 2); // Maharashtra: its cities fail
        View progress = second.findViewById(R.id.progressbar);
        TestServer.await(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()) && progress.getVisibility() == View.GONE);
    }

    @Test
    public void seminarTabsFromServerAndCacheSyncSearchShareAndFilter() {
        SeminarListTabActivity first = openFromMenu(SeminarListTabActivity.class, "7", "Seminars");
        // The first open fetches from the server and fills the cache that the second open reads.
        TestServer.await(() -> ((TabLayout) first.findViewById(R.id.id_tabs)).getTabCount() == 3);
        assertEquals("Today (2);Upcoming (2);Past (2);", tabTitles(first));

        SeminarListTabActivity screen = openFromMenu(SeminarListTabActivity.class, "7", "Seminars");
        assertEquals("Today (2);Upcoming (2);Past (2);", tabTitles(screen)); // from the cache, no reply awaited
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Object cached = pager.getAdapter();
        // sync asks the server again; the pager's adapter changing marks that the reply has been
        // handled.
        menu(screen).performIdentifierAction(R.id.sync, 0);
        TestServer.await(() -> pager.getAdapter() != cached);

        View upcoming = tab(screen, 1);
        RecyclerView list = upcoming.findViewById(R.id.recyclerView);
        TextView search = upcoming.findViewById(R.id.text);
        // pune narrows the two upcoming seminars to one, and clearing the text brings both back.
        search.setText("pune");
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        search.setText("");
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);

        inRow(list, 0, R.id.share).performClick();
        assertTrue(shared(screen).contains("Event : S. Rao"));
        inRow(list, 0, R.id.checkboxInActive).performClick();
        inRow(list, 1, R.id.checkboxInActive).performClick();
        layout(list);
        // shareButton is read through a static field of the activity class, not through the screen
        // instance.
        assertEquals(View.VISIBLE, SeminarListTabActivity.shareButton.getVisibility());
        SeminarListTabActivity.shareButton.performClick();
        String text = shared(screen);
        assertTrue(text, text.contains("*1. Category : Wellness Talk*") && text.contains("*2. Category : Business Opportunity*"));

        screen.findViewById(R.id.filter).performClick(); // the filter button is hidden on purpose
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The state comes first because the city spinner lists that state's cities; with the text
        // business as well, one upcoming seminar is left.
        choose(sheet.findViewById(R.id.spnState), 5, 2); // Maharashtra
        choose(sheet.findViewById(R.id.spnCity), 3, 2); // Pune
        ((TextView) sheet.findViewById(R.id.inputEditetxt)).setText("business");
        sheet.findViewById(R.id.filterbutton).performClick();
        // The sheet closes once the filter is applied, and the tab titles then carry the filtered
        // counts.
        TestServer.await(() -> !sheet.isShowing());
        assertEquals("Today (0);Upcoming (1);Past (0);", tabTitles(screen));

        screen.findViewById(R.id.filter).performClick(); // a new sheet, its state at the placeholder
        Dialog again = ShadowDialog.getLatestDialog();
        choose(again.findViewById(R.id.spnState), 5, 0);
        again.findViewById(R.id.filterbutton).performClick();
        TestServer.await(() -> !again.isShowing());
        assertEquals("Today (2);Upcoming (2);Past (2);", tabTitles(screen)); // Pune no longer counts
    }

    @Test
    public void seminarScreenKeepsItsListsAndFilterWorkingWhenRequestsFail() throws Exception {
        SeminarListTabActivity first = openFromMenu(SeminarListTabActivity.class, "7", "Seminars");
        TestServer.await(() -> ((TabLayout) first.findViewById(R.id.id_tabs)).getTabCount() == 3); // now cached
        // From here getSeminarList fails; with isUpdate set to 1, the new screen requests the list
        // again even though it is cached.
        Set<String> failing = failing("getSeminarList");
        SeminarListTabActivity screen = TestServer.setup(Robolectric.buildActivity(SeminarListTabActivity.class,
                TestServer.fromMenu("7", "Seminars").putExtra("isUpdate", "1")));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Object cached = pager.getAdapter();
        // A new adapter is set even after the failed update, which is the sign here that the reply
        // has been handled.
        TestServer.await(() -> pager.getAdapter() != cached);
        assertEquals("Today (2);Upcoming (2);Past (2);", tabTitles(screen)); // the update failed: the cached seminars stay
        // progressBar picks the frame's own bar, while findViewById could return one of the bars
        // inside the tabs.
        View progress = progressBar(screen);
        assertEquals(View.GONE, progress.getVisibility());

        // Opening the filter loads the states; with getState failing, the retry message shows and
        // the bar is hidden again.
        failing.add("getState");
        screen.findViewById(R.id.filter).performClick();
        TestServer.await(() -> progress.getVisibility() == View.GONE && RETRY.equals(ShadowToast.getTextOfLatestToast()));
        failing.remove("getState");
        failing.add("getCityList");
        // Clears the state failure's toast, so the next wait can match only the city failure's
        // message.
        ShadowToast.reset();
        screen.findViewById(R.id.filter).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.spnState), 5, 2); // Maharashtra: its cities fail
        TestServer.await(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()) && progress.getVisibility() == View.GONE);

        // Built with no extras at all, the screen must still be able to share.
        SeminarListTabActivity bare = TestServer.setup(Robolectric.buildActivity(SeminarListTabActivity.class)); // no extras
        // With no ad configured, the share goes straight to the chooser with the given text
        // unchanged, and no dialog is left showing.
        bare.showAdThenShare("Seminar");
        assertEquals("Seminar", shared(bare));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The middle event has no fields; the filter skips it without failing and keeps only the
        // Pune event.
        List<EventListResponse.EventItem> events = new Gson().fromJson(
                "{smnrlist:[{Cityname:'Pune'},{},{Cityname:'Goa'}]}", EventListResponse.class).getSmnrList();
        SeminarListAdapter adapter = new SeminarListAdapter(bare, events);
        assertEquals(1, TestServer.filtered(adapter, "pune")); // an event without fields does not match
    }
}
