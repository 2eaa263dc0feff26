/*
 * Exercises the Favorites, Add and About screens directly. Favourite rows are flagged with SQL
 * through each screen's helper, the spinner and buttons are driven as a user would, and the list,
 * toasts, started intents and stored rows are checked. The Add test also keeps a MainActivity
 * alive and restarts it, to see that the new word reaches the main list.
 */
package ru.alrania.kumykslovar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.kumykslovar.activity.Screens.assertWords;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.kumykslovar.R;

/** Favorites, Add and About, as the drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    @Test
    public void favoritesListsOnlyFavouritesAndTheStarRemovesOne() {
        ActivityController<Favorites> controller = Robolectric.buildActivity(Favorites.class).setup();
        Favorites favorites = controller.get();
        RecyclerView list = favorites.findViewById(R.id.rvList);
        // Rows 3 and 7 of kumykrus are "ат" and "сув". They are flagged after setup, so they
        // appear only because choosing spinner position 1 makes the screen query again.
        favorites.db.myDataBase.execSQL(
                "UPDATE kumykrus SET favorites = 1 WHERE _id IN (?, ?)", new Object[] {3, 7});
        ((Spinner) favorites.findViewById(R.id.spinner)).setSelection(1);
        assertWords(list, "ат", "сув");

        // Row 1 is "сув", so the intent carries id 7 and the Kumyk type.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Word.class.getName(), started.getComponent().getClassName());
        assertEquals(7L, started.getLongExtra("id", 0));
        assertEquals("kumyk", started.getStringExtra("type"));

        // Unstarring row 0, "ат", clears its flag and reloads the list, which leaves only "сув".
        list.getChildAt(0).findViewById(R.id.btnfavorite).performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertWords(list, "сув");

        // the Word screen took "сув" out of the favourites meanwhile
        favorites.db.myDataBase.execSQL("UPDATE kumykrus SET favorites = 0 WHERE _id = ?", new Object[] {7});
        // Pause then resume runs the refresh in onResume, which must pick up the flag changed
        // outside this screen. assertWords with no words expects an empty list.
        controller.pause().resume();
        assertWords(list);
    }

    @Test
    public void addPutsTheWordInTheSelectedDirection() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Add add = Robolectric.buildActivity(Add.class).setup().get();
        EditText word = add.findViewById(R.id.edtWord);
        EditText translation = add.findViewById(R.id.edtTranslation);

        word.setText("дом");
        // With only the word filled in, the screen refuses to insert, which the zero count for
        // "дом" confirms.
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Введите слово и перевод", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(add.db.getRusWords("дом")));

        translation.setText("уьй");
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Слово добавлено", ShadowToast.getTextOfLatestToast());
        // The default spinner position 0 sends the row to the Russian–Kumyk table, which
        // getRusWords searches by prefix. count closes this cursor after the checks.
        Cursor added = add.db.getRusWords("дом");
        added.moveToFirst();
        assertEquals("уьй", added.getString(added.getColumnIndex("translation")));
        assertEquals(0, added.getInt(added.getColumnIndex("favorites")));
        assertEquals(1, count(added));

        // The restarted main list reloads and shows the new word after all the seeded rows, at the
        // end rather than in letter order.
        main.pause().stop().restart().start().resume();
        assertWords((RecyclerView) main.get().findViewById(R.id.rvList),
                "вода", "воздух", "голова", "гора", "город", "книга", "мать", "яблоко", "дом");

    }

    /**
     * The cursor is closed even if counting throws, so each query result used in a check is
     * released.
     */
    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Версия: 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
    }
}
