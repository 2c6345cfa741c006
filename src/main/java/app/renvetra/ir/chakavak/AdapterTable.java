/*
 * Lists ModelWords items as tappable text rows; tapping a row opens ActivityPostShow with the
 * word's id passed as the POST_ID extra. Rows are recycled through a ViewHolder kept in the view's
 * tag. fill rebinds text, typeface and listener on each call, so a recycled row always acts on its
 * current item.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterTable extends ArrayAdapter<ModelWords> {

    public AdapterTable(ArrayList<ModelWords> items) {
        super(G.context, R.layout.adapter_cat_fa, items);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the data item for this position
        ModelWords item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_cat_fa, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {

        TextView txtLastShowWords;

        public ViewHolder(View view) {
            txtLastShowWords = (TextView) view.findViewById(R.id.txtLastShowWords);

        }

        public void fill(ArrayAdapter<ModelWords> adapter, ModelWords item, int position) {

            txtLastShowWords.setText(item.getWord_word());

            // The typeface is set on every bind rather than once in the constructor, so recycled
            // rows get it applied again.
            txtLastShowWords.setTypeface(G.yekan);

            // The word id is captured in a final local for the listener and sent under the POST_ID
            // key, so the receiving screen treats it as a post id.
            final int table_id = item.getWord_id();
            final String table_name = item.getWord_word();
            final int table_popularity = item.getWord_free();

            View.OnClickListener lisPopupWindowClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent go = new Intent(G.currentActivity, ActivityPostShow.class);

                    go.putExtra("POST_ID", table_id);
                    G.currentActivity.startActivity(go);


                }
            };
            txtLastShowWords.setOnClickListener(lisPopupWindowClick);
        }

    }

}
