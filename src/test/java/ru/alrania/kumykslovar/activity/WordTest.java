/*
 * Opens the Word screen with a "type" of "rus" or "kumyk" and a row "id", as the lists do, and
 * checks what it shows and what its toolbar, speech button and drawer do. Each test builds its own
 * activity through open, which also idles the main looper so that work posted during setup has
 * run. The star is checked both by the icon's source resource and by the favourites column read
 * back from the database. Text-to-speech is driven by hand through Robolectric's shadow, so tests
 * decide when initialisation happens and whether it succeeds.
 */
package ru.alrania.kumykslovar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.kumykslovar.R;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    /** kumykrus row 1, "алма", with its tags and line break turned into spaces. */
    private static final String ALMA_PLAIN = " алма  сущ. яблоко";

    private Word open(String type, long id) {
        Intent intent = new Intent().putExtra("type", type).putExtra("id", id);
        Word word = Robolectric.buildActivity(Word.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return word;
    }

    private Menu menu(Word word) {
        return ((Toolbar) word.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void showsTheWordAndItsTranslation() {
        Word word = open("kumyk", 1);
        // The word is shown with its first letter capitalised. The WebView gets the stored
        // translation HTML unchanged, tags and line break included.
        assertEquals("Алма", ((TextView) word.findViewById(R.id.txtViewWord)).getText().toString());
        WebView translation = word.findViewById(R.id.txtViewTranslation);
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("<strong>алма</strong> <em>сущ.</em>\nяблоко",
                shadowOf(translation).getLastLoadDataWithBaseURL().data);

        // There is no Russian row with id 99, so the translation view is made invisible instead of
        // showing empty content.
        WebView missing = open("rus", 99).findViewById(R.id.txtViewTranslation);
        assertEquals(View.INVISIBLE, missing.getVisibility());
    }

    @Test
    public void starTogglesTheStoredFlag() {
        Word word = open("rus", 2);
        // Row 2 of ruskumyk starts unflagged, so the first press sets it. A second Word for the
        // same row must read the flag back as set, and pressing again clears it and shows the
        // white icon.
        menu(word).performIdentifierAction(R.id.action_favorites, 0);
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_star_yellow, starIcon(word));
        assertEquals(1, favorites(word));

        Word again = open("rus", 2);
        assertEquals(R.drawable.icon_star_yellow, starIcon(again));
        menu(again).performIdentifierAction(R.id.action_favorites, 0);
        assertEquals(R.drawable.icon_star_white, starIcon(again));
        assertEquals(0, favorites(again));
    }

    private int starIcon(Word word) {
        return shadowOf(menu(word).findItem(R.id.action_favorites).getIcon()).getCreatedFromResId();
    }

    private int favorites(Word word) {
        // This always reads row 2 of ruskumyk, the row starTogglesTheStoredFlag opens, whichever
        // Word is passed in; the screen passed in only supplies the helper.
        try (Cursor c = word.db.myDataBase.rawQuery(
                "SELECT favorites FROM ruskumyk WHERE _id = ?", new String[] {"2"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void shareSendsTheWordAndThePlainTranslation() {
        Word word = open("kumyk", 1);
        menu(word).performIdentifierAction(R.id.action_share_word, 0);

        // Sharing starts a chooser that wraps the SEND intent. Its text is the frend_share string,
        // then the capitalised word with a colon, then the translation with its tags and line
        // break turned into spaces.
        Intent chooser = shadowOf(word).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Поделиться словом", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(word.getString(R.string.frend_share) + "Алма: " + ALMA_PLAIN,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsThePlainTranslationOnTheClipboard() {
        Word word = open("kumyk", 1);
        menu(word).performIdentifierAction(R.id.action_content_copy, 0);

        ClipboardManager clipboard = (ClipboardManager) word.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets only the plain translation, without the word prefix that sharing
        // adds.
        assertEquals(ALMA_PLAIN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Скопировано в буфер обмена", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakButtonSpeaksTheWordOnceRussianIsAvailable() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru"));
        Word word = open("rus", 8);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        word.findViewById(R.id.btnspeech).performClick();
        // Before the engine reports a successful init, nothing is spoken even with Russian
        // available. The test fires onInit itself, and after that the word of Russian row 8,
        // "яблоко", is spoken.
        assertNull(tts.getLastSpokenText());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        word.findViewById(R.id.btnspeech).performClick();
        assertEquals("яблоко", tts.getLastSpokenText());
    }

    @Test
    public void speakButtonStaysSilentWithoutRussian() {
        // No Russian locale is registered with the shadow here, so even after a successful init
        // the button speaks nothing.
        Word word = open("rus", 8);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        word.findViewById(R.id.btnspeech).performClick();
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void drawerOpensScreensAndFinishes() {
        int[] items = {R.id.nav_add, R.id.nav_favorites, R.id.nav_about};
        Class<?>[] screens = {Add.class, Favorites.class, About.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh Word is opened for each item, because choosing an item both starts the other
            // screen and finishes the current one.
            Word word = open("rus", 1);
            ((NavigationView) word.findViewById(R.id.nav_view)).getMenu()
                    .performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(),
                    shadowOf(word).getNextStartedActivity().getComponent().getClassName());
            assertTrue(word.isFinishing());
        }
    }
}
