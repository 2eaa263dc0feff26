/*
 * Shows the about screen and fills its version line with "Версия: " followed by the versionName
 * the package manager reports for this app.
 */
package ru.alrania.kumykslovar.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ru.alrania.kumykslovar.R;

/**
 * The app's name, what it is, and its version from the manifest.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        try {
            // The lookup is for this app's own package, so NameNotFoundException is not expected;
            // if it is thrown, only the stack trace is printed and the version view keeps its
            // layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("Версия: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
