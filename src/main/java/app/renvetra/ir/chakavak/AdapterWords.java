/*
 * Lists words as tappable rows and decides on each tap whether to open the word's story or a VIP
 * dialog. The choice depends on the item's word_free value, captured when the row is bound, and on
 * the global G.access flag, read when the tap happens. A change to G.access therefore takes effect
 * on the next tap without rebinding. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterWords extends ArrayAdapter<ModelWords> {

    public AdapterWords(ArrayList<ModelWords> items) {
        super(G.context, R.layout.adapter_words, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the data item for this position
        ModelWords item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_words, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {

        Button btnIgnoreVip, btnGoVipList;
        TextView txtLastShowWords;

        public ViewHolder(View view) {
            txtLastShowWords = (TextView) view.findViewById(R.id.txtLastShowWords);

        }

        public void fill(ArrayAdapter<ModelWords> adapter, ModelWords item, int position) {

            txtLastShowWords.setText(item.getWord_word());

            final int word_id = item.getWord_id();
            final int word_free = item.getWord_free();


            View.OnClickListener lisPopupWindowClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // A word whose word_free is above zero opens for anyone. Otherwise G.access
                    // must be true, and if neither holds the VIP dialog appears instead. Both
                    // opening branches send the id to ActivityWordStory under WORD_ID.
                    if (word_free > 0) {

                        Log.i("TAG", "Adapter Word Free");
                        Intent go = new Intent(G.currentActivity, ActivityWordStory.class);

                        go.putExtra("WORD_ID", word_id);
                        G.currentActivity.startActivity(go);

                    } else if (G.access) {

                        Log.i("TAG", "Adapter Word Vip");
                        Intent go = new Intent(G.currentActivity, ActivityWordStory.class);

                        go.putExtra("WORD_ID", word_id);
                        G.currentActivity.startActivity(go);

                    } else {

                        // setCancelable(false) stops the back button from dismissing the dialog.
                        // After show it is stretched to the full screen width and 85 percent of
                        // the screen height, so a 720 by 1280 screen gives a 720 by 1088 pixel
                        // dialog.
                        DialogVip dialog_vip = new DialogVip(G.currentActivity);
                        dialog_vip.setCancelable(false);
                        dialog_vip.show();

                        int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
                        int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * .85);
                        dialog_vip.getWindow().setLayout(width, height);

                    }


                }
            };
            txtLastShowWords.setOnClickListener(lisPopupWindowClick);
        }

    }

}
