/*
 * Receives FCM messages and either hands each one to the running project or, when there is no
 * project context, stores it in the LostMessages table of LostPushNotifications.KDB under the app
 * files directory. Static helpers then list, load, delete and display those stored messages, and
 * the storage helpers open and close the database on every call. All storage helpers except
 * saveLostMessage build the path from CDadosCarregados.appRootPath, which saveLostMessage sets
 * from its Context. A message is stored as Base64 of its Parcel bytes and rebuilt through
 * RemoteMessage.CREATOR.
 */
package com.milerel.kclientlibv50;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

import broadcast.LocalBroadcaster;

/* FCM receiver service: delivers messages to the current activity, or stores them in a local
 * database from which they can be loaded later with 'loadLostMessage'.
 */

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Stored by setSenderId and reset to empty by deleteRegistration.
     */
    static String senderId = "";

    public static void setSenderId(String id)
    {
        senderId = id;
    }

    public static void deleteRegistration()
    {
        try {
            // Any failure deleting the instance ID is ignored; senderId is cleared either way.
            com.google.firebase.iid.FirebaseInstanceId.getInstance().deleteInstanceId();
        }
        catch (Exception e) {}
        senderId = "";
    }

    public static void saveLostMessage(Context context, com.google.firebase.messaging.RemoteMessage message)
    {
        // Open 'LostPushNotifications.KDB' from the 'filesDir' Android directory
        CDadosCarregados.appRootPath = context.getFilesDir().getPath();
        // Setting appRootPath just before this lets the other lost-message helpers, which take no
        // Context, find the same file.
        String kdb_path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\LostPushNotifications.KDB");
        DatabaseConnection db = new DatabaseConnection();
        // If the database cannot be opened, the message is dropped without notice.
        if (!db.open(kdb_path, "", 1000, false, false))
            return;

        // Create 'LostMessages' table
        DbQuery2 query = new DbQuery2(db);
        // The table is created on every save and the return value is ignored.
        query.exec("Create Table LostMessages(MessageID TEXT, Sender TEXT, Content TEXT, Date TEXT, Time TEXT)");

        // Prepare database row fields
        String messageID = message.getMessageId();
        if (messageID == null) messageID = "";
        // A message with no ID gets the current uptime in milliseconds as its key.
        if (messageID.equals("")) messageID = CUtil.LongToString(CUtil.uptimeMillis());
        TextValue date = new TextValue(""), time = new TextValue("");
        CUtil.fillCurrentDateTime(date, time);

        // Save entries
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // The whole RemoteMessage is kept as Base64 of its Parcel bytes; Base64 output contains no
        // single quotes, so it goes into the SQL literal as is, while the ID and sender have their
        // quotes doubled.
        String saveMessage = Base64.encodeToString(parcel.marshall(), 0);
        parcel.recycle();
        String quotedID = messageID.replace("'", "''");
        String quotedSender = String.valueOf(message.getFrom()).replace("'", "''");
        // Deleting any row with the same ID first keeps at most one stored copy per message ID.
        query.exec("Delete From LostMessages Where MessageID='" + quotedID + "'");
        query.exec("Insert Into LostMessages(MessageID, Sender, Content, Date, Time) Values('" +
            quotedID + "', '" + quotedSender + "', '" + saveMessage + "', '" + date.text + "', '" + time.text + "')");

        // Close database
        query.freeResult();
        db.close();
    }

    public static void deleteLostMessage(String messageID)
    {
        // Open 'LostPushNotifications.KDB' from the 'filesDir' Android directory
        String kdb_path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\LostPushNotifications.KDB");
        // No file means nothing was ever saved, so there is nothing to delete.
        if (!CUtil.fileExists(kdb_path))
            return;
        DatabaseConnection db = new DatabaseConnection();
        if (!db.open(kdb_path, "", 1000, false, false))
            return;
        DbQuery2 query = new DbQuery2(db);

        // An empty ID removes only the oldest stored row, the one with the lowest RowID; otherwise
        // every row with that ID is removed.
        if (messageID.length() == 0)
        {
            // Delete first message from the 'LostMessages' table
            if (query.exec("Select RowID From LostMessages Order By RowID Limit 1"))
            {
                query.moveFirst();
                if (!query.isEof())
                    query.exec("Delete From LostMessages Where RowID=" + query.getString(0));
            }
        }
        else
            query.exec("Delete From LostMessages Where MessageID='" + messageID.replace("'", "''") + "'");

        // Close database
        query.freeResult();
        db.close();
    }

    public static void deleteAllLostMessages()
    {
        // Open 'LostPushNotifications.KDB' from the 'filesDir' Android directory
        String kdb_path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\LostPushNotifications.KDB");
        if (!CUtil.fileExists(kdb_path))
            return;
        DatabaseConnection db = new DatabaseConnection();
        if (!db.open(kdb_path, "", 1000, false, false))
            return;
        DbQuery2 query = new DbQuery2(db);

        // Delete all messages from the 'LostMessages' table
        query.exec("Delete From LostMessages");

        // Close database
        query.freeResult();
        db.close();
    }

    /**
     * Joins the stored IDs in RowID order into messageIds and returns how many there were; e.g.
     * rows "a" and "b" with delimiter "," give "a,b" and 2. A missing file, failed open or failed
     * query leaves "" and 0.
     */
    public static int getLostMessageIds(TextValue messageIds, String delimiter)
    {
        messageIds.text = "";

        // Open 'LostPushNotifications.KDB' from the 'filesDir' Android directory
        String kdb_path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\LostPushNotifications.KDB");
        if (!CUtil.fileExists(kdb_path))
            return 0;
        DatabaseConnection db = new DatabaseConnection();
        if (!db.open(kdb_path, "", 1000, false, false))
            return 0;
        DbQuery2 query = new DbQuery2(db);

        // Get IDs out of the 'LostMessages' table
        if (!query.exec("Select MessageID From LostMessages Order By RowID"))
        {
            db.close();
            return 0;
        }
        query.moveFirst();
        int count = 0;
        while (!query.isEof())
        {
            if (count > 0)
                messageIds.text += delimiter;
            messageIds.text += query.getString(0);
            count++;
            query.moveNext();
        }

        // Close database
        query.freeResult();
        db.close();
        return count;
    }

    /**
     * Loads the oldest message when messageID is empty, else the row with that ID, and fills
     * sender, date and time. Returns null when the file, query or row is missing, and also when
     * the stored content is empty or cannot be rebuilt; in that last case the header fields are
     * still filled.
     */
    public static com.google.firebase.messaging.RemoteMessage loadLostMessage(String messageID,
        TextValue sender, TextValue date, TextValue time)
    {
        // Open 'LostPushNotifications.KDB' from the 'filesDir' Android directory
        String kdb_path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\LostPushNotifications.KDB");
        if (!CUtil.fileExists(kdb_path))
            return null;
        DatabaseConnection db = new DatabaseConnection();
        if (!db.open(kdb_path, "", 1000, false, false))
            return null;
        DbQuery2 query = new DbQuery2(db);

        // Get message from the 'LostMessages' table
        if (messageID.length() == 0) {
            if (!query.exec("Select MessageID, Sender, Content, Date, Time From LostMessages Order By RowID Limit 1")) {
                db.close();
                return null;
            }
        }
        else
        {
            if (!query.exec("Select MessageID, Sender, Content, Date, Time From LostMessages Where MessageID='" + messageID.replace("'", "''") + "'")) {
                db.close();
                return null;
            }
        }
        query.moveFirst();
        if (query.isEof())
        {
            db.close();
            query.freeResult();
            return null;
        }

        // Load message header details
        sender.text = query.getString(1);
        date.text = query.getString(3);
        time.text = query.getString(4);

        // Load message body
        Parcel parcel = null;
        com.google.firebase.messaging.RemoteMessage firebaseMessage = null;
        try
        {
            String lostMessage = query.getString(2);
            if (!lostMessage.equals("")) {
                byte[] buffer = Base64.decode(lostMessage, Base64.DEFAULT);
                if (buffer != null && buffer.length > 0) {
                    parcel = Parcel.obtain();
                    parcel.unmarshall(buffer, 0, buffer.length);
                    // The read position must be rewound after unmarshall so CREATOR reads from the
                    // start.
                    parcel.setDataPosition(0);
                    firebaseMessage = com.google.firebase.messaging.RemoteMessage.CREATOR.createFromParcel(parcel);
                    try {
                        parcel.recycle();
                    }
                    catch (Exception e)    {}
                }
            }
        }
        catch (Exception e) {}

        // Close database
        query.freeResult();
        db.close();

        return firebaseMessage;
    }

    /**
     * Builds and posts a system notification from the notification part of a message; a null
     * message, or one without a notification part, posts nothing.
     */
    public static void showPushNotification(Context context, com.google.firebase.messaging.RemoteMessage firebaseNotification)
    {
        if (firebaseNotification == null)
            return;
        if (firebaseNotification.getNotification() == null)
            return;
        firebaseNotification.getData();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The push channel is created once per process; pushChannelId stays empty until then and
        // so serves as the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CDadosCarregados.pushChannelId.equals(""))
        {
            CDadosCarregados.pushChannelId = "NotificationMessage_Push";
            NotificationChannel notificationChannel = new NotificationChannel(CDadosCarregados.pushChannelId,
                    CDadosCarregados.notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Title and text start empty, so a missing title or body leaves that field blank.
        android.app.Notification.Builder notificationBuilder = CUtil.notificationBuilder(context, CDadosCarregados.pushChannelId)
            .setSmallIcon(R.drawable.ic_launcher_k)
            .setSmallIcon(R.drawable.ic_launcher_k)
            .setContentTitle("").setContentText("");

        // Get notification title
        String notificationTitle = firebaseNotification.getNotification().getTitle();
        if (notificationTitle != null)
            notificationBuilder.setContentTitle(notificationTitle);

        // Get notification body
        String notificationBody = firebaseNotification.getNotification().getBody();
        if (notificationBody != null)
        {
            notificationBuilder.setContentText(notificationBody);

            // Change style to "big text" when needed
            if (notificationBody.contains("\r") || notificationBody.contains("\n") || notificationBody.length() > 40)
                notificationBuilder.setStyle(new android.app.Notification.BigTextStyle().bigText(notificationBody));
        }

        // Get notification icon
        String iconName = firebaseNotification.getNotification().getIcon();
        if (iconName != null)
        {
            try {
                // The icon name is looked up among this package's drawables; getIdentifier returns
                // 0 when none matches, which keeps the launcher icon.
                int resID = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                if (resID > 0)
                    notificationBuilder.setSmallIcon(resID);
            }
            catch (Exception e) {
            }
        }

        // Get notification sound
        if (firebaseNotification.getNotification().getSound() != null)
            notificationBuilder.setSound(defaultSoundUri);

        // Set Intents and PendingIntents
        try {
            // Auto-cancel removes the notification when it is tapped, and the tap opens
            // KClientDlg.
            notificationBuilder.setAutoCancel(true);
            Intent intent = new Intent(context, KClientDlg.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        catch (Exception e)   {
        }

        // Display notification
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Every push notification uses ID 0, so a new one replaces any earlier one with the same
        // tag.
        manager.notify(firebaseNotification.getNotification().getTag(), 0, notificationBuilder.build());
    }

    // This method is called when a message comes
    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage message)
    {
        // Deliver 'message' to the current activity
        if (CDadosCarregados.m_projectContext != null)
        {
            // pendingPushMessage holds one message at a time, so this waits in 250 ms steps until
            // it is null again; pushMessageArrived is set and the local broadcast sent only after
            // the new message is in place.
            while (CDadosCarregados.pendingPushMessage != null)
                CUtil.sleepMillis(250);
            CDadosCarregados.pendingPushMessage = message;
            CDadosCarregados.pushMessageArrived = true;
            Intent i = new Intent("GCM_Message_Received");
            LocalBroadcaster.getInstance(CDadosCarregados.m_projectContext).sendBroadcast(i);
        }

        // Otherwise, save to the 'LostPushNotifications.KDB' database
        else
            saveLostMessage(getApplicationContext(), message);
    }
}
