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

    /**
     * The view argument is not read; it only matches the click callback. The shared text comes
     * from a string resource.
     */
    private static final void shareApp(InfoActivity this$0, View view) {
        String string = this$0.getString(R.string.share_app_msg);
        AppUtils.shareApp(this$0, string);
    }

    private static final void shareOnFacebook(InfoActivity this$0, View view) {
        AppUtils.openFacebook(this$0);
    }

    private static final void shareOnTwitter(InfoActivity this$0, View view) {
        AppUtils.openTwitter(this$0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.info_activity);
        View findViewById = findViewById(R.id.my_awesome_toolbar);
        // The toolbar must be installed before getSupportActionBar() is read below, so that call
        // returns the toolbar's action bar.
        setSupportActionBar((Toolbar) findViewById);
        setupActionBar(getSupportActionBar());
        ((TextView) findViewById(R.id.topbar_title)).setText(getString(R.string.info));
        ((Button) findViewById(R.id.share_but)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                shareApp(InfoActivity.this, view);
            }
        });
        ((Button) findViewById(R.id.facebook_but)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                shareOnFacebook(InfoActivity.this, view);
            }
        });
        ((Button) findViewById(R.id.twitter_but)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                shareOnTwitter(InfoActivity.this, view);
            }
        });
    }
}
