/*
 * Static front end over one shared ParamSettingRunnable, which initParamSettingRunnable creates;
 * every other method does nothing until that call has been made. setParam and readParam load the
 * selected port from AppSettings into a new PortParam, set the job flags and start the background
 * thread. readParam also shows a dialog whose TextView receives the job's messages until it is
 * closed.
 */
package com.bratatix.tools.printersetting.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.tools.printersetting.R;
import com.bratatix.tools.printersetting.settings.AppSettings;

public class ParamSettingUtils {

    /**
     * Replaced by each init call, so views added earlier stay registered with the old instance.
     */
    private static ParamSettingRunnable paramSettingRunnable;

    public static void initParamSettingRunnable(Activity activity){
        paramSettingRunnable = new ParamSettingRunnable(activity);
    }

    public static void closePort(){
        if(paramSettingRunnable != null){
            paramSettingRunnable.closePort();
        }
    }

    public static void stopThread(){
        if(paramSettingRunnable != null){
            paramSettingRunnable.stopThread();
        }
    }

    public static void addTextViewInfo(TextView textViewInfo){
        if(paramSettingRunnable != null){
            paramSettingRunnable.addTextViewInfo(textViewInfo);
        }
    }

    public static void removeTextViewInfo(TextView textViewInfo){
        if(paramSettingRunnable != null){
            paramSettingRunnable.removeTextViewInfo(textViewInfo);
        }
    }

    public static void setParam(Context ctx, byte[] paramData) {
        if(paramSettingRunnable != null) {
            // Checked before the fields are written, because the running job reads these same
            // fields.
            if(paramSettingRunnable.isThreadRunning()){
                paramSettingRunnable.showMessage(R.string.runnable_task_running_please_wait);
                return;
            }
            final PortParam paramPort = new PortParam();
            AppSettings.loadSelecedPrinterPortParam(ctx, paramPort);
            paramSettingRunnable.m_paramPort = paramPort;
            // Set-only job: reading is off, so the thread writes paramData once the communication
            // test passes.
            paramSettingRunnable.m_setParam = true;
            paramSettingRunnable.m_paramData = paramData;
            paramSettingRunnable.m_readParam = false;
            paramSettingRunnable.startThread();
        }
    }

    public static void readParam(Context ctx){
        if(paramSettingRunnable != null) {
            if(paramSettingRunnable.isThreadRunning()){
                paramSettingRunnable.showMessage(R.string.runnable_task_running_please_wait);
                return;
            }
            // Inflated with no parent because the view is placed in a dialog.
            final View view = LayoutInflater.from(ctx).inflate(R.layout.read_param_dialog, null);
            final TextView tvInfo = view.findViewById(R.id.tvInfo);
            // Registered before the job starts so its first messages reach the dialog; the close
            // button unregisters it.
            ParamSettingUtils.addTextViewInfo(tvInfo);
            // Not cancelable, so the view is removed only through the close button.
            new AlertDialog.Builder(ctx).setView(view).setCancelable(false)
                    .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ParamSettingUtils.removeTextViewInfo(tvInfo);
                            dialog.dismiss();
                        }
                    })
                    .show();

            final PortParam paramPort = new PortParam();
            AppSettings.loadSelecedPrinterPortParam(ctx, paramPort);
            paramSettingRunnable.m_paramPort = paramPort;
            paramSettingRunnable.m_setParam = false;
            // Read-only job, and paramData is cleared because it is not used.
            paramSettingRunnable.m_paramData = null;
            paramSettingRunnable.m_readParam = true;
            paramSettingRunnable.startThread();
        }
    }
}
