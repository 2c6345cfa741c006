/*
 * Shows txt in a title-less dialog built from the dialog_message layout; no click listener is
 * registered and onClick is empty, so the layout's views react to no clicks in this class.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DialogMessage extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public TextView txtDialogContent;
    String txt;

    public DialogMessage() {
        super(null);
    }

    public DialogMessage(Activity a,String txt) {
        super(a);
        this.c = a;
        this.txt = txt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);

        txtDialogContent = (TextView) findViewById(R.id.txtDialogContent);
        // Concatenating with an empty string turns a null txt into the text "null" rather than
        // throwing.
        txtDialogContent.setText(""+txt);

    }

    @Override
    public void onClick(View v) {
    }
}
