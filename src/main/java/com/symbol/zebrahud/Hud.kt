/*
 * Connects app activities to a bound remote HUD service and carries data both ways. Outbound views
 * are inflated into a padded frame and rendered to JPEG. Each frame is sent to the service,
 * written to a local hud/ folder and uploaded over HTTP when configured. Inbound service callbacks
 * are turned into Messages on MyHandler, which parses their JSON into companion-object state and
 * notifies the Listener. The usual call order is onStart (binds unless explicitInit), then
 * onResume (sets the listener), then onPause (clears it), then onStop (unbinds unless
 * explicitInit). Brightness, scale, the active view, device info and the explicitInit binder live
 * in the companion object, so every Hud instance shares them.
 */
package com.symbol.zebrahud

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Context.BIND_AUTO_CREATE
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.exifinterface.media.ExifInterface
import com.google.gson.Gson
import com.symbol.zebrahud.Hud.Msg.HUDIMAGE_LISTENER
import com.symbol.zebrahud.Hud.Msg.NOTIFY_LISTENER
import com.symbol.zebrahud.Hud.Msg.QUERY_BRIGHTNESS
import com.symbol.zebrahud.Hud.Msg.QUERY_HUD_CONNECTED
import com.symbol.zebrahud.HudScale.HUD_SCALE_100
import com.symbol.zebrahud.HudScale.HUD_SCALE_80
import com.symbol.zebrahud.HudScale.HUD_SCALE_85
import com.symbol.zebrahud.HudScale.HUD_SCALE_90
import com.symbol.zebrahud.HudScale.HUD_SCALE_95
import com.symbol.zebrahudservice.R
import com.six15.hudservice.BoolHolder
import com.six15.hudservice.DeviceInfo
import com.six15.hudservice.DeviceSettings
import com.six15.hudservice.DisplayInfo
import com.six15.hudservice.HUD_CommandBYTE
import com.six15.hudservice.HUD_CommandBYTE.HC_DEV_INFO
import com.six15.hudservice.HUD_CommandBYTE.HC_DEV_SETTINGS
import com.six15.hudservice.HUD_CommandBYTE.HC_DISP_BRT
import com.six15.hudservice.HUD_CommandBYTE.HC_DISP_ON
import com.six15.hudservice.HUD_CommandBYTE.HC_IMAGE
import com.six15.hudservice.HUD_CommandBYTE.HC_IMU_DATA
import com.six15.hudservice.ImageFrame
import com.six15.hudservice.JpegFrame
import com.six15.hudservice.StringVariableList
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.CRC32
import kotlin.concurrent.thread

class Hud {

    /**
     * Local message codes start at 4096, above any value a Byte command code can reach through
     * toInt (-128..127), so MyHandler can tell them apart from HUD_CommandBYTE messages.
     */
    enum class Msg(val value: Int) {
        MYMESSAGE(4096),

        QUERY_HUD_CONNECTED(MYMESSAGE.value + 0),
        NOTIFY_LISTENER(MYMESSAGE.value + 1),
        HUDIMAGE_LISTENER(MYMESSAGE.value + 2),
        QUERY_BRIGHTNESS(MYMESSAGE.value + 3);
    }

    /**
     * Copies the seven DeviceInfo getters into a data class, so getDeviceInfo can serialize them
     * with Gson.
     */
    data class HudDeviceInfo(
        val manufacturer: String?,
        val modelName: String?,
        val modelId: String?,
        val serialNumber: String?,
        val hardwareVersion: String?,
        val firmwareVersion: String?,
        val bootloaderVersion: String?
    )

    /**
     * Each callback runs on MyHandler's thread, never directly on the service's callback thread.
     */
    interface Listener {
        fun onCameraCapture(bitmap: Bitmap)
        fun onImageUpdated(bytes: ByteArray)
        fun onConnected(connected: Boolean)
    }

    /**
     * Set by onResume and cleared by onPause, but only for the active activity.
     */
    private var listener: Listener? = null
    private var listenerName = ""
    private var imuListener: ZebraHud.ImuListener? = null

    // When a shared object is referenced by two or more threads then all accesses to that object must be protected by a lock
    private val instanceUsbService = AtomicReference<StringVariableList?>(null)
    /**
     * In explicit mode the binder goes into the companion object, so every Hud instance shares one
     * service; otherwise each instance keeps its own.
     */
    private fun setUsbService(stringVariableList: StringVariableList?) {
        if (explicitInit) {
            globalUsbService.set(stringVariableList)
        } else {
            instanceUsbService.set(stringVariableList)
        }
    }
    /**
     * The shared binder takes priority, so a non-explicit instance still uses it whenever one has
     * been stored.
     */
    private fun getUsbService(): StringVariableList? = if (null != globalUsbService.get()) globalUsbService.get() else instanceUsbService.get()

