/*
 * Lets the user pick one ticket URI from a list. newInstance stores the list in the arguments as a
 * Serializable and keeps the listener in a field. onCreate reads the list back and dismisses when
 * it is missing or empty. onCreateView wires a ListView to a TicketListAdapter that reads the list
 * from this fragment, and a click hands the chosen string to the listener and closes the dialog.
 */
package com.allalor.android.fragment.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allalor.android.R;

import java.util.ArrayList;

public final class TicketListDialogFragment
	extends DialogFragment
	implements AdapterView.OnItemClickListener {

	////////////////////////////////////////////////////////////////////////////

	private ListView listView;
	private TicketListAdapter adapter;

	////////////////////////////////////////////////////////////////////////////

	ArrayList tickets;
	private TicketSelectListener listener;

	public static TicketListDialogFragment newInstance(ArrayList tickets, TicketSelectListener listener) {
		final TicketListDialogFragment fragment = new TicketListDialogFragment();
		fragment.listener = listener;
		final Bundle bundle = new Bundle();
		bundle.putSerializable("extra_tickets", tickets);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty list closes the dialog at once, so newInstance(new ArrayList(), l)
		// never shows any rows.
		tickets = (ArrayList) getArguments().getSerializable("extra_tickets");
		if (tickets == null || tickets.isEmpty()) {
			dismiss();
		} else {
			setStyle(STYLE_NO_FRAME, R.style.FullDialog);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		final View rootView =
			inflater.inflate(
				R.layout.dialog_fragment_ticket_list,
				null, false);
		listView = (ListView) rootView.findViewById(R.id.lvTicketListDialogFragment);
		listView.setOnItemClickListener(this);
		adapter = new TicketListAdapter(this);
		listView.setAdapter(adapter);

		updateCallback(tickets, listener);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// The listener is optional; the dialog closes after a click either way.
			listener.onTicketSelected((String) tickets.get(position));
		}
		dismiss();
	}

	////////////////////////////////////////////////////////////////////////////

	private void updateCallback(ArrayList tickets, TicketSelectListener listener) {
		if (tickets != null) {
			this.tickets = tickets;
			if (adapter == null) {
				adapter = new TicketListAdapter(this);
			}
			adapter.notifyDataSetChanged();
		}
		if (listener != null) {
			this.listener = listener;
		}
	}
}
