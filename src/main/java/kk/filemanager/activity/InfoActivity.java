/*
 * Sets up an info screen: it inflates the layout, installs the toolbar as the action bar, sets the
 * title text and wires three buttons. Each click listener forwards to a static helper that calls
 * AppUtils with this activity, passing the share message string for the share button.
 */
package kk.filemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sylelix.filemanager.R;

import util.AppUtils;

import app.common.BaseActivity;

public final class InfoActivity extends BaseActivity {

    private static void shareApp(InfoActivity activity, View view) {
        // The message is read from this activity's string resources, so it follows the current
        // locale.
        AppUtils.shareApp(activity, activity.getString(R.string.share_app_msg));
    }

    private static void shareOnFacebook(InfoActivity activity, View view) {
        AppUtils.openFacebook(activity);
    }

    private static void shareOnTwitter(InfoActivity activity, View view) {
        AppUtils.openTwitter(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findViewById call, or the lookups below find no views.
        setContentView(R.layout.info_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        // This comes after setSupportActionBar so that it receives the toolbar-backed action bar.
        setupActionBar(getSupportActionBar());
        ((TextView) findViewById(R.id.topbar_title)).setText(getString(R.string.info));
        ((Button) findViewById(R.id.share_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Plain `this` here would be the listener, so the outer activity is named
                // explicitly.
                shareApp(InfoActivity.this, view);
            }
        });
        ((Button) findViewById(R.id.facebook_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                shareOnFacebook(InfoActivity.this, view);
            }
        });
        ((Button) findViewById(R.id.twitter_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                shareOnTwitter(InfoActivity.this, view);
            }
        });
    }
}
