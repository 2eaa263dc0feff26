/*
 * Checks the favourite queries of DBHelper. Rows are flagged with SQL, and each query must return
 * only the flagged rows of its own table whose word starts with the given prefix; an empty prefix
 * matches all of them.
 */
package ru.alrania.kumykslovar.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Reads the word column of every row in order, then closes the cursor so each query result is
     * released after use.
     */
    private static List<String> words(Cursor cursor) {
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            words.add(cursor.getString(cursor.getColumnIndex(DBContract.Entry.COLUMN_WORD)));
        }
        cursor.close();
        return words;
    }

    @Test
    public void favouriteQueriesKeepOnlyFavouritesWithThePrefix() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.myDataBase.execSQL("UPDATE ruskumyk SET favorites = 1 WHERE _id IN (?, ?)", new Object[] {1, 4});
        db.myDataBase.execSQL("UPDATE kumykrus SET favorites = 1 WHERE _id = ?", new Object[] {3});

        // Ids 1 and 4 of ruskumyk are "вода" and "гора", and only "гора" starts with "го";
        // kumykrus id 3 is "ат".
        assertEquals(Arrays.asList("вода", "гора"), words(db.getFavoriteRusWords("")));
        assertEquals(Arrays.asList("гора"), words(db.getFavoriteRusWords("го")));
        assertEquals(Arrays.asList("ат"), words(db.getFavoriteKumykWords("")));
    }
}
