/*
 * Shows a list of USB printer devices as list rows, putting the device's product name and serial
 * number on the first line and its vendor and product ID text on the second. The adapter keeps a
 * reference to the caller's list and reads it each time a row is drawn.
 */
package com.bratatix.tools.printersetting.activitys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.tools.printersetting.R;
import com.lvrenyang.dsprint.DSUSBPrinterDevice;

import java.util.List;

public class DSUSBPrinterDeviceListAdapter extends BaseAdapter {

	private List<DSUSBPrinterDevice> printerDeviceList = null;
	private Activity activity = null;

	public DSUSBPrinterDeviceListAdapter(Activity activity, List<DSUSBPrinterDevice> printerDeviceList) {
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
			DSUSBPrinterDevice device = printerDeviceList.get(position);
			String tvName = device.getProductNameAndSerialNumberString();
			String tvAddress = device.getVidPidString();
			// A null string from the device leaves that line with the row layout's default text.
			if (null != tvName)
				tvPrinterDeviceName.setText(tvName);
			if (null != tvAddress)
				tvPrinterDeviceAddress.setText(tvAddress);
		}

		return view;
	}
}
