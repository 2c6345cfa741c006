/*
 * Opens the server's payment page for a plan and then leaves. With a PLAN_ID extra, it builds a
 * URI from G.SERVER_ADDRESS plus "pay", adds plan_id, username and api as query parameters, hands
 * the URI to ACTION_VIEW and finishes. Without the extra, it calls G.goMainPageFromG.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Sends the user to the server's payment page for the chosen plan. Paying is the server's part:
 * nothing here grants access.
 */
public class ActivityPay extends AppCompatActivity {

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The key must be present. getInt returns 0 if the stored value is not an int.
        if (extras != null && extras.containsKey("PLAN_ID")) {
            // appendQueryParameter percent-encodes each value, so a username with spaces or
            // non-ASCII letters is carried intact; plan 5 becomes plan_id=5.
            Uri payPage = Uri.parse(G.SERVER_ADDRESS + "pay").buildUpon()
                    .appendQueryParameter("plan_id", "" + extras.getInt("PLAN_ID"))
                    .appendQueryParameter("username", G.username)
                    .appendQueryParameter("api", G.api)
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, payPage));
            // Finishing right away keeps this screen, which has no layout, off the back stack.
            finish();
        } else {
            G.goMainPageFromG();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
