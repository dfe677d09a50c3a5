/*
 * Shows the parameter menu and opens the screen for a tapped row; the row's position picks the
 * activity class from a fixed array.
 */
package com.bratatix.tools.printersetting.activitys.Param;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.R;

/**
 * Lists the parameter screens. The rows come from the layout's param_menu_items array, so this
 * list must keep the same order.
 */
public class ParamMenuActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Twelve entries, one per menu row, matched by index alone. Adding or moving a row in the
     * array resource needs the same change here.
     */
    private static final Class<?>[] paramActivities = {
            ParamBlackmarkActivity.class, ParamBluetoothActivity.class, ParamCutterActivity.class,
            ParamDIPActivity.class, ParamFlashActivity.class, ParamLabelActivity.class,
            ParamNetworkActivity.class, ParamRTCActivity.class, ParamSystemActivity.class,
            ParamUsbActivity.class, ParamVoiceActivity.class, ParamWiFiActivity.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_menu_activity_layout);
        ((ListView) findViewById(R.id.listViewParamMenu)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the array directly; the id argument is not used.
        startActivity(new Intent(this, paramActivities[position]));
    }
}
