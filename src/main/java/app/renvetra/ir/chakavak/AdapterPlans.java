/*
 * Lists purchasable plans, each row showing a name, description, price and remote icon, with a buy
 * button that opens ActivityPay for that plan. getView recycles rows through a ViewHolder kept in
 * the view's tag. The holder sets typefaces once when it is created, while fill rebinds text,
 * colors, icon and click listener on every call, so a recycled row takes on the current item's
 * data.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPlans extends ArrayAdapter<ModelPlans> {

	public AdapterPlans(ArrayList<ModelPlans> items) {
		super(G.context, R.layout.adapter_plans, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ModelPlans item = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_plans, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fill(this, item, position);

		return convertView;
	}

	private static class ViewHolder {
		Button btnPlansBuy;
		ImageView imgPlansIcon;
		TextView txtPlansListTitle, txtPlansListContent, txtPlansListPrice;

		public ViewHolder(View view) {

			btnPlansBuy = (Button) view.findViewById(R.id.btnPlansBuy);
			imgPlansIcon = (ImageView) view.findViewById(R.id.imgPlansIcon);
			txtPlansListTitle = (TextView) view.findViewById(R.id.txtPlansListTitle);
			txtPlansListContent = (TextView) view.findViewById(R.id.txtPlansListContent);
			txtPlansListPrice = (TextView) view.findViewById(R.id.txtPlansListPrice);


			btnPlansBuy.setTypeface(G.yekan);
			txtPlansListTitle.setTypeface(G.yekanBold);
			txtPlansListContent.setTypeface(G.yekan);
			txtPlansListPrice.setTypeface(G.yekanBold);

		}

		public void fill(ArrayAdapter<ModelPlans> adapter, ModelPlans item, int position) {

			// Every non-negative position falls into exactly one of the four branches, so a
			// recycled row always has its button background and title color replaced. Positions 0,
			// 1 and 2 each get their own drawable and color, and positions 3 and up all share
			// circle_plan_3 and #2e3094.
			if (position == 0) {

				btnPlansBuy.setBackgroundResource(R.drawable.circle_plan_0);
				txtPlansListTitle.setTextColor(Color.parseColor("#359cbc"));

			}
			if (position == 1) {

				btnPlansBuy.setBackgroundResource(R.drawable.circle_plan_1);
				txtPlansListTitle.setTextColor(Color.parseColor("#20be4c"));

			}
			if (position == 2) {

				btnPlansBuy.setBackgroundResource(R.drawable.circle_plan_2);
				txtPlansListTitle.setTextColor(Color.parseColor("#e2d604"));

			}
			if (position > 2) {

				btnPlansBuy.setBackgroundResource(R.drawable.circle_plan_3);
				txtPlansListTitle.setTextColor(Color.parseColor("#2e3094"));

			}


			txtPlansListTitle.setText(item.getPlan_name());
			txtPlansListContent.setText(item.getPlan_description());
			txtPlansListPrice.setText(" قیمت : " + item.getPlan_price() + " تومان ");

			// Picasso fetches the icon at the plan's URL asynchronously into the ImageView, using
			// the current activity as its context.
			String myUrl = item.getPlan_icon();

			Picasso.with(G.currentActivity)
					.load(myUrl)
					.into(imgPlansIcon);


			// The id is copied into a final local so the listener built for this bind captures it.
			// Setting a new listener replaces the one left from the row's earlier item, and the
			// pay screen receives the id as the PLAN_ID extra.
			final int plan_id = item.getPlan_id();

			View.OnClickListener lisPopupWindowClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.i("TAG", "postId From adapter: " + plan_id);
					Intent go = new Intent(G.currentActivity, ActivityPay.class);
					go.putExtra("PLAN_ID", plan_id);
					G.currentActivity.startActivity(go);


				}
			};
			btnPlansBuy.setOnClickListener(lisPopupWindowClick);
		}

	}

}
