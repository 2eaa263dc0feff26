/*
 * Drives MainActivity under Robolectric. Each test gets a freshly set-up activity whose list
 * already shows the Russian words, then changes the direction spinner, types into the toolbar
 * search, taps rows and stars, or uses the drawer and the back key. Rows arrive through loaders,
 * so checks go through Screens helpers that idle the main looper until the list shows the expected
 * rows, instead of asserting at once. The favourite flag is read straight from the ruskumyk table
 * through the activity's helper, so the database is checked and not only the icon.
 */
package ru.alrania.kumykslovar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.kumykslovar.activity.Screens.assertWords;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.kumykslovar.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Seeded rows in the order the list shows them. The index in each array plus one is the row's
     * _id, so KUMYK[2], "ат", is id 3 and RUS[1], "воздух", is id 2.
     */
    private static final String[] RUS =
            {"вода", "воздух", "голова", "гора", "город", "книга", "мать", "яблоко"};
    private static final String[] KUMYK =
            {"алма", "ана", "ат", "ата", "баш", "китап", "сув", "тав"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    private Spinner spinner;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rvList);
        spinner = activity.findViewById(R.id.spinner);
        // Waiting for the Russian list here makes every test start from loaded rows.
        assertWords(list, RUS);
    }

    private void search(String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu holding the search item is not there right after setup, so the helper
        // idles until it is. setQuery with false only changes the text, without submitting it, and
        // the list follows that text.
        Screens.await(() -> toolbar.getMenu().findItem(R.id.search) != null);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        searchView.setQuery(query, false);
    }

    @Test
    public void spinnerPicksTheDirection() {
        spinner.setSelection(1);
        assertWords(list, KUMYK);
        spinner.setSelection(0);
        assertWords(list, RUS);
    }

    @Test
    public void searchShowsWordsStartingWithTheTextAndHighlightsIt() {
        search("го");
        assertWords(list, "голова", "гора", "город");
        // Only the typed prefix is highlighted: for "го" the span covers characters 0 to 2.
        assertEquals(2, highlightEnd(0));

        // LIKE wildcards let the text outgrow a word: the highlight stops at the word's end
        search("го%%%%%");
        // The three rows are the same as for "го", so the word list cannot show that the new
        // search has arrived; a change in row 1's highlight is the signal. "гора" has 4 letters,
        // so the 7-character text is cut to 4.
        Screens.await(() -> highlightEnd(1) != 2);
        assertEquals(Arrays.asList("голова", "гора", "город"), Screens.words(list));
        assertEquals(4, highlightEnd(1));
    }

    private int highlightEnd(int row) {
        // Calling words first measures and lays out the list, so getChildAt returns bound rows.
        // The first background span must start at 0, the start of the word.
        Screens.words(list);
        Spanned word = (Spanned) ((TextView) list.getChildAt(row).findViewById(R.id.txtWord)).getText();
        BackgroundColorSpan[] spans = word.getSpans(0, word.length(), BackgroundColorSpan.class);
        assertEquals(0, word.getSpanStart(spans[0]));
        return word.getSpanEnd(spans[0]);
    }

    @Test
    public void switchingDirectionKeepsTheSearchText() {
        search("к");
        assertWords(list, "книга");
        // The search text stays applied after switching, so "к" now matches "китап" in the Kumyk
        // table.
        spinner.setSelection(1);
        assertWords(list, "китап");
    }

    @Test
    public void tapOnRowOpensTheWordOfTheSelectedDirection() {
        spinner.setSelection(1);
        assertWords(list, KUMYK);
        // Row 2 of the Kumyk list is "ат", whose _id is 3, and the type extra follows spinner
        // position 1.
        list.getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Word.class.getName(), started.getComponent().getClassName());
        assertEquals(3L, started.getLongExtra("id", 0));
        assertEquals("kumyk", started.getStringExtra("type"));
    }

    @Test
    public void comingBackFromWordKeepsTheSelectedDirection() {
        // The loaders must have finished before the row is tapped, so the restart starts from
        // settled lists. The check after resume reads the rows once without waiting, so it fails
        // if the rows only come back later.
        Screens.await(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        list.getChildAt(0).performClick();
        controller.pause().stop().restart().start().resume();
        // both loaders deliver again on the spot as the screen starts
        assertEquals(Arrays.asList(RUS), Screens.words(list));
    }

    @Test
    public void listStarTogglesTheFavouriteFlag() {
        // Row 1 is "воздух", _id 2 in ruskumyk. The stored flag is checked right after the click,
        // but the icon is awaited, because the list shows it only once the row is bound again.
        ImageButton star = list.getChildAt(1).findViewById(R.id.btnfavorite);
        star.performClick();
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites(2));
        Screens.await(() -> starOf(1) == R.drawable.icon_star_yellow);
        assertEquals(R.drawable.icon_star_yellow, starOf(1));

        // The star is looked up again instead of reusing the earlier button, since the row may
        // have been rebound after the first toggle. In the list the off icon is the black outline.
        list.getChildAt(1).findViewById(R.id.btnfavorite).performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favorites(2));
        Screens.await(() -> starOf(1) == R.drawable.icon_star_outline_black);
        assertEquals(R.drawable.icon_star_outline_black, starOf(1));
    }

    private int starOf(int row) {
        Screens.words(list);
        ImageButton star = list.getChildAt(row).findViewById(R.id.btnfavorite);
        // The drawable's shadow reports the resource it was created from, which is how the two
        // icons are told apart.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private int favorites(long id) {
        // This query bypasses the adapter to check what was stored, and try-with-resources closes
        // the cursor after the single value is read.
        try (Cursor c = activity.db.myDataBase.rawQuery(
                "SELECT favorites FROM ruskumyk WHERE _id = ?", new String[] {String.valueOf(id)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void drawerOpensScreensAndBackClosesIt() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer is opened without animation. The first back press must close it and leave the
        // activity running; the second must finish it.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Fifty steps of 20 ms give the closing slide one second of looper time.
        for (int i = 0; i < 50; i++) { // nothing draws here, so the closing slide is stepped by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        int[] items = {R.id.nav_add, R.id.nav_favorites, R.id.nav_about};
        Class<?>[] screens = {Add.class, Favorites.class, About.class};
        for (int i = 0; i < items.length; i++) {
            // Each drawer item must start its own screen, checked in turn against the activity at
            // the same index.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
