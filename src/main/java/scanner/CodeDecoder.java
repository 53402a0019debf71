/*
 * Wraps a native barcode decoder in a process-wide singleton and feeds it grayscale frames from a
 * Camera2 or legacy Camera controller, or from caller-supplied bytes when the camera name is
 * "nocamera". The constructor picks a license path and a camera controller. The controllers copy
 * each preview frame's luminance bytes and post decodeFrame to a dedicated decoder thread, gated
 * by frameState and decodingEnabled. decodeFrame passes the buffer, size, stride and settings to
 * the native side as numeric tags on handle 1, runs one multi-code decode and reads the results
 * back by index. handleDecodeResults then filters duplicates, beeps, vibrates and notifies the
 * DecodeListener. closeSharedObject tears everything down and empties the singleton slot, after
 * which methods that call ensureNotClosed throw IllegalStateException.
 */
package scanner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import barcode.Symbology;
import camera.CameraFacing;
import camera.CameraInterface;
import camera.DecoderResolution;
import camera.FocusMode;
import com.quasavex.NativeLib;
import com.quasavex.util.Utilities;
import device.DeviceQuirks;
import license.KeyHelper;
import license.LicenseStatus;
import logging.Logger;
import support.CodewordInfo;
import support.ConfigStore;
import support.DecodeResult;
import support.PreviewSize;
import support.ScanFeedback;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class
CodeDecoder
{

    /**
     * Library key sent to native tag 36 by loadEdkLicense and set only through setLibraryKey.
     * Being static, it survives closeSharedObject and carries over to later instances.
     */
    private static String libraryKey;
    /**
     * License key stored by activateLicense for the EDK family and sent to tag 37. Like libraryKey
     * it is static and outlives the instance.
     */
    private static String edkLicenseKey;
    /**
     * Shared native wrapper, created lazily by getNativeLib. Every native call goes through handle
     * 1, either on this object or through the static NativeLib entry points.
     */
    private static NativeLib nativeLib;
    /**
     * Constant that every license branch in the class switches on. It picks the native init
     * routine, the license loader in the constructor, the gates in decodeFrame and decodeBytes,
     * and where isLicensed reads its answer.
     */
    private static final LicenseType licenseType = LicenseType.CD_License_EDK;
    /**
     * Singleton slot: getInstance fills it and closeSharedObject clears it. ensureNotClosed,
     * decodeFrame and decodeImage test this static slot rather than the object they run on.
     */
    private static CodeDecoder instance = null;
    /**
     * Static count of successful decodes. decodeFrame and decodeImage increment it, and
     * stopDecodeCountPerMinHandler resets it to zero during close.
     */
    private static int decodeCount = 0;
    /**
     * License flag that isLicensed uses for families other than the two preference-backed ones.
     * Set from the loadEdkLicense and loadExpirationLicense results, where 0 or 2 means accepted,
     * and cleared on close.
     */
    private static boolean licensed = false;
    /**
     * Main-looper handler used to deliver license status and request layouts from callbacks that
     * run on background threads.
     */
    private Handler mainHandler;
    /**
     * The chosen Camera2Controller or Camera1Controller. It stays null in no-camera mode, so every
     * method that delegates to it needs a camera-backed instance.
     */
    private CameraInterface cameraImpl;
    /**
     * Per-instance count of successful decodeFrame results, logged after each one.
     */
    private int executionCount = 0;
    /**
     * Charset that turns native result bytes into strings, both for result text and for logging
     * error-correction bytes.
     */
    private String charset = "UTF-8";
    /**
     * Negotiated preview dimensions, written by both controllers when they pick a camera size.
     * When no supported size is found, the requested resolution's size is stored instead.
     */
    private int previewWidth, previewHeight;
    /**
     * Maximum results per frame, kept within 1..20 by setNumberOfCodes. It is passed to
     * initMultiDecode and scales the per-frame decode timeout.
     */
    private int numberOfCodes = 1;
    /**
     * Sent as tag 372 before every decode.
     */
    private boolean singleCodeMode = false;
    /**
     * When true, tag 268 is set to 1 on each frame, and handleDecodeResults collects codeword and
     * error-correction data for onCodewordInfo.
     */
    private boolean codewordInfoEnabled = false;
    /**
     * Visible-area rectangle computed by Camera2Preview.onMeasure. Created on first use and then
     * changed in place.
     */
    private Rect defaultRoi = null;
    /**
     * At each Camera2 session start, selects a fixed sensor exposure time instead of exposure
     * compensation. Camera1 applies compensation only while this is false.
     */
    private boolean fixedExposure = false;
    /**
     * Checked by playBeepIfEnabled and readDecodeResults before the ScanFeedback beep is played.
     */
    private boolean beepOnScan = true;
    /**
     * Requested decoder resolution. It sets the target pixel count for Camera2 preview-size
     * selection and the Camera1 preview size, and decides whether decodeFrame uses the 50 ms or
     * the 100 ms per-code timeout.
     */
    private DecoderResolution decoderResolution = DecoderResolution.Resolution_1280x720;
    /**
     * Holder of the Camera1 SurfaceView. Camera1Preview sets it, and startPreview passes it to
     * setPreviewDisplay.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * True between the Camera1 surfaceCreated and surfaceDestroyed callbacks. Camera1 startPreview
     * starts frames only while it is true.
     */
    private boolean surfaceCreated;
    /**
     * Set when a caller asks for a preview and cleared by stopPreview. startPreviewIfPending uses
     * it to start the preview once the camera or surface becomes ready.
     */
    private boolean previewRequested = false;
    /**
     * True while frames are flowing, or for Camera2 while a session is being set up. Several
     * setters apply their change immediately only when it is true.
     */
    private boolean previewStarted = false;
    /**
     * Camera background thread. It receives Camera2 device, session and image callbacks, Camera1
     * opens and releases, delayed auto-focus triggers and license work.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Dedicated thread that runs decodeFrame for camera frames. The controllers' startDecoding
     * starts it lazily, and closeSharedObject stops it.
     */
    private HandlerThread decoderThread;
    private Handler decoderHandler;
    /**
     * Frame rate sent as tag 313 after multiplying by 100. Bitmap capture only runs when it is at
     * least 2.
     */
    private int previewFrameRate = 10;
    /**
     * Open while no camera release is pending. A release closes it and releaseCameraSynchronous
     * reopens it; openCamera blocks on it for up to 5 s before opening.
     */
    private ConditionVariable cameraOpenLock = new ConditionVariable(true);
    /**
     * Closed for the duration of each native decodeMulti call, so closeSharedObject can wait up to
     * 2 s for an in-flight decode to return.
     */
    private ConditionVariable decodeLock = new ConditionVariable(true);
    /**
     * Passed as the synchronous flag to stop and release calls. When true, that camera work runs
     * on the calling thread instead of being posted to the background thread.
     */
    private boolean cameraStopping = false;
    /**
     * Frame hand-off gate: 1 means the decoder is idle and the next preview frame may be copied
     * and posted, 0 means a frame is queued or decoding. Controllers set 0 when posting,
     * decodeFrame sets 1 when it finishes, and stopDecoding sets 0.
     */
    private int frameState = 1;
    /**
     * When true, focus is forced to auto and triggered again and again. Camera1 re-runs autoFocus
     * after each callback and on each posted frame; Camera2 reschedules its trigger every
     * autoFocusDelay ms.
     */
    private boolean autoFocusRetry = false;
    /**
     * When true, the controllers count posted frames. From the 20th frame without a successful
     * decode, they switch to auto focus and trigger it on every further frame.
     */
    private boolean focusOnCount = false;
    /**
     * Delay in milliseconds between repeated auto-focus triggers.
     */
    private int autoFocusDelay = 500;
    /**
     * When false, decodeMulti receives 0 instead of numberOfCodes. setContinuousDecoding forces it
     * false in multi-code mode.
     */
    private boolean continuousDecoding = true;
    /**
     * Camera2 latch that stops autoFocusRunnable from sending another START trigger until
     * onAfStateChanged sees a locked, inactive or passive-focused state.
     */
    private boolean afTriggered = false;

    /**
     * Target focus distance in inches for Camera2 fixed focus. It is converted to diopters and
     * capped by the lens minimum.
     */
    private float focusDistance = 10.0f;
    /**
     * Camera2 fixed exposure time, loaded from the "custom_exposure_val" preference and clamped
     * into the sensor's range at session start.
     */
    private Long exposureTime = 0L;
    /**
     * Exposure compensation index, loaded from "custom_exposure_comp_val" and clamped to the
     * device range before it is applied.
     */
    private int exposureComp = 0;
    /**
     * Zoom state, kept so each controller can reapply it whenever a preview or session starts.
     */
    private boolean zoomEnabled = false;
    private float zoomLevel = 0.0f;

    /**
     * White balance lock state and mode string, reapplied at each preview start. Camera2 maps the
     * string through whiteBalanceMode; Camera1 passes it to the camera unchanged.
     */
    private boolean whiteBalanceLocked = false;
    private String whiteBalance = "auto";

    /**
     * Turns isDuplicateResult on. While false, every call clears seenResults, so turning checking
     * back on starts with an empty history.
     */
    private boolean duplicateCheck = false;
    /**
     * Keys already delivered, each formed as result text plus symbology name. The initial capacity
     * is only a sizing hint; the set grows without limit while checking is on.
     */
    private HashSet<String> seenResults = new HashSet<>(2000);
    /**
     * Frames posted since the last successful decode, used by focusOnCount. decodeFrame resets it
     * to 0 after results are handled.
     */
    private int autoFocusCounter = 0;
    /**
     * Return code from the last native license load. 0 and 2 count as accepted, 2 also marks the
     * license restricted, and close sets -1 for the non-preference families.
     */
    private int licenseResult = 0;

    /**
     * Receives decode, location, multi-code and failure events. Callers copy it into a local
     * before use because close clears it.
     */
    private DecodeListener callback;
    /**
     * Receives license status. activateLicense and loadLicenseFile call it without a null check,
     * so it must be set first.
     */
    private KeyHelper licenseListener;

    /**
     * Default SharedPreferences. It holds the LICENSED flag and Result code written during
     * activation, plus the exposure preferences read at preview start.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;

    /**
     * Camera2 stream configuration mirrored from the open camera and cleared when the device is
     * released.
     */
    private StreamConfigurationMap streamConfig;
    private Context context;
    private boolean vibrateOnScan;

    // Decode Count Handler
    private Handler decodeCountHandler;

    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;

    /**
     * The Camera1 camera currently open, mirrored from Camera1Controller and cleared on release.
     */
    private Camera activeCamera;
    private ScanFeedback scanFeedback;
    private Vibrator vibrator;

    /**
     * Requested torch state. Both controllers apply it when their preview starts, so it can be set
     * before the camera runs.
     */
    private boolean torchOn;
    /**
     * Requested lens facing, read whenever a controller opens a camera. setCameraType changes it
     * and reopens the camera.
     */
    private CameraFacing cameraType;
    /**
     * Requested focus mode. Camera2 applies it at each session configuration and Camera1 in
     * startPreview.
     */
    private FocusMode focusMode;
    /**
     * When true, each decoded frame is rendered into lastBitmap, and decoding stops after a
     * successful frame so that image can be saved.
     */
    private boolean barcodeImageCapture;
    /**
     * Most recent rendered frame, carrying overlay text after a decode. captureCurrentImage saves
     * this reference.
     */
    private Bitmap lastBitmap;
    /**
     * Duration in ms of the last camera-mode decodeFrame call, shown in the overlay text.
     */
    private long lastDecodeTime;

    /**
     * Thread that writes saved bitmaps, so file writes stay off the decoder thread.
     */
    private HandlerThread saveBitmapThread;
    private Handler saveBitmapHandler;

    /**
     * Master switch for camera decoding. Controllers drop frames while it is false, and
     * decodeFrame discards results that arrive after it turns false.
     */
    private boolean decodingEnabled = false;

    /**
     * Multi-code mode: results accumulate across frames until maxCodes distinct texts are seen,
     * then are delivered together.
     */
    private boolean multiCodeMode = false;

    /**
     * Symbologies matching the entries in multiResultTexts, appended in the same order.
     */
    private List<Symbology> multiResults = new ArrayList<>();

    /**
     * Distinct result texts in arrival order. add returns false for a repeated text, so a repeat
     * doesn't count toward maxCodes.
     */
    private LinkedHashSet<String> multiResultTexts = new LinkedHashSet<>();

    /**
     * Number of distinct codes to collect in multi-code mode, taken from numberOfCodes.
     */
    private int maxCodes = 0;

    /**
     * Corner-coordinate arrays from the last single-code camera decode, cleared at the start of
     * each handleDecodeResults.
     */
    private List<int[]> symbolLocations = new ArrayList<>();
    /**
     * Holds one of the native values 0, 1, 2, 3, 11, 12 or 21, sent as tag 311 before every
     * decode.
     */
    private int securityLevel = 0;  //specific decoder security level

    /**
     * ARGB scratch array that renderDecodedBitmap reuses while the pixel count stays the same.
     */
    private int[] pixelBuffer;

    /**
     * Set when a scanned license code triggers activateLicense, so that call restarts decoding
     * once and then clears the flag.
     */
    private boolean licenseActivated = false;
    /**
     * 100 direct bytes, exactly one 10 x 10 frame at one byte per pixel, used by
     * probeDecodeStatus.
     */
    private ByteBuffer statusBuffer = ByteBuffer.allocateDirect(100);
    /**
     * Direct copy of the caller's bytes made by decodeBytes, because the native side receives a
     * direct ByteBuffer.
     */
    private ByteBuffer directBuffer;

    /**
     * Status code from the last native decode, read back by probeDecodeStatus.
     */
    private int lastStatus;

    /**
     * One 500-byte direct buffer per parsing mode, plus one for formatting; setDataParsing and
     * setDataFormatting refill them. An encoded string longer than 500 bytes makes put throw
     * BufferOverflowException.
     */
    private ByteBuffer stxBuffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer dlBuffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer gs1Buffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer isoBuffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer udiBuffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer jsonBuffer = ByteBuffer.allocateDirect(500);
    private ByteBuffer formatBuffer = ByteBuffer.allocateDirect(500);

    /**
     * Size of the frames the decoder actually receives: the Camera2 ImageReader size or the
     * Camera1 preview size.
     */
    private PreviewSize frameSize;

    /**
     * Region of interest sent before a decode as tags 306 (x), 307 (y), 308 (width) and 309
     * (height), but only when roiEnabled. All four are reset on close.
     */
    private int roiY = 0;
    private int roiX = 0;
    private int roiHeight = 0;
    private int roiWidth = 0;

    private boolean roiEnabled = false;

    /**
     * Sent as tag 350 together with the region when roiEnabled.
     */
    private boolean roiFlag = false;

    /**
     * Camera API in use: "camera1", "camera2", or a name such as "nocamera", which isNoCamera
     * matches case-insensitively to select byte-only decoding.
     */
    private String cameraName = "";

    /**
     * Private and reached only through getInstance. The order matters: the camera name, handlers
     * and background thread come first, then native license setup, then the camera controller,
     * which may open a camera immediately.
     */
    private CodeDecoder(Context context, String cameraApi)
    {
        super();
        if(context == null)
        {
            Log.e("CDL", "Context must not be null:", new Throwable());
        }

        // Stored first because isNoCamera reads it. The default branch below overwrites it with
        // the API actually chosen.
        this.setCameraName(cameraApi);

        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        // Started before licensing and the controller, because the Camera2 controller opens its
        // camera during construction and needs backgroundHandler for the open callback.
        startBackgroundThread();
        settings =  PreferenceManager.getDefaultSharedPreferences(this.context);
        settingsEditor = settings.edit();
        ((Buffer) statusBuffer).rewind();
        symbolLocations.clear();
        vibrateOnScan = false;


        // Set up window and display metrics
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // License
        if (licenseType == LicenseType.CD_License_Gemalto || licenseType == LicenseType.CD_License_Gemalto_UnEnv)
        {
            // The native license subsystem is initialised by family before any decoder handle is
            // created.
            getNativeLib().initGemalto();
        }
        else if (licenseType == LicenseType.CD_License_EDK)
        {
            getNativeLib().initEdk();
        }

        if (scanFeedback == null)
        {
            // Beep player; closeSharedObject releases it and sets it to null.
            scanFeedback = new ScanFeedback(this.context);
        }

        if (this.vibrator == null)
        {
            this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Second license step. For the EDK family only the native handle and default parameters
        // are prepared here, and the key itself arrives through activateLicense. The expiration
        // family checks tag 9 immediately, and the preference-backed families only load when the
        // LICENSED preference is already true.
        if (isLicensed() && licenseType == LicenseType.CD_License_Gemalto)
        {
            loadGemaltoLicense();
        }
        else if (licenseType == LicenseType.CD_License_Expiration)
        {
            loadExpirationLicense();
        }
        else if (licenseType == LicenseType.CD_License_EDK)
        {
            initNativeDecoder();

            setDefaultCrdParams();
        }
        else if (licenseType == LicenseType.CD_License_Gemalto_UnEnv)
        {
            initNativeDecoder();

            setDefaultCrdParams();

            if (isLicensed())
            {
                loadGemaltoUnEnvLicense();
            }
        }

        // Camera defaults, the controller and the bitmap thread exist only outside no-camera mode.
        // In that mode cameraImpl, saveBitmapHandler and these defaults stay unset.
        if(!isNoCamera()) {
            torchOn = false;
            cameraType = CameraFacing.BackFacing;
            focusMode = FocusMode.Focus_Auto;
            barcodeImageCapture = false;
            lastBitmap = null;
            lastDecodeTime = 0L;

            // An explicit "camera2" or "camera1" forces that controller; any other name probes the
            // device and records the API actually chosen. Creating Camera2Controller(true) also
            // builds its TextureView and opens the camera.
            switch (cameraApi) {
                case "camera2":
                    cameraImpl = new Camera2Controller(true);
                    break;
                case "camera1":
                    cameraImpl = new Camera1Controller();
                    break;
                default:
                    // Camera2 is chosen only when some camera reports usable focus-distance
                    // control and the device is on none of the DeviceQuirks lists.
                    if (hasCamera2Support() && !DeviceQuirks.isLegacyAfDevice() && !DeviceQuirks.isPhaseAfDevice() && !DeviceQuirks.isBlacklistedDevice()) {
                        cameraImpl = new Camera2Controller(true);
                        this.setCameraName("camera2");
                    } else {
                        cameraImpl = new Camera1Controller();
                        this.setCameraName("camera1");
                    }
                    break;
            }

            // Saves run on their own looper, which keeps bitmap writing off the decoder thread.
            saveBitmapThread = new HandlerThread("SaveBitmap");
            saveBitmapThread.start();
            saveBitmapHandler = new Handler(saveBitmapThread.getLooper());
        }
    }

    public String getCameraName() {
        return this.cameraName;
    }

    /**
     * Renders the grayscale frame as a bitmap without overlay text.
     */
    private Bitmap renderBitmap(ByteBuffer buffer, int width, int height, long decodeTime) {
        // The ROI outline is still drawn, because renderDecodedBitmap draws it whether or not
        // there is overlay text.
        return renderDecodedBitmap(buffer, width, height, decodeTime, null, null);
    }

    /**
     * A second call while the thread exists is logged and ignored. Priority 10 is the Android
     * background thread priority.
     */
    private synchronized void startBackgroundThread() {
        Logger.logDebug("CDL", "startBackgroundThread()");

        if (backgroundThread != null) {
            Log.e("CDL", "Background thread already started!");
            return;
        }

        backgroundThread = new HandlerThread("CameraBackground", 10);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Posts to the main looper; a missing handler is only logged.
     */
    private void postMain(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        } else {
            Log.e("CDL", "mMainHandler is null!");
        }
    }

    /**
     * Replays the stored formatting setting. Flag 1 reapplies the stored string; anything else
     * passes an empty string, which setDataFormatting treats as disabling and writes back to
     * ConfigStore.
     */
    private void applyDataFormatting() {
        int enabled = ConfigStore.getInt(context, "CDSDK_PERF_DataFormatting_Enable", 0); // 0 or 1
        if (enabled == 1) {
            String format = ConfigStore.getString(context, "CDSDK_PERF_DataFormatting_String", "");
            setDataFormatting(format);
        } else {
            setDataFormatting("");
        }
    }

    /**
     * Turns the integer stored by setDataParsing back into a mode; 3 and any unknown value fall
     * back to Disabled. Example: a stored 5 yields GS1 parsing, which writes 5 again when
     * reapplied.
     */
    private DataParsingMode mapParsingMode(int value) {
        switch (value) {
            case 0:
                return DataParsingMode.CD_DataParsing_Disabled;
            case 1:
                return DataParsingMode.CD_DataParsing_DLParsing;
            case 2:
                return DataParsingMode.CD_DataParsing_JSONDLParsing;
            case 4:
                return DataParsingMode.CD_DataParsing_StrMatchReplace;
            case 5:
                return DataParsingMode.CD_DataParsing_GS1Parsing;
            case 6:
                return DataParsingMode.CD_DataParsing_UDIParsing;
            case 7:
                return DataParsingMode.CD_DataParsing_ISOParsing;
            default:
                return DataParsingMode.CD_DataParsing_Disabled;
        }
    }

    /**
     * Renders a bitmap with a red rectangle around the region of interest and overlay text for Barcode, Symbology and Decode Time.
     *
     * @param buffer The image buffer
     * @param width Width of the image
     * @param height Height of the image
     * @param decodeTime Decode time in ms
     * @param barcode Barcode string (overlay)
     * @param symbology Symbology name (overlay)
     * @return Modified Bitmap with red rectangle and overlay text
     */
    private Bitmap renderDecodedBitmap(ByteBuffer buffer, int width, int height, long decodeTime, String barcode, String symbology) {
        // Expects at least width * height bytes, one gray byte per pixel in row order and no row
        // padding, since the buffer is rewound and read straight through. Example: a 1280 x 720
        // frame reads 921600 bytes into an ARGB bitmap of the same size.
        Logger.logDebug("CDL", "CAB - width=" + width + " height=" + height);
        long startTime = System.currentTimeMillis();
        ((Buffer) buffer).rewind();

        // Convert grayscale buffer to int[] ARGB
        int size = width * height;
        // Reallocated only when the pixel count changes, so frames of the same size share one
        // array.
        if (pixelBuffer == null || pixelBuffer.length != size) {
            pixelBuffer = new int[size];
        }

        for (int i = 0; i < size; i++) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255. The gray value is
            // copied into red, green and blue with opaque alpha; for example, 128 gives
            // 0xFF808080.
            int gray = buffer.get() & 0xff; // Get byte and convert to unsigned
            int argb = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            pixelBuffer[i] = argb;
        }

        Bitmap rotatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Set grayscale pixels to bitmap
        rotatedBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);

        Canvas canvas = new Canvas(rotatedBitmap);
        Paint paint = new Paint();

        // ROI Rectangle (red)
        Rect roiDynamic = getRegionOfInterest();
        // The rectangle comes from the native ROI tags, not from roiX and roiY. A zero width or
        // height means there is no region, and nothing is drawn.
        if (roiDynamic != null && roiDynamic.height() != 0 && roiDynamic.width() != 0) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is 1% of the image height, 7.2 px for 720 rows. Each edge is inset by
            // half the stroke so the outline stays inside the region.
            paint.setStrokeWidth((float) (height * 0.01));
            Logger.logDebug("CDL", "CAB - ROI " + roiDynamic);
            // Draw rectangle (left, top, right, bottom)
            canvas.drawRect(
                    roiDynamic.left + paint.getStrokeWidth() / 2,
                    roiDynamic.top + paint.getStrokeWidth() / 2,
                    roiDynamic.right - paint.getStrokeWidth() / 2,
                    roiDynamic.bottom - paint.getStrokeWidth() / 2,
                    paint
            );
        }

        // Text is drawn only when both strings are given, which happens after a successful decode.
        if (barcode != null && symbology != null) {
            // Overlay text
            Canvas canvas1 = new Canvas(rotatedBitmap);
            Paint paint1 = new Paint();
            paint1.setColor(Color.BLUE);
            paint1.setAlpha(128); // 50% transparent
            paint1.setStyle(Paint.Style.FILL);

            int center = width / 2;
            String line1 = "Barcode: " + barcode;
            String line2 = "Symbology: " + symbology;
            String line3 = "DecodeTime: " + decodeTime + "ms";

            // Starts at 10% of the height, 72 px for 720 rows, and shrinks one pixel at a time
            // until the wider of the barcode and symbology lines fits. The decode-time line is not
            // measured.
            int newTextSize = (int) (height * 0.1);

            float textWidth;

            // The size is decremented after measuring, so paint1 keeps the size that fit while
            // newTextSize ends one lower, and the layout below uses the lower value. Example: if
            // 60 px is the first size that fits, text is drawn at 60 px with spacing based on 59.
            do {
                paint1.setTextSize(newTextSize);
                textWidth = Math.max(paint1.measureText(line1), paint1.measureText(line2));
                newTextSize--; // shrink font size
            } while (textWidth > width);

            paint1.setColor(Color.WHITE);
            // The left edge centres the widest measured line horizontally.
            float x = center - textWidth / 2;
            // The block starts four line heights above the bottom. Baselines at 1.2, 2.4 and 3.6
            // heights below that leave the last one 0.4 of a height above the bottom. Example with
            // 50: y = height - 200, and the baselines fall at height - 140, - 80 and - 20.
            float y = height - newTextSize * 4;

            canvas1.drawText(line1, x, y + newTextSize * 1.2f, paint1);
            canvas1.drawText(line2, x, y + newTextSize * 2.4f, paint1);
            canvas1.drawText(line3, x, y + newTextSize * 3.6f, paint1);
        } else {
            Paint paintNoBarcode = new Paint();
            paintNoBarcode.setColor(Color.WHITE);
        }

        long paintTime = System.currentTimeMillis();
        Logger.logVerbose("CDL", "Bitmap paint time " + (paintTime - startTime) + " ms");
        return rotatedBitmap;
    }

    /**
     * Reapplies the stored parsing mode with its stored string. Both DL modes read the same stored
     * key, since setDataParsing writes both under it.
     */
    private void applyDataParsing() {
        switch (mapParsingMode(ConfigStore.getInt(context, "cdsdk_format_output_option_validation", 0))) {
            case CD_DataParsing_Disabled:
                setDataParsing(DataParsingMode.CD_DataParsing_Disabled,  "");
                break;
            case CD_DataParsing_DLParsing:
                setDataParsing(DataParsingMode.CD_DataParsing_DLParsing,  ConfigStore.getString(context, "CDSDK_PERF_DataParsing_DLParsing_String", ""));
                break;
            case CD_DataParsing_StrMatchReplace:
                setDataParsing(DataParsingMode.CD_DataParsing_StrMatchReplace,  ConfigStore.getString(context, "CDSDK_PERF_StrMatchReplace_String", ""));
                break;
            case CD_DataParsing_GS1Parsing:
                setDataParsing(DataParsingMode.CD_DataParsing_GS1Parsing,  ConfigStore.getString(context, "CDSDK_PERF_GS1Parsing_String", ""));
                break;
            case CD_DataParsing_ISOParsing:
                setDataParsing(DataParsingMode.CD_DataParsing_ISOParsing,  ConfigStore.getString(context, "CDSDK_PERF_ISOParsing_String", ""));
                break;
            case CD_DataParsing_UDIParsing:
                setDataParsing(DataParsingMode.CD_DataParsing_UDIParsing,  ConfigStore.getString(context, "CDSDK_PERF_UDIParsing_String", ""));
                break;
            case CD_DataParsing_JSONDLParsing:
                setDataParsing(DataParsingMode.CD_DataParsing_JSONDLParsing,  ConfigStore.getString(context, "CDSDK_PERF_DataParsing_DLParsing_String", ""));
                break;
        }
    }

    /**
     * False below API 21. Otherwise a controller built without a preview checks whether any camera
     * supports focus-distance control.
     */
    private boolean hasCamera2Support() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        return new Camera2Controller(false).hasFocusDistanceSupport();
    }

    /**
     * Every native call in the class addresses decoder handle 1.
     */
    private static int destroyNativeHandle() {
        return getNativeLib().CRD_Destroy(1);
    }

    /**
     * Reads codes results from the native side by index and dispatches them. Control codes (tag
     * 420 equal to 101) are applied, and in multi-code mode distinct texts accumulate across
     * frames. Otherwise the last result goes to onDecoded with its corners, or all results go to
     * onMultipleDecoded. Returns true for codes > 0, and also true for a suppressed duplicate, so
     * decodeFrame treats both as handled.
     */
    private boolean handleDecodeResults(ByteBuffer buffer, int width, int height, int codes) {
        // Default symbology, reported if no result is read.
        Symbology symbology = Utilities.symbologyFromExtraCode(0);
        String decodeResults[] = new String[codes];
        Symbology decodeSymbologies[] = new Symbology[codes];

        // With image capture on, decoding stops after the first successful frame, so lastBitmap
        // still holds that frame when captureCurrentImage saves it below.
        if (barcodeImageCapture)
        {
            stopDecoding();
        }

        // Clear symbol locations from prev decode
        if(symbolLocations.size() > 0)
        {
            symbolLocations.clear();
        }

        String decodeResult = "";
        boolean mode = false;
        int locations[] = null;
        CodewordInfo cwi = null;

        for(int i = 0; i < codes; i++) {
            // Get location arrays
            locations = new int[8];

            // The length from tag 403 sizes the fetch of result i's text bytes from tag 404.
            int length = getMultiResultLength(403, i);
            Logger.logVerbose("CDL", "Barcode result length " + length);
            decodeResult = Utilities.toStringWithCharset(getMultiBytes(404, length, i), charset);
            decodeResults[i] = decodeResult;

            if(!isNoCamera()) {
                // 32 bytes of corner coordinates for this symbol, four bytes per value
                byte[] locationBytes = getMultiBytes(400, 32, i);
                int currOffset = 0;
                for(int j = 0; j < 8; j++)
                {
                    // Each value takes four bytes, passed to bytesToInt from the highest offset
                    // down. The offsets advance 0, 4, ..., 28 across the 32 bytes.
                    locations[j] = Utilities.bytesToInt(locationBytes[currOffset + 3], locationBytes[currOffset + 2], locationBytes[currOffset + 1], locationBytes[currOffset]);
                    currOffset += 4;
                }
            }

            // A nonzero tag 402 code is looked up in the main symbology table. Zero means the code
            // comes from tag 412 and the extra table.
            int code = getMultiResultLength(402, i);
            if (code == 0) {
                code = getMultiResultLength(412, i);
                mode = true;
            }

            if (!mode) {
                symbology = Utilities.symbologyFromCode(code);
            } else {
                symbology = Utilities.symbologyFromExtraCode(code);
                if(isNoCamera()){
                    mode = false;
                }
            }

            // Codeword counts come from tags 421 and 424-427. Error-correction bytes before and
            // after correction (tags 422 and 423) are fetched only when the block count is
            // positive; otherwise null is passed.
            if (codewordInfoEnabled) {
                int numBlocks = getMultiResultLength(421, i);
                Logger.logVerbose("CDL", "numCodewords " + numBlocks);
                int numCwS = getMultiResultLength(424, i);
                Logger.logVerbose("CDL", "numCwBlocks Short " + numCwS);
                int numCwL = getMultiResultLength(425, i);
                Logger.logVerbose("CDL", "numCwBlocks Long " + numCwL);
                int numCwD = getMultiResultLength(426, i);
                Logger.logVerbose("CDL", "numCwBlocks data " + numCwD);
                int numCwE = getMultiResultLength(427, i);
                Logger.logVerbose("CDL", "numCwBlocks ec " + numCwE);
                byte[] ecBeforeCorrection = null, ecAfterCorrection = null;
                if (numBlocks > 0) {
                    ecBeforeCorrection = getMultiBytes(422, numBlocks, i);
                    Logger.logVerbose("CDL",
                            "eccBefore " + Utilities.toStringWithCharset(ecBeforeCorrection,
                                    charset));
                    ecAfterCorrection = getMultiBytes(423, numBlocks, i);
                    Logger.logVerbose("CDL",
                            "eccAfter " + Utilities.toStringWithCharset(ecAfterCorrection,
                                    charset));
                }

                cwi =
                        new CodewordInfo(numBlocks, numCwS, numCwL, numCwD, numCwE,
                                ecBeforeCorrection, ecAfterCorrection);
            }

            // Re-rendered with overlay text for each result, so with several results the last
            // one's text is shown. lastDecodeTime already holds this frame's decode time.
            if (!isNoCamera() && barcodeImageCapture && previewFrameRate >= 2) {
                lastBitmap = this.renderDecodedBitmap(buffer, width, height, lastDecodeTime, decodeResult, barcodeTypeName(symbology));
            }

            Logger.logDebug("CDL",
                    "Calling receivedDecodedData(" + decodeResult + ", " + symbology + ")");
            decodeSymbologies[i] = symbology;

            // Tag 420 equal to 101 marks a control code. Text containing a space is applied as
            // configuration; text containing the license marker stops decoding and activates the
            // license key taken from it. Control codes skip the multi-code and location branches
            // but still reach the single-code dispatch after the loop.
            if (getMultiResultLength(420, i) == 101) {

                if (decodeResult.contains(" ")) {
                    Utilities.applyConfigurationCode(context, decodeResult);
                } else if (decodeResult.contains("CDSDKLIC\"")) {
                    this.stopDecoding();
                    licenseActivated = true;
                    this.activateLicense(Utilities.getLicenseKey(context, decodeResult));
                }
            } else if (multiCodeMode) {
                // Counts only new texts and stops at maxCodes. Example with maxCodes 3: texts A,
                // B, A, C report progress 1, 2, nothing, then 3.
                if (!isNoCamera() && multiResults.size() < maxCodes &&
                        multiResultTexts.size() < maxCodes && multiResultTexts.add(decodeResult)) {
                    multiResults.add(symbology);
                    DecodeListener listener = callback;
                    if (listener != null) {
                        listener.onMultiCodeProgress(multiResults.size());
                    }
                }
            } else if (!isNoCamera()) {
                this.symbolLocations.add(locations);
            }
        }

        // Delivered once both collections hold maxCodes entries. They are cleared only when a
        // listener received them, so without a listener they stay full and no later codes are
        // added.
        if(multiCodeMode) {
            if (!isNoCamera() && multiResults.size() == maxCodes &&
                    multiResultTexts.size() == maxCodes) {
                playBeepIfEnabled();
                vibrateOnScan();
                DecodeListener listener = callback;
                if (listener != null) {
                    listener.onMultipleDecoded(multiResultTexts.toArray(new String[0]), multiResults.toArray(new Symbology[0]));
                    // Clear after results are sent back
                    multiResultTexts.clear();
                    multiResults.clear();
                }
            }
        } else {
            // Duplicate detection uses the last result's text and symbology. A duplicate returns
            // true with no beep, vibration or callback.
            if (!isNoCamera() && isDuplicateResult(decodeResult, symbology)) {
                return true;
            }
            playBeepIfEnabled();
            vibrateOnScan();

            DecodeListener listener = callback;
            if (listener != null) {
                // A single result gets onDecoded plus its corner array (camera mode only). Several
                // results arrive together through onMultipleDecoded, without locations.
                if (codes == 1) {
                    listener.onDecoded(decodeResult, symbology);
                    if(!isNoCamera()) {
                        callback.onLocations(locations);
                    }
                } else {
                    listener.onMultipleDecoded(decodeResults, decodeSymbologies);
                }

                if (codewordInfoEnabled) {
                    callback.onCodewordInfo(cwi);
                }

                // Saving is attempted after each camera dispatch; with capture off this only logs
                // an error.
                if (!isNoCamera()) {
                    captureCurrentImage();
                }
            }
        }

        return codes > 0;
    }

    /**
     * No-camera counterpart of handleDecodeResults. It reads every result but returns a
     * DecodeResult (raw bytes, text, symbology name) only when exactly one code was found. For
     * more codes it returns null and gives no feedback, and no listener is called.
     */
    private DecodeResult readDecodeResults(int codes) {
        Symbology symbology = Utilities.symbologyFromExtraCode(0);
        String decodeResults[] = new String[codes];
        Symbology decodeSymbologies[] = new Symbology[codes];
        String decodeResult = "";
        byte[] bytesList = null;
        boolean mode = false;

        for (int i = 0; i < codes; i++) {
            int length = getMultiResultLength(403, i);
            Logger.logVerbose("CDL", "Barcode result length " + length);
            bytesList = getMultiBytes(404, length, i);
            decodeResult = Utilities.toStringWithCharset(bytesList, charset);
            decodeResults[i] = decodeResult;

            // Same main/extra table choice as in handleDecodeResults. This path only runs in
            // no-camera mode, so the flag resets after each extra-table lookup.
            int code = getMultiResultLength(402, i);
            if (code == 0) {
                code = getMultiResultLength(412, i);
                mode = true;
            }

            if (!mode) {
                symbology = Utilities.symbologyFromCode(code);
            } else {
                symbology = Utilities.symbologyFromExtraCode(code);
                if (isNoCamera()) {
                    mode = false;
                }
            }

            Logger.logDebug("CDL", "Calling receivedDecodedData(" + decodeResult + ", " + symbology + ")");
            decodeSymbologies[i] = symbology;
        }

        if (codes == 1) {
            // vibrateOnScan checks the same flag again, so the outer check only saves a call.
            if (vibrateOnScan) {
                vibrateOnScan();
            }
            if (beepOnScan) {
                playBeepIfEnabled();
            }
            return new DecodeResult(bytesList, decodeResult, barcodeTypeName(symbology));
        }
        return null;
    }

    /**
     * Decode path for decodeBytes. It pushes buffer, size, stride, single-code flag and security
     * level, then runs the native decode only in no-camera mode; otherwise status stays -100 and
     * null is returned. The ROI, codeword and frame-rate tags are not set here.
     */
    private DecodeResult decodeImage(ByteBuffer buffer, int width, int height, int stride, long startTime) {
        if (instance != null && buffer != null) {
            setNativeBuffer(0, buffer);
            setNativeInt(1, width);
            setNativeInt(2, height);
            setNativeInt(3, stride);
            int status = -100;
            setNativeBoolean(372, singleCodeMode);
            setNativeInt(311, securityLevel);
            if (isNoCamera()) {
                // The timeout is 100 ms per code, and 100 ms when the count is 0. Example: 3 codes
                // give 300 ms.
                if (numberOfCodes == 0) {
                    setDecodeTimeout(100);
                } else {
                    setDecodeTimeout(numberOfCodes * 100);
                }
                // decodeLock is closed only around the native call, so closeSharedObject's wait
                // covers exactly the decode.
                decodeLock.close();
                initMultiDecode(numberOfCodes);
                status = decodeMulti(numberOfCodes);
                decodeLock.open();
            }
            lastStatus = status;
            Logger.logVerbose("CDL", "Decode time " + (System.currentTimeMillis() - startTime) + " ms");
            Logger.logVerbose("CDL", "Decode successful status code " + status);
            // Statuses 1..899 are result counts. 0 means the search finished with nothing, and 900
            // and above are logged errors.
            if (status > 0 && status < 900) {
                Logger.logVerbose("CDL", "Decode successful");
                decodeCount++;
                return readDecodeResults(status);
            }
            if (status == 999) {
                Logger.logVerbose("CDL", "DECODE_QUIT");
            } else if (status == 900) {
                Log.e("CDL", "ERR_INVALID_HANDLE");
            } else if (status == 901) {
                Log.e("CDL", "ERR_INSUFFICIENT_MEMORY");
            } else if (status == 902) {
                Log.e("CDL", "ERR_INVALID_PROPERTY");
            } else if (status == 903) {
                Log.e("CDL", "ERR_INVALID_VALUE");
            } else if (status == 904) {
                Log.e("CDL", "ERR_RESERVED_1");
            } else if (status == 905) {
                Log.e("CDL", "ERR_NO_SYMBOLOGY_ENABLED");
            } else if (status == 906) {
                Log.e("CDL", "ERR_MULTICODE_UNSUPPORTED");
            } else if (status == 0) {
                Logger.logVerbose("CDL", "SEARCH_COMPLETED");
            }
        }
        return null;
    }

    /**
     * Main decode entry. The decoder thread calls it for camera frames, no-camera callers pass
     * their own grayscale buffer, and probeDecodeStatus uses it with the 10 x 10 status frame. It
     * sets up the native side through tags, runs one multi-code decode, then dispatches results or
     * reports failure. stride is the byte distance between rows and may exceed width.
     */
    public void decodeFrame(ByteBuffer buffer, int width, int height, int stride) {
        if (instance == null || buffer == null) {
            return;
        }
        // Camera frames are dropped while decoding is off. No-camera calls always go on to the
        // license gate.
        if (!decodingEnabled && !isNoCamera()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        if (isNoCamera()) {
            // No-camera decoding proceeds for the EDK and expiration families, or for the
            // preference-backed families once licensed. Anything else gets an immediate
            // onDecodeFailed.
            boolean gemaltoLicensed = isLicensed()
                    && (licenseType == LicenseType.CD_License_Gemalto || licenseType == LicenseType.CD_License_Gemalto_UnEnv);
            if (!gemaltoLicensed && licenseType != LicenseType.CD_License_EDK && licenseType != LicenseType.CD_License_Expiration) {
                notifyNoResult();
                return;
            }
        }
        ((Buffer) buffer).rewind();
        // The buffer was rewound just above, so the native side reads from the first byte.
        setNativeBuffer(0, buffer);
        setNativeInt(1, width);
        setNativeInt(2, height);
        setNativeInt(3, stride);
        int status = -100;
        setNativeBoolean(372, singleCodeMode);
        setNativeInt(311, securityLevel);
        // ROI tags are written only when roiEnabled is true. Otherwise the region the native side
        // last received stays in effect.
        if (roiEnabled) {
            setNativeInt(306, roiX);
            setNativeInt(307, roiY);
            setNativeInt(308, roiWidth);
            setNativeInt(309, roiHeight);
            setNativeBoolean(350, roiFlag);
        }
        setNativeInt(268, codewordInfoEnabled ? 1 : 0);
        if (!isNoCamera()) {
            // Tag 314 packs half the width into the high 16 bits and half the height into the low
            // 16: for 1280 x 720 that is 640 << 16 | 360 = 41943400. Tag 313 gets the frame rate
            // times 100, e.g. 1000 for 10.
            setNativeInt(314, width / 2 << 16 | height / 2);
            setNativeInt(313, previewFrameRate * 100);
            Logger.logVerbose("CDL", "Starting decode");
            DecoderResolution resolution = this.decoderResolution;
            // The per-frame timeout is 50 ms per code below 1080p and 100 ms per code at 1080p or
            // 4K; multi-code mode uses the single base value. Example: 3 codes at 1280 x 720 give
            // 150 ms.
            if (resolution != DecoderResolution.Resolution_1920x1080 && resolution != DecoderResolution.Resolution_3840x2160) {
                if (numberOfCodes == 0 || multiCodeMode) {
                    setDecodeTimeout(50);
                } else {
                    setDecodeTimeout(numberOfCodes * 50);
                }
            } else {
                if (numberOfCodes == 0 || multiCodeMode) {
                    setDecodeTimeout(100);
                } else {
                    setDecodeTimeout(numberOfCodes * 100);
                }
            }
            // The plain frame is rendered before decoding, so a capture still has an image when
            // the decode finds nothing. A success replaces it with the overlay version.
            if (barcodeImageCapture && previewFrameRate >= 2) {
                lastBitmap = renderBitmap(buffer, width, height, lastDecodeTime);
            }
            decodeLock.close();
            // Continuous decoding passes numberOfCodes to decodeMulti, non-continuous passes 0.
            // initMultiDecode receives numberOfCodes in both cases.
            if (!continuousDecoding) {
                initMultiDecode(numberOfCodes);
                status = decodeMulti(0);
            } else {
                initMultiDecode(numberOfCodes);
                status = decodeMulti(numberOfCodes);
            }
            decodeLock.open();
            Logger.logDebug("CDL", "CRD_DecodeMulti returns - " + status);
        }
        // No-camera decodes use the 100 ms-per-code timeout regardless of resolution.
        if (isNoCamera()) {
            if (numberOfCodes == 0) {
                setDecodeTimeout(100);
            } else {
                setDecodeTimeout(numberOfCodes * 100);
            }
            decodeLock.close();
            initMultiDecode(numberOfCodes);
            status = decodeMulti(numberOfCodes);
            decodeLock.open();
        }
        // Decoding may have been turned off while the native call ran. The result is then dropped,
        // and frameState stays as stopDecoding left it, so no new frame is posted.
        if (!decodingEnabled && !isNoCamera()) {
            return;
        }
        lastStatus = status;
        long decodeTime = System.currentTimeMillis() - startTime;
        Logger.logVerbose("CDL", "Decode time " + decodeTime + " ms");
        Logger.logVerbose("CDL", "Decode successful status code " + status);
        // Only camera decodes update lastDecodeTime, which the overlay text shows.
        if (!isNoCamera()) {
            lastDecodeTime = decodeTime;
        }
        if (status > 0 && status < 900) {
            Logger.logVerbose("CDL", "Decode successful");
            decodeCount++;
            executionCount++;
            Log.e("ExecutionCount: ", "" + executionCount);
            // handleDecodeResults returns true for any positive count, including suppressed
            // duplicates. Success therefore resets the frame gate and the focus-on-count counter
            // before returning.
            if (handleDecodeResults(buffer, width, height, status)) {
                if (!isNoCamera()) {
                    frameState = 1;
                    autoFocusCounter = 0;
                }
                return;
            }
        } else if (status == 999) {
            // For this and the error statuses below, the listener is told only in no-camera mode.
            // Camera mode just logs and lets the next frame try again.
            Logger.logVerbose("CDL", "DECODE_QUIT");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 900) {
            Log.e("CDL", "ERR_INVALID_HANDLE");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 901) {
            Log.e("CDL", "ERR_INSUFFICIENT_MEMORY");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 902) {
            Log.e("CDL", "ERR_INVALID_PROPERTY");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 903) {
            Log.e("CDL", "ERR_INVALID_VALUE");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 904) {
            Log.e("CDL", "ERR_RESERVED_1");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 905) {
            Log.e("CDL", "ERR_NO_SYMBOLOGY_ENABLED");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 906) {
            Log.e("CDL", "ERR_MULTICODE_UNSUPPORTED");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else if (status == 912) {
            Log.e("CDL", "ERR_EXECUTION_COUNT_EXCEEDED");
            if (isNoCamera()) {
                notifyNoResult();
            }
        } else {
            boolean noCamera = isNoCamera();
            // Both dimensions must differ from 10 for a failure to be reported. A 10 x 10 probe
            // stays silent, and so does a 10 x 200 buffer.
            if (status == 0) {
                // The 10x10 frame is the internal status probe, not a real image
                if (noCamera && width != 10 && height != 10) {
                    notifyNoResult();
                }
                Logger.logVerbose("CDL", "SEARCH_COMPLETED");
            } else if (noCamera) {
                notifyNoResult();
            }
        }
        // In camera mode, reopens the frame gate for every outcome that didn't return early, so
        // the next preview frame can be posted.
        if (!isNoCamera()) {
            frameState = 1;
        }
    }

    /**
     * Byte-array entry for no-camera mode: expects width * height grayscale bytes and returns one
     * DecodeResult or null. It returns null outside no-camera mode, for null or empty input, for a
     * non-positive product (including int overflow such as 50000 x 50000), or when the license
     * gate fails. Fewer bytes than width * height make put throw IndexOutOfBoundsException.
     */
    public DecodeResult decodeBytes(byte[] bytes, int width, int height) {
        if (isNoCamera() && instance != null && bytes != null && bytes.length > 0) {
            int size = width * height;
            if (size > 0) {
                // Passes for a licensed preference-backed family; otherwise only the EDK and
                // expiration families pass.
                if (!isLicensed() || licenseType != LicenseType.CD_License_Gemalto_UnEnv) {
                    if (licenseType != LicenseType.CD_License_EDK && licenseType != LicenseType.CD_License_Expiration) {
                        return null;
                    }
                }
                long startTime = System.currentTimeMillis();
                // A new direct buffer is allocated on each call, and the stride equals the width,
                // so rows must be tightly packed.
                directBuffer = ByteBuffer.allocateDirect(size);
                ((Buffer) directBuffer).rewind();
                directBuffer.put(bytes, 0, size);
                ((Buffer) directBuffer).rewind();
                DecodeResult result = decodeImage(directBuffer, width, height, width, startTime);
                ((Buffer) directBuffer).clear();
                ((Buffer) directBuffer).rewind();
                return result;
            }
        }
        return null;
    }

    public boolean getAutoFocusRetry(){ return autoFocusRetry; }

    public boolean getFocusOnCount(){
        return focusOnCount;
    }

    /**
     * The controllers' focus code reads this live, so a change takes effect on the next frame or
     * focus callback.
     */
    public void setAutoFocusRetry(boolean enable) {
        autoFocusRetry = enable;
    }

    public void setFocusOnCount(boolean enable) {
        focusOnCount = enable;
    }

    /**
     * Lazy singleton without locking: later calls return the existing instance and ignore both
     * arguments. After closeSharedObject the next call builds a fresh instance, while the static
     * native wrapper and license keys carry over.
     */
    public static CodeDecoder getInstance(Context context, String string) {
        if (CodeDecoder.instance == null) {

            CodeDecoder.instance = new CodeDecoder(context, string);
        }

        return instance;
    }

    public static String barcodeTypeName(Symbology symbology) {
        return Utilities.symbologyTypeName(symbology);
    }

    /**
     * Camera2 reports true whenever the system flash feature exists. Camera1 opens the camera
     * first if its flash modes aren't cached.
     */
    public boolean hasTorch() {
        Logger.logDebug("CDL", "hasTorch()");
        ensureNotClosed();
        return cameraImpl.hasTorch();
    }

    /**
     * Persists the mode name, then sets the matching native tag to 1. Only the Disabled branch
     * clears all three DPM tags.
     */
    public void setDpmMode(DpmMode mode) {
        ConfigStore.setString(context, "CDSDK_PERF_DPM", dpmModeName(mode));
        switch (mode) {
            case CD_DPM_DarkOnLight:
                setNativeInt(359, 1);
                break;
            case CD_DPM_LightOnDark:
                setNativeInt(360, 1);
                break;
            case CD_DPM_LaserChemEtch:
                setNativeInt(361, 1);
                break;
            default:
                resetDpmSettings();
                break;
        }
    }

    /**
     * Null, blank, or a single non-space character disables formatting; for example " x " trims to
     * length 1. Anything longer enables tag 810 and passes the string through formatBuffer to tag
     * 804. Both branches persist the choice in ConfigStore.
     */
    public void setDataFormatting(String format) {
        if (format == null || format.trim().equals("") || format.trim().length() <= 1) {
            ConfigStore.setInt(context, "CDSDK_PERF_DataFormatting_Enable", 0);
            ConfigStore.setString(context, "CDSDK_PERF_DataFormatting_String", "");
            setNativeInt(810, 0);
        } else {
            ConfigStore.setInt(context, "CDSDK_PERF_DataFormatting_Enable", 1);
            ConfigStore.setString(context, "CDSDK_PERF_DataFormatting_String", format);
            setNativeInt(810, 1);
            ((Buffer) formatBuffer).clear();
            // clear, put, then flip leaves position 0 and the limit at the written length, so the
            // native side sees exactly the string bytes.
            formatBuffer.put(Utilities.charsToDirectBuffer(format.toCharArray()));
            ((Buffer) formatBuffer).flip();
            setNativeBuffer(804, formatBuffer);
        }
    }

    /**
     * Persists the mode code (the same codes mapParsingMode reads) and its string, copies the
     * string into that mode's own buffer, sets tag 811 to the code and passes the buffer on the
     * mode's tag. DL and JSON-DL share tag 803 and the stored string but use separate buffers. A
     * null struct throws at toCharArray in every branch except the default, which only stores and
     * sends 0.
     */
    public void setDataParsing(DataParsingMode mode, String struct) {
        switch (mode) {
            case CD_DataParsing_DLParsing:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 1);
                ConfigStore.setString(context, "CDSDK_PERF_DataParsing_DLParsing_String", struct);
                ((Buffer) dlBuffer).clear();
                dlBuffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) dlBuffer).flip();
                setNativeInt(811, 1);
                setNativeBuffer(803, dlBuffer);
                break;
            case CD_DataParsing_StrMatchReplace:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 4);
                ConfigStore.setString(context, "CDSDK_PERF_StrMatchReplace_String", struct);
                ((Buffer) stxBuffer).clear();
                stxBuffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) stxBuffer).flip();
                setNativeInt(811, 4);
                setNativeBuffer(805, stxBuffer);
                break;
            case CD_DataParsing_GS1Parsing:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 5);
                ConfigStore.setString(context, "CDSDK_PERF_GS1Parsing_String", struct);
                ((Buffer) gs1Buffer).clear();
                gs1Buffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) gs1Buffer).flip();
                setNativeInt(811, 5);
                setNativeBuffer(806, gs1Buffer);
                break;
            case CD_DataParsing_UDIParsing:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 6);
                ConfigStore.setString(context, "CDSDK_PERF_UDIParsing_String", struct);
                ((Buffer) udiBuffer).clear();
                udiBuffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) udiBuffer).flip();
                setNativeInt(811, 6);
                setNativeBuffer(807, udiBuffer);
                break;
            case CD_DataParsing_ISOParsing:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 7);
                ConfigStore.setString(context, "CDSDK_PERF_ISOParsing_String", struct);
                ((Buffer) isoBuffer).clear();
                isoBuffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) isoBuffer).flip();
                setNativeInt(811, 7);
                setNativeBuffer(808, isoBuffer);
                break;
            case CD_DataParsing_JSONDLParsing:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 2);
                ConfigStore.setString(context, "CDSDK_PERF_DataParsing_DLParsing_String", struct);
                ((Buffer) jsonBuffer).clear();
                jsonBuffer.put(Utilities.charsToDirectBuffer(struct.toCharArray()));
                ((Buffer) jsonBuffer).flip();
                setNativeInt(811, 2);
                setNativeBuffer(803, jsonBuffer);
                break;
            default:
                ConfigStore.setInt(context, "cdsdk_format_output_option_validation", 0);
                setNativeInt(811, 0);
        }
    }

    /**
     * The listener may be null; every dispatch checks it.
     */
    public void setCallback(DecodeListener listener) {

        Logger.logDebug("CDL", "setCallback(" + listener + ")");
        ensureNotClosed();
        callback = listener;
    }

    /**
     * Returns false when no camera with that facing exists or reopening fails.
     */
    public boolean setCameraType(CameraFacing type) {
        Logger.logDebug("CDL", "setCameraType(" + type + ")");
        ensureNotClosed();
        return cameraImpl.setCameraType(type);
    }

    public View getCameraPreview() {
        Logger.logDebug("CDL", "getCameraPreview()");
        ensureNotClosed();
        return cameraImpl.getCameraPreview();
    }

    private void postBackground(Runnable r) {
        if (backgroundHandler != null) {
            backgroundHandler.post(r);
        } else {
            Log.e("CDL", "mBackgroundHandler is null!");
        }
    }

    private void postBackgroundDelayed(Runnable r, int delayMillis) {
        if (backgroundHandler != null) {
            backgroundHandler.postDelayed(r, delayMillis);
        } else {
            Log.e("CDL", "mBackgroundHandler is null!");
        }
    }

    /**
     * Called lazily from the controllers' startDecoding. A second call while the thread runs is
     * logged and ignored.
     */
    private synchronized void startDecoderThread() {
        Logger.logDebug("CDL", "startDoDecodeBackgroundThread()");

        if (decoderThread != null) {
            Log.e("CDL", "The DeDecode thread already started!");
            return;
        }

        decoderThread = new HandlerThread("DecodeBackground", 10);
        decoderThread.start();
        decoderHandler = new Handler(decoderThread.getLooper());
    }

    /**
     * Queued frames are dropped first, then a quit is posted so a decode already running can
     * finish. The fields are nulled at once, so the next startDecoding creates a new thread.
     */
    private synchronized void stopDecoderThread() {
        Logger.logDebug("CDL", "stopDecoderThread()");

        Handler handler = decoderHandler;
        if (handler == null) {
            return;
        }

        handler.removeCallbacksAndMessages(null);

        // Kill thread after all other commands received:
        final HandlerThread thread = decoderThread;
        if (thread != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    thread.quit();
                }
            });
        }

        decoderThread = null;
        decoderHandler = null;
    }

    /**
     * Delegates without the closed-instance check.
     */
    public void setZoom(boolean mode, float level) {
        cameraImpl.setZoom(mode, level);
    }

    /**
     * getNativeLib is called so the shared wrapper exists before the static native entry is used.
     * decodeMulti, getMultiBytes and getMultiResultLength follow the same pattern.
     */
    private static int initMultiDecode(int maxCodes) {
        getNativeLib();
        return NativeLib.CRD_InitMulti(1, maxCodes);
    }

    private static int decodeMulti(int timeout) {
        getNativeLib();
        return NativeLib.CRD_DecodeMulti(1, timeout);
    }

    /**
     * Detects saved settings by looking for the preference XML file under the app data directory.
     * applySavedSettings replays DPM, formatting and parsing only when it exists.
     */
    private boolean settingsFileExists(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs/CDSDK_Settings.xml");
        return file.exists();
    }

    private void playBeepIfEnabled() {
        if (this.beepOnScan) {
            if (this.scanFeedback != null) {
                this.scanFeedback.playBeep();
            }
        }
    }

    private void vibrateOnScan() {
        if (this.vibrateOnScan) {
            if (vibrator != null) {
                // Vibrates for 300 ms.
                this.vibrator.vibrate(300L);
            }
        }
    }

    public void setBeepOnScan(final boolean beepOnScan) {
        Logger.logDebug("CDL", "enableBeepOnScan(" + beepOnScan + ")");
        ensureNotClosed();
        this.beepOnScan = beepOnScan;
    }

    public void setVibrateOnScan(final boolean vibrateOnScan) {
        Logger.logDebug("CDL", "enableVibrateOnScan(" + vibrateOnScan + ")");
        ensureNotClosed();
        this.vibrateOnScan = vibrateOnScan;
    }

    /**
     * Tests the static instance, not this object. It throws after closeSharedObject until
     * getInstance creates a new instance.
     */
    private void ensureNotClosed() {
        if (instance == null) {
            Log.e("CDL", "Shared object has already been closed!");
            throw new IllegalStateException("Shared object has already been closed!");
        }
    }

    /**
     * Unknown strings fall back to Disabled. The accepted names match those written by
     * dpmModeName.
     */
    private DpmMode parseDpmMode(String dpmMode) {
        switch (dpmMode) {
            case "CD_DPM_Disabled":
                return DpmMode.CD_DPM_Disabled;
            case "CD_DPM_DarkOnLight":
                return DpmMode.CD_DPM_DarkOnLight;
            case "CD_DPM_LaserChemEtch":
                return DpmMode.CD_DPM_LaserChemEtch;
            case "CD_DPM_LightOnDark":
                return DpmMode.CD_DPM_LightOnDark;
            default:
                return DpmMode.CD_DPM_Disabled;
        }
    }

    private String dpmModeName(DpmMode mode) {
        switch (mode) {
            case CD_DPM_DarkOnLight:
                return "CD_DPM_DarkOnLight";
            case CD_DPM_LightOnDark:
                return "CD_DPM_LightOnDark";
            case CD_DPM_LaserChemEtch:
                return "CD_DPM_LaserChemEtch";
            default:
                return "CD_DPM_Disabled";
        }
    }

    private void resetDpmSettings() {
        setNativeInt(359, 0);
        setNativeInt(360, 0);
        setNativeInt(361, 0);
    }

    /**
     * decodeFrame and decodeImage overwrite tag 310 before each decode, so a value set here lasts
     * only until the next frame.
     */
    public void setDecodeTimeout(int timeout) {
        setNativeInt(310, timeout);
    }

    public void startCameraPreview() {
        Logger.logDebug("CDL", "startCameraPreview()");
        ensureNotClosed();
        cameraImpl.startPreview();
    }

    public void stopCameraPreview() {
        Logger.logDebug("CDL", "stopCameraPreview()");
        ensureNotClosed();
        cameraImpl.stopPreview(cameraStopping);
    }

    /**
     * Starts the preview first. If the camera or surface isn't ready, the preview starts later
     * through startPreviewIfPending; decoding is already enabled, so frames are used as soon as
     * they arrive.
     */
    public synchronized void startDecoding() {
        Logger.logDebug("CDL", "startDecoding()");
        ensureNotClosed();
        startCameraPreview();
        cameraImpl.startDecoding();
    }

    public synchronized void stopDecoding() {
        Logger.logDebug("CDL", "stopDecoding()");
        ensureNotClosed();
        cameraImpl.stopDecoding();
    }

    /**
     * Order matters: decoding stops before the preview, and the preview stops before the camera is
     * released.
     */
    public void closeCamera() {
        Logger.logDebug("CDL", "closeCamera()");
        ensureNotClosed();
        stopDecoding();
        stopCameraPreview();
        cameraImpl.releaseCamera(cameraStopping);
    }

    /**
     * Applied now only while the preview runs. Otherwise the stored torchOn is applied at the next
     * preview start.
     */
    public void setTorch(boolean on) {

        Logger.logDebug("CDL", "setTorch(" + on + ")");
        ensureNotClosed();
        torchOn = on;
        if (previewStarted) {
            cameraImpl.setTorch(on);
        }
    }

    public DpmMode getDpmMode() {
        return parseDpmMode(ConfigStore.getString(context, "CDSDK_PERF_DPM", dpmModeName(DpmMode.CD_DPM_Disabled)));
    }

    /**
     * Multi-code mode forces non-continuous decoding, whatever is passed.
     */
    public void setContinuousDecoding(boolean continuousDecoding) {
        this.continuousDecoding = continuousDecoding;
        if (multiCodeMode) {
            this.continuousDecoding = false;
        }
    }

    /**
     * Lazy creation without locking. The wrapper is static and survives closeSharedObject.
     */
    private static NativeLib getNativeLib() {
        if (CodeDecoder.nativeLib == null) {
            CodeDecoder.nativeLib = new NativeLib();
        }
        return CodeDecoder.nativeLib;
    }

    /**
     * The set helpers write one value to a numeric tag on handle 1 and return the native status.
     * The boolean form sends 1 or 0.
     */
    public static int setNativeBuffer(int Tag, ByteBuffer buffer) {
        return getNativeLib().CRD_Set(1, Tag, buffer);
    }

    public static int setNativeInt(int Tag, int value) {
        return getNativeLib().CRD_Set(1, Tag, value);
    }

    public static int setNativeBoolean(int Tag, boolean value) {
        return getNativeLib().CRD_Set(1, Tag, (value ? 1 : 0));
    }

    private static byte[] getNativeBytes(int Tag, int index) {
        return getNativeLib().CRD_Get2(1, Tag, index);
    }

    private static int getNativeInt(int Tag, int index) {
        return getNativeLib().CRD_Get(1, Tag, index);
    }

    /**
     * Fetches length bytes of tag Tag for result index through the static multi-result entry
     * point.
     */
    private static byte[] getMultiBytes(int Tag, int length, int index) {
        getNativeLib();
        return NativeLib.CRD_GetMulti2(Tag, length, index);
    }

    private static int createNativeHandle() {
        return getNativeLib().CRD_Create();
    }

    /**
     * Reads the version length from tag 398 and passes it as the second argument when reading tag
     * 399. A non-positive length gives the placeholder string.
     */
    public String getDecoderVersion() {
        final int length = getNativeInt(398, 0);

        if (length > 0) {
            return Utilities.toAsciiString(getNativeBytes(399, length));
        }
        return "cd(Unknown)";
    }

    private static int getMultiResultLength(int Tag, int index) {
        getNativeLib();
        return NativeLib.CRD_GetMulti(Tag, index);
    }

    /**
     * Turning checking off also wipes the history. The key is text plus symbology name, so "ABC"
     * read as two different symbologies gives two separate keys.
     */
    private boolean isDuplicateResult(String content, Symbology symbology) {
        if (!duplicateCheck) {
            seenResults.clear();
            return false;
        }
        Log.i("Size: ", "" + seenResults.size());
        String key = content + barcodeTypeName(symbology);
        if (seenResults.contains(key)) {
            return true;
        }
        seenResults.add(key);
        return false;
    }

    /**
     * Nulls the fields at once, so later postBackground calls only log. Work already queued runs
     * before the quit.
     */
    private synchronized void stopBackgroundThread() {
        Logger.logDebug("CDL", "stopBackgroundThread()");

        Handler handler = backgroundHandler;
        if (handler == null)
            return;

        final HandlerThread thread = backgroundThread;
        // Quit the thread after the work already queued on it
        if (thread != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    thread.quit();
                }
            });
        }

        backgroundThread = null;
        backgroundHandler = null;
    }

    /**
     * Resets the static decode counter even when no handler was set.
     */
    private void stopDecodeCountPerMinHandler() {
        decodeCount = 0;
        if (decodeCountHandler == null) {
            return;
        }
        Logger.logDebug("CDL", "stopDecodeCountPerMinHandler()");
        decodeCountHandler.removeCallbacksAndMessages(null);
        decodeCountHandler = null;
    }

    /**
     * Called from the camera-open and surface-ready callbacks, so a preview requested before they
     * fired starts at that point.
     */
    private void startPreviewIfPending() {
        if (previewRequested && !previewStarted) {
            startCameraPreview();
        }
    }

    private void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setNativeOption(boolean enable) {
        setNativeBoolean(355, enable);
    }

    private void notifyNoResult() {
        DecodeListener listener = callback;
        if (listener != null) {
            listener.onDecodeFailed(true);
        }
    }

    /**
     * Case-insensitive match on the stored camera name.
     */
    private boolean isNoCamera() {
        return getCameraName().equalsIgnoreCase("nocamera");
    }

    private void setLicenseResult(int result) {
        this.licenseResult = result;
    }

    private int getLicenseResult() {
        return licenseResult;
    }

    /**
     * Destroys any existing handle 1 before creating a new one. A create result other than 1 is
     * only logged.
     */
    private void initNativeDecoder() {
        getNativeLib().prepareDecoder();
        destroyNativeHandle();
        if (createNativeHandle() != 1) {
            Log.e("CDL", "Error creating CRD handle------------------------------");
        }
    }

    /**
     * Default parameters, written after each handle creation.
     */
    private void setDefaultCrdParams() {
        setNativeInt(99, 1782480773);
        setNativeInt(8, 0);
    }

    /**
     * Sends the library key to tag 36 and the license key to tag 37, using fixed placeholder
     * strings when either is unset. The tag 37 result becomes licenseResult, and saved settings
     * are replayed when it is 0 or 2.
     */
    private int loadEdkLicense() {
        Log.d("CDL", "In loadEDKCRD..........................");
        String key = libraryKey;
        setNativeBuffer(36, Utilities.toDirectBuffer(key == null ? "ReplaceExpirationLib" : key));
        String licenseKey = edkLicenseKey;
        setLicenseResult(setNativeBuffer(37, Utilities.toDirectBuffer(licenseKey == null ? "NoString" : licenseKey)));
        if (getLicenseResult() == 0 || getLicenseResult() == 2) {
            applySavedSettings();
        }
        return getLicenseResult();
    }

    private void loadExpirationLicense() {
        Log.d("CDL", "In loadExpirationCRD..........................");
        initNativeDecoder();
        setDefaultCrdParams();
        // x ^ 0 equals x, so the value read from tag 9 is written back unchanged. The return code
        // of that write decides the license result.
        setLicenseResult(setNativeInt(9, getNativeInt(9, 0) ^ 0));
        if (getLicenseResult() != 0 && getLicenseResult() != 2) {
            licensed = false;
        } else {
            licensed = true;
            setNativeInt(31, 0);
            applySavedSettings();
        }
    }

    /**
     * Recreates the handle and defaults, records the tag 38 write result as licenseResult, and
     * replays saved settings whatever that result is.
     */
    private void loadGemaltoLicense() {
        Log.d("CDL", "In loadGemaltoCRD..........................");
        initNativeDecoder();
        setDefaultCrdParams();
        setLicenseResult(setNativeInt(38, 0));
        applySavedSettings();
    }

    /**
     * Same as the loader above, but it keeps the existing handle that the constructor already
     * created.
     */
    private void loadGemaltoUnEnvLicense() {
        Log.d("CDL", "In loadGemaltoUnEnvCRD..........................");
        setLicenseResult(setNativeInt(38, 0));
        applySavedSettings();
    }

    /**
     * Union of the symbologies decoded from the main mask and the extra mask.
     */
    private HashSet<Symbology> getEnabledSymbologies(int symbologyMask, int extraMask, boolean hasSettings) {
        HashSet<Symbology> set = new HashSet<>();
        set.addAll(Utilities.symbologiesFromMask(context, symbologyMask, hasSettings));
        set.addAll(Utilities.extraSymbologiesFromMask(context, extraMask, hasSettings));
        return set;
    }

    private HashSet<PerformanceType> getPerformanceTypes(int mask) {
        return new HashSet<>(Utilities.performanceTypesFromMask(mask));
    }

    /**
     * Reads the symbology, extra and performance masks from tags 41, 42 and 34 and logs both
     * versions. Stored DPM, formatting and parsing are replayed into the native side only when the
     * preference file exists.
     */
    private void applySavedSettings() {
        int symbologyMask = getNativeInt(41, 0);
        int extraMask = getNativeInt(42, 0);
        int performanceMask = getNativeInt(34, 0);
        Log.i("CDL", "Decoder Version: " + getDecoderVersion());
        Log.i("CDL", "Library Version: " + getLibraryVersion());
        boolean hasSettings = settingsFileExists(context);
        getEnabledSymbologies(symbologyMask, extraMask, hasSettings);
        getPerformanceTypes(performanceMask);
        if (hasSettings) {
            setDpmMode(parseDpmMode(ConfigStore.getString(context, "CDSDK_PERF_DPM", dpmModeName(DpmMode.CD_DPM_Disabled))));
            applyDataFormatting();
            applyDataParsing();
        }
    }

    /**
     * Reads the region back from tags 306-309 as left, top, width and height. Example: 100, 50,
     * 400, 300 gives Rect(100, 50, 500, 350).
     */
    private Rect getRegionOfInterest() {
        int height = getNativeInt(309, 0);
        int width = getNativeInt(308, 0);
        int left = getNativeInt(306, 0);
        int top = getNativeInt(307, 0);
        Rect rect = new Rect(0, 0, 0, 0);
        rect.left = left;
        rect.right = left + width;
        rect.top = top;
        rect.bottom = top + height;
        return rect;
    }

    /**
     * Treats the last two arguments as width and height, so right = left + width and bottom = top
     * + height.
     */
    private void setDefaultRegionOfInterest(int left, int top, int width, int height) {
        Logger.logDebug("CDL",
                String.format(Locale.getDefault(), "setDefaultRegionOfInterest(%d, %d, %d, %d)", left, top, width, height));
        if (defaultRoi == null) {
            defaultRoi = new Rect(0, 0, 0, 0);
        }
        Rect roi = defaultRoi;
        roi.left = left;
        roi.right = left + width;
        roi.top = top;
        roi.bottom = top + height;
    }

    /**
     * Runs decodeFrame on the 10 x 10 status buffer with decoding forced on, restores the flag,
     * and returns the status that decode produced. In camera mode it also resets frameState like
     * any other decode.
     */
    private int probeDecodeStatus() {
        boolean wasDecoding = this.decodingEnabled;
        this.decodingEnabled = true;
        decodeFrame(statusBuffer, 10, 10, 1);
        this.decodingEnabled = wasDecoding;
        return lastStatus;
    }

    /**
     * Clears and drops every parsing and formatting buffer. Afterwards setDataParsing and
     * setDataFormatting on this object would hit a null buffer, so only closeSharedObject calls
     * this.
     */
    private void releaseParsingBuffers() {
        ((Buffer) stxBuffer).clear();
        stxBuffer = null;
        ((Buffer) dlBuffer).clear();
        dlBuffer = null;
        ((Buffer) isoBuffer).clear();
        isoBuffer = null;
        ((Buffer) udiBuffer).clear();
        udiBuffer = null;
        ((Buffer) jsonBuffer).clear();
        jsonBuffer = null;
        ((Buffer) gs1Buffer).clear();
        gs1Buffer = null;
        ((Buffer) formatBuffer).clear();
        formatBuffer = null;
    }

    public void setDecoderResolution(DecoderResolution resolution) {
        Logger.logDebug("CDL", "setDecoderResolution(" + resolution + ")");
        ensureNotClosed();
        cameraImpl.setDecoderResolution(resolution);
    }

    /**
     * Maps the enum to the native values 0, 1, 2, 3, 11, 12 or 21, stored here and sent as tag 311
     * before each decode. Unmatched levels become 0.
     */
    public void setSecurityLevel(SecurityLevel2 level) {
        int value;
        switch (level) {
            case CD_DecoderSecurityLevel1:
                value = 1;
                break;
            case CD_DecoderSecurityLevel2:
                value = 2;
                break;
            case CD_DecoderSecurityLevel3:
                value = 3;
                break;
            case CD_DecoderSecurityLevel11:
                value = 11;
                break;
            case CD_DecoderSecurityLevel12:
                value = 12;
                break;
            case CD_DecoderSecurityLevel21:
                value = 21;
                break;
            default:
                value = 0;
                break;
        }
        securityLevel = value;
    }

    /**
     * Inverse of setSecurityLevel; any other stored value reports level 0.
     */
    public SecurityLevel2 getSecurityLevel() {
        switch (securityLevel) {
            case 11:
                return SecurityLevel2.CD_DecoderSecurityLevel11;
            case 12:
                return SecurityLevel2.CD_DecoderSecurityLevel12;
            case 21:
                return SecurityLevel2.CD_DecoderSecurityLevel21;
            case 1:
                return SecurityLevel2.CD_DecoderSecurityLevel1;
            case 2:
                return SecurityLevel2.CD_DecoderSecurityLevel2;
            case 3:
                return SecurityLevel2.CD_DecoderSecurityLevel3;
            default:
                return SecurityLevel2.CD_DecoderSecurityLevel0;
        }
    }

    /**
     * Accepted only for the EDK family and a non-blank key. loadEdkLicense reads it, so it must be
     * set before activateLicense.
     */
    public boolean setLibraryKey(String key) {
        if (licenseType == LicenseType.CD_License_EDK && key != null && !key.trim().isEmpty()) {
            libraryKey = key;
            return true;
        }
        return false;
    }

    /**
     * Camera2 reports the requested mode; Camera1 reports the camera's current focus-mode string.
     */
    public String getFocusMode() {
        return cameraImpl.getFocusMode();
    }

    public boolean setFocus(FocusMode mode) {
        Logger.logDebug("CDL", "setFocus(" + mode + ")");
        ensureNotClosed();
        return cameraImpl.setFocusMode(mode);
    }

    public void setLicenseListener(KeyHelper listener) {
        licenseListener = listener;
    }

    public float getMaxZoom() {
        return cameraImpl.getMaxZoom();
    }

    /**
     * Clamps to 1..20: 0 or a negative value gives 1, 5 stays 5, and 25 gives 20. In multi-code
     * mode the target count follows.
     */
    public void setNumberOfCodes(int count) {
        if (count <= 1) {
            numberOfCodes = 1;
        } else if (count < 20) {
            numberOfCodes = count;
        } else {
            numberOfCodes = 20;
        }
        if (multiCodeMode) {
            maxCodes = numberOfCodes;
        }
    }

    public List<PreviewSize> getSupportedCameraResolutions() {
        Logger.logDebug("CDL", "getSupportedCameraResolutions()");
        ensureNotClosed();
        return cameraImpl.getSupportedPreviewSizes();
    }

    /**
     * Keeps each CameraFacing value for which the controller finds a matching camera.
     */
    public CameraFacing[] getSupportedCameraTypes() {
        Logger.logDebug("CDL", "getSupportedCameraTypes()");
        ensureNotClosed();
        List<CameraFacing> list = new ArrayList<>();
        for (CameraFacing type : CameraFacing.values()) {
            if (cameraImpl.hasCameraType(type)) {
                list.add(type);
            }
        }
        return list.toArray(new CameraFacing[0]);
    }

    public FocusMode[] getSupportedFocusModes() {
        Logger.logDebug("CDL", "getSupportedFocusModes()");
        ensureNotClosed();
        List<FocusMode> list = new ArrayList<>();
        for (FocusMode mode : FocusMode.values()) {
            if (cameraImpl.supportsFocusMode(mode)) {
                list.add(mode);
            }
        }
        return list.toArray(new FocusMode[0]);
    }

    /**
     * Null or blank keys report LicenseInvalid at once. The EDK family loads the key synchronously
     * and reports on the calling thread; the preference-backed families activate on the background
     * thread and report on the main thread. When the call came from a scanned license code,
     * decoding restarts before returning, which on the background path is before activation
     * finishes.
     */
    public void activateLicense(final String key) {
        if (key != null && !key.trim().isEmpty()) {
            if (licenseType != LicenseType.CD_License_Gemalto && licenseType != LicenseType.CD_License_Gemalto_UnEnv) {
                if (licenseType == LicenseType.CD_License_EDK) {
                    // licensed follows the load result: 0 and 2 count as accepted.
                    edkLicenseKey = key;
                    int result = loadEdkLicense();
                    licensed = result == 0 || result == 2;
                    licenseListener.onLicenseStatus(Utilities.licenseStatusFromCode(result));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23 && g0.b_2.a(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    licenseListener.onLicenseStatus(LicenseStatus.LicenseStatus_LicenseInvalid);
                    Log.e("CDL", "Requires External Storage permission to be granted to activate the license.");
                    return;
                }
                // When not yet licensed and a license file exists, that file is loaded instead. An
                // unrestricted existing license skips native activation with "00". "0" and "00"
                // count as success; any other result stores LICENSED false and status 99.
                postBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLicensed() && Utilities.hasLicenseFile()) {
                            loadLicenseFile(Utilities.getLicenseFilePath());
                            return;
                        }
                        String result;
                        if (isLicensed() && !isLicenseRestricted()) {
                            result = "00";
                        } else {
                            result = getNativeLib().activate(key, Environment.getExternalStorageDirectory().getPath());
                        }
                        int status = 0;
                        if (!result.equals("0") && !result.equals("00")) {
                            settingsEditor.putBoolean("LICENSED", false);
                            status = 99;
                        } else {
                            Utilities.markLicenseActivated();
                            if (licenseType == LicenseType.CD_License_Gemalto) {
                                loadGemaltoLicense();
                            } else {
                                loadGemaltoUnEnvLicense();
                            }
                            settingsEditor.putBoolean("LICENSED", true);
                        }
                        Log.d("CDL", "result==============" + result);
                        settingsEditor.putInt("Result", status);
                        // commit writes the preferences synchronously, so isLicensed already sees
                        // the new value when the listener is told.
                        settingsEditor.commit();
                        final int finalStatus = status;
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                licenseListener.onLicenseStatus(Utilities.licenseStatusFromCode(finalStatus));
                            }
                        });
                    }
                });
            }
            if (licenseActivated) {
                startDecoding();
                licenseActivated = false;
            }
            return;
        }
        licenseListener.onLicenseStatus(LicenseStatus.LicenseStatus_LicenseInvalid);
    }

    /**
     * Only for the preference-backed families: updates from the file on the background thread.
     * Results 0 and 65 count as success and reload the license; any other result stores LICENSED
     * false. The raw result code goes to the listener on the main thread.
     */
    public void loadLicenseFile(final String path) {
        if (licenseType == LicenseType.CD_License_Gemalto || licenseType == LicenseType.CD_License_Gemalto_UnEnv) {
            postBackground(new Runnable() {
                @Override
                public void run() {
                    int[] result = {-1};
                    getNativeLib().update(path, result);
                    Log.d("CDL", "load license file result================" + result[0]);
                    if (result[0] != 0 && result[0] != 65) {
                        settingsEditor.putBoolean("LICENSED", false);
                    } else {
                        if (licenseType == LicenseType.CD_License_Gemalto) {
                            loadGemaltoLicense();
                        } else {
                            loadGemaltoUnEnvLicense();
                        }
                        settingsEditor.putBoolean("LICENSED", true);
                    }
                    settingsEditor.commit();
                    final int status = result[0];
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            licenseListener.onLicenseStatus(Utilities.licenseStatusFromCode(status));
                        }
                    });
                }
            });
        }
    }

    /**
     * The preference-backed families read the persisted LICENSED flag, so their state survives
     * restarts. The other families use the static licensed field.
     */
    public boolean isLicensed() {
        if (licenseType != LicenseType.CD_License_Gemalto && licenseType != LicenseType.CD_License_Gemalto_UnEnv) {
            return licensed;
        }
        return settings.getBoolean("LICENSED", false);
    }

    /**
     * licenseResult 2 means restricted. Otherwise a licensed instance runs a status probe decode
     * and treats status 908 as restricted.
     */
    public boolean isLicenseRestricted() {
        if (getLicenseResult() == 2) {
            return true;
        }
        return isLicensed() && probeDecodeStatus() == 908;
    }

    public boolean isZoomSupported() {
        return cameraImpl.isZoomSupported();
    }

    /**
     * Saves lastBitmap on the bitmap thread under a name built from a timestamp pattern and a
     * static counter. It requires image capture and a frame rate of at least 2; otherwise it only
     * logs.
     */
    public void captureCurrentImage() {
        Logger.logVerbose("CDL", "captureCurrentImageInBuffer()");
        ensureNotClosed();
        if (barcodeImageCapture && previewFrameRate >= 2) {
            final Bitmap bitmap = lastBitmap;
            if (bitmap != null) {
                CharSequence timestamp = DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date());
                final String name = String.format(Locale.getDefault(), "%s-%d-Decoded Image", timestamp,
                        Integer.valueOf(Utilities.imageCounter++));
                saveBitmapHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.saveBitmap(context, name, bitmap);
                    }
                });
            }
        } else {
            Log.e("CDL", "enableScannedImageCapture(true) must be called before captureCurrentImageInBuffer().");
        }
    }

    public String getLibraryVersion() {
        return "2.4.0";
    }

    /**
     * Teardown order: camera and bitmap thread first, then up to 2 s of waiting for an in-flight
     * native decode before the decoder thread stops. The native handle is destroyed only when
     * licensed. Listeners, ROI and buffers are cleared and the singleton slot emptied; the
     * background thread stops last because the camera release may have posted work to it. Static
     * keys and the native wrapper remain.
     */
    public void closeSharedObject() {
        Logger.logDebug("CDL", "closeSharedObject()");
        ensureNotClosed();
        if (!isNoCamera()) {
            closeCamera();
            lastBitmap = null;
            lastDecodeTime = 0L;
            HandlerThread thread = this.saveBitmapThread;
            if (thread != null) {
                thread.quit();
                this.saveBitmapThread = null;
                saveBitmapHandler = null;
            }
            // Returns when decodeLock reopens or after 2000 ms, whichever comes first.
            decodeLock.block(2000L);
            stopDecoderThread();
        }
        if (isLicensed()) {
            destroyNativeHandle();
            if (licenseType != LicenseType.CD_License_Gemalto && licenseType != LicenseType.CD_License_Gemalto_UnEnv) {
                licensed = false;
                setLicenseResult(-1);
            }
        }
        if (multiCodeMode) {
            multiCodeMode = false;
            multiResultTexts.clear();
            multiResults.clear();
            maxCodes = 0;
        }
        ScanFeedback feedback = this.scanFeedback;
        if (feedback != null) {
            feedback.release();
            this.scanFeedback = null;
        }
        symbolLocations.clear();
        ByteBuffer buffer = directBuffer;
        if (buffer != null) {
            ((Buffer) buffer).clear();
            directBuffer = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (licenseListener != null) {
            licenseListener = null;
        }
        instance = null;
        licenseActivated = false;
        roiEnabled = false;
        roiFlag = false;
        roiWidth = 0;
        roiY = 0;
        roiX = 0;
        roiHeight = 0;
        windowManager = null;
        displayMetrics = null;
        releaseParsingBuffers();
        stopDecodeCountPerMinHandler();
        stopBackgroundThread();
    }

    /**
     * Maps the requested decoder resolution to a size; it does not report the negotiated camera
     * size.
     */
    public PreviewSize currentSizeOfDecoderVideo() {
        Logger.logDebug("CDL", "currentSizeOfDecoderVideo()");
        ensureNotClosed();
        return Utilities.resolutionToSize(decoderResolution);
    }

    /**
     * Camera2 implementation. It opens the first camera with the requested facing, shows it in a
     * TextureView, and attaches a one-image YUV ImageReader whose Y plane is copied and posted to
     * the decoder thread. Capture requests are rebuilt from the shared fields (torch, zoom, white
     * balance, exposure, focus) at each session configuration.
     */
    @TargetApi(21)
    private class Camera2Controller implements CameraInterface {

        private TextureView preview;
        private CameraDevice cameraDevice;
        private CaptureRequest.Builder requestBuilder;
        private CameraCaptureSession captureSession;
        private ImageReader imageReader;
        private CameraManager cameraManager;
        private PreviewSize surfaceSize;
        private StreamConfigurationMap streamConfigs;
        private PreviewSize previewSize;
        private CameraCharacteristics characteristics;
        /**
         * Copy of the Y plane and the direct-buffer copy handed to decodeFrame. Both are
         * reallocated only when the plane capacity changes.
         */
        private byte[] previewBytes;
        private ByteBuffer previewByteBuffer;
        /**
         * Released by onOpened or onError. openCamera replaces it on each attempt and waits on it
         * for up to 5 s.
         */
        private CountDownLatch openLatch = new CountDownLatch(1);
        /**
         * Keeps frame handling and closing the ImageReader from overlapping, so a frame in
         * progress finishes before the reader closes.
         */
        private final Object frameLock = new Object();
        /**
         * Device callbacks run on the background thread.
         */
        private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onClosed(CameraDevice camera) {
                Logger.logDebug("CDL.Camera2", "onClosed(" + camera + ")");
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                Logger.logDebug("CDL.Camera2", "onDisconnected(" + camera + ")");
                camera.close();
                cameraDevice = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                Logger.logDebug("CDL.Camera2", "onError(" + camera + ", error " + error + ")");
                // Releasing the latch here lets openCamera return false promptly instead of
                // waiting out its timeout.
                openLatch.countDown();
                cameraDevice = null;

                String errorName = "ERROR_UNKNOWN";
                switch (error) {
                    case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                        errorName = "ERROR_CAMERA_DEVICE";
                        break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                        errorName = "ERROR_CAMERA_DISABLED";
                        break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                        errorName = "ERROR_CAMERA_IN_USE";
                        break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                        errorName = "ERROR_CAMERA_SERVICE";
                        break;
                    case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                        errorName = "ERROR_MAX_CAMERAS_IN_USE";
                        break;
                }
                Logger.logDebug("CDL.Camera2", "onError(" + errorName + ")");

                camera.close();
            }

            @Override
            public void onOpened(CameraDevice camera) {
                Logger.logDebug("CDL.Camera2", "onOpened(" + camera + ")");
                // Stores the device before releasing the latch so the waiting openCamera sees it,
                // then starts any preview requested earlier.
                cameraDevice = camera;
                openLatch.countDown();
                startPreviewIfPending();
            }
        };
        private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {

            @Override
            public void onImageAvailable(ImageReader reader) {
                Logger.logVerbose("CDL.Camera2", "onImageAvailable(ImageReader)");

                // Errors as well as exceptions are caught, so one bad frame doesn't propagate out
                // of the background thread's callback.
                try {
                    synchronized (frameLock) {
                        onPreviewFrame(reader);
                    }
                } catch (Exception e) {
                    Log.e("CDL.Camera2", "Error in onPreviewFrame: ", e);
                } catch (Error e) {
                    Log.e("CDL.Camera2", "Error in onPreviewFrame: ", e);
                }
            }
        };

        /**
         * Passes AF state from both partial and final results to onAfStateChanged. It is attached
         * only to requests sent with it, such as the AF-retry repeating request and single
         * captures.
         */
        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                           TotalCaptureResult result) {
                Logger.logDebug("CDL.Camera2", "onCaptureCompleted");
                super.onCaptureCompleted(session, request, result);
                onAfStateChanged(result);
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureFailure failure) {
                Logger.logDebug("CDL.Camera2", "onCaptureFailed");
                super.onCaptureFailed(session, request, failure);
            }

            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                            CaptureResult partialResult) {
                Logger.logDebug("CDL.Camera2", "onCaptureProgressed");
                super.onCaptureProgressed(session, request, partialResult);
                onAfStateChanged(partialResult);
            }

            @Override
            public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
                Logger.logDebug("CDL.Camera2", "onCaptureSequenceAborted");
                super.onCaptureSequenceAborted(session, sequenceId);
            }

            @Override
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
                                                   long frameNumber) {
                Logger.logDebug("CDL.Camera2", "onCaptureSequenceCompleted");
                super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            }

            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                                         long timestamp, long frameNumber) {
                Logger.logDebug("CDL.Camera2", "onCaptureStarted");
                super.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        };

        /**
         * Last AF state seen. Repeats are ignored, except INACTIVE, which may trigger focus again.
         */
        int lastAfState = -1;

        private Runnable autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("CDL.Camera2", "doAutoFocus.run()");

                // Runs only with an active request and preview. The START trigger is sent once and
                // immediately followed by IDLE, so later repeating frames don't trigger again.
                // afTriggered blocks another START until the AF state settles.
                if ((requestBuilder != null) && previewStarted) {
                    try {
                        CaptureRequest.Builder newRequestBuilder = requestBuilder;
                        if (!afTriggered) {
                            afTriggered = true;
                            newRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                    CaptureRequest.CONTROL_AF_TRIGGER_START);
                            Logger.logDebug("CDL.Camera2",
                                    "CONTROL_AF_TRIGGER = CONTROL_AF_TRIGGER_START");
                            captureSession
                                    .capture(newRequestBuilder.build(), null, backgroundHandler);
                            newRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                            captureSession
                                    .capture(newRequestBuilder.build(), null, backgroundHandler);
                        }
                        // In retry mode the runnable re-posts itself after autoFocusDelay ms.
                        if (autoFocusRetry) {
                            scheduleAutoFocus();
                        }
                    } catch (Exception e) {
                        Log.e("CDL.Camera2", "mCameraDevice.autoFocus(autoFocusCallback): " + e);
                    }
                }
            }
        };

        /**
         * Without preview setup only the camera manager is used, which lets hasCamera2Support
         * query capabilities without opening a camera.
         */
        public Camera2Controller(boolean setupPreview) {
            if (setupPreview) {
                setupTextureView();
            }
        }

        /**
         * Picks the supported size with the smallest sum of width and height differences; ties
         * keep the first. Example for 1280 x 720: 1280 x 960 (error 240) beats 1920 x 1080 (error
         * 1000).
         */
        private PreviewSize getClosestPreviewSize(Size[] supportedSizes, int requestedWidth, int requestedHeight) {
            Logger.logDebug("CDL.Camera2", "getClosestPreviewSize(" + requestedWidth + ", " + requestedHeight + ")");
            if (supportedSizes == null || supportedSizes.length == 0) {
                return null;
            }

            double minError = Double.MAX_VALUE;
            Size bestSize = null;
            for (Size supportedSize : supportedSizes) {
                double error = Math.abs(supportedSize.getHeight() - requestedHeight) +
                        Math.abs(supportedSize.getWidth() - requestedWidth); // Manhattan distance
                if (error < minError) {
                    bestSize = supportedSize;
                    minError = error;
                }
            }

            if (bestSize != null) {
                Logger.logVerbose("CDL.Camera2", "getClosestPreviewSize returns size " + bestSize.getWidth() + " x " + bestSize.getHeight());
                return new PreviewSize(bestSize.getWidth(), bestSize.getHeight());
            }

            return null;
        }

        /**
         * Keeps the requested size's pixel count while matching aspect = height / width. Example:
         * 1280 x 720 (921600 pixels) at aspect 0.75 targets height sqrt(691200) = 831 and width
         * 831 / 0.75 = 1108, then the closest supported size is chosen.
         */
        private PreviewSize getClosestPreviewSizeByAspect(Size[] supportedSizes, PreviewSize size, double aspect) {
            Logger.logDebug("CDL.Camera2", "getClosestPreviewSize(" + size + ", " + aspect + ")");

            if (supportedSizes == null || supportedSizes.length == 0) {
                return null;
            }

            if (size == null) {
                return null;
            }

            // Aspects above 1 are inverted, so the calculation always works with height no greater
            // than width.
            if (aspect > 1) {
                Log.e("CDL.Camera2", "getClosestPreviewSize: aspect ratio > 1!");
                aspect = 1 / aspect;
            }

            double pixels = size.width * size.height;
            int height = (int) Math.sqrt(pixels * aspect);
            int width = (int) ((double) height / aspect);

            // Aspect ratio is taken into account by the height/width calculation above
            return getClosestPreviewSize(supportedSizes, width, height);
        }

        /**
         * For 90 and 270 degree display rotations, maps the view onto a buffer rectangle with
         * swapped dimensions, scales it to cover the view, and rotates by 90 * (rotation - 2): -90
         * for ROTATION_90 and +90 for ROTATION_270. For 0 and 180 the identity matrix is set.
         */
        private void configureTransform(int view_width, int view_height) {
            Logger.logDebug("CDL.Camera2", "configureTransform(" + view_width + ", " + view_height + ")");
            if (preview == null || previewSize == null) {
                return;
            }

            int display_rotation = Utilities.getDisplayRotation(context);

            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, view_width, view_height);
            RectF bufferRect = new RectF(0, 0, previewSize.height, previewSize.width);
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            if (Surface.ROTATION_90 == display_rotation || Surface.ROTATION_270 == display_rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max(
                        (float) view_height / previewSize.height,
                        (float) view_width / previewSize.width);
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (display_rotation - 2), centerX, centerY);
            }
            preview.setTransform(matrix);
        }

        /**
         * Called for every partial and final capture result. It clears afTriggered when focus
         * locks, becomes passive-focused or goes inactive, so the next trigger can start. In AUTO
         * mode an INACTIVE state triggers focus again immediately.
         */
        private void onAfStateChanged(CaptureResult partialResult) {

            int afState;
            if (partialResult.get(CaptureResult.CONTROL_AF_STATE) == null) {
                return;
            } else {
                afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
            }
            if (afState == lastAfState && afState != CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                return;
            }

            lastAfState = afState;
            String afStateName;
            if (afState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
                afStateName = "active scan";

            } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                afTriggered = false;
                afStateName = "focused locked";
            } else if (afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                afTriggered = false;
                if (requestBuilder.get(CaptureRequest.CONTROL_AF_MODE) == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    autoFocusRunnable.run();
                }
                afStateName = "inactive";

            } else if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                afTriggered = false;
                afStateName = "not focused locked";

            } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                afTriggered = false;
                afStateName = "passive focused";

            } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
                afStateName = "passive scan";

            } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) {
                afStateName = "passive unfocused";

            } else {
                afStateName = "?";
            }

            Log.d("CDL.Camera2", "afState " + afState + " " + afStateName);
        }

        /**
         * Prefers optical stabilization when more than one OIS mode is listed. Otherwise it uses
         * video stabilization under the same condition, turning the other off; disabling turns
         * both off. Missing characteristics are caught and logged.
         */
        private void setVideoStabilization(boolean enable) {
            try {
                if (enable) {
                    int[]
                            availableOptical =
                            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
                    if (availableOptical.length > 1) {
                        requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                        requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                    } else {
                        int[]
                                availableVideo =
                                characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
                        if (availableVideo.length > 1) {
                            requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                            requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                        }
                    }
                } else {
                    requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                            CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                    requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                            CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                }
            } catch (Exception e) {
                Log.e("CDL.Camera2",
                        "Error in setBestVideoStabilization(" + enable + "): " + e);
            }
        }

        /**
         * FULL devices qualify and LEGACY devices don't. Other levels qualify when the minimum
         * focus distance is positive, since 0 means a fixed-focus lens. Any lookup failure counts
         * as unsupported.
         */
        private boolean supportsFocusDistance(CameraCharacteristics c) {
            try {
                int level = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                    return true;
                }
                if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }

                float min = readMinFocusDistance(c);
                return min > 0;
            } catch(Exception e) {
                Log.e("CDL.Camera2", "Error in isFocusDistanceSupported:", e);
                Logger.logDebug("CDL.Camera2", "Focus distance not supported");
                return false;
            }
        }

        /**
         * True when afMode is among the camera's available AF modes; a missing list yields false.
         */
        private boolean supportsAfMode(int afMode) {
            try {
                int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                for (int thisMode : afModes) {
                    if (afMode == thisMode) {
                        Logger.logDebug("CDL.Camera2", "AF mode " + this.afModeName(thisMode) + " is supported");
                        return true;
                    }
                }
            } catch(Exception e) {
                Log.w("CDL.Camera2", "CONTROL_AF_AVAILABLE_MODES not supported");
            }
            Logger.logDebug("CDL.Camera2", "AF mode " + this.afModeName(afMode) + " is not supported");
            return false;
        }

        private void logFocusCalibration() {
            try {
                int cal = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
                Logger.logDebug("CDL.Camera2", "LENS_INFO_FOCUS_DISTANCE_CALIBRATION "+cal);
                if (cal == CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_UNCALIBRATED) {
                    Log.w("CDL.Camera2", "Lens focus distance is uncalibrated!");
                }
            } catch(Exception e) {
                Log.w("CDL.Camera2", "LENS_INFO_FOCUS_DISTANCE_CALIBRATION not supported");
            }
        }

        private void logAfModes() {
            try {
                int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                for (int afMode : afModes) {
                    Logger.logDebug("CDL.Camera2", "AF available mode: " + this.afModeName(afMode));
                }
            } catch(Exception e) {
                Log.w("CDL.Camera2", "CONTROL_AF_AVAILABLE_MODES not supported");
            }
        }

        /**
         * Matches one model string; for that model stopPreview also releases the camera.
         */
        private boolean isNexus7() {
            if (android.os.Build.MODEL.equals("Nexus 7"))
                return true;
            if (android.os.Build.MODEL.equals("Nexus 5"))
                return false;
            return false;
        }

        private float getMinFocusDistance() {
            return readMinFocusDistance(characteristics);
        }

        private boolean supportsFixedFocus() {
            return supportsFocusDistance(characteristics);
        }

        /**
         * Reapplies the current request as the repeating request. On an access failure the session
         * is closed and the preview marked stopped, so the next startPreview rebuilds it.
         */
        private void modifyCaptureSession() {
            try {
                captureSession.setRepeatingRequest(requestBuilder.build(), null,
                        backgroundHandler);
            } catch (CameraAccessException e) {
                Log.e("CDL.Camera2", "Error in modifyCaptureSession:", e);
                captureSession.close();
                captureSession = null;
                previewStarted = false;
            }
        }

        /**
         * Reopens cameraOpenLock whether or not a device was open, so a waiting openCamera can go
         * on.
         */
        private synchronized void releaseCameraSynchronous() {
            Logger.logDebug("CDL.Camera2", "releaseCameraSynchronous()");

            if (cameraDevice != null) {
                Logger.logDebug("CDL.Camera2", "releaseCameraSynchronous(): mCameraDevice.close() starting");
                cameraDevice.close();
                Logger.logDebug("CDL.Camera2", "releaseCameraSynchronous(): mCameraDevice.close() finished");
                cameraDevice = null;
                streamConfig = null;
            }
            Logger.logDebug("CDL.Camera2", "releaseCameraSynchronous: mCameraIsStopping.open()");
            cameraOpenLock.open();
        }

        private void scheduleAutoFocus() {
            backgroundHandler.postDelayed(autoFocusRunnable, autoFocusDelay);
        }

        /**
         * Adds a 500 x 500 AF region anchored at the sensor's centre point with weight 1 when the
         * device supports AF regions. Failures are logged.
         */
        private void setCenterFocus() {
            try {
                Rect sensorRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Point center = new Point(sensorRect.centerX(), sensorRect.centerY());
                Size size = new Size(500, 500);
                if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {

                    MeteringRectangle meteringRectangle = new MeteringRectangle(center, size, 1);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                            new MeteringRectangle[]{meteringRectangle});
                }
            } catch (Exception e) {
                Log.w("CDL.Camera2", "Error in setCenterFocus: " + e);
            }
        }

        /**
         * Diopters are reciprocal meters: 4 diopters is 0.25 m, which divided by 0.0254 gives
         * about 9.84 inches. 0 diopters gives infinity.
         */
        private double focusDistanceToInches(float diopters) {
            return (1 / (double) diopters) / 0.0254;
        }

        /**
         * Same 500 x 500 centre region, applied to auto-exposure when AE regions are supported.
         */
        private void setCenterMetering() {
            try {
                Rect
                        sensorRect =
                        characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (sensorRect == null) {
                    return;
                }

                Point
                        meteringPoint =
                        new Point(sensorRect.centerX(), sensorRect.centerY());

                Size size = new Size(500, 500);
                if (this.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
                    MeteringRectangle
                            meteringRectangle =
                            new MeteringRectangle(meteringPoint, size, 1);
                    requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS,
                            new MeteringRectangle[]{meteringRectangle});
                }
            } catch (Exception e) {
                Log.w("CDL.Camera2", "Error in setCenterMetering(): " + e);
            }
        }

        /**
         * Converts Inches to Diopters
         */
        private float inchesToDiopters(double inches) {
            // Example: 10 inches is 0.254 m, about 3.94 diopters. 0 inches divides by zero and
            // yields infinity.
            return (float) (1 / (inches * 0.0254));
        }

        /**
         * Marks the preview stopped first so late frames and session callbacks bail out. Aborting
         * pending captures happens only where DeviceQuirks allows it. The reader is closed under
         * frameLock, so it doesn't close while a frame is being copied.
         */
        private void stopCameraPreviewSynchronous() {
            Logger.logDebug("CDL.Camera2", "stopCameraPreviewSynchronous()");
            previewStarted = false;
            if (captureSession != null) {
                try {
                    if (DeviceQuirks.canAbortCaptures()) {
                        Logger.logDebug("CDL.Camera2", "mCaptureSession.abortCaptures()");
                        captureSession.abortCaptures();
                    }
                    captureSession.stopRepeating();
                } catch (CameraAccessException e) {
                    Log.e("CDL.Camera2", "Error in stopCameraPreviewSynchronous():",
                            e);
                }
                captureSession.close();
                captureSession = null;
            }

            synchronized (frameLock) {
                if (imageReader != null) {
                    imageReader.close();
                    Logger.logDebug("CDL.Camera2", "mImageReader.close() finished");
                    imageReader = null;
                }
            }
        }

        /**
         * A missing value fails on unboxing; the exception is caught and 0 is returned.
         */
        private float readMinFocusDistance(CameraCharacteristics c) {
            float min = 0;
            try {
                min = c.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            } catch(Exception e) {
                Log.w("CDL.Camera2", "LENS_INFO_MINIMUM_FOCUS_DISTANCE not supported");
            }
            return min;
        }

        /**
         * Maps Camera2 AWB mode names to their integer constants 0..8. Any other string, including
         * the default "auto", maps to 1, the AUTO mode.
         */
        int whiteBalanceMode(String mode) {
            if (mode.equals("CONTROL_AWB_MODE_OFF")) {
                return 0;
            }
            if (mode.equals("CONTROL_AWB_MODE_AUTO")) {
                return 1;
            }
            if (mode.equals("CONTROL_AWB_MODE_INCANDESCENT")) {
                return 2;
            }
            if (mode.equals("CONTROL_AWB_MODE_FLUORESCENT")) {
                return 3;
            }
            if (mode.equals("CONTROL_AWB_MODE_WARM_FLUORESCENT")) {
                return 4;
            }
            if (mode.equals("CONTROL_AWB_MODE_DAYLIGHT")) {
                return 5;
            }
            if (mode.equals("CONTROL_AWB_MODE_CLOUDY_DAYLIGHT")) {
                return 6;
            }
            if (mode.equals("CONTROL_AWB_MODE_TWILIGHT")) {
                return 7;
            }
            if (mode.equals("CONTROL_AWB_MODE_SHADE")) {
                return 8;
            }
            return 1;
        }

        /**
         * Skipped when the compensation range is [0, 0] or the step is not positive. Otherwise AE
         * mode 1 (on) is forced and exposureComp is applied to the repeating request.
         */
        public void setExposureCompensation() {
            try {
                int lower = (Integer) characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower();
                int upper = (Integer) characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper();
                float step = getExposureStep();
                if (upper == 0 && lower == 0 || step <= 0.0F) {
                    return;
                }
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
                requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureComp);
                captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in setExposureCompensation(): " + e);
            }
        }

        String afModeName(int afMode) {
            if(afMode == CameraCharacteristics.CONTROL_AF_MODE_OFF) {
                return "CONTROL_AF_MODE_OFF";
            } else if(afMode == CameraCharacteristics.CONTROL_AF_MODE_AUTO) {
                return "CONTROL_AF_MODE_AUTO";
            } else if(afMode == CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                return "CONTROL_AF_MODE_CONTINUOUS_PICTURE";
            } else if(afMode == CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                return "CONTROL_AF_MODE_CONTINUOUS_VIDEO";
            } else if(afMode == CameraCharacteristics.CONTROL_AF_MODE_EDOF) {
                return "CONTROL_AF_MODE_EDOF";
            } else if(afMode == CameraCharacteristics.CONTROL_AF_MODE_MACRO) {
                return "CONTROL_AF_MODE_MACRO";
            }
            return "UNKNOWN";
        }

        /**
         * Turns auto-exposure off (mode 0) and sets the sensor exposure time in nanoseconds, but
         * only when the device reports an exposure range.
         */
        public void setFixedExposureTime() {
            try {
                if (!isExposureTimeRangeValid()) {
                    return;
                }
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 0);
                requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
                captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in setFixedExposureTime(): " + e);
            }
        }

        /**
         * Disabling only clears the flag; the current request keeps its AWB mode until the next
         * session rebuilds it. Enabling stores and applies the mode and, in retry mode, schedules
         * another focus trigger.
         */
        public void setWhiteBalance(boolean enable, String mode) {
            try {
                if (!enable) {
                    whiteBalanceLocked = false;
                    return;
                }
                whiteBalanceLocked = true;
                whiteBalance = mode;
                requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, whiteBalanceMode(mode));
                captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
                if (autoFocusRetry) {
                    scheduleAutoFocus();
                }
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in setting the White Balance: " + e);
            }
        }

        /**
         * Called from the constructor. It creates the TextureView, registers the surface listener
         * and opens the camera immediately, so the preview can start as soon as the surface
         * appears.
         */
        void setupTextureView() {
            getCameraPreview();
            preview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                                      int height) {
                    Log.e("CDL.Camera2", "onSurfaceTextureAvailable " + width + " x " + height);
                    // The surface size drives preview-size selection; the transform and any
                    // pending preview follow.
                    surfaceSize = new PreviewSize(width, height);
                    // chooses camera size based on the surface size
                    configurePreviewSize();
                    configureTransform(width, height);
                    startPreviewIfPending();
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Log.e("CDL.Camera2", "onSurfaceTextureDestroyed");
                    // Clearing previewSize forces a fresh size selection next time. Returning
                    // false means the app, not the view, releases the SurfaceTexture.
                    surfaceSize = previewSize = null;
                    stopPreview(cameraStopping);
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                        int height) {
                    Log.e("CDL.Camera2", "onSurfaceTextureSizeChanged " + width + " x " + height);
                    configureTransform(width, height);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });

            openCamera();
        }

        /**
         * Runs on the background thread under frameLock. It copies the Y plane, closes the image
         * so the single-image reader can deliver the next one, and posts decodeFrame to the
         * decoder thread only when frameState is 1.
         */
        void onPreviewFrame(ImageReader reader) {
            Logger.logVerbose("CDL.Camera2", "onPreviewFrame()");
            Image image;
            try {
                image = reader.acquireNextImage();
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Could not acquire image: " + e);
                return;
            }

            if (!decodingEnabled) {
                image.close();
                Logger.logVerbose("CDL.Camera2", "onPreviewFrame dropping frame while decoding is disabled");
                return;
            }

            final int width = image.getWidth();
            final int height = image.getHeight();
            Logger.logVerbose("CDL.Camera2", "onPreviewFrame(" + width + " x " + height + ")");

            Image.Plane[] planes = image.getPlanes();

            // Rows can be padded, so the whole plane capacity is copied and the row stride is
            // passed to the decoder.
            final int rowStride = planes[0].getRowStride();

            int previewBufferSize = planes[0].getBuffer().capacity();
            if (previewBytes == null || previewBytes.length != previewBufferSize) {
                previewBytes = new byte[previewBufferSize];
            }
            planes[0].getBuffer().get(previewBytes, 0, previewBufferSize);

            if (previewByteBuffer == null || previewByteBuffer.capacity() != previewBufferSize) {
                previewByteBuffer = ByteBuffer.allocateDirect(previewBufferSize);
            }

            // The direct buffer is overwritten only while the decoder is idle, so a frame being
            // decoded is never changed under it.
            if (frameState == 1) {
                ((Buffer) previewByteBuffer).rewind();
                previewByteBuffer.put(previewBytes);
                ((Buffer) previewByteBuffer).rewind();
            }

            image.close();

            if (!decodingEnabled) {
                Logger.logVerbose("CDL.Camera2", "onPreviewFrame dropping frame while decoding is disabled");
                return;
            }

            if (frameState == 1) {
                frameState = 0;  // set busy

                // From the 20th posted frame without a successful decode, every further frame
                // switches AF to AUTO and triggers it, with the callback attached so the state is
                // observed.
                if (focusOnCount) {
                    if (autoFocusCounter >= 20) {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                        autoFocusRunnable.run();

                        try {
                            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                        } catch (Exception ex) {
                            Logger.logVerbose("CDL.Camera2", "onPreview Frame error in Autofocus reset by count");
                        }
                    }
                    autoFocusCounter++;
                }

                decoderHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        decodeFrame(previewByteBuffer, width, height, rowStride);
                    }
                });
            }
        }

        /**
         * True when any camera passes supportsFocusDistance; an access error gives false.
         */
        boolean hasFocusDistanceSupport() {
            if(cameraManager == null) {
                cameraManager =
                        (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            }
            try {
                CameraManager manager = cameraManager;
                if (manager != null) {
                    for (String cameraId : manager.getCameraIdList()) {
                        if(supportsFocusDistance(cameraManager.getCameraCharacteristics(cameraId)))
                        {
                            return true;
                        }
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Needs the stream configuration and the surface size, and keeps an existing selection.
         * The pixel count comes from the decoder resolution and the aspect from the rotated
         * surface; when nothing matches, previewWidth and previewHeight fall back to the requested
         * size. Layout is requested on the main thread because this can run from background
         * callbacks.
         */
        void configurePreviewSize() {
            if (streamConfigs == null) {
                Log.e("CDL.Camera2", "tryConfigPreviewSize(): mCameraConfigs is null!");
                return;
            }

            if (surfaceSize == null) {
                return;
            }
            if (previewSize != null) {
                return;
            }

            PreviewSize preferred = CodeDecoder.this.currentSizeOfDecoderVideo();
            PreviewSize surface = Utilities.rotateSize(surfaceSize, cameraImpl);

            previewSize = getClosestPreviewSizeByAspect(streamConfigs.getOutputSizes(SurfaceTexture.class), preferred, surface.height * 1.0 / surface.width);
            if (previewSize != null) {
                previewHeight = previewSize.height;
                previewWidth = previewSize.width;
            } else {
                previewHeight = preferred.height;
                previewWidth = preferred.width;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    preview.requestLayout();
                }
            });
        }

        /**
         * A changed facing tears down decoding, preview and device synchronously, reopens, then
         * restores preview and decoding if they were active. Returns false when no camera has that
         * facing or reopening fails.
         */
        @Override
        public boolean setCameraType(CameraFacing type) {
            if (!hasCameraType(type)) {
                return false;
            }
            if (cameraType != type) {
                boolean wasDecoding = decodingEnabled;
                boolean wasPreviewing = previewRequested || previewStarted;

                // Stop/close/etc
                stopDecoding();
                stopPreview(true);
                releaseCameraSynchronous();

                cameraType = type;

                // Restore
                if (!openCamera()) {
                    return false;
                }

                if (wasPreviewing) {
                    startPreview();
                }
                if (wasDecoding) {
                    startDecoding();
                }
                return true;
            }
            cameraType = type;
            return true;
        }

        @Override
        public PreviewSize getPreviewSize() {
            return previewSize;
        }

        /**
         * Lists the sizes for SurfaceHolder output. An empty list means no configuration was
         * available or the query failed.
         */
        @Override
        public List<PreviewSize> getSupportedPreviewSizes() {
            List<PreviewSize> sizes = new ArrayList<PreviewSize>();
            try {
                for (Size size : this.streamConfigs.getOutputSizes(SurfaceHolder.class)) {
                    sizes.add(new PreviewSize(size.getWidth(), size.getHeight()));
                }
            } catch (Exception e) {
                Log.e("CDL.Camera2",
                        "Could not retrieve the list of Camera2 preview sizes supported: " + e);
            }

            return sizes;
        }

        /**
         * Blocks up to 5 s for any pending release, then opens the first camera whose lens matches
         * cameraType and waits up to 5 s for onOpened or onError. Returns true when a device ends
         * up open, and false when none matches, permission is missing or the open fails.
         */
        @Override
        public boolean openCamera() {
            Logger.logDebug("CDL.Camera2", "openCamera()");

            if (!cameraOpenLock.block(5000L)) {
                Log.e("CDL.Camera2", "openCamera(): Timeout waiting for camera to close!");
            }
            if (cameraDevice != null) {
                // Camera already open
                return true;
            }
            if (Thread.currentThread() == backgroundThread) {
                // The open callback arrives on the background thread, so it must not block here
                throw new RuntimeException("openCamera() called on background thread!");
            }

            CameraManager manager = (CameraManager)
                    context.getSystemService(Context.CAMERA_SERVICE);
            cameraManager = manager;
            if (manager == null) {
                return false;
            }

            try {
                for (String cameraId : manager.getCameraIdList()) {
                    characteristics = cameraManager.getCameraCharacteristics(cameraId);

                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null
                            || cameraType == CameraFacing.FrontFacing && facing != CameraCharacteristics.LENS_FACING_FRONT
                            || cameraType == CameraFacing.BackFacing && facing != CameraCharacteristics.LENS_FACING_BACK) {
                        continue;
                    }

                    int level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                        Logger.logDebug("CDL.Camera2", "INFO_SUPPORTED_HARDWARE_LEVEL is FULL");
                    } else if(level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        Logger.logDebug("CDL.Camera2", "INFO_SUPPORTED_HARDWARE_LEVEL is LEGACY");
                    } else if(level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                        Logger.logDebug("CDL.Camera2", "INFO_SUPPORTED_HARDWARE_LEVEL is LIMITED");
                    }

                    openLatch = new CountDownLatch(1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && g0.b_2.a(context, "android.permission.CAMERA") != 0) {
                        throw new SecurityException("Requires CAMERA permission to be granted.");
                    }
                    // The device callback arrives on backgroundHandler, so the calling thread can
                    // wait on the latch.
                    cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
                    // The stream configuration is read before the wait, so configurePreviewSize
                    // can choose a size while the device opens.
                    streamConfigs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    streamConfig = streamConfigs;

                    configurePreviewSize();

                    Logger.logDebug("CDL.Camera2", "Waiting for camera to open...");
                    openLatch.await(5000L, TimeUnit.MILLISECONDS);
                    return cameraDevice != null;
                }
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in openCamera: " + e);
            }

            return false;
        }

        /**
         * Crops the sensor to a centred rectangle at 1/level of its size. Example: a 4000 x 3000
         * sensor at level 2 gives a 2000 x 1500 crop starting at (1000, 750). Disabling only
         * clears the flag; the existing crop stays until the request is rebuilt.
         */
        @Override
        public void setZoom(boolean mode, float level) {
            if (!mode) {
                zoomEnabled = mode;
                return;
            }

            try {
                zoomEnabled = true;
                zoomLevel = level;
                Rect original = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (original == null) {
                    return;
                }
                int halfwidth = (int) (original.right / level);
                int halfheight = (int) (original.bottom / level);
                int left = (original.right - halfwidth) / 2;
                int top = (original.bottom - halfheight) / 2;

                Rect requestRect = new Rect(left, top,
                        left + halfwidth, top + halfheight);
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, requestRect);
                captureSession.setRepeatingRequest(requestBuilder.build(),
                        null,
                        backgroundHandler);
            } catch (Exception e) {
                Log.e("CDL.Camera2",
                        "Error in setting Camera Zoom: " + e);
            }
        }

        /**
         * Any exception, including a camera manager not yet obtained, yields false.
         */
        @Override
        public boolean hasCameraType(CameraFacing type) {
            try {
                for (String cameraId : cameraManager.getCameraIdList()) {
                    Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                    if (facing != null) {
                        if (type == CameraFacing.FrontFacing &&
                                facing == CameraCharacteristics.LENS_FACING_FRONT) {
                            return true;
                        } else if (type == CameraFacing.BackFacing &&
                                facing == CameraCharacteristics.LENS_FACING_BACK) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * Closes the frame gate and removes queued decode runnables. A decode already running
         * completes, and decodeFrame drops its result because decodingEnabled is now false.
         */
        @Override
        public void stopDecoding() {
            Logger.logDebug("CDL.Camera2", "stopDecoding()");

            frameState = 0;
            decodingEnabled = false;

            if (decoderHandler != null) {
                decoderHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Returns [lower, upper], or null when the range is unknown.
         */
        public int[] getExposureCompensationRange() {
            try {
                Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                if (range == null) {
                    return null;
                }
                return new int[]{range.getLower(), range.getUpper()};
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in getExposureCompensationRange(): " + e);
                return null;
            }
        }

        @Override
        public float getMaxZoom() {
            try {
                float maxZoom = this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                return maxZoom;
            } catch (Exception e) {
                Log.e("CDL.Camera2",
                        "Error in setting Camera Zoom: " + e);
                return -1;
            }
        }

        public float getExposureStep() {
            try {
                return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in getExposureStep(): " + e);
                return 0.0F;
            }
        }

        @Override
        public boolean isZoomSupported() {
            try {
                return this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) > 0;
            } catch (Exception e) {
                Log.e("CDL.Camera2",
                        "Error in seeing if Zoom is Supported: " + e);
                return false;
            }
        }

        public long[] getExposureTimeRange() {
            try {
                Range<Long> range = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
                if (range == null) {
                    return null;
                }
                return new long[]{range.getLower(), range.getUpper()};
            } catch (Exception e) {
                Log.e("CDL.Camera2", "Error in getFixedExposureTimeRange(): " + e);
                return null;
            }
        }

        /**
         * Opens the frame gate and starts the decoder thread if needed; frames flow once a session
         * delivers images.
         */
        @Override
        public void startDecoding() {
            Logger.logDebug("CDL.Camera2", "startDecoding()");
            decodingEnabled = true;
            frameState = 1;

            if (decoderHandler == null) {
                startDecoderThread();
            }
        }

        @Override
        public View getCameraPreview() {
            if (preview == null) {
                preview = new Camera2Preview(context);
            }
            return preview;
        }

        @Override
        public boolean hasTorch() {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                return true;
            }
            return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        }

        /**
         * Synchronized on the controller. It marks the preview requested, then returns early until
         * the device, preview size and surface texture all exist; the open and surface callbacks
         * retry through startPreviewIfPending. It then creates a session with the preview surface
         * and a YUV reader whose size is closest to the preview's aspect.
         */
        @Override
        public void startPreview() {
            synchronized (this) {
                Logger.logDebug("CDL.Camera2", "startCameraPreview()");
                previewRequested = true;
                // Two open attempts are made before giving up.
                if (!openCamera()) {
                    Log.e("CDL.Camera2", "startCameraPreview(): could not open camera!");
                    if (!openCamera()) {
                        return;
                    }
                }
                TextureView view = preview;
                if (view == null) {
                    Log.e("CDL.Camera2", "startCameraPreview(): mCameraPreview is null!");
                    return;
                }
                if (previewSize == null) {
                    Logger.logDebug("CDL.Camera2", "startCameraPreview(): camera preview size not yet known");
                    configurePreviewSize();
                    return;
                }
                if (view.getSurfaceTexture() == null) {
                    Logger.logDebug("CDL.Camera2", "startCameraPreview(): surface texture not yet created");
                    return;
                }
                if (previewStarted) {
                    Logger.logDebug("CDL.Camera2", "startCameraPreview(): preview already started!");
                    return;
                }
                // Set before the asynchronous session setup, so repeated calls don't start a
                // second session. A configure failure or an exception resets it.
                previewStarted = true;
                try {
                    requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    SurfaceTexture texture = preview.getSurfaceTexture();
                    Logger.logDebug("CDL.Camera2", "texture.setDefaultBufferSize(" + previewSize.width + ", " + previewSize.height + ");");
                    texture.setDefaultBufferSize(previewSize.width, previewSize.height);
                    Surface surface = new Surface(texture);
                    requestBuilder.addTarget(surface);
                    double aspect = previewSize.height * 1.0 / previewSize.width;
                    // 35 is ImageFormat.YUV_420_888
                    PreviewSize readerSize = getClosestPreviewSizeByAspect(streamConfigs.getOutputSizes(35), previewSize, aspect);
                    if (readerSize != null) {
                        frameSize = readerSize;
                        // maxImages 1: each image must be closed before the reader can deliver
                        // another, which onPreviewFrame does after copying.
                        imageReader = ImageReader.newInstance(readerSize.width, readerSize.height, 35, 1);
                        imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
                        requestBuilder.addTarget(imageReader.getSurface());
                        Logger.logDebug("CDL.Camera2", "surfacePreviewSize(" + previewSize.width + ", " + previewSize.height + ");");
                        Logger.logDebug("CDL.Camera2", "imageReaderSize(" + readerSize.width + ", " + readerSize.height + ");");
                        Logger.logDebug("CDL.Camera2", "startCameraPreview(): Creating capture session");
                        cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                                new CameraCaptureSession.StateCallback() {
                                    @Override
                                    public void onActive(CameraCaptureSession session) {
                                        Logger.logDebug("CDL.Camera2", "onActive(" + session + ")");
                                        super.onActive(session);
                                    }

                                    @Override
                                    public void onClosed(CameraCaptureSession session) {
                                        Logger.logDebug("CDL.Camera2", "onClosed(" + session + ")");
                                        super.onClosed(session);
                                    }

                                    @Override
                                    public void onConfigureFailed(CameraCaptureSession session) {
                                        Log.e("CDL.Camera2", "onConfigureFailed(" + session + ")");
                                        previewStarted = false;
                                    }

                                    // Runs on the background thread and bails out if the device
                                    // closed or the preview stopped in the meantime. Otherwise it
                                    // applies focus and metering regions, stabilization, torch,
                                    // zoom, white balance and exposure to the request, then
                                    // chooses the AF mode and starts the repeating request.
                                    @Override
                                    public void onConfigured(CameraCaptureSession session) {
                                        Logger.logDebug("CDL.Camera2", "onConfigured(CameraCaptureSession)");
                                        if (cameraDevice == null) {
                                            Logger.logDebug("CDL.Camera2", "onConfigured(): exiting because mCameraDevice is null");
                                            return;
                                        }
                                        if (!previewStarted) {
                                            Logger.logDebug("CDL.Camera2", "onConfigured(): exiting because preview is stopped");
                                            return;
                                        }
                                        captureSession = session;
                                        try {
                                            float minFocusDistance = getMinFocusDistance();
                                            Logger.logDebug("CDL.Camera2", "LENS_INFO_MINIMUM_FOCUS_DISTANCE " + minFocusDistance);
                                            logFocusCalibration();
                                            logAfModes();
                                            setCenterFocus();
                                            setCenterMetering();
                                            setVideoStabilization(true);
                                            FocusMode mode = focusMode;
                                            if (torchOn) {
                                                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                                            } else {
                                                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                                            }
                                            setZoom(zoomEnabled, zoomLevel);
                                            setWhiteBalance(whiteBalanceLocked, whiteBalance);
                                            Log.i("Camera Running", "Camera2");
                                            if (fixedExposure) {
                                                // The default exposure is one third of the sensor
                                                // range's min + max, and the stored value is clamped
                                                // into the range. Example: a range of
                                                // 100000..1000000000 ns gives a default of 333366666
                                                // ns.
                                                long defaultTime = (getExposureTimeRange()[0] + getExposureTimeRange()[1]) / 3L;
                                                exposureTime = settings.getLong("custom_exposure_val", defaultTime);
                                                if (exposureTime <= getExposureTimeRange()[0]) {
                                                    exposureTime = getExposureTimeRange()[0];
                                                } else if (exposureTime >= getExposureTimeRange()[1]) {
                                                    exposureTime = getExposureTimeRange()[1];
                                                }
                                                setFixedExposureTime();
                                            } else {
                                                // The stored compensation is clamped to the device
                                                // range; for example, 20 with range -12..12 becomes
                                                // 12.
                                                exposureComp = settings.getInt("custom_exposure_comp_val", 0);
                                                if (exposureComp <= getExposureCompensationRange()[0]) {
                                                    exposureComp = getExposureCompensationRange()[0];
                                                } else if (exposureComp >= getExposureCompensationRange()[1]) {
                                                    exposureComp = getExposureCompensationRange()[1];
                                                }
                                                setExposureCompensation();
                                            }
                                            // Retry mode overrides the chosen focus mode. AF is
                                            // forced to AUTO and triggered, and the repeating
                                            // request carries the callback so state changes can
                                            // trigger it again.
                                            if (autoFocusRetry) {
                                                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                                                autoFocusRunnable.run();
                                                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                                                captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                                                return;
                                            }
                                            // Fixed focus uses the smaller of the requested
                                            // diopters and the lens minimum, so it never asks for
                                            // closer than the lens allows. Example: 10 in is 3.94
                                            // D; with a lens minimum of 2.5 D the lens is set to
                                            // 2.5 D, about 15.7 in. Devices without focus-distance
                                            // support fall back to auto.
                                            if (mode == FocusMode.Focus_Fix) {
                                                if (supportsFixedFocus()) {
                                                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                                                    Logger.logDebug("CDL.Camera2", "CONTROL_AF_MODE = CONTROL_AF_MODE_OFF");
                                                    float diopters = Math.min(inchesToDiopters(focusDistance), minFocusDistance);
                                                    double inches = focusDistanceToInches(diopters);
                                                    requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, diopters);
                                                    Logger.logDebug("CDL.Camera2", "LENS_FOCUS_DISTANCE = " + diopters + " diopters (" + inches + " inches)");
                                                } else {
                                                    mode = FocusMode.Focus_Auto;
                                                }
                                            }
                                            // Continuous-picture is preferred over
                                            // continuous-video; with neither, the template's AF
                                            // mode stays.
                                            if (mode == FocusMode.Focus_Auto) {
                                                if (supportsAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                                                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                                    Logger.logDebug("CDL.Camera2", "CONTROL_AF_MODE = CONTROL_AF_MODE_CONTINUOUS_PICTURE");
                                                } else if (supportsAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                                                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                                                    Logger.logDebug("CDL.Camera2", "CONTROL_AF_MODE = CONTROL_AF_MODE_CONTINUOUS_VIDEO");
                                                }
                                            }
                                            // The repeating request drives the preview, and the
                                            // single capture with the callback reports the first
                                            // AF state.
                                            captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
                                            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                                        } catch (CameraAccessException e) {
                                            Log.e("CDL.Camera2", "Error in startCameraPreview:", e);
                                            captureSession.close();
                                            captureSession = null;
                                            previewStarted = false;
                                        }
                                    }

                                    @Override
                                    public void onReady(CameraCaptureSession session) {
                                        Logger.logDebug("CDL.Camera2", "onReady(" + session + ")");
                                        super.onReady(session);
                                    }
                                }, backgroundHandler);
                    }
                } catch (Exception e) {
                    Log.e("CDL.Camera2", "Error in startCameraPreview:", e);
                    previewStarted = false;
                }
            }
        }

        /**
         * A different resolution clears previewSize so the next configurePreviewSize picks again.
         * A running preview is not restarted.
         */
        @Override
        public void setDecoderResolution(DecoderResolution resolution) {
            Logger.logDebug("CDL.Camera2", "setDecoderResolution(" + resolution + ")");
            if (decoderResolution != resolution) {
                previewSize = null;
            }
            decoderResolution = resolution;
        }

        public boolean isExposureTimeRangeValid() {
            return getExposureTimeRange() != null && getExposureTimeRange().length == 2;
        }

        /**
         * When a release is already pending (lock closed), the call does nothing. Whether the
         * device closes on this thread or on the background thread follows the shared
         * cameraStopping flag.
         */
        @Override
        public synchronized void releaseCamera(boolean cameraIsStopping) {

            Logger.logDebug("CDL.Camera2", "releaseCamera(synchronous " + cameraIsStopping + ")");

            this.stopPreview(cameraStopping);
            Logger.logDebug("CDL.Camera2", "releaseCamera(): mCameraIsStopping.block(1)");

            // A closed open lock means an asynchronous release is already in progress
            if (!cameraOpenLock.block(1L)) {
                Log.i("CDL.Camera2", "releaseCamera(): releaseCamera() already pending");
                return;
            }
            cameraOpenLock.close();

            if (cameraStopping) {
                releaseCameraSynchronous();
                return;
            }
            Logger.logDebug("CDL.Camera2", "releaseCamera(): runInBackground releaseCameraSynchronous()");
            postBackground(new Runnable() {
                @Override
                public void run() {
                    releaseCameraSynchronous();
                }
            });
        }

        /**
         * Rotation compensation: front cameras use 360 - (sensor + display) % 360, back cameras
         * sensor - display + 360, both mod 360. Example: a back sensor at 90 with display 0 gives
         * 90; a front sensor at 270 with display 90 gives 0.
         */
        @Override
        public int getDisplayOrientation() {
            WindowManager winManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int degrees = 0;
            if (winManager == null) {
                return 0;
            }

            int rotation = winManager.getDefaultDisplay().getRotation();

            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Logger.logDebug("CDL.Camera2", "Camera rotation " + orientation);
            Logger.logDebug("CDL.Camera2", "Display rotation " + degrees);
            int result;
            if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT)
                result = 360 - (orientation + degrees) % 360;
            else
                result = orientation - degrees + 360;
            return result % 360;
        }

        /**
         * Fixed focus needs focus-distance control. Auto accepts continuous-picture,
         * continuous-video or AUTO; any other mode is unsupported.
         */
        @Override
        public boolean supportsFocusMode(FocusMode mode) {
            if (mode == FocusMode.Focus_Fix) {
                return supportsFixedFocus();
            }
            return mode == FocusMode.Focus_Auto &&
                    (supportsAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            || supportsAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                            || supportsAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO));
        }

        /**
         * Changes the active request only when a session exists. Otherwise the stored torchOn is
         * used at the next session.
         */
        @Override
        public void setTorch(boolean on) {
            Logger.logDebug("CDL.Camera2", "setTorch(" + on + ")");
            torchOn = on;
            if (this.captureSession != null) {
                if (torchOn) {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                modifyCaptureSession();
            }
        }

        @Override
        public String getFocusMode() {
            switch (focusMode) {
                case Focus_Auto:
                    return "auto";
                case Focus_Fix:
                    return "fixed";
                case Focus_Far:
                    return "far_auto";
                default:
                    return "unknown";
            }
        }

        /**
         * Only stores the mode; it takes effect at the next session configuration.
         */
        @Override
        public boolean setFocusMode(FocusMode mode) {
            if (supportsFocusMode(mode)) {
                focusMode = mode;
                return true;
            }
            return false;
        }

        /**
         * Clears the request flag first so surface callbacks don't restart the preview. When the
         * preview isn't running this does nothing; otherwise decoding stops, and the session and
         * reader close either here or on the background thread.
         */
        @Override
        public synchronized void stopPreview(boolean cameraIsStopping) {
            Logger.logDebug("CDL.Camera2",
                    "stopCameraPreview(synchronous " + cameraIsStopping + ")");
            previewRequested = false;
            if (!previewStarted) {
                Logger.logDebug("CDL.Camera2", "stopCameraPreview: mPreviewStarted is false, returning");
                return;
            }
            previewStarted = false;
            stopDecoding();
            if (cameraIsStopping) {
                stopCameraPreviewSynchronous();
                return;
            }
            Logger.logDebug("CDL.Camera2", "stopCameraPreview: runInBackground stopCameraPreviewSynchronous");
            postBackground(new Runnable() {
                @Override
                public void run() {
                    stopCameraPreviewSynchronous();
                }
            });
            if (isNexus7()) {
                releaseCamera(cameraIsStopping);
            }
        }

        /**
         * TextureView that enlarges itself to cover its parent while keeping the camera image's
         * aspect, centres the overflow with translations, and records the part that stays visible
         * as the default region of interest.
         */
        public class Camera2Preview extends TextureView {

            private Camera2Preview(Context context) {
                super(context);

                Logger.logDebug("CDL.CameraPreview", "CameraPreview(Context)");
            }

            @SuppressLint("DrawAllocation")
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                Logger.logDebug("CDL.CameraPreview", "onMeasure()");

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                int previewWidth = this.getMeasuredWidth();
                int previewHeight = this.getMeasuredHeight();

                Logger.logDebug("CDL.CameraPreview", "onMeasure(): super-measured size: " +
                        previewWidth + " x " + previewHeight);

                PreviewSize previewImageSize = Utilities.rotateSize(previewSize, cameraImpl);
                if (previewImageSize != null) {
                    int w = previewImageSize.width;
                    int h = previewImageSize.height;
                    int actualW = previewWidth;
                    int actualH = previewHeight;

                    Logger.logDebug("CDL.CameraPreview", "onMeasure(): camera image size: " +
                            w + " x " + h);

                    // Cross-multiplication compares aspect ratios without division. Example:
                    // measured 1080 x 1920 with a 1080 x 1440 image gives 1080*1440 < 1920*1080,
                    // so the width becomes 1920*1080/1440 = 1440 and the view is 1440 x 1920.
                    if (actualW * h < actualH * w) {
                        // Clamp image height to measured preview height
                        actualW = actualH * w / h;
                    } else {
                        // Clamp image width to measured preview width
                        actualH = actualW * h / w;
                    }
                    this.setMeasuredDimension(actualW, actualH);

                    Logger.logDebug("CDL.CameraPreview", "onMeasure: window final size: " +
                            actualW + " x " + actualH);

                    // Negative offsets centre the oversized view; in the example the x offset is
                    // (1080 - 1440) / 2 = -180.
                    float offset_x = (previewWidth - actualW) / 2f;
                    float offset_y = (previewHeight - actualH) / 2f;
                    Logger
                            .logDebug("CDL.CameraPreview", String.format(Locale.getDefault(),
                                    "onMeasure: offset %f %f", offset_x, offset_y));

                    setTranslationX(offset_x);
                    setTranslationY(offset_y);

                    // Visible part of the view in camera image coordinates
                    double scale = h * 1.0 / actualH;
                    // scale converts view pixels to image pixels: 1440 / 1920 = 0.75 in the
                    // example, so the visible left edge is 180 * 0.75 = 135 and the right bound
                    // 1080 * 0.75 = 810 before rotation.
                    Rect visible = Utilities.rotateRect(new Rect((int) (-offset_x * scale), (int) (-offset_y * scale),
                            (int) (previewWidth * scale), (int) (previewHeight * scale)), cameraImpl);
                    // The rotated rectangle's right and bottom are passed in the width and height
                    // positions.
                    CodeDecoder.this.setDefaultRegionOfInterest(visible.left, visible.top, visible.right, visible.bottom);
                }
            }
        }
    }

    /**
     * Legacy Camera implementation. It opens cameras on the background thread, shows them in a
     * SurfaceView, and receives NV21 preview frames through onPreviewFrame; their Y bytes are
     * copied and posted to the decoder thread. cameraLock serializes parameter changes, frame
     * processing and release.
     */
    private class Camera1Controller implements CameraInterface, Camera.PreviewCallback {
        private Camera camera;
        private Camera1Preview preview;
        private int cameraId;
        private List<String> flashModes;
        /**
         * Y-plane copy buffers, sized width * height by allocateFrameBuffers.
         */
        private byte[] frameBytes;
        private ByteBuffer frameBuffer;
        private final Object cameraLock = new Object();
        private List<String> focusModes = null;
        /**
         * True between an autoFocus call and its callback. stopPreview cancels focus only while it
         * is set.
         */
        private boolean autoFocusing = false;
        private Runnable autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("CDL.Camera1", "doAutoFocus.run()");
                startAutoFocus();
            }
        };
        /**
         * In retry mode each completed focus schedules another one after autoFocusDelay ms on the
         * background thread.
         */
        Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                autoFocusing = false;
                Logger.logDebug("CDL.Camera1", "onAutoFocus(success " + success + ")");
                if (autoFocusRetry) {
                    postBackgroundDelayed(autoFocusRunnable, autoFocusDelay);
                }
            }
        };

        /**
         * Uses vendor parameter strings. When the "ois-supported" key is missing, the lookup
         * returns null, the comparison throws, and the change is logged and skipped.
         */
        private void setOis(boolean enable) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.get("ois-supported").equals("true")) {
                    if (enable) {
                        parameters.set("ois", "still");
                    } else {
                        parameters.set("ois", 0);
                    }
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setOIS(" + enable + "): " + e);
            }
        }

        /**
         * Decides whether stopPreview also releases the camera: false for three specific model and
         * version combinations, true on every other device.
         */
        private boolean shouldReleaseOnStop() {
            if (android.os.Build.MODEL.equals("Nexus 5") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                return true;
            if (android.os.Build.MODEL.equals("Nexus 5") &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                return false;
            if (android.os.Build.MODEL.equals("SAMSUNG-SM-G900A"))
                return false;
            if (android.os.Build.MODEL.equals("SAMSUNG-SM-G920A"))
                return false;
            return true;
        }

        /**
         * Sets the mode under cameraLock and starts a focus cycle, which only fires when the mode
         * is "auto" and the preview runs.
         */
        private boolean applyFocusMode(String mode) {
            try {
                synchronized (cameraLock) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFocusMode(mode);
                    camera.setParameters(parameters);
                    startAutoFocus();
                    return true;
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setFocusMode(" + mode + "): " + e);
                return false;
            }
        }

        private String currentFocusMode() {
            try {
                return camera.getParameters().getFocusMode();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * ZSL is switched only when the camera advertises "zsl-values".
         */
        private void setZsl(boolean enable) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.get("zsl-values") != null) {
                    parameters.set("zsl", enable ? "on" : "off");
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setZSL(" + enable + "): " + e);
            }
        }

        /**
         * Opens the first camera matching cameraType: facing 0 (back) requires BackFacing, facing
         * 1 (front) requires FrontFacing, and other facings are accepted. After opening it caches
         * flash and focus modes, then applies the decoder resolution, centre focus and metering,
         * and stabilization settings. An exception on one id moves on to the next.
         */
        private boolean openCameraSynchronous() {
            Logger.logDebug("CDL.Camera1", "openCameraSynchronous()");
            synchronized (cameraLock) {
                int numberOfCameras = Camera.getNumberOfCameras();
                boolean opened = false;
                for (int id = 0; id < numberOfCameras; id++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(id, info);
                    if ((info.facing != 0 || cameraType == CameraFacing.BackFacing)
                            && (info.facing != 1 || cameraType == CameraFacing.FrontFacing)) {
                        Logger.logDebug("CDL.Camera1", "mCamera = Camera.open(" + id + ")");
                        try {
                            if (Build.VERSION.SDK_INT >= 23 && g0.b_2.a(context, "android.permission.CAMERA") != 0) {
                                throw new SecurityException("Requires CAMERA permission to be granted.");
                            }
                            Camera openedCamera = Camera.open(id);
                            camera = openedCamera;
                            if (openedCamera == null) {
                                Log.e("CDL.Camera1", "Could not open camera!");
                                return false;
                            }
                            cameraId = id;
                            activeCamera = openedCamera;
                            Camera.Parameters parameters = camera.getParameters();
                            flashModes = parameters.getSupportedFlashModes();
                            focusModes = parameters.getSupportedFocusModes();
                            if (DeviceQuirks.usesEarlyPreviewCallback()) {
                                Logger.logDebug("CDL.Camera1", "mCamera.setPreviewCallback(this)");
                                camera.setPreviewCallback(this);
                            }
                            // Applied here because setDecoderResolution skips the camera while
                            // none is open.
                            setDecoderResolution(decoderResolution);
                            // The preview measures itself from the camera preview size, so layout
                            // is redone on the main thread once that size is known.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logDebug("CDL.Camera1", "getCameraPreview().requestLayout();");
                                    Camera1Controller.this.getCameraPreview().requestLayout();
                                }
                            });
                            setCenterFocus();
                            setCenterMetering();
                            if (DeviceQuirks.isPhaseAfDevice()) {
                                setGalaxyParameters();
                            } else {
                                setEis(true);
                            }
                        } catch (Exception e) {
                            Log.e("CDL.Camera1", "Camera.open(): " + e);
                        }
                        if (camera != null) {
                            break;
                        }
                    }
                }
                if (camera != null) {
                    opened = true;
                }
                return opened;
            }
        }

        /**
         * Camera1 area coordinates span -1000..1000 on each axis, so -250..250 covers the central
         * quarter of each dimension.
         */
        private void setCenterFocus() {
            ArrayList<Camera.Area> areas = new ArrayList<>();
            Rect rect = new Rect(-250, -250, 250, 250);
            areas.add(new Camera.Area(rect, 1));
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(areas);
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setCenterFocus(): " + e);
            }
        }

        /**
         * Same central area, used for metering when the camera supports metering areas.
         */
        private void setCenterMetering() {
            ArrayList<Camera.Area> areas = new ArrayList<>();
            Rect rect = new Rect(-250, -250, 250, 250);
            areas.add(new Camera.Area(rect, 1));
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(areas);
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setCenterMetering(): " + e);
            }
        }

        /**
         * Applies vendor parameter strings when the device advertises them: phase AF on, spot
         * metering, denoise off. Then electronic stabilization goes off, optical stabilization on
         * unless DeviceQuirks reports the device lacks it, and ZSL on. A missing key throws and is
         * logged.
         */
        private void setGalaxyParameters() {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.get("phase-af-values") != null && !parameters.get("phase-af").equals("on")) {
                    parameters.set("phase-af", "on");
                }
                if ((parameters.get("metering-values") != null && !parameters.get("metering-values").isEmpty()
                        || parameters.get("auto-exposure-values") != null
                        && !parameters.get("auto-exposure-values").isEmpty())
                        && !parameters.get("metering").equals("spot")) {
                    parameters.set("metering", "spot");
                }
                if (parameters.get("denoise-values") != null && !parameters.get("denoise-values").isEmpty()
                        && !parameters.get("denoise").equals("denoise-off")) {
                    parameters.set("denoise", "denoise-off");
                }
                boolean lacksOis = DeviceQuirks.lacksOis();
                boolean ois = false;
                if (!lacksOis) {
                    setEis(false);
                    ois = true;
                } else {
                    setEis(false);
                }
                setOis(ois);
                setZsl(true);
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setGalaxyParameters(): " + e);
            }
        }

        /**
         * Issues autoFocus only when the camera is open, its current mode is "auto" and the
         * preview has started.
         */
        private void startAutoFocus() {
            Logger.logDebug("CDL.Camera1",
                    "startAutoFocus() mCamera=" + camera + " mFocusMode=" + String.valueOf(focusMode) + " mPreviewStarted="
                            + previewStarted);
            if (camera != null && "auto".equals(currentFocusMode()) && previewStarted) {
                try {
                    Logger.logDebug("CDL.Camera1", "mCamera.autoFocus(autoFocusCallback)");
                    camera.autoFocus(autoFocusCallback);
                    autoFocusing = true;
                } catch (Exception e) {
                    Log.e("CDL.Camera1", "mCamera.autoFocus(autoFocusCallback): " + e);
                }
            } else {
                Logger.logDebug("CDL.Camera1", "Skipping mCamera.autoFocus(autoFocusCallback)");
            }
        }

        /**
         * The preview callback is cleared here unless the early-callback quirk is on; in that case
         * release removes it instead.
         */
        private void stopCameraPreviewSynchronous() {
            Logger.logDebug("CDL.Camera1", "stopCameraPreviewSynchronous()");
            try {
                synchronized (cameraLock) {
                    if (camera == null) {
                        Log.e("CDL.Camera1", "stopCameraPreviewSynchronous(): mCamera is null!");
                        return;
                    }
                    if (!DeviceQuirks.usesEarlyPreviewCallback()) {
                        Logger.logDebug("CDL.Camera1", "mCamera.setPreviewCallback(null)");
                        camera.setPreviewCallback(null);
                    }
                    Logger.logDebug("CDL.Camera1", "mCamera.stopPreview()");
                    camera.stopPreview();
                    autoFocusing = false;
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in stopCameraPreviewSynchronous():", e);
            }
        }

        /**
         * Sized for the Y plane only: 1280 x 720 needs 921600 bytes. Both buffers are reallocated
         * together, and only when the size changes.
         */
        private void allocateFrameBuffers(int width, int height) {
            int size = width * height;
            long startTime = System.currentTimeMillis();
            if (frameBytes == null || frameBytes.length != size) {
                frameBytes = new byte[size];
                frameBuffer = ByteBuffer.allocateDirect(size);
            }
            Logger.logVerbose("CDL.Camera1", "Allocation time " + (System.currentTimeMillis() - startTime) + " ms");
        }

        @TargetApi(15)
        private void setEis(boolean enable) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(enable);
                }
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setEIS(" + enable + "): " + e);
            }
        }

        /**
         * Opens the camera when the focus modes aren't cached yet.
         */
        private boolean hasFocusMode(String mode) {
            try {
                if (focusModes == null && !openCamera()) {
                    return false;
                }
                for (String supported : focusModes) {
                    if (supported.equals(mode)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in hasFocusMode(" + mode + "): " + e);
            }
            return false;
        }

        /**
         * Returns [min, max], or null on failure.
         */
        public int[] getExposureCompensationRange() {
            try {
                Camera.Parameters parameters = camera.getParameters();
                int maxExposureCompensation = parameters.getMaxExposureCompensation();
                return new int[]{parameters.getMinExposureCompensation(), maxExposureCompensation};
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in getExposureCompensationRange(): " + e);
                return null;
            }
        }

        /**
         * Skipped when the range is [0, 0] or the step is not positive.
         */
        public void setExposureCompensation() {
            try {
                Camera.Parameters parameters = camera.getParameters();
                int minExposureCompensation = parameters.getMinExposureCompensation();
                int maxExposureCompensation = parameters.getMaxExposureCompensation();
                float exposureCompensationStep = parameters.getExposureCompensationStep();
                if (maxExposureCompensation == 0 && minExposureCompensation == 0 || exposureCompensationStep <= 0.0F) {
                    return;
                }
                parameters.setExposureCompensation(exposureComp);
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setExposureCompensation(): " + e);
            }
        }

        /**
         * The mode string goes to the camera unchanged, and the shared flags change only after the
         * camera accepted the parameters.
         */
        public void setWhiteBalance(boolean enable, String mode) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    if (enable) {
                        parameters.setWhiteBalance(mode);
                        camera.setParameters(parameters);
                        whiteBalanceLocked = true;
                        whiteBalance = mode;
                    } else {
                        whiteBalanceLocked = false;
                    }
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Could not set White Balance mode to " + mode + ":" + e);
            }
        }

        /**
         * Reopens only when a camera was open. Cached flash and focus modes are cleared so they
         * are read again for the new camera.
         */
        @Override
        public boolean setCameraType(CameraFacing type) {
            if (!hasCameraType(type)) {
                return false;
            }
            if (cameraType != type) {
                boolean wasDecoding = decodingEnabled;
                boolean wasPreviewing = previewRequested || previewStarted;
                boolean wasOpen = camera != null;
                if (wasOpen) {
                    stopDecoding();
                    stopPreview(true);
                    releaseCamera(true);
                }
                cameraType = type;
                flashModes = null;
                focusModes = null;
                if (wasOpen) {
                    if (!openCamera()) {
                        return false;
                    }
                    if (wasPreviewing) {
                        startPreview();
                    }
                    if (wasDecoding) {
                        startDecoding();
                    }
                }
                return true;
            }
            cameraType = type;
            return true;
        }

        /**
         * Opens the camera when needed; from the main thread that waits up to 5 s for the
         * background open.
         */
        @Override
        public PreviewSize getPreviewSize() {
            if (!openCamera()) {
                return null;
            }
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                return new PreviewSize(size.width, size.height);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public List<PreviewSize> getSupportedPreviewSizes() {
            List<PreviewSize> sizes = new ArrayList<>();
            try {
                for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                    sizes.add(new PreviewSize(size.width, size.height));
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Could not retrieve the list of Camera1 preview sizes supported: " + e);
            }
            return sizes;
        }

        /**
         * Waits up to 5 s for a pending release. On the background thread it opens directly,
         * because posting there and waiting would block that same thread. Elsewhere it posts the
         * open and waits up to 5 s, returning false when the open fails or the wait times out.
         */
        @Override
        public synchronized boolean openCamera() {
            Logger.logDebug("CDL.Camera1", "openCamera()");
            if (!cameraOpenLock.block(5000L)) {
                Log.e("CDL.Camera1", "openCamera(): Timeout waiting for camera to close!");
            }
            if (camera != null) {
                return true;
            }
            if (Thread.currentThread() == backgroundThread) {
                Log.w("CDL.Camera1", "openCamera() called on background thread!");
                return openCameraSynchronous();
            }
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean[] opened = new boolean[1];
            postBackground(new Runnable() {
                @Override
                public void run() {
                    opened[0] = openCameraSynchronous();
                    latch.countDown();
                }
            });
            Logger.logDebug("CDL.Camera1", "Waiting for camera to open...");
            try {
                latch.await(5000L, TimeUnit.MILLISECONDS);
                return opened[0] && camera != null;
            } catch (InterruptedException e) {
                Log.e("CDL.Camera1", "Timeout waiting for camera to open");
                return false;
            }
        }

        /**
         * Camera1 zoom is an index from 0 to getMaxZoom, so the level is truncated: 2.7 selects
         * index 2. Out-of-range levels are stored but not applied.
         */
        @Override
        public void setZoom(boolean mode, float level) {
            if (!mode) {
                zoomEnabled = false;
                return;
            }
            try {
                zoomEnabled = true;
                Camera.Parameters parameters = camera.getParameters();
                int zoom = (int) level;
                zoomLevel = level;
                if (level <= parameters.getMaxZoom() && level >= 0.0F) {
                    parameters.setZoom(zoom);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in setting Camera Zoom: " + e);
            }
        }

        /**
         * In Camera.CameraInfo, facing 0 is back and 1 is front.
         */
        @Override
        public boolean hasCameraType(CameraFacing type) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int id = 0; id < numberOfCameras; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                int facing = info.facing;
                if (facing == 0 && type == CameraFacing.BackFacing) {
                    return true;
                }
                if (facing == 1 && type == CameraFacing.FrontFacing) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same as the Camera2 controller: queued decodes are removed, and decodeFrame discards a
         * decode that is already running.
         */
        @Override
        public void stopDecoding() {
            frameState = 0;
            decodingEnabled = false;
            if (decoderHandler != null) {
                decoderHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Maximum zoom index as a float, or -1 when the camera is unavailable.
         */
        @Override
        public float getMaxZoom() {
            int maxZoom;
            try {
                maxZoom = camera.getParameters().getMaxZoom();
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in getting Max Zoom: " + e);
                return -1.0F;
            }
            return maxZoom;
        }

        @Override
        public boolean isZoomSupported() {
            try {
                return camera.getParameters().isZoomSupported();
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in checking if Zoom is Supported: " + e);
                return false;
            }
        }

        @Override
        public void startDecoding() {
            decodingEnabled = true;
            frameState = 1;
            if (decoderHandler == null) {
                startDecoderThread();
            }
        }

        @Override
        public View getCameraPreview() {
            if (preview == null) {
                preview = new Camera1Preview(context);
            }
            return preview;
        }

        /**
         * True when "torch" is among the supported flash modes; opens the camera if they aren't
         * cached yet.
         */
        @Override
        public boolean hasTorch() {
            Logger.logDebug("CDL.Camera1", "hasTorch()");
            if (flashModes == null && (!openCamera() || flashModes == null)) {
                return false;
            }
            try {
                for (String mode : flashModes) {
                    if (mode.equals("torch")) {
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                Logger.logDebug("CDL.Camera1", "Error in retreiving supported flash modes");
            }
            return false;
        }

        /**
         * Marks the preview requested, opens the camera, and sets the display and orientation.
         * Frames start only when the surface exists; otherwise surfaceCreated retries later. After
         * the start, torch, focus, white balance and exposure are reapplied, and the preview
         * callback is registered unless the early-callback quirk already did so.
         */
        @Override
        public void startPreview() {
            Logger.logDebug("CDL.Camera1", "startCameraPreview()");
            previewRequested = true;
            if (previewStarted) {
                Logger.logDebug("CDL.Camera1", "startCameraPreview() preview already started");
                return;
            }
            try {
                if (!openCamera()) {
                    return;
                }
                synchronized (cameraLock) {
                    Logger.logDebug("CDL.Camera1", "mHolder " + surfaceHolder);
                    Logger.logDebug("CDL.Camera1", "mSurfaceCreated " + surfaceCreated);
                    if (surfaceHolder != null && surfaceCreated) {
                        Logger.logDebug("CDL.Camera1", "mCamera.setPreviewDisplay(mHolder)");
                        camera.setPreviewDisplay(surfaceHolder);
                    }
                    int orientation = getDisplayOrientation();
                    Logger.logDebug("CDL.Camera1", "mCamera.setDisplayOrientation(" + orientation + ")");
                    camera.setDisplayOrientation(orientation);
                    Log.i("Camera Running", "Camera1");
                    setZoom(zoomEnabled, zoomLevel);
                    if (surfaceCreated) {
                        Logger.logDebug("CDL.Camera1", "mCamera.startPreview()");
                        camera.startPreview();
                        previewStarted = true;
                        setTorch(torchOn);
                        setFocusMode(focusMode);
                        setWhiteBalance(whiteBalanceLocked, whiteBalance);
                        if (!fixedExposure) {
                            exposureComp = settings.getInt("custom_exposure_comp_val", 0);
                            // Clamped to the device range before applying; for example, 20 with
                            // range -12..12 becomes 12.
                            if (exposureComp >= getExposureCompensationRange()[1]) {
                                exposureComp = getExposureCompensationRange()[1];
                            } else if (exposureComp <= getExposureCompensationRange()[0]) {
                                exposureComp = getExposureCompensationRange()[0];
                            }
                            setExposureCompensation();
                        }
                    }
                    if (!DeviceQuirks.usesEarlyPreviewCallback()) {
                        Logger.logDebug("CDL.Camera1", "mCamera.setPreviewCallback(this)");
                        camera.setPreviewCallback(this);
                    }
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "startCameraPreview: " + e);
            }
        }

        /**
         * Stores the resolution even when no camera is open. With a camera, the best supported
         * preview size is applied and the picture size matched to it; a picture-size failure is
         * tolerated separately.
         */
        @Override
        public void setDecoderResolution(DecoderResolution resolution) {
            Logger.logDebug("CDL.Camera1", "setDecoderResolution(" + resolution + ")");
            decoderResolution = resolution;
            if (camera == null) {
                return;
            }
            try {
                PreviewSize requested = Utilities.resolutionToSize(resolution);
                PreviewSize best = Utilities.getBestPreviewSize(camera, requested.width, requested.height);
                if (best == null) {
                    Logger.logDebug("CDL.Camera1", "Could not retreive best size in setDecoderResolution");
                    previewHeight = requested.height;
                    previewWidth = requested.width;
                    return;
                }
                previewWidth = best.width;
                previewHeight = best.height;
                Camera.Parameters parameters = camera.getParameters();
                Logger.logDebug("CDL.Camera1", "p.setPreviewSize(" + best.width + ", " + best.height + ")");
                parameters.setPreviewSize(best.width, best.height);
                frameSize = best;
                camera.setParameters(parameters);
                try {
                    parameters.setPictureSize(best.width, best.height);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Log.e("CDL.Camera1", "Could not set picture size to match preview size: " + e);
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "setDecoderResolution(" + resolution + "):" + e);
            }
        }

        /**
         * With no camera, the lock is simply reopened. A closed lock means a release is pending
         * and the call returns; otherwise the lock closes and the release runs here or on the
         * background thread.
         */
        @Override
        public void releaseCamera(boolean synchronously) {
            Logger.logDebug("CDL.Camera1", "releaseCamera(synchronous " + synchronously + ")");
            if (camera == null) {
                Logger.logDebug("CDL.Camera1", "releaseCamera(): camera already closed");
                cameraOpenLock.open();
                return;
            }
            if (!cameraOpenLock.block(1L)) {
                Logger.logDebug("CDL.Camera1", "releaseCamera(): releaseCamera() already pending");
                return;
            }
            cameraOpenLock.close();
            if (synchronously) {
                releaseCameraSynchronous();
            } else {
                postBackground(new Runnable() {
                    @Override
                    public void run() {
                        releaseCameraSynchronous();
                    }
                });
            }
        }

        /**
         * Frames from an earlier camera object are ignored. Processing runs under cameraLock so it
         * can't overlap a release.
         */
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            Logger.logVerbose("CDL.Camera1", "onPreviewFrame()");
            if (camera != this.camera) {
                Log.e("CDL.Camera1", "Got preview frame for wrong camera!");
                return;
            }
            if (!decodingEnabled) {
                Logger.logVerbose("CDL.Camera1", "onPreviewFrame(): Dropping frame while decoding is disabled");
                return;
            }
            try {
                synchronized (cameraLock) {
                    processFrame(bytes);
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in onPreviewFrame:", e);
            }
        }

        /**
         * Same rotation compensation formula as the Camera2 controller, using the camera info of
         * the open id.
         */
        @Override
        public int getDisplayOrientation() {
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int degrees = 0;
            if (winManager == null) {
                return 0;
            }
            int rotation = winManager.getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Logger.logDebug("CDL.Camera1", "Camera rotation " + info.orientation);
            Logger.logDebug("CDL.Camera1", "Display rotation " + degrees);
            int facing = info.facing;
            int orientation = info.orientation;
            return (facing == 1 ? 360 - (orientation + degrees) % 360 : orientation - degrees + 360) % 360;
        }

        /**
         * Auto accepts continuous-picture, continuous-video or auto; fixed needs "fixed"; any
         * other mode is unsupported.
         */
        @Override
        public boolean supportsFocusMode(FocusMode mode) {
            switch (mode) {
                case Focus_Auto:
                    return hasFocusMode("continuous-picture") || hasFocusMode("continuous-video") || hasFocusMode("auto");
                case Focus_Fix:
                    return hasFocusMode("fixed");
                default:
                    return false;
            }
        }

        /**
         * An unsupported flash mode makes setParameters throw, which is caught and logged.
         */
        @Override
        public void setTorch(boolean on) {
            Logger.logDebug("CDL.Camera1", "setTorch(" + on + ")");
            Camera current = camera;
            if (current == null) {
                return;
            }
            try {
                Camera.Parameters parameters = current.getParameters();
                String mode;
                if (on) {
                    Logger.logVerbose("CDL.Camera1", "parameters.setFlashMode(FLASH_MODE_TORCH)");
                    mode = "torch";
                } else {
                    Logger.logVerbose("CDL.Camera1", "parameters.setFlashMode(FLASH_MODE_OFF)");
                    mode = "off";
                }
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.e("CDL.Camera1", "Could not set flash mode to " + on + ":" + e);
            }
        }

        @Override
        public String getFocusMode() {
            return currentFocusMode();
        }

        /**
         * Retry mode forces "auto" whatever mode is requested, but still records the requested
         * mode. Otherwise auto prefers continuous-picture, then continuous-video, then auto, and
         * fixed needs "fixed". Any other mode, or a failed apply, returns false.
         */
        @Override
        public boolean setFocusMode(FocusMode mode) {
            Logger.logDebug("CDL.Camera1", "setFocus(" + mode + ")");
            if (!cameraImpl.openCamera()) {
                return false;
            }
            try {
                if (autoFocusRetry) {
                    Logger.logDebug("CDL.Camera1", "setFocusMode(FOCUS_MODE_AUTO)");
                    applyFocusMode("auto");
                    focusMode = mode;
                    return true;
                }
                switch (mode) {
                    case Focus_Auto:
                        if (focusModes.contains("continuous-picture")) {
                            Logger.logDebug("CDL.Camera1", "setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE)");
                            if (applyFocusMode("continuous-picture")) {
                                focusMode = mode;
                                return true;
                            }
                        }
                        if (focusModes.contains("continuous-video")) {
                            Logger.logDebug("CDL.Camera1", "setFocusMode(FOCUS_MODE_CONTINUOUS_VIDEO)");
                            if (applyFocusMode("continuous-video")) {
                                focusMode = mode;
                                return true;
                            }
                        }
                        if (focusModes.contains("auto")) {
                            Logger.logDebug("CDL.Camera1", "setFocusMode(FOCUS_MODE_AUTO)");
                            if (applyFocusMode("auto")) {
                                focusMode = mode;
                                return true;
                            }
                        }
                        break;
                    case Focus_Fix:
                        if (focusModes.contains("fixed")) {
                            Logger.logDebug("CDL.Camera1", "setFocusMode(FOCUS_MODE_FIXED)");
                            if (applyFocusMode("fixed")) {
                                focusMode = mode;
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            } catch (Exception e) {
                Log.e("CDL.Camera1", "setFocus: " + e);
                return false;
            }
        }

        /**
         * Clears the request flag, turns the torch off and cancels a running focus before
         * stopping. Afterwards the camera is also released unless shouldReleaseOnStop excludes the
         * device.
         */
        @Override
        public void stopPreview(boolean synchronously) {
            Logger.logDebug("CDL.Camera1", "stopCameraPreview(synchronous " + synchronously + ")");
            previewRequested = false;
            if (camera != null && previewStarted) {
                setTorch(false);
                previewStarted = false;
                if (autoFocusing) {
                    camera.cancelAutoFocus();
                    Logger.logDebug("CDL.Camera1", "cancelled auto focus");
                }
                try {
                    if (synchronously) {
                        stopCameraPreviewSynchronous();
                    } else {
                        postBackground(new Runnable() {
                            @Override
                            public void run() {
                                stopCameraPreviewSynchronous();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("CDL.Camera1", "Error in stopCameraPreview(): " + e);
                }
                if (shouldReleaseOnStop()) {
                    releaseCamera(synchronously);
                }
                return;
            }
            Logger.logDebug("CDL.Camera1", "stopCameraPreview(): Preview is already stopped");
        }

        /**
         * Stops the preview, then releases under cameraLock. cameraOpenLock is reopened on both
         * the already-closed and the released paths, so waiting opens can continue.
         */
        void releaseCameraSynchronous() {
            Logger.logDebug("CDL.Camera1", "releaseCameraSynchronous()");
            try {
                stopCameraPreviewSynchronous();
                synchronized (cameraLock) {
                    if (camera == null) {
                        Logger.logDebug("CDL.Camera1", "releaseCamera(): camera already closed");
                        cameraOpenLock.open();
                        return;
                    }
                    cameraOpenLock.close();
                    if (DeviceQuirks.usesEarlyPreviewCallback()) {
                        Logger.logDebug("CDL.Camera1", "mCamera.setPreviewCallback(null)");
                        camera.setPreviewCallback(null);
                    }
                    Logger.logDebug("CDL.Camera1", "mCamera.release()");
                    camera.release();
                    camera = null;
                    activeCamera = null;
                    cameraOpenLock.open();
                }
            } catch (Exception e) {
                Log.e("CDL.Camera1", "Error in releaseCameraSynchronous(): " + e);
            }
        }

        /**
         * Reads the preview size from the camera on each frame. The first width * height bytes of
         * the NV21 frame are copied only while the decoder is idle, then the decode is posted with
         * stride equal to width. Retry mode triggers auto focus on every posted frame;
         * focus-on-count does so only from the 20th frame without a decode.
         */
        void processFrame(byte[] bytes) {
            Logger.logVerbose("CDL.Camera1", "onPreviewFrame2()");
            if (!decodingEnabled) {
                Logger.logVerbose("CDL.Camera1", "onPreviewFrame2 dropping frame while decoding is disabled");
                return;
            }
            long startTime = System.currentTimeMillis();
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int width = size.width;
            final int height = size.height;
            allocateFrameBuffers(width, height);
            if (frameState == 1) {
                // The luminance plane of the NV21 frame is the grayscale image
                ((Buffer) frameBuffer).rewind();
                frameBuffer.put(bytes, 0, width * height);
                ((Buffer) frameBuffer).rewind();
            }
            Logger.logVerbose("CDL.Camera1",
                    "NV21 to grayscale conversion time " + (System.currentTimeMillis() - startTime) + " ms");
            if (!decodingEnabled) {
                Logger.logVerbose("CDL.Camera1", "onPreviewFrame2 dropping frame while decoding is disabled");
                return;
            }
            if (frameState == 1) {
                frameState = 0;
                if (focusOnCount) {
                    if (autoFocusCounter >= 20) {
                        applyFocusMode("auto");
                        autoFocusRunnable.run();
                    }
                    autoFocusCounter++;
                } else if (autoFocusRetry) {
                    applyFocusMode("auto");
                    autoFocusRunnable.run();
                }
                decoderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodeFrame(frameBuffer, width, height, width);
                    }
                });
            }
        }

        /**
         * SurfaceView that registers itself for holder callbacks and scales to cover its parent.
         * The push-buffer type call is ignored on current platform versions.
         */
        public class Camera1Preview extends SurfaceView implements SurfaceHolder.Callback {
            private Camera1Preview(Context context) {
                super(context);
                Logger.logDebug("CDL.CameraPreview", "CameraPreview(Context)");
                surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            @Override
            @SuppressLint("DrawAllocation")
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                Logger.logDebug("CDL.CameraPreview", "onMeasure()");
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = getMeasuredWidth();
                int measuredHeight = getMeasuredHeight();
                Logger.logDebug("CDL.CameraPreview",
                        "onMeasure(): super-measured size: " + measuredWidth + " x " + measuredHeight);
                // Preview sizes are landscape, so width and height are swapped for portrait
                // orientations and kept for 0 and 180 degrees. Example: 1280 x 720 at 90 degrees
                // is treated as a 720 x 1280 image. In a 1080 x 2000 view, 1080*1280 < 2000*720,
                // so the view becomes 1125 x 2000 with an x offset of -22.5.
                PreviewSize size = cameraImpl.getPreviewSize();
                if (size != null) {
                    int imageHeight = size.width;
                    int imageWidth = size.height;
                    int orientation = Camera1Controller.this.getDisplayOrientation();
                    if (orientation != 90 && orientation != 270) {
                        int swap = imageHeight;
                        imageHeight = imageWidth;
                        imageWidth = swap;
                    }
                    Logger.logDebug("CDL.CameraPreview", "onMeasure(): camera image size: " + imageWidth + " x " + imageHeight);
                    int scaledByHeight = measuredWidth * imageHeight;
                    int scaledByWidth = measuredHeight * imageWidth;
                    int finalWidth;
                    int finalHeight;
                    if (scaledByHeight < scaledByWidth) {
                        finalWidth = scaledByWidth / imageHeight;
                        finalHeight = measuredHeight;
                    } else {
                        finalHeight = scaledByHeight / imageWidth;
                        finalWidth = measuredWidth;
                    }
                    setMeasuredDimension(finalWidth, finalHeight);
                    Logger.logDebug("CDL.CameraPreview", "onMeasure: window final size: " + finalWidth + " x " + finalHeight);
                    float offsetX = (measuredWidth - finalWidth) / 2.0F;
                    float offsetY = (measuredHeight - finalHeight) / 2.0F;
                    Logger.logDebug("CDL.CameraPreview",
                            String.format(Locale.getDefault(), "onMeasure: offset %f %f", offsetX, offsetY));
                    setTranslationX(offsetX);
                    setTranslationY(offsetY);
                }
            }

            /**
             * Reapplies the orientation on surface changes; with no camera the call throws and is
             * logged.
             */
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.logDebug("CDL.CameraPreview", "surfaceChanged(" + width + ", " + height + ")");
                int orientation = Camera1Controller.this.getDisplayOrientation();
                try {
                    Camera1Controller.this.camera.setDisplayOrientation(orientation);
                } catch (Exception e) {
                    Log.e("CDL.CameraPreview", "setDisplayOrientation() is called on a null Camera1 object");
                }
            }

            /**
             * Starts a preview that was requested before the surface existed.
             */
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.logDebug("CDL.CameraPreview", "surfaceCreated()");
                surfaceCreated = true;
                startPreviewIfPending();
            }

            /**
             * Stops the preview together with the surface. The cleared flag makes startPreview
             * wait for a new surface before starting frames.
             */
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.logDebug("CDL.CameraPreview", "surfaceDestroyed");
                surfaceCreated = false;
                Camera1Controller.this.stopPreview(cameraStopping);
            }
        }
    }

    /**
     * Names persisted in ConfigStore by dpmModeName and read back by parseDpmMode.
     */
    public enum DpmMode {
        CD_DPM_Disabled,
        CD_DPM_DarkOnLight,
        CD_DPM_LightOnDark,
        CD_DPM_LaserChemEtch
    }

    private enum VerificationMode {
        CD_Verification_None,
        CD_Verification_ISO15415,
        CD_Verification_AIMDPM
    }

    /**
     * Stored codes differ from the ordinals: Disabled 0, DL 1, JSON-DL 2, string match/replace 4,
     * GS1 5, UDI 6, ISO 7 (see mapParsingMode).
     */
    public enum DataParsingMode {
        CD_DataParsing_Disabled,
        CD_DataParsing_DLParsing,
        CD_DataParsing_StrMatchReplace,
        CD_DataParsing_GS1Parsing,
        CD_DataParsing_ISOParsing,
        CD_DataParsing_UDIParsing,
        CD_DataParsing_JSONDLParsing
    }

    /**
     * applySavedSettings derives these from the native performance mask through Utilities.
     */
    public enum PerformanceType {
        CD_PerformanceType_Undefined,
        CD_PerformanceType_LOW_CONTRAST,
        CD_PerformanceType_MULTICODE,
        CD_PerformanceType_DPM,
        CD_PerformanceType_PARSE_DL,
        CD_PerformanceType_PARSE_GS1,
        CD_PerformanceType_PARSE_UDI,
        CD_PerformanceType_VERIFIER
    }

    /**
     * License families; the constant licenseType selects one for the whole class.
     */
    private enum LicenseType {
        CD_License_Gemalto,
        CD_License_EDK,
        CD_License_Expiration,
        CD_License_Gemalto_UnEnv
    }

    /**
     * The native values are 0, 1, 2, 3, 11, 12 and 21 rather than the ordinals; setSecurityLevel
     * and getSecurityLevel translate between them.
     */
    public enum SecurityLevel2 {
        CD_DecoderSecurityLevel0,
        CD_DecoderSecurityLevel1,
        CD_DecoderSecurityLevel2,
        CD_DecoderSecurityLevel3,
        CD_DecoderSecurityLevel11,
        CD_DecoderSecurityLevel12,
        CD_DecoderSecurityLevel21
    }
}
