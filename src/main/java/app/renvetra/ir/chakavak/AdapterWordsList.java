/*
 * Lists words as tappable rows like AdapterWords, but mixes an advert dialog into taps on free
 * words, driven by the shared counter G.add_popup_count_list. Every tap increments that counter
 * afterward, whichever branch runs. A free-word tap while the counter is a multiple of three shows
 * the first stored banner instead of opening the story. Non-free words open the story only when
 * G.access is true and otherwise show the VIP dialog, with no advert check.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterWordsList extends ArrayAdapter<ModelWords> {

    public AdapterWordsList(ArrayList<ModelWords> items) {
        super(G.context, R.layout.adapter_words, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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
        SharedPreferences sharedPreferences;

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


                    if (word_free > 0) {

                        // The counter is checked before it is incremented below. Free-word taps
                        // with the counter at 3, 4 and 5 therefore give an advert, then the story,
                        // then the story, and an advert tap does not open the story.
                        if (G.add_popup_count_list % 3 == 0) {
                            // show ad

                            List<String> banner = G.dbHelper.getBanner();

                            // An empty banner list means the tap does nothing beyond bumping the
                            // counter. A non-empty list must hold at least two entries, because
                            // the first two are passed to DialogAd.
                            if (!banner.isEmpty()) {
                                final DialogAd dialog_ad = new DialogAd(G.currentActivity, banner.get(0), banner.get(1));

                                dialog_ad.setCancelable(false);
                                dialog_ad.show();

                                // As with the VIP dialog, the advert is sized after show to the
                                // full screen width and 85 percent of the screen height.
                                int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
                                int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * .85);
                                dialog_ad.getWindow().setLayout(width, height);

                            }


                        } else {
                            Log.i("TAG", "Adapter Word Free");
                            Intent go = new Intent(G.currentActivity, ActivityWordStory.class);

                            go.putExtra("WORD_ID", word_id);
                            G.currentActivity.startActivity(go);
                        }

                    } else if (G.access) {

                        Log.i("TAG", "Adapter Word Vip");

                        Intent go = new Intent(G.currentActivity, ActivityWordStory.class);

                        go.putExtra("WORD_ID", word_id);
                        G.currentActivity.startActivity(go);

                    } else {

                        // open the VIP dialog for a user without access
                        DialogVip dialog_vip = new DialogVip(G.currentActivity);
                        dialog_vip.setCancelable(false);
                        dialog_vip.show();

                        int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
                        int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * .85);
                        dialog_vip.getWindow().setLayout(width, height);
                    }

                    // This runs after every branch, including the VIP and empty-banner cases, so
                    // those taps also shift when the next advert falls.
                    G.add_popup_count_list++;
                }
            };
            txtLastShowWords.setOnClickListener(lisPopupWindowClick);
        }

    }

}
