/*
 * Shows the prompt for an item that needs VIP access, with both buttons handled by one click
 * listener. Each choice first dismisses the dialog. The go button then starts ActivityPlan from
 * G.currentActivity when G.isNetworkAvailable(G.context) returns true, and calls
 * G.goInternetPage() otherwise. The buttons are looked up in onCreate, which Dialog runs on the
 * first show(), so clicks can only arrive after that.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Shown for an item that only VIP members may open: go to the plans, or let it be.
 */
public class DialogVip extends Dialog implements View.OnClickListener {

    public Activity c;
    public Button btnGoVipList, btnIgnoreVip;

    public DialogVip(Activity a) {
        super(a);
        c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the title feature to be requested before setContentView, and throws if
        // the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);

        btnGoVipList = (Button) findViewById(R.id.btnGoVipList);
        btnGoVipList.setOnClickListener(this);

        btnIgnoreVip = (Button) findViewById(R.id.btnIgnoreVip);
        btnIgnoreVip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoVipList:
                dismiss();
                // Checked only after dismiss(), so the dialog is already closing whichever screen
                // comes next.
                if (G.isNetworkAvailable(G.context)) {
                    Intent intent = new Intent(G.currentActivity, ActivityPlan.class);
                    G.currentActivity.startActivity(intent);
                } else {
                    G.goInternetPage();
                }
                break;
            case R.id.btnIgnoreVip:
                dismiss();
                break;
            default:
                break;
        }
    }
}
