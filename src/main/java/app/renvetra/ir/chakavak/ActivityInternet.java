/*
 * Shows a fixed layout and, when the user presses back, routes onward instead of simply returning.
 * onResume stores this activity in G.currentActivity. onBackPressed lets the base class finish the
 * activity, then picks ActivityHome or ActivityMain from G.loginApp. Along the way it calls the
 * online or offline user-meta loader of G, depending on whether G.isNetworkAvailable reports true.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);


    }

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so this activity is already finishing. The chosen go
        // method then starts the next screen and calls finish again. G.getAds runs only on the
        // branch where G.isNetworkAvailable is true.
        super.onBackPressed();
        if (G.isNetworkAvailable(G.context)) {
            G.getAds();
            if (G.loginApp) {
                G.get_user_meta_online();
                goHome();
            } else {
                goMain();
            }
        } else {
            if (G.loginApp) {
                G.get_user_meta_offline();
                goHome();
            } else {
                goMain();
            }
        }
    }
    public void goMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    public void goHome() {
        Intent intent = new Intent(this, ActivityHome.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
