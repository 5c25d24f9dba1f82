/*
 * Binds each notification's message, plus a relative age computed from its created date, into rows
 * inflated from item_notification_list. The row count follows the list handed over by
 * NotificationListActivity.
 */
package com.prirolix.customerapp.home;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Notifications;
import com.prirolix.customerapp.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.viewholder>{

	Context context = null;
	ArrayList<Notifications> notifications = null;

	public NotificationListAdapter(Context context, ArrayList<Notifications> notifications) {
		this.context = context;
		this.notifications = notifications;
	}

	@Override
	public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_notification_list, null, false);
		return new viewholder(view);
	}

	@Override
	public void onBindViewHolder(viewholder holder, int position) {
		holder.message.setText(notifications.get(position).getMessage());
		try {
			// If parsing fails, the exception is printed and the date view is cleared for this bind.
			Date date = Constants.dateInputFormat.parse(notifications.get(position).getCreatedDate());
			Calendar calendar = Calendar.getInstance();
			// Measured against the time of binding, so the text changes only when the row is bound
			// again, with minutes as the finest unit.
			CharSequence relativeDate =	DateUtils.getRelativeTimeSpanString(date.getTime(), calendar.getTimeInMillis(),
					DateUtils.MINUTE_IN_MILLIS);
			holder.date.setText(relativeDate+"");
		} catch (Exception e){
			e.printStackTrace();
			holder.date.setText("");
		}
	}

	@Override
	public int getItemCount() {
		// An empty list gives no rows; a null list would throw here.
		return notifications.size();
	}


	public class viewholder extends RecyclerView.ViewHolder{

		TextView message = null;
		TextView date = null;


		public viewholder(View itemView) {
			super(itemView);
			message = itemView.findViewById(R.id.message);
			date = itemView.findViewById(R.id.date);
		}
	}

}
