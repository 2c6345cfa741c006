/*
 * Shows a list of ModelWords items as single text rows, each showing its word in the G.yekan
 * typeface, with no click handling. getView inflates adapter_cat_fa only when the list offers no
 * recycled row, and otherwise reuses the ViewHolder stored in that row's tag.
 */
package app.renvetra.ir.chakavak;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterPayment extends ArrayAdapter<ModelWords> {

	/**
	 * The given list backs the adapter, and the layout named here is the same one getView
	 * inflates.
	 */
	public AdapterPayment(ArrayList<ModelWords> items) {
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

			txtLastShowWords.setTypeface(G.yekan);

		}

	}

}
