/*
 * Shows an ad dialog. onCreate puts txt inside a right-to-left HTML table in a WebView, then
 * counts down a visible number from 5 to 0, one step per second, before showing lytBlockAd and
 * hiding the counter. The close button only dismisses the dialog, while the advertise button
 * dismisses it and opens url in whatever app handles ACTION_VIEW, started from G.currentActivity.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogAd extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public String txt;
    public String url;
    public ImageView imgDialogClose;

    public WebView webShowAd;
    public TextView txtAdviserCount;
    public ViewGroup lytBlockAd;

    /**
     * Builds the dialog on G.currentActivity with no ad text or url.
     */
    public DialogAd() {
        this(G.currentActivity, "", "");
    }

    public DialogAd(Activity a,String txt,String url) {
        super(a);
        this.c = a;
        this.txt = txt;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);

        Button btncloseadd = (Button) findViewById(R.id.btncloseadd);
        btncloseadd.setOnClickListener(this);

        Button btnGoAdvertise = (Button) findViewById(R.id.btnGoAdvertise);
        btnGoAdvertise.setOnClickListener(this);


        txtAdviserCount = (TextView) findViewById(R.id.txtAdviserCount);
        // Starting value for the countdown; the chain of delayed runnables below lowers it one
        // step at a time.
        txtAdviserCount.setText("5");



        webShowAd = (WebView) findViewById(R.id.webShowAd);

        // txt is placed into this HTML as it is, so any markup it contains is rendered.
        final String tableStart = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"style.css\"></head><body dir=rtl><table id=\"wrapper\"><tr><td> ";
        final String tableEnd = "</td></tr></table></body></html>";
        final String table = tableStart + txt + tableEnd;
        final String mimeType = "text/html";
        final String encoding = "UTF-8";
        final String internalFilePath = "file:///android_asset/";
        // Using the assets folder as the base URL lets the relative style.css link load from the
        // app's assets.
        webShowAd.loadDataWithBaseURL(internalFilePath, table, mimeType, encoding, "");
        lytBlockAd = (ViewGroup) findViewById(R.id.lytBlockAd);




        // Each runnable posts the next one only when it runs, so the steps fall about 1000 ms
        // apart and the block layout appears roughly five seconds after onCreate.
        G.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtAdviserCount.setText("4");


                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtAdviserCount.setText("3");


                        G.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txtAdviserCount.setText("2");


                                G.HANDLER.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtAdviserCount.setText("1");

                                        G.HANDLER.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtAdviserCount.setText("0");
                                                lytBlockAd.setVisibility(View.VISIBLE);
                                                txtAdviserCount.setVisibility(View.GONE);
                                            }
                                        }, 1000);

                                    }
                                }, 1000);




                            }
                        }, 1000);




                    }
                }, 1000);




            }
        }, 1000);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btncloseadd:
                dismiss();
                break;
            case R.id.btnGoAdvertise:
                // The dialog is dismissed before the external app opens, and the launch goes
                // through G.currentActivity rather than the activity stored in c.
                dismiss();

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Uri.parse does not validate the url; if no installed app can handle the intent,
                // startActivity throws ActivityNotFoundException.
                i.setData(Uri.parse(url));
                G.currentActivity.startActivity(i);

                break;
            default:
                break;
        }
    }
}
