/*
 * Checks that the manifest's launcher intent for the app's package resolves to MainActivity.
 * Started from that intent, the screen must list the eight seeded Russian words in order and show
 * the version in the drawer header.
 */
package ru.alrania.kumykslovar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alrania.kumykslovar.activity.MainActivity;
import ru.alrania.kumykslovar.activity.Screens;

/** Starts the app as a user does, from the launcher intent of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheRussianKumykList() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.alrania.kumykslovar");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Screens.assertWords((RecyclerView) activity.findViewById(R.id.rvList),
                "вода", "воздух", "голова", "гора", "город", "книга", "мать", "яблоко");

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The version line lives in header view 0 of the navigation drawer, not in the activity's
        // main layout; "1.0" is the manifest's versionName.
        TextView version = nav.getHeaderView(0).findViewById(R.id.txtVersion);
        assertEquals("Версия: 1.0", version.getText().toString());
    }
}
