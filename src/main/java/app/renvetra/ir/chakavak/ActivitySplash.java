package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivitySplash extends AppCompatActivity {
    Runnable goNext;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // After a fixed 3000 ms delay the splash is replaced by ActivityHome if G.loginApp is true
        // at that moment, otherwise by ActivityMain. finish() keeps the splash off the back stack.
        // Leaving the splash before then cancels it in onDestroy.
        G.HANDLER.postDelayed(goNext = new Runnable() {
            @Override
            public void run() {

                if (G.loginApp) {
                    Intent i = new Intent(ActivitySplash.this, ActivityHome.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(ActivitySplash.this, ActivityMain.class);
                    startActivity(i);
                    finish();
                }

            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        G.HANDLER.removeCallbacks(goNext);
        super.onDestroy();
    }
}
