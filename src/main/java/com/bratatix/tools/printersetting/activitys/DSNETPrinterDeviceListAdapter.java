/*
 * Shows a list of network printer devices as list rows, putting each device's network name on the
 * first line and its IP address on the second. The adapter keeps a reference to the caller's list
 * and reads it each time a row is drawn.
 */
package com.bratatix.tools.printersetting.activitys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.tools.printersetting.R;
import com.lvrenyang.dsprint.DSNETPrinterDevice;

import java.util.List;

public class DSNETPrinterDeviceListAdapter extends BaseAdapter {

	private List<DSNETPrinterDevice> printerDeviceList = null;
	private Activity activity = null;

	public DSNETPrinterDeviceListAdapter(Activity activity, List<DSNETPrinterDevice> printerDeviceList) {
		this.activity = activity;
		this.printerDeviceList = printerDeviceList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return (null == printerDeviceList ? 0 : printerDeviceList.size());
	}

	@Override
	public Object getItem(int position) {
		return printerDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not reuse convertView.
		View view = LayoutInflater.from(activity).inflate(R.layout.printer_device_list_item, null);
		if (null != view) {
			TextView tvPrinterDeviceName = view.findViewById(R.id.tvPrinterDeviceName);
			TextView tvPrinterDeviceAddress = view.findViewById(R.id.tvPrinterDeviceAddress);

			//set data
			DSNETPrinterDevice device = printerDeviceList.get(position);
			String tvName = device.networkName;
			String tvAddress = device.ipAddress;

			// A null field leaves that line with whatever text the row layout sets by default.
			if (null != tvName)
				tvPrinterDeviceName.setText(tvName);
			if (null != tvAddress)
				tvPrinterDeviceAddress.setText(tvAddress);
		}

		return view;
	}
}
