/*
 * JobService that does its work in onStartCommand. When CDadosCarregados.mainDb is null it
 * reinitializes the app and reopens the project stored as LAST_PRJ, then puts itself in the
 * foreground with a notification built from the NotificationTitle and NotificationBody extras.
 * Tapping that notification opens KClientDlg. onStartJob reports the job as still running, and
 * onStopJob drops the foreground notification and asks for no reschedule.
 */
package com.milerel.kclientlibv50;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KLocationSensorService extends JobService {

    @Override public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        if (CDadosCarregados.mainDb == null) {
            // Initialize application 'CDadosCarregados' variables
            KClientDlg.initApp(this, CDadosCarregados.m_androidMainActivity);

            // Obtain last project that was open in the KClientLib
            String projectID = CUtil.getProjectProperty(new DbQuery2(CDadosCarregados.terminalDb), "LAST_PRJ", null);
            // Without a stored project the method returns before startForeground, so no
            // notification is posted.
            if (projectID.equals(""))
                return START_REDELIVER_INTENT;  // no 'projectID' found, exit
            // The project ID is appended to projectStack behind an STX separator before
            // openProject runs.
            CDadosCarregados.projectStack += CDadosCarregados.STX + projectID;

            // Activate project services
            KClientDlg.openProject(this, null);
        }

        // Any exception from here to startForeground is swallowed and the method still returns
        // START_REDELIVER_INTENT, which asks the system to restart the service with the same
        // Intent if its process is killed.
        try {
            // Get Intent parameters
            String notificationTitle = intent.getStringExtra("NotificationTitle");           // Check for NULL below
            String notificationBody = intent.getStringExtra("NotificationBody");
            if (notificationTitle == null) notificationTitle = "";
            if (notificationBody == null) notificationBody = "";

            // Start service in foreground mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CDadosCarregados.locationChannelId.equals(""))
            {
                // Prepare notification channel on Android 26+
                final NotificationManager notificationManager = getSystemService(NotificationManager.class);

                // locationChannelId doubles as a once-per-process flag: it stays empty until the
                // channel is created here, so later starts reuse the channel.
                CDadosCarregados.locationChannelId = "LocationSensorService";
                NotificationChannel notificationChannel = new NotificationChannel(CDadosCarregados.locationChannelId,
                        CDadosCarregados.notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);   // no ringtone for this notification
                notificationManager.createNotificationChannel(notificationChannel);
            }

            android.app.Notification.Builder builder = CUtil.notificationBuilder(this, CDadosCarregados.locationChannelId)
                    .setSmallIcon(R.drawable.ic_launcher_k)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody);

            // 0 is the default notification priority level.
            builder.setPriority(0);

            // Change style to "big text" when needed
            if (notificationBody.contains("\r") || notificationBody.contains("\n") || notificationBody.length() > 40)
                builder.setStyle(new android.app.Notification.BigTextStyle().bigText(notificationBody));

            // Set action to request when it is tapped
            Intent resultIntent = new Intent(this, KClientDlg.class);
            // Tapping the notification starts KClientDlg; FLAG_IMMUTABLE keeps the wrapped Intent
            // from being altered by whoever fires it.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(resultPendingIntent);

            // Activate this service in the foreground mode
            if (Build.VERSION.SDK_INT >= 29)    // Android 10+
            {
                // On API 29+ FOREGROUND_SERVICE_TYPE_MANIFEST takes the service types declared in
                // the manifest; both branches post under the fixed notification ID 10001.
                startForeground(10001, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            }
            else
                startForeground(10001, builder.build());
        }
        catch (Exception e) {
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // Returning false tells the scheduler not to reschedule the job.
        stopForeground(true);
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        // Returning true tells the scheduler the job keeps running until jobFinished is called or
        // the job is stopped.
        return true;
    }
}
