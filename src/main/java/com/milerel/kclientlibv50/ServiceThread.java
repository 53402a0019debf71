/*
 * Runs a named script procedure of a loaded project in the background, either as a started service
 * or as a scheduled job, and can post a foreground notification while it runs. onStartCommand and
 * onStartJob both reopen the last project when no main database is loaded, build a CMyFormDlg
 * bound to this context, register the instance in CDadosCarregados.jobSlots under its serviceID,
 * and pass the extras to runProject. runProject fills a TempVars and runs the procedure on a new
 * thread. When the script returns, that thread frees the slot and then either finishes and
 * reschedules the job or stops the service. onDestroy marks the instance stopped and flags the
 * active script task so it ends.
 */
package com.milerel.kclientlibv50;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.PersistableBundle;

import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(21) public class ServiceThread extends JobService
{
    /**
     * Shared by every instance of this class; onCreate increments it and onDestroy decrements it,
     * so it holds the number of live instances.
     */
    public static AtomicInteger instanceCount=new AtomicInteger(0);
    CMyFormDlg formDlg=null;
    /**
     * Set by onDestroy and read by the worker thread once the script returns, so a destroyed
     * instance neither finishes nor reschedules its job; each start resets it.
     */
    boolean stopped=false;
    /**
     * The start id from onStartCommand, handed to stopSelf so that only that start request is
     * stopped.
     */
    int startId=0;
    ScriptCommands projectRunner=null;
    /**
     * True only for runs begun through onStartJob; the worker thread reads it to choose between
     * jobFinished and stopSelf.
     */
    boolean periodic=false;
    JobParameters jobParams=null;
    /**
     * Index into jobSlots and threadFlags, -1 when the extras carry none; the job id and
     * notification id are both serviceId+1000.
     */
    int serviceId=-1;

    /**
     * tVarsID, tVarsIsString and tVarsVal are parallel arrays, and each id indexes the temporary
     * variable arrays that are reset below as 100 entries.
     */
    void runProject(final int serviceId,final String subProject, final String procName,final int[] tVarsID,final int[] tVarsIsString,final String[] tVarsVal,final boolean periodic,final int periodicEmulationInterval)
    {
        final TempVars tempVars = new TempVars();
        tempVars.errorState=null;
        tempVars.subProjectPrefix=subProject;

        StringArrayHolder vars1=new StringArrayHolder(null);
        StringVariableList vars2=new StringVariableList(null);
        // The holders come back filled, and their values and flags become the project-level
        // variable tables of this run.
        CDadosCarregados.loadVariableTable(subProject, vars1, vars2);
        tempVars.variaveisProject=vars1.values;
        tempVars.variaveisStringProject=vars2.flags;
        // Resets every temporary variable to an empty string-typed value before the caller's
        // overrides are applied.
        for (int i = 0; i < 100; i++) {
            tempVars.m_variaveis[i] = "";
            tempVars.m_variaveisString[i] = true;
        }
        // For example, tVarsID {3}, tVarsIsString {0} and tVarsVal {"7"} set m_variaveis[3] to "7"
        // and mark it as non-string.
        if (tVarsID!=null)
        {
            for (int i=0,e=tVarsID.length;i<e;i++)
            {
                tempVars.m_variaveis[tVarsID[i]]=tVarsVal[i];
                tempVars.m_variaveisString[tVarsID[i]]=(tVarsIsString[i]!=0);
            }
        }

        // Created on the thread that called runProject, before the worker starts, so the script
        // runner can post work back to that thread.
        final Handler handler=new Handler();
        Thread t=new Thread(new Runnable() {public void run()
        {
            projectRunner=new ScriptCommands(handler,formDlg);
            projectRunner.running=true;
            projectRunner.callSubroutine(procName, "-1", -1, true, tempVars, null);

            // The rest of run executes only after callSubroutine returns. The slot is freed under
            // the same bounds check used when it was filled.
            int currentServiceId=ServiceThread.this.serviceId;
            if (currentServiceId>=0 && currentServiceId<CDadosCarregados.jobSlots.length)
                CDadosCarregados.jobSlots[currentServiceId]=null;

            // After onDestroy the job is neither finished nor rescheduled.
            if (stopped)
                return;

            // Job runs finish the job here, and started-service runs fall through to
            // stopSelf(startId).
            if (ServiceThread.this.periodic)
            {
                // Passing false requests no retry; the next run comes from the one-shot job
                // scheduled below.
                ServiceThread.this.jobFinished(jobParams,false);
            //Reschedule the job to emulate a periodic run
            if (periodicEmulationInterval>0)
            {
                // Cancelling first replaces any pending job with the same id. For example,
                // serviceId 2 gives job id 1002, which runs KFinalService3.
                JobScheduler jobScheduler=(JobScheduler)getSystemService( Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(serviceId+1000);
                try
                {
                    JobInfo jobInfo;

                    Class<?> cls;
                    // Only ids 0 to 4 map to a component, and any other id returns without
                    // scheduling a next run.
                    if (serviceId==0)
                        cls=KFinalService1.class;
                    else if (serviceId==1)
                        cls=KFinalService2.class;
                    else if (serviceId==2)
                        cls=KFinalService3.class;
                    else if (serviceId==3)
                        cls=KFinalService4.class;
                    else if (serviceId==4)
                        cls=KFinalService5.class;
                     else
                        return;
                    // Latency and deadline are both the interval in milliseconds, so the job runs
                    // once after roughly that delay.
                    JobInfo.Builder builder=new JobInfo.Builder(serviceId+1000,new ComponentName(ServiceThread.this,cls)).setMinimumLatency(periodicEmulationInterval).setOverrideDeadline(periodicEmulationInterval).setBackoffCriteria(0,0);
                    // setPersisted throws when the app lacks the boot-completed permission; the
                    // catch keeps the job unpersisted instead of dropping it.
                    try
                    {
                        builder=builder.setPersisted(true);
                    }
                    catch (Exception e)
                    {
                    }
                    // These extras repeat what onStartJob reads, with periodic set to 1, so the
                    // next run takes this same path and schedules the one after it.
                    PersistableBundle extras=new PersistableBundle();
                    extras.putInt("periodic", 1);
                    extras.putInt("serviceID", serviceId);
                    extras.putString("subProject", subProject);
                    extras.putString("procName", procName);
                    if (tVarsID!=null)
                    {
                        extras.putIntArray("tVarsID",tVarsID);
                        extras.putIntArray("tVarsIsString",tVarsIsString);
                        extras.putStringArray("tVarsVal",tVarsVal);
                    }
                    extras.putInt("periodicEmulationInterval",periodicEmulationInterval);
                    jobInfo = builder.setExtras(extras).build();

                    // Any exception while building or scheduling is caught and ignored, and no
                    // next run is then scheduled.
                    jobScheduler.schedule(jobInfo);
                    }
                catch (Exception e)
                {
                }
            }
            }
            else
                stopSelf(startId);
        }});
        t.start();
    }

    /**
     * On first use on Android O and later, a notification channel is created for each sound
     * setting and its id is cached in CDadosCarregados; add=false removes the foreground
     * notification.
     */
    void updateForeground(boolean add,String notifStr,String hint,boolean hasSound)
    {
        if (add)
        {
            String channelId;

            if (hasSound)
                channelId=CDadosCarregados.soundChannelId;
            else
                channelId=CDadosCarregados.silentChannelId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // An empty cached id means the channel has not been created yet; later calls reuse
                // the cached id.
                if (channelId.equals(""))
                {
                    if (hasSound)
                    {
                        channelId = "ServicesWithSound";
                        CDadosCarregados.soundChannelId = channelId;
                    }
                    else
                    {
                        channelId="ServicesWithoutSound";
                        CDadosCarregados.silentChannelId=channelId;
                    }
                    int importance;
                    CharSequence name;

                    name=CDadosCarregados.notificationChannelName;
                    // Sound channels get default importance and silent channels get low
                    // importance, which keeps silent notifications from alerting.
                    if (hasSound)
                        importance=NotificationManager.IMPORTANCE_DEFAULT;
                    else
                        importance=NotificationManager.IMPORTANCE_LOW;
                    final NotificationChannel mChannel =
                        new NotificationChannel(channelId, name, importance);
                    if (hasSound)
                    {
                        AudioAttributes att = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
                    }
                    else
                    {
                        mChannel.setSound(null,null);
                    }
                    final NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);

                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            Notification.Builder b=CUtil.notificationBuilder(this,channelId);

            b.setSmallIcon(R.drawable.ic_launcher_k)
             .setContentTitle(notifStr)
             .setContentText(hint)
             .setPriority(0);
            // Long or multi-line hints are expanded. For example, a 41-character single-line hint
            // gets BigTextStyle, while a 40-character one does not.
            if (hint.contains("\r") || hint.contains("\n") || hint.length()>40)
                b.setStyle(new Notification.BigTextStyle().bigText(hint));
            if (hasSound)
                b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            else
                b.setSound(null);

            Intent intent=new Intent(this,KClientDlg.class);
            // Tapping the notification opens KClientDlg.
            PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE);
            b.setContentIntent(pendingIntent);
            // Uses the same id as the job, so serviceId 0 gives notification 1000 and serviceId -1
            // gives 999.
            startForeground(serviceId+1000,b.build());
        }
        else
            stopForeground(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instanceCount.incrementAndGet();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        instanceCount.decrementAndGet();

        // Set before the slot is cleared, so a worker thread that finishes afterwards sees it and
        // skips rescheduling.
        stopped=true;
        if (serviceId>=0 && serviceId<CDadosCarregados.jobSlots.length)
            CDadosCarregados.jobSlots[serviceId]=null;

        //Flag the active task so the running project ends
        if (projectRunner!=null && serviceId>=0
        && serviceId<CDadosCarregados.threadFlags.length
        && CDadosCarregados.threadFlags[serviceId])
        {
            // The task is flagged only when threadFlags is set for this serviceId; the script ends
            // through these flags and is not interrupted directly.
            if (projectRunner.activeTask!=null)
            {
                projectRunner.activeTask.errorOccurred=true;
                projectRunner.activeTask.skipping=true;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId)
    {
        super.onStartCommand(intent,flags,startId);
        String projetoStr;

        // After a process restart no project is loaded, so the app is initialised and the project
        // recorded as LAST_PRJ is reopened; an empty name returns without running anything.
        if (CDadosCarregados.mainDb==null)
        {
            KClientDlg.initApp(this,CDadosCarregados.m_androidMainActivity);
            DbQuery2 q=new DbQuery2(CDadosCarregados.terminalDb);
            projetoStr=CUtil.getProjectProperty(q,"LAST_PRJ",null);
            if (projetoStr.equals(""))
                return START_REDELIVER_INTENT;
            // The project name is appended to projectStack after an STX separator before
            // openProject reads it.
            CDadosCarregados.projectStack+=CDadosCarregados.STX+projetoStr;
            KClientDlg.openProject(this,null);
        }

        stopped=false;
        periodic=false;
        jobParams=null;

        this.startId=startId;
        formDlg=new CMyFormDlg();
        formDlg.attachContext(this);
        formDlg.parseFlags("");
        formDlg.isInitialized=true;

        serviceId=intent.getIntExtra("serviceID",-1);
        if (serviceId>=0 && serviceId<CDadosCarregados.jobSlots.length)
            CDadosCarregados.jobSlots[serviceId]=this;

        runProject(serviceId,intent.getStringExtra("subProject"),intent.getStringExtra("procName"),
        intent.getIntArrayExtra("tVarsID"),intent.getIntArrayExtra("tVarsIsString"),intent.getStringArrayExtra("tVarsVal"),
        false,intent.getIntExtra("periodicEmulationInterval",0));

        // Asks the system to redeliver the same intent if the process is killed, which leads
        // through the reload path above.
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onStartJob(final JobParameters params)
    {
        String projetoStr;

        if (CDadosCarregados.mainDb==null)
        {
            KClientDlg.initApp(this,CDadosCarregados.m_androidMainActivity);
            DbQuery2 q=new DbQuery2(CDadosCarregados.terminalDb);
            projetoStr=CUtil.getProjectProperty(q,"LAST_PRJ",null);
            if (projetoStr.equals(""))
            {
                // Passing true asks the scheduler to retry later, because no last project is known
                // yet.
                jobFinished(params,true);
                return true;
            }
            CDadosCarregados.projectStack+=CDadosCarregados.STX+projetoStr;
            KClientDlg.openProject(this,null);
        }

        stopped=false;

        periodic=true;
        jobParams=params;
        formDlg=new CMyFormDlg();
        formDlg.attachContext(this);
        formDlg.isInitialized=true;
        serviceId=params.getExtras().getInt("serviceID",-1);
        if (serviceId>=0 && serviceId<CDadosCarregados.jobSlots.length)
            CDadosCarregados.jobSlots[serviceId]=this;

        // Unlike onStartCommand, the periodic argument here comes from the job extras.
        runProject(serviceId,params.getExtras().getString("subProject"),
        params.getExtras().getString("procName"),params.getExtras().getIntArray("tVarsID"),
        params.getExtras().getIntArray("tVarsIsString"),params.getExtras().getStringArray("tVarsVal"),
        params.getExtras().getInt("periodic")!=0,
        params.getExtras().getInt("periodicEmulationInterval",0));

        // Returning true tells the scheduler that the work goes on in the worker thread until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters args)
    {
        // Returning true asks the scheduler to reschedule the stopped job; nothing here ends the
        // running script.
        return true;
    }
}
