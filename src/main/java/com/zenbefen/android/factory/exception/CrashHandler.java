/*
 * Installs a process-wide handler for uncaught exceptions. When the crash flag is on, it builds a
 * report of the app version, device model, OS release, time and stack trace, logs it and writes it
 * to a timestamped file on external storage; it then shows a crash dialog on a new looper thread.
 * getInstance lazily creates one shared instance, and init must run with a Context before any
 * crash, because the version lookup and the dialog both use that context. saveCrashInfo2File is
 * static and also stores the last known location in shared preferences once init has set the
 * preference service.
 */
package com.zenbefen.android.factory.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 保存上次获取到的地点信息 */
    public static final String LATLONG				= "latlong";
    /**
     * Created on first call to getInstance and then reused.
     */
    private static CrashHandler instance 			= null;
    private Context context;

    /**
     * Set only by init; saveCrashInfo2File skips storing the location while this is still null.
     */
    public static SharedPreferenceService mSharedPreferenceService = null;

    private CrashHandler() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot create two separate instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance != null)
            return instance;
        else {
            instance = new CrashHandler();
            return instance;
        }
    }

    public void init(Context context) {
        this.context = context;
        // This replaces the default handler for every thread in the process, and the previous
        // handler is not kept, so it will not run after this one.
        Thread.setDefaultUncaughtExceptionHandler(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(context);
    }

    public void uncaughtException(Thread paramThread,
                                  final Throwable ex) {
    	
    	
    	// Both strings are gathered before the flag check, even when the report is not written.
    	String versioninfo = getVersionInfo();
    	String errorinfo = getErrorInfo(ex);
    	if(Variable.CRASH_2_FILE){
    		StringBuilder builder = new StringBuilder();
    		builder.append("当前应用程序版本：").append(versioninfo).append("\n");
    		builder.append("手机设备信息：").append(Build.MODEL).append("\n");
    		builder.append("手机系统版本：").append(Build.VERSION.RELEASE).append("\n");
    		builder.append("崩溃时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n");
    		builder.append("崩溃日志：").append("\n");
    		builder.append(errorinfo);
    		LogUtil.e(builder.toString());
        	saveCrashInfo2File(builder.toString());
    	}

        // The thread that threw is unwinding and cannot process messages, so a new thread prepares
        // its own Looper; Looper.loop keeps that thread running so the dialog and its delayed
        // dismiss can be handled.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                showCrashDialog(ex.getMessage());
                Looper.loop();
            }
        }.start();
    }

    protected void showCrashDialog(String error) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.addButton("退出", null);
        dialog.addButton("再玩玩", new View.OnClickListener() {
            public void onClick(View v) {
               Util.restartApplication(context);
            }
        });
        // Whenever the dialog is dismissed, including by the 30-second timer below, the
        // application is restarted with the false flag.
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Util.restartApplication(context, false);
            }
        });
        dialog.setImage(R.drawable.appcrash_pic);
        dialog.setTitle("提示信息");
        String str = "艾玛，系统崩溃了,\n要不退出程序喝杯茶？";
        dialog.setMessage(str);
        // The system-alert window type is set before show so the dialog can be drawn without an
        // activity window.
        dialog.getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // This Handler is bound to the looper prepared in uncaughtException, so after 30 * 1000 ms
        // it dismisses the dialog if it is still showing, which fires the restart in the dismiss
        // listener.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (dialog != null && dialog.getDialog() != null
                        && dialog.getDialog().isShowing())
                    dialog.getDialog().dismiss();
            }
        }, 30 * 1000);
    }

    /**
     * printStackTrace writes the whole trace, including any causes, into the StringWriter, and
     * closing the PrintWriter flushes it.
     */
    private String getErrorInfo(Throwable throwable) {
        Writer localWriter = new StringWriter();
        PrintWriter localPrintWriter = new PrintWriter(localWriter);
        throwable.printStackTrace(localPrintWriter);
        localPrintWriter.close();
        return localWriter.toString();
    }

    /**
     * Returns this package's versionName; if the lookup fails for any reason, the fallback text is
     * returned instead.
     */
    private String getVersionInfo() {
        try {
            PackageManager localPackageManager = context.getPackageManager();
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String str = localPackageInfo.versionName;
            return str;
        } catch (Exception localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
        }
        return "版本号未知";
    }

    @SuppressLint("SimpleDateFormat")
    public static String saveCrashInfo2File(String logMsg) {
    	// The location is saved only after init has run, as one comma-joined string in the order
    	// lat, lng, province, city, district, short address.
    	if (mSharedPreferenceService != null) {
    		String latlong = Variable.LAT + "," + Variable.LNG + "," + Variable.LOCATION_PROVINCE_NAME + "," + 
    		Variable.LOCATION_CITY_NAME + "," + Variable.LOCATION_DISTRICT_NAME + 
    		"," + Variable.LOCATION_SHORT_ADDRESS;
    	    mSharedPreferenceService.put(LATLONG, latlong);
		}
        // The name carries no year and is precise only to the second, so two reports in the same
        // second share one name and the later one overwrites the file, because FileOutputStream
        // truncates it.
        DateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm-ss");
        String time = formatter.format(new Date());
        String fileName = null;
        try {
            fileName = "log-" + time + ".log";
            // The file is written only while external storage is mounted; otherwise nothing is
            // written, but the name is still returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (!FileHelper.fileExist(Variable.LOG_PATH, fileName)) {
                    FileHelper.createFile(Variable.LOG_PATH, fileName);
                }
                FileOutputStream fos = new FileOutputStream(Variable.LOG_PATH + fileName);
                fos.write(logMsg.getBytes());
                fos.close();
            }
        } catch (Exception e) {
        }
        // The name is returned even when writing failed, since the catch block ignores the
        // exception.
        return fileName;
    }

}