    /**
     * Callbacks are registered before the binder is stored, so getUsbService stays null until
     * events can arrive. If isAvailable is false, nothing is stored and no connection query is
     * made.
     */
    private val usbConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            val usbService = StringVariableList.Stub.asInterface(service)
            usbService?.let { fab ->
                try {
                    if (fab.isAvailable) {
                        // register callback as soon as possible
                        fab.registerCallback(callback)
                        // When addCallback reports false, registerCallback is called a second
                        // time.
                        if (!fab.addCallback(callback)) {
                            fab.registerCallback(callback) // adding failed, so register again
                        }
                        setUsbService(fab)

                        // query to see if USB cable is connected
                        hudQueryConnected()
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        // Clearing the binder first makes isHudConnected return false before the listener is told
        // about the disconnect.
        override fun onServiceDisconnected(arg0: ComponentName?) {
            setUsbService(null)
            hudDisconnected()
        }
    }

    /**
     * An empty string turns local saving off; otherwise it holds a directory path ending in
     * "hud/", set by onResume.
     */
    private var dirSaveImage: String = ""
    /**
     * Read from hudcast.json in onResume, and only while its url is still blank.
     */
    private var hudCastConfig = HudCastConfig()

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this Hud, so all
     * message handling and listener calls run there.
     */
    val handler = MyHandler(this)
    private var activeActivity: WeakReference<Activity>? = null

    /**
     * Holds the Hud only weakly, so queued messages do not keep it alive. Messages that update
     * companion fields still take effect after the Hud is gone. Local Msg codes are checked first;
     * any other what value is treated as a HUD command byte.
     */
    class MyHandler(hud: Hud) : Handler() {
        private val parent = WeakReference(hud)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                if (Msg.QUERY_HUD_CONNECTED.value == it.what) {
                    try {
                        // Evaluates to false when the Hud has been collected or no binder is
                        // stored.
                        val connected = parent.get()?.getUsbService()?.isHudConnected ?: false
                        // this is the first place we guarantee HUD is connected
                        if (connected) {
                            // A known level (not -1) is pushed back only after a disconnect set
                            // brightnessReapply. Otherwise the device is asked for its level,
                            // which the HC_DISP_BRT branch stores.
                            if (-1 != brightness.get() && brightnessReapply) {
                                parent.get()?.updateBrightness(brightness.get())
                            } else {
                                parent.get()?.getUsbService()?.queryBrightness()
                            }

                            // query additional info
                            parent.get()?.getUsbService()?.requestSettings()
                        }

                        // Posted whether or not the HUD is connected, so the listener learns both
                        // states.
                        obtainMessage(NOTIFY_LISTENER.value, if (connected) 1 else 0, 0).sendToTarget()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (NOTIFY_LISTENER.value == msg.what) {
                    // parent is a weak reference and may end up
                    // being null by the time we call the callback function
                    val connected = (msg.arg1 > 0)
                    try {
                        // When saving or upload is configured, the listener is told it is
                        // connected even with no HUD, so the app keeps producing frames to save or
                        // upload.
                        val saveImage = parent.get()?.isSaveImageOrHudCastEnabled() ?: false
                        // if we have a listener for saving images (or sharing via HudCast)
                        // we must update connection status
                        parent.get()?.listener?.onConnected(connected || saveImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (HUDIMAGE_LISTENER.value == msg.what && msg.obj != null) {
                    // parent is a weak reference and may end up
                    // being null by the time we call the callback function
                    val img = msg.obj as ByteArray
                    try {
                        parent.get()?.listener?.onImageUpdated(img)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (QUERY_BRIGHTNESS.value == msg.what) {
                    try {
                        parent.get()?.queryBrightness()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // toByte keeps only the low 8 bits of what, matching how the callback posts
                    // command bytes. HC_JPEG, posted by onJpeg, has no branch here and falls to
                    // else.
                    when (HUD_CommandBYTE.forValue(msg.what.toByte())) {
                        HC_DEV_INFO -> {
                            val jsonString = msg.obj as String
                            // On bad JSON the return leaves handleMessage and keeps the previous
                            // deviceInfo.
                            val info = try {  Gson().fromJson(jsonString, DeviceInfo::class.java) }
                                       catch (e: Exception) { e.printStackTrace(); return }
                            deviceInfo = info
                        }
                        HC_DEV_SETTINGS -> {
                            val jsonString = msg.obj as String
                            val settings = try {  Gson().fromJson(jsonString, DeviceSettings::class.java) }
                                           catch (e: Exception) { e.printStackTrace(); return }
                            // Stored before the virtual display is notified. If
                            // notifyHudConnection returns true, the connection is queried again.
                            deviceSettings = settings
                            try {
                                parent.get()?.let { hud ->
                                    val activity = hud.activeActivity?.get() ?: return
                                    if (HudVirtualDisplay.notifyHudConnection(activity, deviceSettings.getMode(), deviceSettings.getId())) {
                                        hud.hudQueryConnected()
                                    }
                                }
                            } catch (e: Exception) { e.printStackTrace() }
                        }
                        HC_IMU_DATA -> {
                            val jsonString = msg.obj as String
                            try {
                                // The payload is trimmed before parsing; a parse failure only
                                // drops this sample.
                                val imuData = Gson().fromJson(jsonString.trim(), ImuData::class.java)
                                parent.get()?.imuListener?.onImuData(imuData)
                            } catch (e: Exception) { e.printStackTrace() }
                        }
                        HC_DISP_BRT -> {
                            val jsonString = msg.obj as String
                            val bri = try {  Gson().fromJson(jsonString, DisplayInfo::class.java) }
                                      catch (e: Exception) { e.printStackTrace(); return }
                            // Stores the reported level (0..3) and clears brightnessReapply, but
                            // only while the Hud is still alive.
                            val b = bri.getBrightness()
                            try {
                                parent.get()?.let {
                                    brightness.set(b)
                                    brightnessReapply = false
                                }
                            } catch (e: Exception) { e.printStackTrace() }
                        }
                        HC_DISP_ON -> {
                            val jsonString = msg.obj as String
                            val on = try {  Gson().fromJson(jsonString, DispOn::class.java) }
                                     catch (e: Exception) { e.printStackTrace(); return }
                            // Read back by isHudOn, which decides whether sendHudView and sendJim
                            // turn the display on.
                            displayOn = on.displayOn
                        }

                        // Here obj is the ImageFrame posted by onImage. With no listener the frame
                        // is dropped.
                        HC_IMAGE -> {
                            parent.get()?.listener?.let {
                                val img = msg.obj as ImageFrame
                                val bitmap = img.imageBitmap
                                it.onCameraCapture(bitmap)
                            }//else we ignore
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Every service event is reposted to the handler, with its command byte as what and its
     * payload as obj. This way all parsing and listener calls happen on the handler's thread.
     * Image and JPEG events use their own command codes because they carry frames instead of a
     * type byte.
     */
    val callback: BoolHolder =
        object : BoolHolder.Callback() {
            override fun onAudio(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onCamera(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onData(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onDisplay(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onImage(image: ImageFrame?) {
                handler.obtainMessage(HUD_CommandBYTE.HC_IMAGE.code.toInt(), image).sendToTarget()
            }

            override fun onImuData(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onInfo(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onJpeg(frame: JpegFrame?) {
                handler.obtainMessage(HUD_CommandBYTE.HC_JPEG.code.toInt(), frame).sendToTarget()
            }

            override fun onPing(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }

            override fun onSettings(type: Byte, str: String?) {
                handler.obtainMessage(type.toInt(), str).sendToTarget()
            }
        }

    /**
     * Resolves the service's implicit action to an explicit component, because current Android
     * requires an explicit intent for bindService.
     */
    private fun createExplicitFromImplicitIntent(context: Context): Intent? {
        val implicitIntent = Intent("com.six15.hudservice.SERVICE")
        val pm = context.packageManager ?: return null
        val resolveInfoList = pm.queryIntentServices(implicitIntent, 0) ?: return null

        // if we didn't find the service
        if (resolveInfoList.size != 1) {
            // No match or several matches both return null, so init binds nothing.
            return null
        }

        // get component info and create ComponentName
        val serviceInfo = resolveInfoList[0].serviceInfo
        val packageName = serviceInfo.packageName
        val className = serviceInfo.name
        val component = ComponentName(packageName, className)

        // create a new intent. One that we can launch
        val explicitIntent = Intent(implicitIntent)
        // set the component to be explicit
        explicitIntent.component = component
        return explicitIntent
    }

    /**
     * True when a save directory is set or the upload url is non-blank.
     */
    private fun isSaveImageOrHudCastEnabled(): Boolean =
            !dirSaveImage.isBlank() || (hudCastConfig.url?.let { !it.isBlank() } ?: false)

    /**
     * Saves and uploads the frame first, then posts the bytes to the listener if one is set.
     */
    private fun postSendImage(data: ByteArray) {
        val timestamp = System.currentTimeMillis()

        // The checksum is kept in the companion object, so a frame identical to the previous one
        // is neither rewritten nor uploaded.
        crcLastSaveImage = saveImage(crcLastSaveImage, data, timestamp)

        this@Hud.listener?.let {
            handler.obtainMessage(HUDIMAGE_LISTENER.value, data).sendToTarget()
        }
    }

    /**
     * Returns null when no binder is stored.
     */
    private fun queryBrightness(): Int? = getUsbService()?.queryBrightness()

    /*
    ** @return the CRC32 checksum value of the last saved image, whether new or old (ie, unmodified)
     */
    private fun saveImage(crcLast: Long, data: ByteArray, timestamp: Long) : Long {
        // With no active activity this falls through to return 0L. That resets crcLastSaveImage,
        // so the next frame is not treated as a duplicate unless its CRC is 0.
        activeActivity?.get()?.let { activity ->
            val crc = CRC32()
            crc.update(data)
            // A duplicate frame returns at once: no file is written and no upload is made.
            if (crc.value == crcLast) {
                return crcLast
            } else {
                // The name ends in ".jpg" and has millisecond precision. It is used both as the
                // local file name and as the upload filename.
                val name = FileUtil.generateTimestampFilename("yyyyMMdd'T'HHmmss.SSS'.jpg'", timestamp)
                // Returning crcLast unchanged means this frame counts as not processed, so an
                // identical next frame is tried again.
                if (name.isNullOrBlank()) {
                    return crcLast
                }
                // dirSaveImage already ends with "hud/", so plain concatenation gives the full
                // path.
                if (FileUtil.hasWritePermissions(activity) && !dirSaveImage.isBlank()) {
                    val filepath = dirSaveImage + name
                    var stream: FileOutputStream? = null
                    try {
                        // Passing false for append overwrites any file with the same name.
                        stream = FileOutputStream(filepath, false)
                        stream.write(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        stream?.close()
                    }

                    // The EXIF data is written only after the stream is closed, because
                    // ExifInterface reopens and rewrites the file on disk.
                    try {
                        val exif = ExifInterface(filepath)
                        val currentDateAndTime = FileUtil.formatDate("yyyy:MM:dd HH:mm:ss", timestamp)
                        exif.setAttribute(ExifInterface.TAG_DATETIME, currentDateAndTime)
                        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, currentDateAndTime)
                        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "Zebra HUD screen capture")
                        exif.saveAttributes()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The upload does not depend on the local save: it runs even without write
                // permission or a save directory.
                if (hudCastConfig.url?.isNotBlank() == true) {
                    val fileDescription = "Zebra HUD screen capture"
                    // upload the image to the HudCast server in the background
                    thread {
                        // The same boundary string must appear in the Content-Type header and in
                        // the body markers.
                        val boundary = "*****"
                        var stream: DataOutputStream? = null
                        var connection: HttpURLConnection? = null
                        try {
                            connection = URL(hudCastConfig.url).openConnection() as HttpURLConnection
                            connection.readTimeout = 15000
                            connection.connectTimeout = 15000
                            connection.setRequestProperty("Content-Type", "multipart/form-data")
                            connection.useCaches = false
                            connection.doOutput = true
                            connection.requestMethod = "POST"
                            connection.setRequestProperty("Connection", "Keep-Alive")
                            connection.setRequestProperty("Cache-Control", "no-cache")
                            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
                            connection.setRequestProperty("Description", fileDescription)
                            if (hudCastConfig.uid?.isNotBlank() == true) {
                                connection.setRequestProperty("UID", hudCastConfig.uid)
                            }
                            stream = DataOutputStream(connection.outputStream)
                            // The body is the opening boundary, the part headers, a blank line,
                            // the raw JPEG, a CRLF, and then the closing boundary ending in "--".
                            stream.writeBytes("--$boundary\r\n")
                            stream.writeBytes("Content-Disposition: form-data; name=\"photo\"; filename=\"$name\"\r\n\r\n")
                            stream.write(data)
                            stream.writeBytes("\r\n")
                            stream.writeBytes("--$boundary--\r\n")
                            stream.flush()
                            stream.close()
                            // A non-200 response is only logged; nothing is retried.
                            if (connection.responseCode != 200) {
                                Log.e("ZebraHud", "Failure (${connection.responseMessage})")
                            }
                        } catch (e: Exception) {
                            // upload failures are ignored
                        } finally {
                            stream?.close()
                            connection?.disconnect()
                        }
                    }
                }// else we ignore
                // Returns the new checksum even if the file write or upload failed, so an
                // identical frame will not be processed again.
                return crc.value
            }
        }
        return 0L
    }

    /**
     * Returns null for an empty frame and does nothing else. Any other frame is returned as given,
     * whether or not the HUD took it.
     */
    private fun sendByteArray(frame: ByteArray): ByteArray? {
        if (frame.isEmpty()) {
            return null
        }

        // When the HUD is disconnected, nothing is sent, but the frame still goes through save,
        // upload and the listener below.
        if (isHudConnected()) {
            val timestamp = System.currentTimeMillis()

            val jpeg = JpegFrame()
            jpeg.setData(frame)
            try {
                getUsbService()?.sendImage(jpeg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // Updated even if sendImage threw.
            timestampLastImageSent = timestamp
        }// else we ignore

        // Runs whether or not the HUD is connected, which is how saving and upload work without a
        // device.
        postSendImage(frame)

        return frame
    }

    /**
     * Takes a level from 0 to 3 as a byte. The QUERY_BRIGHTNESS message it posts reads the level
     * back later, which updates the shared brightness field.
     */
    private fun updateBrightness(brightness: Int) {
        getUsbService()?.setBrightness(brightness.toByte())

        handler.obtainMessage(QUERY_BRIGHTNESS.value).sendToTarget()
    }

    /**
     * Pads the frame's margin layout using dimension resources for the chosen scale; HUD_SCALE_100
     * gives zero padding. Returns that layout, or null when the view has no zebra_hud_margin
     * child.
     */
    private fun updateScale(context: Context, view: View, fScale: HudScale): LinearLayout? {
        var val_width_margin = 0
        var val_height_margin = 0
        val layout = view.findViewById<LinearLayout>(R.id.zebra_hud_margin)
        if (layout == null)
            return null


        val res = context.resources
        when (fScale) {
            HUD_SCALE_100 -> Unit
            HUD_SCALE_95 -> {
                val_width_margin = res.getDimensionPixelSize(R.dimen.hud_width95_margin)
                val_height_margin = res.getDimensionPixelSize(R.dimen.hud_height95_margin)
            }
            HUD_SCALE_90 -> {
                val_width_margin = res.getDimensionPixelSize(R.dimen.hud_width90_margin)
                val_height_margin = res.getDimensionPixelSize(R.dimen.hud_height90_margin)
            }
            HUD_SCALE_85 -> {
                val_width_margin = res.getDimensionPixelSize(R.dimen.hud_width85_margin)
                val_height_margin = res.getDimensionPixelSize(R.dimen.hud_height85_margin)
            }
            HUD_SCALE_80 -> {
                val_width_margin = res.getDimensionPixelSize(R.dimen.hud_width80_margin)
                val_height_margin = res.getDimensionPixelSize(R.dimen.hud_height80_margin)
            }
        }
        // The same padding goes on left and right, and on top and bottom.
        layout.setPadding(val_width_margin, val_height_margin,
                val_width_margin, val_height_margin)
        return layout
    }

    /**
     * A connected broadcast starts a connection query. A disconnected broadcast or a
     * denied-permission broadcast both take the disconnect path.
     */
    private val usbReceiver : BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.action?.let {
                    if ("com.six15.usbservice.USB_CONNECTED" == it) {
                        hudQueryConnected()
                    } else if ("com.six15.usbservice.USB_DISCONNECTED" == it
                            || "com.six15.usbservice.USB_PERMISSION_NOT_GRANTED" == it) {
                        hudDisconnected()
                    } // else ignore
                }
            }
        }

    fun cameraOn(on: Boolean) {
        if (!isHudConnected()) {
            return
        }
        getUsbService()?.setCamera(on)
    }
    fun cameraStartCapture() {
        // Capture starts only when the HUD is connected and reports its camera as on.
        if (!isHudConnected() || isCameraOn() == false) {
            return
        }
        getUsbService()?.startCapture()
    }
    fun cameraStopCapture() {
        if (!isHudConnected()) {
            return
        }
        getUsbService()?.stopCapture()
    }

    /**
     * activeView is cleared first, so a later setScale cannot resend a view that was cleared.
     */
    fun clearHudDisplay() {
        activeView = null
        if (isHudConnected()) {
            getUsbService()?.clearDisplay()
        }
    }

    /**
     * Inflates hud_frame with the display context and the app's theme, then inflates layoutId into
     * its margin layout. Returns the frame root. The result is null when the device is not
     * allowed, no activity is active, the margin layout is missing or inflation throws.
     */
    fun createHudView(layoutId: Int): View? {
        var r: View? = null
        if (allowed) {
            activeActivity?.get()?.let { activity ->
                val context = HudVirtualDisplay.getDisplayContext(activity)
                val inflater = LayoutInflater.from(ContextThemeWrapper(context, idTheme))
                try {
                    r = inflater.inflate(R.layout.hud_frame, null, false)
                    r?.let {
                        updateScale(context, it, scale)?.let { add ->
                            inflater.inflate(layoutId, add, true)
                        } ?: let {
                            // A frame without the margin layout is discarded instead of being
                            // returned empty.
                            r = null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    r = null
                }
            }
        }
        return r
    }

    /**
     * Unbinds only when a binder is stored. It then removes queued local Msg messages;
     * command-byte messages stay queued. The receiver is unregistered only when allowed, matching
     * init, which registers it only in that case.
     */
    fun deinit(context: Context) {
        val stringVariableList = getUsbService()
        stringVariableList?.let {
            try {
                it.unregisterCallback(callback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            context.unbindService(usbConnection)
        }

        for (eval in Msg.values()) {
            handler.removeMessages(eval.value)
        }

        if (allowed) {
            context.unregisterReceiver(usbReceiver)
        }
    }

    /**
     * Maps the stored level to a percentage; -1, meaning no level known yet, gives 0.
     */
    fun getBrightness(): Int {
        return when (brightness.get()) {
            0 -> 25
            1 -> 50
            2 -> 75
            3 -> 100
            else -> 0
        }
    }

    /**
     * Built from the last HC_DEV_INFO payload, or from a default DeviceInfo if none has arrived
     * yet.
     */
    fun getDeviceInfo() : String {
        val dev = HudDeviceInfo(deviceInfo.getManufacturer(), deviceInfo.getModelName(),
            deviceInfo.getModelId(), deviceInfo.getSerialNumber(),
            deviceInfo.getHardwareVersion(), deviceInfo.getFirmwareVersion(),
            deviceInfo.getBootloaderVersion())
        return Gson().toJson(dev)
    }

    /**
     * Any non-zero status counts as running.
     */
    fun getImuStatus(): Boolean {
        if (isHudConnected()) {
            if (0 != getUsbService()?.imuStatus()) {
                return true
            }// else ignore
        }// else ignore
        return false
    }
    /**
     * Only a reported 1 means mirroring; any other value, or no binder, gives NORMAL.
     */
    fun getOperationMode(): ZebraHud.OperationMode {
        return if (1 == (getUsbService()?.operationMode() ?: 0)) ZebraHud.OperationMode.SCREEN_MIRRORING else ZebraHud.OperationMode.NORMAL
    }

    fun getScale() : Int {
        return when(scale) {
            HUD_SCALE_100 -> 100
            HUD_SCALE_95 -> 95
            HUD_SCALE_90 -> 90
            HUD_SCALE_85 -> 85
            HUD_SCALE_80 -> 80
        }
    }

    /**
     * brightnessReapply is set only when a level was known, so the next connect can restore it.
     */
    fun hudDisconnected() {
        // tell parent we are no longer connected
        if (-1 != brightness.get()) {
            brightnessReapply = true
        }
        handler.obtainMessage(NOTIFY_LISTENER.value, 0, 0).sendToTarget()
    }

    /**
     * Turning the display on re-sends the stored brightness level.
     */
    fun hudOn(on: Boolean) {
        if (!isHudConnected()) {
            return
        }
        getUsbService()?.setHudOn(on)
        if (on) {
            updateBrightness(brightness.get())
        }
    }

    /**
     * Coalesces queries, so at most one connection query waits in the queue.
     */
    fun hudQueryConnected() {
        if (!handler.hasMessages(QUERY_HUD_CONNECTED.value)) {
            handler.obtainMessage(QUERY_HUD_CONNECTED.value).sendToTarget()
        }
    }

    /**
     * Runs only on builds whose Build.BRAND contains one of ALLOWED_BRANDS; allowed is never reset
     * to false once set. The app theme id is read here for the ContextThemeWrapper in
     * createHudView.
     */
    fun init(context: Context, explicitInit: Boolean) {
        for (brand in ALLOWED_BRANDS) {
            if (Build.BRAND.contains(brand)) {
                allowed = true
            }
        }

        if (!allowed)
            return

        val appContext = context.applicationContext

        var pi: PackageInfo? = null
        try {
            appContext.packageManager?.let {
                pi = it.getPackageInfo(appContext.packageName, PackageManager.GET_META_DATA)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        idTheme = pi?.applicationInfo?.theme ?: 0

        val filter = IntentFilter()
        filter.addAction("com.six15.usbservice.USB_CONNECTED")
        filter.addAction("com.six15.usbservice.USB_DISCONNECTED")
        filter.addAction("com.six15.usbservice.USB_PERMISSION_NOT_GRANTED")
        context.registerReceiver(usbReceiver, filter)

        // Set before binding, so onServiceConnected stores the binder in the right slot. Being in
        // the companion object, it affects every instance.
        Hud.explicitInit = explicitInit
        // Bind the service using an explicit intent
        createExplicitFromImplicitIntent(context)?. let { intent ->
            context.bindService(intent, usbConnection, BIND_AUTO_CREATE)
        }
    }

    fun isCameraOn() : Boolean = getUsbService()?.isCameraOn ?: false
    fun isHudConnected(): Boolean = getUsbService()?.isHudConnected ?: false
    fun isHudOn(): Boolean = displayOn
    fun isMicOn() : Boolean = getUsbService()?.isMicOn ?: false
    fun micOn(on: Boolean) {
        if (!isHudConnected()) {
            return
        }
        getUsbService()?.setMic(on)
    }

    /**
     * Only the active activity can clear the listener and stop the IMU; other activities are
     * ignored.
     */
    fun onPause(activity: Activity) {
        if (activeActivity?.get() == activity) {
            listener = null
            listenerName = ""
            stopImu()
        }
    }
    /**
     * activeActivity is taken only if none is set, but the listener is always replaced by the
     * caller's.
     */
    fun onResume(activity: Activity, inputListener: Listener) {
        if (null == activeActivity?.get()) {
            activeActivity = WeakReference(activity)
        }

        listener = inputListener
        listenerName = activity.toString()

        val dirFiles = FileUtil.getHomeDirectory(activity)
        // Saving is turned on only when a "hud/" folder already exists in the home directory.
        dirSaveImage = if (FileUtil.dirExists(activity, "${dirFiles}hud/")) "${dirFiles}hud/" else ""

        // An unreadable or invalid config file falls back to a default HudCastConfig with no url.
        if (hudCastConfig.url.isNullOrBlank()) {
            val fileJsonConfig = File("${dirFiles}hudcast.json")
            hudCastConfig = if (fileJsonConfig.exists()) {
                try { Gson().fromJson(fileJsonConfig.readText(), HudCastConfig::class.java)
                } catch (e: Exception) { HudCastConfig() }
            } else {
                HudCastConfig()
            }
        }

        // tell parent the current connection status
        handler.obtainMessage(NOTIFY_LISTENER.value, if (isHudConnected()) 1 else 0, 0).sendToTarget()
    }

    /**
     * Always replaces activeActivity. In non-explicit mode each start registers the receiver and
     * binds again, and onStop undoes both.
     */
    fun onStart(activity: Activity) {
        activeActivity = WeakReference(activity)
        if (!explicitInit) {
            init(activity, false)
        }
    }
    /**
     * When inputListener is true, hudScreenAppInterrupted runs before activeActivity may be
     * cleared. activeActivity is cleared only if it belongs to the stopping activity.
     */
    fun onStop(activity: Activity, inputListener: Boolean) {
        // try to be sure we capture activeActivity
        if (null == activeActivity?.get()) {
            activeActivity = WeakReference(activity)
        }
        if (inputListener) {
            hudScreenAppInterrupted(this@Hud)
        }
        if( activeActivity?.get() == activity ) {
            activeActivity = null
        }
        if (!explicitInit) {
            deinit(activity)
        }
    }

    fun sendBitmap(bitmap: Bitmap): ByteArray? {
        return hudScreenImage(this@Hud, bitmap)
    }

    /**
     * Re-sends bytes unchanged, such as an earlier return value from sendHudView, without
     * rendering again.
     */
    fun sendCachedImage(img: ByteArray?) {
        if (allowed && img != null) {
            sendByteArray(img)
        }
     }

    /**
     * Remembers the view so setScale can re-render it, and turns the display on first if it is
     * off. Returns null when not allowed or when view is null.
     */
    fun sendHudView(view: View?): ByteArray? {
        var r: ByteArray? = null
        if (allowed && view != null) {
            activeView = WeakReference(view)

            if (!isHudOn()) {
                hudOn(true)
            }

            r = sendByteArray(HudVirtualDisplay.createJpegFromView(view))
        }
        return r
    }

    /**
     * Needs at least one of sub1, sub3 or sub4 to be non-blank; sub2 alone returns null. Also
     * returns null with no active activity.
     */
    fun sendJim(sub1: String?, sub2: String?, sub3: String?, sub4: String?): ByteArray? {
        if (!allowed) {
            return null
        }

        if (sub1.isNullOrBlank() && sub3.isNullOrBlank() && sub4.isNullOrBlank()) {
            return null
        }

        if (!isHudOn()) {
            hudOn(true)
        }

        return activeActivity?.get()?.let {
            hudDrawJim(it, this@Hud, sub1, sub2, sub3, sub4)
        }
    }

    /**
     * Converts a percentage to a level: 25 or less gives 0, 26 to 50 gives 1, 51 to 75 gives 2,
     * and anything higher gives 3. For example, 60 gives level 2, which getBrightness reports as
     * 75. Returns false only when the HUD is disconnected.
     */
    fun setBrightness(brightness: Int): Boolean {
        if (!isHudConnected()) {
            return false
        }
        updateBrightness(when {
            brightness <= 25 -> 0
            brightness <= 50 -> 1
            brightness <= 75 -> 2
            else -> 3
        })
        return true
    }
    fun setOperationMode(mode: ZebraHud.OperationMode) {
        if (!isHudConnected()) {
            return
        }

        // NORMAL is sent as 0 and SCREEN_MIRRORING as 1, the same codes getOperationMode reads
        // back.
        val m = when(mode) {
            ZebraHud.OperationMode.NORMAL -> 0
            ZebraHud.OperationMode.SCREEN_MIRRORING -> 1
        }
        getUsbService()?.setOperationMode(m, false)
    }

    /**
     * Rounds up to the next supported step: 87 becomes 90, anything up to 80 becomes 80, and
     * anything above 95 becomes 100. The new scale is always stored. It returns true only when an
     * active activity and view exist, in which case the view is re-padded and resent.
     */
    fun setScale(val_scale: Int): Boolean {
        scale = when {
            val_scale <= 80 -> HUD_SCALE_80
            val_scale <= 85 -> HUD_SCALE_85
            val_scale <= 90 -> HUD_SCALE_90
            val_scale <= 95 -> HUD_SCALE_95
            else -> HUD_SCALE_100
        }
        activeActivity?.get()?.let { activity ->
            val displayContext = HudVirtualDisplay.getDisplayContext(activity)
            activeView?.get()?.let {
                updateScale(displayContext, it, scale)
                sendHudView(it)
                return true
            }
        }
        return false
    }

    fun showMessage(title: String?, message: String?): ByteArray? {
        return hudScreenMessage(this@Hud, title, message)
    }

    /**
     * Starts only when connected and given a listener; samples then reach it through the
     * HC_IMU_DATA branch.
     */
    fun startImu(inputImuListener: ZebraHud.ImuListener?) {
        if (isHudConnected() && null != inputImuListener) {
            imuListener = inputImuListener
            getUsbService()?.startImu()
        }
    }
    /**
     * The IMU is stopped only if the service reports it running, but the listener is always
     * cleared.
     */
    fun stopImu() {
        if(getImuStatus()) {
            getUsbService()?.stopImu()
        }
        imuListener = null
   }

    /**
     * Shared by every Hud instance in the process.
     */
    companion object {
        private var allowed = false

        private var explicitInit = false
        private var idTheme = 0
        private var deviceInfo: DeviceInfo = DeviceInfo()

        private val globalUsbService = AtomicReference<StringVariableList?>(null)

        private var activeView: WeakReference<View>? = null

        /**
         * Checksum of the last processed frame; saveImage compares against it to skip duplicates.
         */
        private var crcLastSaveImage: Long = 0
        private var timestampLastImageSent: Long = System.currentTimeMillis()

        // fields used to restore brightness setting after HUD disconnect
        private var brightness = AtomicInteger(-1)
        /**
         * Set on disconnect so the next connection pushes the stored level back to the device.
         */
        private var brightnessReapply: Boolean = false
        /**
         * Starts true, so sendHudView and sendJim do not turn the display on until the device
         * reports it off.
         */
        private var displayOn = true
        private var deviceSettings = DeviceSettings()

        private var scale = HUD_SCALE_100
    }
}
