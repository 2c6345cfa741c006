/*
 * Shows a title-less dialog of links: six images and a support button, each opening a fixed web
 * address. onCreate looks up every view and registers the dialog as its click listener, and
 * onClick maps the clicked view's id to an address, wraps it in an ACTION_VIEW intent and starts
 * it from G.currentActivity, so the system chooses the browser or app that handles it. Nothing
 * here dismisses the dialog, so it stays open behind whatever is launched.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class DialogSocial extends Dialog implements View.OnClickListener {

    boolean allowSave = true;
    public Activity c;
    /**
     * Each view is bound in onCreate, and its id must match a case in onClick for the tap to do
     * anything.
     */
    public ImageView imgSite,imagetwitter,imageinsta,imgtelegram,imageaparat,imgfacebook;
    public Button btnCallSupport;

    public DialogSocial(Activity a) {
        super(a);
        c = a;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_social);

        // A view registered here without a matching case in onClick falls to the default branch
        // and does nothing.
        imgSite = (ImageView) findViewById(R.id.imgSite);
        imgSite.setOnClickListener(this);

        btnCallSupport = (Button) findViewById(R.id.btnCallSupport);
        btnCallSupport.setOnClickListener(this);

        imgtelegram = (ImageView) findViewById(R.id.imgtelegram);
        imgtelegram.setOnClickListener(this);

        imageinsta = (ImageView) findViewById(R.id.imageinsta);
        imageinsta.setOnClickListener(this);

        imgfacebook = (ImageView) findViewById(R.id.imgfacebook);
        imgfacebook.setOnClickListener(this);

        imagetwitter = (ImageView) findViewById(R.id.imagetwitter);
        imagetwitter.setOnClickListener(this);

        imageaparat = (ImageView) findViewById(R.id.imageaparat);
        imageaparat.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSite :
                String siteUrl = "http://glossary.example/";
                // The activity recorded in G, not this dialog's own context, starts the intent, so
                // the launch depends on G.currentActivity pointing at a live activity.
                Intent siteIntent = new Intent(Intent.ACTION_VIEW);
                siteIntent.setData(Uri.parse(siteUrl));
                G.currentActivity.startActivity(siteIntent);
                break;
            case R.id.imageaparat :
                // Every link case repeats the same three steps: build an ACTION_VIEW intent, set
                // the parsed address as its data, then start it.
                String aparatUrl = "https://www.aparat.com/sampleglossary";
                Intent aparatIntent = new Intent(Intent.ACTION_VIEW);
                aparatIntent.setData(Uri.parse(aparatUrl));
                G.currentActivity.startActivity(aparatIntent);
                break;
            case R.id.imgtelegram:
                String telegramUrl = "https://t.me/sampleglossary";
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                telegramIntent.setData(Uri.parse(telegramUrl));
                G.currentActivity.startActivity(telegramIntent);
                break;
            case R.id.imageinsta:
                String instagramUrl = "https://www.instagram.com/sampleterms";
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                instagramIntent.setData(Uri.parse(instagramUrl));
                G.currentActivity.startActivity(instagramIntent);
                break;
            case R.id.imgfacebook:
                String facebookUrl = "https://www.facebook.com/sampleglossary";
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookUrl));
                G.currentActivity.startActivity(facebookIntent);
                break;
            case R.id.imagetwitter:
                String twitterUrl = "https://twitter.com/samplewords";
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(twitterUrl));
                G.currentActivity.startActivity(twitterIntent);
                break;
            // The support button opens a web address through ACTION_VIEW like the images do; no
            // phone call is placed.
            case R.id.btnCallSupport :
                String supportUrl = "https://t.me/sampleterms";
                Intent supportIntent = new Intent(Intent.ACTION_VIEW);
                supportIntent.setData(Uri.parse(supportUrl));
                G.currentActivity.startActivity(supportIntent);
                break;
            // Ids not listed above fall through here and the tap is ignored.
            default:
                break;
        }

    }

}
