/*
 * Runs a printer parameter job on a background thread. It opens the selected port (serial, USB,
 * TCP or Bluetooth SPP) and checks the link with a communication test. Then it writes parameter
 * bytes, reads and decodes the printer's parameters, or does both, as m_setParam and m_readParam
 * ask. Callers fill m_paramPort, m_paramData and the two flags, then call startThread, which
 * refuses while a job runs. Each progress step is posted to the UI thread and written into every
 * registered TextView. The connection left in io is reused by the next job, and closePort or
 * stopThread shuts every transport.
 */
package com.bratatix.tools.printersetting.activitys;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.widget.TextView;

import com.bratatix.tools.printersetting.R;
import com.lvrenyang.dscomio.DSCOMIO;
import com.lvrenyang.dsio.DSBTSPPClientIO;
import com.lvrenyang.dsio.DSIO;
import com.lvrenyang.dsio.DSIOCommonInterface;
import com.lvrenyang.dsio.DSTCPClientIO;
import com.lvrenyang.dsio.DSUDPClientIO;
import com.lvrenyang.dsio.DSUSBClientIO;
import com.lvrenyang.dsprint.DSCommProto;
import com.lvrenyang.dsprint.DSParamAnalyzer;
import com.lvrenyang.dsprint.DSParamReader;
import com.lvrenyang.dsprint.DSUSBPrinterDiscover;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ParamSettingRunnable implements Runnable {

    /**
     * Port to open; read by openPortIfNotOpened and, for network printers, by the UDP test, which
     * uses its IP address.
     */
    public PortParam m_paramPort;
    /**
     * Bytes written as-is to the printer when m_setParam is on; null or empty makes the set step
     * fail before anything is written.
     */
    public byte[] m_paramData;
    /**
     * Read once per run in threadFunction: the set step goes first, and the read step runs only if
     * setting was skipped or succeeded.
     */
    public boolean m_setParam;
    public boolean m_readParam;

    /**
     * One instance per transport, each kept across jobs; io points at whichever one was last
     * opened.
     */
    private DSCOMIO com = new DSCOMIO();
    private DSUSBClientIO usb = new DSUSBClientIO();
    private DSTCPClientIO tcp = new DSTCPClientIO();
    private DSUDPClientIO udp = new DSUDPClientIO();
    private DSBTSPPClientIO btspp = new DSBTSPPClientIO();

    /**
     * Starts as a plain DSIO and is replaced by one of the transports above once a port opens, so
     * identity checks such as io == tcp tell which kind is active.
     */
    private DSIO io = new DSIO();

    /**
     * Every view in this list gets the same status text.
     */
    private List<TextView> textViewInfos = new ArrayList<>();

    private Activity activity;
    public ParamSettingRunnable(Activity activity){
        this.activity = activity;
    }

    /**
     * A task counts as running while these two counters differ. Only startThread raises
     * started_count, and only run() raises finished_count. Volatile, as the UI thread and the
     * task's thread both read them.
     */
    private volatile int started_count = 0;
    private volatile int finished_count = 0;
    /**
     * Set by stopThread and cleared by startThread; threadFunction checks it before the set step
     * and again before the read step.
     */
    private volatile boolean exit_runnable = false;

    @Override
    public void run() {
        threadFunction();
        // Counted after threadFunction returns, and threadFunction catches every Throwable, so a
        // failing job still ends the running state.
        finished_count += 1;
    }

    public boolean isThreadRunning(){
        return started_count != finished_count;
    }

    /**
     * Returns false and shows a wait message when a job is running. The count is raised before the
     * thread starts, so isThreadRunning reports true at once.
     */
    public boolean startThread(){
        if(isThreadRunning()){
            showMessage(R.string.runnable_task_running_please_wait);
            return false;
        }
        started_count += 1;
        exit_runnable = false;
        new Thread(this).start();
        return true;
    }

    /**
     * Sets the flag so the job skips any step not yet begun, then closes every open transport.
     */
    public void stopThread(){
        exit_runnable = true;
        closePort();
    }

    /**
     * Checks each transport on its own, so it works whatever io points to and leaves already
     * closed ports alone.
     */
    public void closePort(){
        if(com.IsOpened()) com.Close();
        if(usb.IsOpened()) usb.Close();
        if(tcp.IsOpened()) tcp.Close();
        if(udp.IsOpened()) udp.Close();
        if(btspp.IsOpened()) btspp.Close();
    }

    /**
     * Replaces the text of every registered view with one timestamped line. Both the formatting
     * and the view update run on the UI thread, so the job's thread can call this.
     */
    public void showMessage(final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String timeFormatted = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
                for (TextView tv: textViewInfos) {
                    tv.setText(timeFormatted + ": " + message);
                }
            }
        });
    }

    public void showMessage(int resId){
        showMessage(activity.getString(resId));
    }

    /**
     * Like showMessage, but it adds a new timestamped line under each view's current text instead
     * of replacing it.
     */
    public void appendMessage(final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String timeFormatted = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
                for (TextView tv: textViewInfos) {
                    tv.setText(tv.getText().toString() + "\n" + timeFormatted + ": " + message);
                }
            }
        });
    }

    public void appendMessage(int resId){
        appendMessage(activity.getString(resId));
    }

    /**
     * result starts true, so the read step still runs when m_setParam is off, and a failed set
     * (false) skips reading. Any exception is shown as text in the views.
     */
    private void threadFunction(){
        boolean result = true;
        try {
            if(!exit_runnable && m_setParam){
                result = setParam();
            }
            if(!exit_runnable && result && m_readParam){
                readParam();
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
            showMessage(throwable.toString());
        }
    }

    public void addTextViewInfo(TextView textViewInfo){
        textViewInfos.add(textViewInfo);
    }

    public void removeTextViewInfo(TextView textViewInfo){
        textViewInfos.remove(textViewInfo);
    }

    /**
     * Returns true when io is open and opens the port named by m_paramPort.m_portType when needed.
     * Each failure shows a message and returns false. The do/while(false) lets each branch leave
     * with break once io is assigned.
     */
    private boolean openPortIfNotOpened(){
        // A TCP connection is not reused; it is reopened for every task
        if(io.IsOpened()) {
            if (io == tcp)
                io.Close();
        }
        if(!io.IsOpened()) {
            do{
                // A missing or empty port type means no printer was chosen; PortParam gives
                // m_portType an empty string by default.
                if(m_paramPort == null || m_paramPort.m_portType == null || m_paramPort.m_portType.isEmpty()){
                    showMessage(R.string.printer_not_selected_please_select_printer_first);
                    return false;
                }
                else if(m_paramPort.m_portType.compareTo(PortParam.PortType_COM)==0){
                    showMessage(activity.getString(R.string.runnable_opening_com_device) + m_paramPort.m_comPortDevicePath);
                    com.Open(m_paramPort.m_comPortDevicePath, m_paramPort.m_comPortBaudrate);
                    if(!com.IsOpened()){
                        showMessage(activity.getString(R.string.runnable_open_com_device_failed)+m_paramPort.m_comPortDevicePath);
                        return false;
                    }
                    io = com;
                    showMessage(activity.getString(R.string.runnable_open_com_device_success)+m_paramPort.m_comPortDevicePath);
                    break;
                }
                else if(m_paramPort.m_portType.compareTo(PortParam.PortType_USB)==0){
                    // Looks the saved printer up among the attached USB devices; null means it is
                    // not attached.
                    UsbDevice usbDevice = DSUSBPrinterDiscover.GetUSBDeviceFromUSBPrinterDevice(activity, m_paramPort.m_usbPrinterDevice);
                    if(usbDevice == null) {
                        showMessage(R.string.runnable_not_found_usb_printer);
                        return false;
                    }
                    // If permission is missing it is requested, Open is tried straight away, and
                    // IsOpened decides success.
                    if(!DSUSBClientIO.CheckUsbDevicePermission(usbDevice, activity)) {
                        DSUSBClientIO.RequestUsbDevicePermission(usbDevice, activity);
                    }
                    showMessage(R.string.runnable_connecting_usb_printer);
                    usb.Open(usbDevice, activity);
                    if (!usb.IsOpened()) {
                        showMessage(R.string.runnable_connect_usb_printer_failed);
                        return false;
                    }
                    io = usb;
                    showMessage(R.string.runnable_connect_usb_printer_success);
                    break;
                }
                else if(m_paramPort.m_portType.compareTo(PortParam.PortType_NET)==0){
                    showMessage(activity.getString(R.string.runnable_connecting_net_printer)+m_paramPort.m_netPortIPAddress);
                    tcp.Open(m_paramPort.m_netPortIPAddress, 9100, 5000);
                    if(!tcp.IsOpened()){
                        showMessage(activity.getString(R.string.runnable_connect_net_printer_failed)+m_paramPort.m_netPortIPAddress);
                        return false;
                    }
                    io = tcp;
                    showMessage(activity.getString(R.string.runnable_connect_net_printer_success)+m_paramPort.m_netPortIPAddress);
                    break;
                }
                else if(m_paramPort.m_portType.compareTo(PortParam.PortType_BTSPP)==0){
                    showMessage(activity.getString(R.string.runnable_connecting_bluetooth_printer)+m_paramPort.m_btsppPortBluetoothAddress);
                    btspp.Open(m_paramPort.m_btsppPortBluetoothAddress, 5000);
                    if(!btspp.IsOpened()){
                        showMessage(activity.getString(R.string.runnable_connect_bluetooth_printer_failed)+m_paramPort.m_btsppPortBluetoothAddress);
                        return false;
                    }
                    io = btspp;
                    showMessage(activity.getString(R.string.runnable_connect_bluetooth_printer_success)+m_paramPort.m_btsppPortBluetoothAddress);
                    break;
                }
                else{
                    showMessage(R.string.printer_not_selected_please_select_printer_first);
                    return false;
                }
            } while(false);
        }
        // Reached after a break, or directly when io was already open.
        return io.IsOpened();
    }

    /**
     * Returns the printer's test response text, or null when the test fails.
     */
    private String communicationTestViaIO(){
        // Network printers are tested over UDP instead of the TCP connection
        if(io == tcp){
            return communicationTestViaUDP("", 1000, 10);
        } else {
            return communicationTest("", io, 1000, 10);
        }
    }

    /**
     * Fails with a message on null or empty data rather than writing nothing.
     */
    private boolean sendParamSettingData(){
        if(m_paramData == null || m_paramData.length == 0){
            showMessage(R.string.runnable_null_param_data);
            return false;
        }
        return writeData("", io, m_paramData);
    }

    /**
     * The port must be open and the printer must answer the test before any parameter bytes are
     * written; the first step that fails stops the chain.
     */
    private boolean setParam(){
        if(!openPortIfNotOpened()) return false;
        if(communicationTestViaIO() == null) return false;
        if(!sendParamSettingData()) return false;
        return true;
    }

    /**
     * The test response also tells whether parameters can be read; if not, the raw response is
     * shown and nothing is read.
     */
    private boolean readParam(){
        if(!openPortIfNotOpened()) return false;
        String testResult = communicationTestViaIO();
        if(testResult == null) return false;
        if(!DSCommProto.GetParamReadableFromCommTestResponse(testResult)){
            showMessage(activity.getString(R.string.runnable_param_not_readable)+"\n"+testResult);
            return false;
        }
        showMessage(R.string.runnable_reading_param);
        // Reads over io, the open connection, even for network printers whose test used UDP.
        final byte[] paramData = DSParamReader.ReadAllParametersByteArray(io,2000);
        if(paramData == null){
            showMessage(R.string.runnable_read_param_failed);
            return false;
        } else {
            showMessage(R.string.runnable_read_param_success);
            showMessage(R.string.runnable_analyzing_param);
            String paramString;
            // Chinese locales get the sectioned description format, and every other language gets
            // the plain string form.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                paramString = DSParamAnalyzer.ParamUtils.ParametersByteArrayToSectionDescValueString(paramData);
            } else {
                paramString = DSParamAnalyzer.ParamUtils.ParametersByteArrayToString(paramData);
            }
            // Null or empty text counts as a failed decode.
            if(paramString == null || paramString.isEmpty()){
                showMessage(R.string.runnable_analyze_param_failed);
                return false;
            } else {
                showMessage(R.string.runnable_analyze_param_success);
                showMessage(activity.getString(R.string.runnable_readed_param)+":\n"+paramString);
                return true;
            }
        }
    }

    /**
     * prefix goes in front of each message, and every caller here passes an empty one. timeout and
     * trycount are handed straight to CommTest.
     */
    private String communicationTest(String prefix, final DSIOCommonInterface io, int timeout, int trycount){
        showMessage(prefix+activity.getString(R.string.runnable_testing_communication));
        String result = DSCommProto.CommTest(io, timeout, trycount);
        if(result == null){
            showMessage(prefix+activity.getString(R.string.runnable_test_communication_failed));
            return null;
        } else {
            showMessage(prefix+activity.getString(R.string.runnable_test_communication_success)+"\n"+result);
            return result;
        }
    }

    /**
     * Uses a short-lived UDP socket to the printer's network address that is closed right after
     * the test. Returns null if the socket cannot open or the test fails.
     */
    private String communicationTestViaUDP(String prefix, int timeout, int trycount){
        String testResult = null;
        showMessage(prefix+activity.getString(R.string.runnable_opening_udp_port)+m_paramPort.m_netPortIPAddress);
        if(udp.Open("0.0.0.0", 0, m_paramPort.m_netPortIPAddress, 5100)){
            showMessage(prefix+activity.getString(R.string.runnable_open_udp_port_success)+m_paramPort.m_netPortIPAddress);
            testResult = communicationTest(prefix, udp, timeout, trycount);
            udp.Close();
        }else {
            showMessage(prefix+activity.getString(R.string.runnable_open_udp_port_failed)+m_paramPort.m_netPortIPAddress);
        }
        return testResult;
    }

    /**
     * Success needs Write to report the full length, so a partial write counts as a failure.
     */
    private boolean writeData(String prefix, DSIOCommonInterface io, byte[] data){
        if(data != null && data.length != 0){
            showMessage(prefix+activity.getString(R.string.runnable_sending_data));
            if(io.Write(data, 0, data.length) != data.length) {
                showMessage(prefix+activity.getString(R.string.runnable_send_data_failed));
                return false;
            }else {
                showMessage(prefix+activity.getString(R.string.runnable_send_data_success));
                return true;
            }
        } else {
            showMessage(prefix+activity.getString(R.string.runnable_data_is_empty));
            return false;
        }
    }
}
