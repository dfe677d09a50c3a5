/*
 * Shows a list of Bluetooth SPP printer devices as list rows, building one row per position with a
 * name line and an address line. The adapter keeps a reference to the caller's list and reads it
 * each time a row is drawn.
 */
package com.bratatix.tools.printersetting.activitys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.tools.printersetting.R;
import com.lvrenyang.dsprint.DSBTSPPPrinterDevice;

import java.util.List;
import java.util.Locale;

public class DSBTSPPPrinterDeviceListAdapter extends BaseAdapter {

	private List<DSBTSPPPrinterDevice> printerDeviceList = null;
	private Activity activity = null;

	public DSBTSPPPrinterDeviceListAdapter(Activity activity, List<DSBTSPPPrinterDevice> printerDeviceList) {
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
			DSBTSPPPrinterDevice device = printerDeviceList.get(position);
			// %06X prints the class as six uppercase hex digits padded with zeros, so RSSI -60 and
			// class 1664 give "(RSSI:-60,TYPE:000680)" after the name. A fixed Locale keeps the
			// digits the same on every device.
			String tvName = device.bluetoothName + String.format(Locale.CHINA,"(RSSI:%d,TYPE:%06X)", device.bluetoothRssi, device.bluetoothClass);
			String tvAddress = device.bluetoothAddress;

			// String concatenation never yields null, so this check always passes for the name.
			if (null != tvName)
				tvPrinterDeviceName.setText(tvName);
			if (null != tvAddress)
				tvPrinterDeviceAddress.setText(tvAddress);
		}

		return view;
	}
}
