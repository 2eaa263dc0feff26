package ru.alrania.kumykslovar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.alrania.kumykslovar.R;

/** Test helper: lets the loaders deliver and reads the rows a list shows. */
public final class Screens {
    private Screens() {
    }

    /** Idles the main looper until the condition holds, for about four seconds at most. */
    public static void await(BooleanSupplier condition) {
        // That is 200 rounds of 20 ms. The condition is tested before each sleep, and a timeout
        // does not fail here; the caller asserts afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                // A real sleep lets the loader threads run, and idle then delivers what they
                // posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The words in the list's rows, top to bottom. */
    public static List<String> words(RecyclerView list) {
        // Nothing lays views out in these tests, so it is done by hand. At 4000 px tall every
        // fixture row becomes a child.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = list.getChildAt(i).findViewById(R.id.txtWord);
            words.add(word.getText().toString());
        }
        return words;
    }

    /** Waits for the list to show these words, then checks it does. */
    public static void assertWords(RecyclerView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        // await never fails, so the assert gives the readable mismatch.
        await(() -> want.equals(words(list)));
        assertEquals(want, words(list));
    }
}
