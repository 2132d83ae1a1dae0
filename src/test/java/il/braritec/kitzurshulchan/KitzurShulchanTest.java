/*
 * Drives the app from its launcher entry through each user-facing feature under Robolectric: the
 * subject list, opening a subject page, choosing a font size, searching in a page, jumping between
 * subjects and the publisher link. The helpers chain together: main() starts the launcher
 * activity, openSubject clicks a list row and builds the Webscreen from the intent that click
 * produced, page() digs out that screen's WebView, and asset() reads the shipped file behind a
 * loaded URL. Robolectric never runs started activities by itself, so each test pops the next
 * started intent and builds the target activity from it.
 */
package il.braritec.kitzurshulchan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing the app does, each begun where the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class KitzurShulchanTest {
    /**
     * Prefix of the loaded page URLs; asset() strips it to get the path inside the app's assets.
     */
    private static final String ASSETS = "file:///android_asset/";

    /**
     * Goes through Start.launch, so the class is whatever the manifest marks as launcher; the cast
     * fails the test if that is not KitzurShulchan.
     */
    private static KitzurShulchan main() throws Exception {
        return (KitzurShulchan) Start.launch().get();
    }

    /** Clicks the child row of a group and opens the page screen that the click starts. */
    private static Webscreen openSubject(KitzurShulchan main, int group) {
        ExpandableListView list = main.getExpandableListView();
        list.expandGroup(group);
        // The flat position counts every visible group row and child row above it; with only group
        // 2 expanded, child 0 of group 2 sits at flat position 3, after groups 0, 1 and 2.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // performItemClick returns true only when a click listener handled the row, so this proves
        // the list reacts to child clicks.
        assertTrue(list.performItemClick(null, position, 0));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Webscreen.class.getName(), started.getComponent().getClassName());
        // setup() runs the whole create/start/resume sequence, so the page has already been loaded
        // when this returns.
        return Robolectric.buildActivity(Webscreen.class, started).setup().get();
    }

    private static WebView page(Webscreen screen) {
        // Relies on the WebView being the first child of the web_container frame.
        return (WebView) ((FrameLayout) screen.findViewById(R.id.web_container)).getChildAt(0);
    }

    private static String asset(String url) throws IOException {
        // open() throws IOException when the URL names no shipped asset, which fails the calling
        // test.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(ASSETS.length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void browseSubjects() throws Exception {
        KitzurShulchan main = main();
        Resources res = main.getResources();
        String[] subjects = res.getStringArray(R.array.subjects);
        ExpandableListAdapter adapter = main.getExpandableListAdapter();
        // The subjects array has one more entry than there are groups: group i shows subjects[i +
        // 1], so group 0 shows subjects[1] and group 21 shows subjects[22].
        assertEquals(22, adapter.getGroupCount());
        assertEquals(subjects[1], ((Map<?, ?>) adapter.getGroup(0)).get("Group Item"));
        assertEquals(subjects[22], ((Map<?, ?>) adapter.getGroup(21)).get("Group Item"));
        main.getExpandableListView().expandGroup(21);
        assertEquals(1, adapter.getChildrenCount(21));
        // Passing null as the convert view makes the adapter inflate a fresh row, and that single
        // child row holds several text views, one for each siman string checked below.
        View row = adapter.getChildView(21, 0, true, null, main.getExpandableListView());
        assertEquals(res.getString(R.string.siman211), ((TextView) row.findViewById(R.id.grp_child1)).getText().toString());
        assertEquals(res.getString(R.string.siman220), ((TextView) row.findViewById(R.id.grp_child10)).getText().toString());
        assertEquals(res.getString(R.string.siman221), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void openSubject() throws Exception {
        Webscreen screen = openSubject(main(), 2);
        String url = screen.getString(R.string.third_subject_url);
        WebView page = page(screen);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // 18 is the value Prefs.getFont returns while no size has been chosen.
        assertEquals(18, page.getSettings().getDefaultFontSize());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // Checks the loaded file itself, not only its URL: its h1 heading must equal the subject's
        // label.
        assertTrue(asset(url).contains("<h1>" + screen.getString(R.string.third_subject_label) + "</h1>"));
    }

    @Test
    public void fontSize() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        KitzurShulchan main = (KitzurShulchan) controller.get();
        // On the main screen the first menu item opens the settings activity.
        assertTrue(shadowOf(main).clickMenuItem(Menu.FIRST));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Prefs.class.getName(), started.getComponent().getClassName());
        // Pausing the main activity here lets the resume below run as it does on a return from
        // settings, which is when the chosen size is re-read.
        controller.pause();
        Prefs prefs = Robolectric.buildActivity(Prefs.class, started).setup().get();
        ListPreference font = (ListPreference) prefs.findPreference("font");
        assertArrayEquals(prefs.getResources().getStringArray(R.array.listArray), font.getEntries());
        // Clicking row 0 of the preference screen opens the font list's choice dialog.
        prefs.getPreferenceScreen().onItemClick(null, null, 0, 0);
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the list is the entry whose stored value is "22", as the assertion after the
        // looper idles confirms.
        shadowOf(sizes).clickOnItem(3);
        sizes.dismiss(); // the list posts this to a window that Robolectric never attaches
        // Runs the work posted by the click and dismiss, so the preference is written before it is
        // read back.
        shadowOf(prefs.getMainLooper()).idle();
        assertEquals("22", Prefs.getFont(prefs));
        controller.resume();
        // Webscreen.fontPref is static and is updated by the main activity's resume, so a page
        // opened afterwards starts at 22.
        assertEquals(22, Webscreen.fontPref);
        assertEquals(22, page(openSubject(main, 0)).getSettings().getDefaultFontSize());
    }

    /** Robolectric's WebView finds nothing; this one keeps what it is asked to find. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Last text passed to findAll, or null when no search was made.
         */
        String found;
        /**
         * Counts findNext calls, whatever their direction.
         */
        int nexts;

        @Implementation
        protected int findAll(String find) {
            found = find;
            return 0;
        }

        @Implementation
        protected void findNext(boolean forward) {
            nexts++;
        }
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void searchInPage() throws Exception {
        Webscreen screen = openSubject(main(), 0);
        // The first menu item of a page screen hides the main table and fills the layoutId bar
        // with three views: a close button at index 0, a next button at 1 and the text box at 2.
        assertTrue(shadowOf(screen).clickMenuItem(Menu.FIRST));
        View table = screen.findViewById(R.id.maintable);
        assertEquals(View.GONE, table.getVisibility());
        LinearLayout bar = screen.findViewById(R.id.layoutId);
        assertEquals(3, bar.getChildCount());
        EditText box = (EditText) bar.getChildAt(2);
        box.setText("סימן");
        // Pressing Enter in the box starts the search with the box's text.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Shadow.extract returns a FindingWebView only because the @Config above installs it in
        // place of the default WebView shadow.
        FindingWebView finder = Shadow.extract(page(screen));
        assertEquals("סימן", finder.found);
        bar.getChildAt(1).performClick();
        assertEquals(1, finder.nexts);
        bar.getChildAt(0).performClick();
        // Closing the search empties the bar and shows the main table again.
        assertEquals(0, bar.getChildCount());
        assertEquals(View.VISIBLE, table.getVisibility());
    }

    @Test
    public void goToSubject() throws Exception {
        Webscreen screen = openSubject(main(), 0);
        WebView page = page(screen);
        // Scrolling away from the top first means the later check of scroll 0 proves the "back to
        // top" item actually moved the page.
        page.scrollTo(0, 300);
        assertTrue(shadowOf(screen).clickMenuItem(Menu.FIRST + 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // 23 items: "back to top" at index 0, then one item per subject, so item 22 is the last
        // subject.
        assertEquals(23, items.getCount());
        assertEquals(screen.getString(R.string.back_to_top), items.getItemAtPosition(0).toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, page.getScrollY());
        // A long click on the page opens the same go-to dialog as the menu item, and returns true
        // to consume the click.
        assertTrue(screen.onLongClick(page));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(22);
        assertEquals(screen.getString(R.string.twentytwo_subject_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void publisherSite() throws Exception {
        Webscreen screen = openSubject(main(), 0);
        screen.findViewById(R.id.imageButton1).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.publisher.example", browser.getDataString());
    }

    /** Each group, and each item of the go-to list, opens its own subject's page, which ships in the app. */
    @Test
    public void everySubjectOpensItsOwnPage() throws Exception {
        KitzurShulchan main = main();
        String[] subjects = main.getResources().getStringArray(R.array.subjects);
        // The same main activity is reused, so groups expanded earlier stay expanded; openSubject
        // copes because getFlatListPosition accounts for the extra child rows.
        for (int group = 0; group < 22; group++) {
            Webscreen screen = openSubject(main, group);
            String url = shadowOf(page(screen)).getLastLoadedUrl();
            assertTrue(url, asset(url).contains("<h1>" + subjects[group + 1] + "</h1>"));
            screen.onLongClick(page(screen));
            // Go-to item group + 1 must load the same URL as the group's list row, tying both
            // routes to one page.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(group + 1);
            assertEquals(url, shadowOf(page(screen)).getLastLoadedUrl());
        }
    }
}
