/*
 * Writes a text crash report for uncaught exceptions, then hands the exception to the handler it
 * wraps, or exits the process with status 2 when there is none. The report holds a header with
 * date and time, the exception message and text, and its stack trace. It goes to the public
 * Downloads folder, or on Android 10 and later to the app's external files directory when that
 * lookup succeeds, and is then passed to CUtil.ExportFile. Any failure while writing is ignored,
 * so the exception is still handed on afterwards.
 */
package com.milerel.kclientlibv50;

import android.os.Build;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    // Variables ---------------------------------------------------------------------------------
    Thread.UncaughtExceptionHandler previous = null;

    // Constructors ------------------------------------------------------------------------------
    public CrashReportHandler(Thread.UncaughtExceptionHandler previous)
    {
        // May be null, in which case the process exits after the report is written.
        this.previous = previous;
    }

    // Methods -----------------------------------------------------------------------------------
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            TextValue date = new TextValue("");
            TextValue time = new TextValue("");
            com.milerel.kclientlibv50.CUtil.fillCurrentDateTime(date, time);
            String report = "KClient Crash Report\r\n"
                    + "Version: V5.0.0 2021-10-01\r\n"
                    + "Date: "+com.milerel.kclientlibv50.CUtil.FormatDate(date.text)+" "
                    + com.milerel.kclientlibv50.CUtil.FormatTime(time.text)+"\r\n"
                    + "\r\n";
            // With no message only toString is added; otherwise the message goes on its own line
            // first.
            if (ex.getMessage() == null)
                report += ex.toString();
            else
            {
                report += ex.getMessage() + "\r\n";
                report += ex.toString();
            }
            report += "\r\n";
            report += "\r\n";
            report += "\r\n";
            report += "Stack Trace:\r\n";
            report += "\r\n";

            // The file name holds the date and time text, so each crash normally gets its own
            // file; false selects overwrite over append.
            String reportPath = com.milerel.kclientlibv50.CUtil.withTrailingSeparator(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                    false
            )
                    +"KClientCrashReport_"+date.text+"_"+time.text+".txt";
            //save to scoped storage if supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                try
                {
                    // Any exception here, such as a null context or directory, keeps the Downloads
                    // path.
                    reportPath = com.milerel.kclientlibv50.CUtil.withTrailingSeparator(com.milerel.kclientlibv50.CDadosCarregados.m_projectContext.getExternalFilesDir(null).getAbsolutePath(), false)
                            + "KClientCrashReport_" + date.text + "_" + time.text + ".txt";
                }
                catch (Exception ex1)
                {
                }
            }
            FileOutputStream fos = new FileOutputStream(reportPath, false);
            fos.write(report.getBytes("UTF-8"));
            // The stack trace is written into the same stream after the header bytes.
            ex.printStackTrace(new PrintStream(fos));
            fos.close();
            com.milerel.kclientlibv50.CUtil.ExportFile(com.milerel.kclientlibv50.CDadosCarregados.m_projectContext, reportPath);
        }
        catch (Exception ex1) {}

        if (previous != null)
            previous.uncaughtException(thread, ex);
        else
            System.exit(2);
    }

}
