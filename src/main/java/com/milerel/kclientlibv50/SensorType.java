/*
 * Turns Android motion, environment, step, location and activity-recognition readings into values
 * written into form fields, each followed by a script event. One instance is the listener for
 * every hardware sensor it starts and for location updates. Each start method stores target field
 * names, looks up the sensor through a shared, lazily created SensorManager and registers itself;
 * each stop method unregisters that sensor and nulls its reference. onSensorChanged,
 * onLocationChanged and the activity receiver find the topmost form handling the matching event
 * key, write formatted values and run that event's script. Start and stop methods return an empty
 * string on success and a message otherwise.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Callbacks for all started sensors arrive at this one listener, so dispatch depends on comparing
 * event.sensor with the stored sensor references, and a null reference means that sensor is not
 * running.
 */
public class SensorType implements android.hardware.SensorEventListener, android.location.LocationListener {

   /**
    * The constants after UNDEFINED are in the same order as the numeric codes 1 to 12 accepted by
    * sensorKindFromCode.
    */
   public static enum SensorKind {
       UNDEFINED, Accelerometer, Gyroscope, Magnetic, Orientation, Proximity, AmbientTemperature, Light, AtmosphericPressure, RelativeHumidity, Activity, Pedometer, Location
   }

   /**
    * Codes 1 to 12 follow enum order after UNDEFINED, so 7 gives Light and 12 gives Location,
    * while 0, negatives and anything above 12 give UNDEFINED. The event keys used further down,
    * such as "A_(7)" for the light sensor, carry the same numbers as these codes.
    */
   public static SensorKind sensorKindFromCode(int sensorCode) {
      if (sensorCode == 1) {
         return SensorKind.Accelerometer;
      } else if (sensorCode == 2) {
         return SensorKind.Gyroscope;
      } else if (sensorCode == 3) {
         return SensorKind.Magnetic;
      } else if (sensorCode == 4) {
         return SensorKind.Orientation;
      } else if (sensorCode == 5) {
         return SensorKind.Proximity;
      } else if (sensorCode == 6) {
         return SensorKind.AmbientTemperature;
      } else if (sensorCode == 7) {
         return SensorKind.Light;
      } else if (sensorCode == 8) {
         return SensorKind.AtmosphericPressure;
      } else if (sensorCode == 9) {
         return SensorKind.RelativeHumidity;
      } else if (sensorCode == 10) {
         return SensorKind.Activity;
      } else if (sensorCode == 11) {
         return SensorKind.Pedometer;
      } else if (sensorCode == 12) {
         return SensorKind.Location;
      } else {
         return SensorKind.UNDEFINED;
      }
   }

   /**
    * Shared by all sensor kinds: the first start call that gets it from its Context creates it,
    * later starts reuse it whatever Context they pass, and stop methods return at once while it is
    * still null.
    */
   private android.hardware.SensorManager sensorManager = null;

   /* Accelerometer. */
   private android.hardware.Sensor accelerometer = null;
   /**
    * Requested sampling period for registerListener, set to 1000 times updateFrequency, in
    * microseconds. With averaging on, it is also the report interval, compared against event times
    * in the same unit.
    */
   private int accelerometerDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Names of the form fields that receive the raw axis values; the delta fields below receive the
    * same values with the filtered gravity estimate subtracted.
    */
   private String accelerometerXField = null;
   private String accelerometerYField = null;
   private String accelerometerZField = null;
   private String accelerometerDeltaXField = null;
   private String accelerometerDeltaYField = null;
   private String accelerometerDeltaZField = null;
   /**
    * Low-pass gravity estimate per axis, recreated at zero by each successful startAccelerometer
    * call before registration.
    */
   private double gravity[] = null;
   /**
    * Weight kept from the previous gravity estimate; 0.8 keeps 80% of the old value and takes 20%
    * of each new sample. Replaced by the alpha argument on every start call.
    */
   private double filterAlpha = 0.8;

   /**
    * When true, samples are summed and only their mean is written once per report interval; when
    * false each event is written as it arrives.
    */
   private boolean accelerometerAveraging = false;
   /**
    * Event time of the last report, in the unit of nowMillis; zeroed on start so the first
    * sample's check measures against the event clock itself.
    */
   private long accelerometerLastReportTime = 0;
   /**
    * Raw values summed since the last report, divided by the sample count when a report is
    * written.
    */
   private double accelerometerSumX = 0;
   private double accelerometerSumY = 0;
   private double accelerometerSumZ = 0;
   /**
    * Gravity-removed values summed since the last report, feeding the delta fields.
    */
   private double accelerometerDeltaSumX = 0;
   private double accelerometerDeltaSumY = 0;
   private double accelerometerDeltaSumZ = 0;
   /**
    * Time of the previous sample; -1 marks that no sample has arrived since the last start.
    */
   private long accelerometerLastTimestamp;
   /**
    * Number of samples in the current sums, held as a double so the means are floating-point
    * divisions. Zero tells the next sample to overwrite the sums rather than add to them.
    */
   private double accelerometerSampleCount = 0;

   /* Gyroscope. */
   private android.hardware.Sensor gyroscope = null;
   /**
    * Same unit and use as the accelerometer delay: requested period in microseconds and, with
    * averaging on, the report interval.
    */
   private int gyroscopeDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Form fields for the three rotation axes, written raw or as window means.
    */
   private String gyroXField = null;
   private String gyroYField = null;
   private String gyroZField = null;

   /**
    * Averaging state mirrors the accelerometer's without any gravity filter: sums, count and
    * timestamps are reset by start and consumed in the same way.
    */
   private boolean gyroAveraging = false;
   private long gyroLastReportTime = 0;
   private double gyroSumX = 0;
   private double gyroSumY = 0;
   private double gyroSumZ = 0;
   private long gyroLastTimestamp;
   private double gyroSampleCount = 0;

   /* Magnetic field. */
   private android.hardware.Sensor magnetometer = null;
   /**
    * Requested period in microseconds, also used as the throttle interval when the filter flag is
    * on.
    */
   private int magnetometerDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Form fields for the three magnetic field axes, always written with the latest sample.
    */
   private String magnetometerXField = null;
   private String magnetometerYField = null;
   private String magnetometerZField = null;

   /**
    * For this sensor the flag only throttles how often values are written; no sums exist, so a
    * report shows the sample that closed the interval.
    */
   private boolean magnetometerAveraging = false;
   private long magnetometerLastReportTime = 0;
   private long magnetometerLastTimestamp;

   /* Orientation. */
   private android.hardware.Sensor orientationSensor = null;
   /**
    * Requested period in microseconds, also the throttle interval when filtering is on.
    */
   private int orientationDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Filled from event values 1, 2 and 0 respectively in onSensorChanged.
    */
   private String orientationPitchField = null;
   private String orientationRollField = null;
   private String orientationAzimuthField = null;

   /**
    * Throttle-only state like the magnetometer's: a last report time and a previous-sample time,
    * with -1 meaning none since start.
    */
   private boolean orientationAveraging = false;
   private long orientationLastReportTime = 0;
   private long orientationLastTimestamp;


   /* Proximity. */
   private android.hardware.Sensor proximitySensor = null;
   /**
    * Requested period in microseconds; this sensor has no throttling of its own.
    */
   private int proximityDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Receives 1000 times the first proximity value on every event.
    */
   private String proximityField = null;

   /* Ambient temperature. */
   private android.hardware.Sensor ambientTemperatureSensor = null;
   private int ambientTemperatureDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Receives the first event value of the temperature sensor on every event.
    */
   private String ambientTemperatureField = null;

   /* Light. */
   private android.hardware.Sensor lightSensor = null;
   private int lightDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Receives the first event value of the light sensor on every event.
    */
   private String lightField = null;

   /* Atmospheric pressure. */
   private android.hardware.Sensor pressureSensor = null;
   private int pressureDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Receives the first event value of the pressure sensor on every event.
    */
   private String pressureField = null;


   /* Relative humidity. */
   private android.hardware.Sensor humiditySensor = null;
   private int humidityDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
   /**
    * Receives the first event value of the humidity sensor on every event.
    */
   private String humidityField = null;


   /* Activity recognition. */
   private int activityIntervalMs = 1000;
   /**
    * Receive the mapped code of the chosen activity and that activity's confidence.
    */
   private String activityTypeField = null;
   private String activityConfidenceField = null;
   /**
    * True only between a successful registerReceiver and the matching unregisterReceiver, so
    * stopActivityRecognition never unregisters a receiver that is not registered.
    */
   private boolean activityReceiverRegistered = false;

   /**
    * Broadcast handed to the activity API; kept so removeActivityUpdates can cancel the same
    * request later.
    */
   android.app.PendingIntent activityIntent = null;

   /**
    * Registered dynamically for the package-scoped activity action; registerReceiver is called
    * without a Handler, so onReceive runs on the main thread.
    */
   private final android.content.BroadcastReceiver activityReceiver =
      new android.content.BroadcastReceiver() {
         @Override
         public void onReceive(final android.content.Context c, android.content.Intent i) {
            i.getAction();

            // The form is looked up before the result is read; with no form the result is still
            // scanned but nothing is written and no script runs.
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(10)", CMyFormDlg.EventScope.TopestWithEvent);

            // Starting below any real confidence makes the first eligible activity win; if none
            // qualifies, confidence stays -1 and the type stays 0.
            int bestConfidence = -1;
            int bestType = 0;

            // Reads the recognition result that the activity service attached to the broadcast
            // Intent.
            com.google.android.gms.location.ActivityRecognitionResult result =
               com.google.android.gms.location.ActivityRecognitionResult.extractResult(i);

            // Get the most probable activity using confidence (ON_FOOT is skipped).
            for (com.google.android.gms.location.DetectedActivity activity: result.getProbableActivities()) {
               // The strict comparison keeps the earliest of tied activities, and ON_FOOT never
               // qualifies. Example: ON_FOOT 60 and WALKING 55 choose WALKING with confidence 55.
               if (activity.getConfidence() > bestConfidence &&
                   activity.getType() != com.google.android.gms.location.DetectedActivity.ON_FOOT) {
                  bestConfidence = activity.getConfidence();
                  bestType = activity.getType();
               }
            }

            // Mapping and writing happen only when a form handles the activity event.
            if (dlg != null) {
               String typeString;
               // Translates the platform activity constant into the numeric string written to the
               // form; any type without a case here, such as UNKNOWN, is written as "0".
               switch (bestType) {
                  case com.google.android.gms.location.DetectedActivity.IN_VEHICLE:
                     typeString = "6";
                     break;
                  case com.google.android.gms.location.DetectedActivity.ON_BICYCLE:
                     typeString = "7";
                     break;
                  case com.google.android.gms.location.DetectedActivity.RUNNING:
                     typeString = "5";
                     break;
                  case com.google.android.gms.location.DetectedActivity.STILL:
                     typeString = "1";
                     break;
                  case com.google.android.gms.location.DetectedActivity.TILTING:
                     typeString = "3";
                     break;
                  case com.google.android.gms.location.DetectedActivity.WALKING:
                     typeString = "4";
                     break;
                  default:
                     typeString = "0";
               }
               // Type is written before confidence, and both before the script runs, so the script
               // sees the pair from the same result.
               dlg.SetTarget(
                   activityTypeField,
                   typeString,
                   true,
                   false,
                   null);
               dlg.SetTarget(
                   activityConfidenceField,
                   CUtil.intToString(bestConfidence),
                   true,
                   false,
                   null);

               // Runs the activity event's script for the form's page; the new Handler binds to
               // the Looper of the thread running onReceive.
               new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(10)");
            }
         }
      };

    /**
     * Holds the step-counter sensor registered by startPedometer; onSensorChanged matches
     * pedometer events against this reference.
     */
    private android.hardware.Sensor solarSensor = null;
    /**
     * Requested period in microseconds for the step counter, with no throttling of its own.
     */
    private int pedometerDelay = android.hardware.SensorManager.SENSOR_DELAY_NORMAL;
    /**
     * Receives the step counter's first event value on every event.
     */
    private String pedometerField = null;


    /* Location. */
    private android.location.LocationManager locationManager = null;
    /**
     * Set by startLocation and cleared to null by stopLocation; onLocationChanged treats null and
     * empty names alike and skips those values.
     */
    private String locationLongitudeField = null;
    private String locationLatitudeField = null;
    private String locationAltitudeField = null;
    private String locationSpeedField = null;
    private String locationBearingField = null;
    private String locationAccuracyField = null;

    /* Accelerometer. */
    public String startAccelerometer(
        Context c,
        int updateFrequency,
        boolean filter,
        double alpha,
        String xField,
        String yField,
        String zField,
        String deltaXField,
        String deltaYField,
        String deltaZField) {
        // Stopping first removes any earlier accelerometer registration, so a restart never leaves
        // two registrations for the same sensor.
        stopAccelerometer();

        accelerometerXField = xField;
        accelerometerYField = yField;
        accelerometerZField = zField;
        accelerometerDeltaXField = deltaXField;
        accelerometerDeltaYField = deltaYField;
        accelerometerDeltaZField = deltaZField;

        // Alpha is stored before the sensor checks, so it changes even when this start fails.
        filterAlpha = alpha;

        try {
            // The manager is created only once; later starts reuse it even if they pass another
            // Context.
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            // getSystemService may return null, so that case ends the start with a message and
            // registers nothing.
            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // Uses the device's default accelerometer; a device without one gets the message and
            // nothing is registered.
            accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) return "Unable to access accelerometer sensor or no accelerometer sensor present!";

            // Example: updateFrequency 200 gives 200000 microseconds, a 200 ms period; 0 gives 0,
            // which is the value of SENSOR_DELAY_FASTEST.
            accelerometerDelay = 1000 * updateFrequency;
            accelerometerAveraging = filter;
            // Zeroing the report time and count and marking no previous sample makes the first
            // event after start open a fresh window.
            accelerometerLastReportTime = 0;
            accelerometerLastTimestamp = -1;
            accelerometerSampleCount = 0;

            // Gravity starts at zero, so early delta values carry most of gravity; with alpha 0.8
            // and a steady 9.8, the estimate reaches about 8.75 after ten samples.
            gravity = new double[3];
            gravity[0] = 0;
            gravity[1] = 0;
            gravity[2] = 0;

            // Registered last, after all state is ready, because events can be delivered on the
            // main thread as soon as this returns.
            sensorManager.registerListener(this, accelerometer, accelerometerDelay);
        } catch (Exception ex) {
            // Any exception becomes the returned message instead of reaching the caller.
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Activity recognition. */
    public String startActivityRecognition(
        Context c,
        int intervalMs,
        String typeField,
        String confidenceField
    ) {
        // Unregisters an earlier receiver and cancels an earlier request before the new field
        // names are stored.
        stopActivityRecognition();

        activityTypeField = typeField;
        activityConfidenceField = confidenceField;

        try {
           // Ensure the Google API client exists.
           CDadosCarregados.connectGoogleApi(c);
           if (CDadosCarregados.googleApiClient == null) return "Unable to access activity API!";

           // Broadcast that delivers the recognition results.
           String intentKey = c.getPackageName() + ".ACTIVITY_RECOGNITION";
           // Mutable so the activity service can add the result extras that extractResult reads in
           // the receiver.
           activityIntent = android.app.PendingIntent.getBroadcast(c, 13, new android.content.Intent(intentKey).setPackage(c.getPackageName()), android.app.PendingIntent.FLAG_MUTABLE);

           activityIntervalMs = intervalMs;
           // intervalMs goes to the API as the detection interval in milliseconds; results come
           // back as broadcasts of intentKey.
           com.google.android.gms.location.ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(CDadosCarregados.googleApiClient, activityIntervalMs, activityIntent);

           // The filter matches the same action string the PendingIntent carries.
           android.content.IntentFilter f = new android.content.IntentFilter();
           f.addAction(intentKey);
           // Registered on the project context, the same context stopActivityRecognition
           // unregisters from; the flag is set only after registration succeeds.
           CDadosCarregados.m_projectContext.registerReceiver(activityReceiver, f);
           activityReceiverRegistered = true;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /* Ambient temperature. */
    public String startAmbientTemperature(Context c, int updateFrequency, String ambientTemperatureField) {
        // Same sequence as the accelerometer: stop, store the field name, get the shared manager,
        // find the default sensor, set the period and register; no throttling applies.
        stopAmbientTemperature();

        this.ambientTemperatureField = ambientTemperatureField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // A device without this sensor gets the message and nothing is registered.
            ambientTemperatureSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE);
            if (ambientTemperatureSensor == null) return "Unable to access ambient temperature sensor or no ambient temperature sensor present!";
            ambientTemperatureDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, ambientTemperatureSensor, ambientTemperatureDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Atmospheric pressure. */
    public String startPressure(Context c, int updateFrequency, String pressureField) {
        // Stop, store the field, get the shared manager, find the default sensor, set the period
        // and register; no throttling applies.
        stopPressure();

        this.pressureField = pressureField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // A device without a pressure sensor gets the message and nothing is registered.
            pressureSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PRESSURE);
            if (pressureSensor == null) return "Unable to access atmospheric pressure sensor or no atmospheric pressure sensor present!";
            pressureDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, pressureSensor, pressureDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Gyroscope. */
    public String startGyroscope(Context c, int updateFrequency, boolean filter, String xField, String yField, String zField) {
        // Removes any earlier gyroscope registration before the new field names are stored.
        stopGyroscope();

        gyroXField = xField;
        gyroYField = yField;
        gyroZField = zField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            gyroscope = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_GYROSCOPE);
            if (gyroscope == null) return "Unable to access gyroscope sensor or no gyroscope sensor present!";
            gyroscopeDelay = 1000 * updateFrequency;
            // The filter flag enables sum-and-mean reporting as for the accelerometer, with no
            // gravity removal.
            gyroAveraging = filter;
            // Reset so the first event after start opens a fresh averaging window.
            gyroLastReportTime = 0;
            gyroLastTimestamp = -1;
            gyroSampleCount = 0;

            sensorManager.registerListener(this, gyroscope, gyroscopeDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Light. */
    public String startLight(Context c, int updateFrequency, String lightField) {
        // Stop, store the field, get the shared manager, find the default sensor, set the period
        // and register; no throttling applies.
        stopLight();

        this.lightField = lightField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // A device without a light sensor gets the message and nothing is registered.
            lightSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_LIGHT);
            if (lightSensor == null) return "Unable to access light sensor or no light sensor present!";
            lightDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, lightSensor, lightDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Location. */
    public String startLocation(
        CMyFormDlg dlg,
        int timeoutMillis,
        int accuracy,
        boolean background,
        String notificationTitle,
        String notificationText,
        String longitudeField,
        String latitudeField,
        String altitudeField,
        String speedField,
        String bearingField,
        String accuracyField) {
        // Removes earlier updates and stops the background service; that call also clears the
        // field names before the new ones are stored.
        stopLocation(dlg);

        locationLongitudeField = longitudeField;
        locationLatitudeField = latitudeField;
        locationAltitudeField = altitudeField;
        locationSpeedField = speedField;
        locationBearingField = bearingField;
        locationAccuracyField = accuracyField;

        try {
            // Background tracking is refused below API 21 before any permission prompt is shown.
            if (background && Build.VERSION.SDK_INT < 21) {
               return "Background location in Kalipso requires Android 5 or later.";
            }

            // Fine location permission is requested through the form; a false result ends the
            // start without touching the location manager.
            boolean requestWorked = dlg.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (!requestWorked) {
                return "User did not give permission to access location!";
            }
            // The manager stays local until requestLocationUpdates succeeds, so a failed start
            // leaves nothing for stopLocation to remove.
            LocationManager locationManager = (LocationManager)dlg.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return "LOCATION_SERVICE service not found!";
            }

            // Criteria lets the platform pick a provider from what the target fields need; each
            // requirement is dropped when its field name is empty.
            android.location.Criteria lc = new android.location.Criteria();

            // Horizontal accuracy matters only when longitude or latitude is wanted. accuracy 2
            // gives medium, 3 gives low, and any other value, such as 0 or 1, gives high.
            if (longitudeField.equals("") && latitudeField.equals("")) {
                lc.setHorizontalAccuracy(android.location.Criteria.NO_REQUIREMENT);
            } else {
                if (accuracy == 2) {
                    lc.setHorizontalAccuracy(android.location.Criteria.ACCURACY_MEDIUM);
                } else if (accuracy == 3) {
                    lc.setHorizontalAccuracy(android.location.Criteria.ACCURACY_LOW);
                } else {
                    lc.setHorizontalAccuracy(android.location.Criteria.ACCURACY_HIGH);
                }
            }

            // Altitude is required only when it has a target field, with the same mapping of
            // accuracy codes.
            if (altitudeField.equals("")) {
                lc.setVerticalAccuracy(android.location.Criteria.NO_REQUIREMENT);
                lc.setAltitudeRequired(false);
            } else {
                lc.setAltitudeRequired(true);

                if (accuracy == 2) {
                    lc.setVerticalAccuracy(android.location.Criteria.ACCURACY_MEDIUM);
                } else if (accuracy == 3) {
                    lc.setVerticalAccuracy(android.location.Criteria.ACCURACY_LOW);
                } else {
                    lc.setVerticalAccuracy(android.location.Criteria.ACCURACY_HIGH);
                }
            }

            // For speed, accuracy 2 and every code other than 3 give high; only 3 gives low.
            if (speedField.equals("")) {
                lc.setSpeedAccuracy(android.location.Criteria.NO_REQUIREMENT);
                lc.setSpeedRequired(false);
            } else {
                lc.setSpeedRequired(true);

                if (accuracy == 2) {
                    lc.setSpeedAccuracy(android.location.Criteria.ACCURACY_HIGH);
                } else if (accuracy == 3) {
                    lc.setSpeedAccuracy(android.location.Criteria.ACCURACY_LOW);
                } else {
                    lc.setSpeedAccuracy(android.location.Criteria.ACCURACY_HIGH);
                }
            }

            // Bearing follows the same mapping as speed: only accuracy 3 gives low.
            if (bearingField.equals("")) {
                lc.setBearingAccuracy(android.location.Criteria.NO_REQUIREMENT);
                lc.setBearingRequired(false);
            } else {
                lc.setBearingRequired(true);

                if (accuracy == 2) {
                    lc.setBearingAccuracy(android.location.Criteria.ACCURACY_HIGH);
                } else if (accuracy == 3) {
                    lc.setBearingAccuracy(android.location.Criteria.ACCURACY_LOW);
                } else {
                    lc.setBearingAccuracy(android.location.Criteria.ACCURACY_HIGH);
                }
            }

            // timeoutMillis is the minimum time between updates and 1 the minimum distance in
            // metres; passing the background worker's Looper makes onLocationChanged run on that
            // thread instead of the main thread.
            locationManager.requestLocationUpdates(timeoutMillis, 1, lc, this, CDadosCarregados.backgroundWorker.handler.getLooper());

            // Stored only now, so stopLocation removes updates only after they were actually
            // requested.
            this.locationManager = locationManager;

            // Start background service if requested.
            if (background) {
               // The service starts only after updates are requested and receives the notification
               // title and body as extras.
               android.content.Intent serviceIntent = new android.content.Intent(dlg, KLocationSensorService.class);
               serviceIntent.putExtra("NotificationTitle", notificationTitle);
               serviceIntent.putExtra("NotificationBody", notificationText);
               dlg.startService(serviceIntent);
            }
        } catch (SecurityException ex) {
            // Both catches return the exception message; a SecurityException from the location
            // calls is caught by the first.
            return CUtil.exceptionMessage(ex);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // On a location change, this event is called.
        CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(12)", CMyFormDlg.EventScope.TopestWithEvent);
        // Without a form handling the location event key, the update is dropped and no script
        // runs.
        if (dlg == null) return;

        // Each value is written only when its field name is set; stopLocation nulls the names, so
        // a late update after stop writes nothing.
        if (locationLongitudeField != null && !locationLongitudeField.equals("")) {
            // Longitude and latitude are multiplied by CDadosCarregados.distanceFactor before
            // formatting; altitude, speed, bearing and accuracy are not.
            dlg.SetTarget(
                    locationLongitudeField,
                    CUtil.DoubleToString(location.getLongitude() * CDadosCarregados.distanceFactor, 19, 9),
                    true,
                    false,
                    null);
        }

        if (locationLatitudeField != null && !locationLatitudeField.equals("")) {
            dlg.SetTarget(
                    locationLatitudeField,
                    CUtil.DoubleToString(location.getLatitude() * CDadosCarregados.distanceFactor, 19, 9),
                    true,
                    false,
                    null);
        }

        if (locationAltitudeField != null && !locationAltitudeField.equals("")) {
            // Readings the provider did not supply are written as empty strings, not as zero.
            dlg.SetTarget(
                    locationAltitudeField,
                    location.hasAltitude() ? CUtil.DoubleToString(location.getAltitude(), 19, 9) : "",
                    true,
                    false,
                    null);
        }

        if (locationSpeedField != null && !locationSpeedField.equals("")) {
            // Speed is written raw when present, otherwise as an empty string.
            dlg.SetTarget(
                    locationSpeedField,
                    location.hasSpeed() ? CUtil.DoubleToString(location.getSpeed(), 19, 9) : "",
                    true,
                    false,
                    null);
        }

        if (locationBearingField != null && !locationBearingField.equals("")) {
            // Bearing is written raw when present, otherwise as an empty string.
            dlg.SetTarget(
                    locationBearingField,
                    location.hasBearing() ? CUtil.DoubleToString(location.getBearing(), 19, 9) : "",
                    true,
                    false,
                    null);
        }

        if (locationAccuracyField != null && !locationAccuracyField.equals("")) {
            // Accuracy is written raw when present, otherwise as an empty string.
            dlg.SetTarget(
                    locationAccuracyField,
                    location.hasAccuracy() ? CUtil.DoubleToString(location.getAccuracy(), 19, 9) : "",
                    true,
                    false,
                    null);
        }

        // The script runs after all fields are written; the new Handler binds to the background
        // worker's Looper, which delivers location updates.
        new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(12)");
    }

    /**
     * Status and provider changes are ignored; only location values reach the form.
     */
    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /* Magnetometer. */
    public String startMagnetometer(Context c, int updateFrequency, boolean filter, String xField, String yField, String zField) {
        // Removes any earlier magnetometer registration before the new field names are stored.
        stopMagnetometer();

        magnetometerXField = xField;
        magnetometerYField = yField;
        magnetometerZField = zField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            magnetometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
            if (magnetometer == null) return "Unable to access magnetic field sensor or no magnetic field sensor present!";
            magnetometerDelay = 1000 * updateFrequency;
            // The flag only enables the time throttle in onSensorChanged; this sensor keeps no
            // averaging sums.
            magnetometerAveraging = filter;
            magnetometerLastReportTime = 0;
            magnetometerLastTimestamp = -1;

            sensorManager.registerListener(this, magnetometer, magnetometerDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Orientation. */
    public String startOrientation(Context c, int updateFrequency, boolean filter, String pitchField, String rollField, String azimuthField) {
        // Removes any earlier orientation registration before the new field names are stored.
        stopOrientation();

        orientationPitchField = pitchField;
        orientationRollField = rollField;
        orientationAzimuthField = azimuthField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }


            // The platform orientation sensor reports azimuth, pitch and roll in values 0, 1 and
            // 2.
            orientationSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ORIENTATION);
            if (orientationSensor == null) return "Unable to access orientation field sensor or no orientation field sensor present!";
            orientationDelay = 1000 * updateFrequency;
            // The flag only enables the time throttle; values are never averaged for this sensor.
            orientationAveraging = filter;
            orientationLastReportTime = 0;
            orientationLastTimestamp = -1;

            sensorManager.registerListener(this, orientationSensor, orientationDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Pedometer (Android 4.4+). */
    public String startPedometer(Context c, int updateFrequency, String pedometerField) {
        // The step counter type exists from API 19, so older devices get the same message as a
        // missing sensor, before any state changes.
        if (Build.VERSION.SDK_INT < 19) {
            return "Unable to access pedometer sensor or no pedometer sensor present!";
        }

        stopPedometer();

        this.pedometerField = pedometerField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // The step counter reports a cumulative count in values[0], which is written as is.
            solarSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
            if (solarSensor == null) return "Unable to access pedometer sensor or no pedometer sensor present!";
            pedometerDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, solarSensor, pedometerDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Proximity. */
    public String startProximity(Context c, int updateFrequency, String proximityField) {
        // Stop, store the field, get the shared manager, find the default sensor, set the period
        // and register; no throttling applies.
        stopProximity();

        this.proximityField = proximityField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // A device without a proximity sensor gets the message and nothing is registered.
            proximitySensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY);
            if (proximitySensor == null) return "Unable to access proximity sensor or no proximity sensor present!";
            proximityDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, proximitySensor, proximityDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /* Relative humidity. */
    public String startHumidity(Context c, int updateFrequency, String humidityField) {
        // Stop, store the field, get the shared manager, find the default sensor, set the period
        // and register; no throttling applies.
        stopHumidity();

        this.humidityField = humidityField;

        try {
            if (sensorManager == null) {
                sensorManager = (android.hardware.SensorManager)c.getSystemService(android.content.Context.SENSOR_SERVICE);
            }

            if (sensorManager == null) {
                return "Unable to access sensor manager!";
            }

            // A device without a humidity sensor gets the message and nothing is registered.
            humiditySensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY);
            if (humiditySensor == null) return "Unable to access relative humidity sensor or no relative humidity sensor present!";
            humidityDelay = 1000 * updateFrequency;
            sensorManager.registerListener(this, humiditySensor, humidityDelay);
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        // Done.
        return "";
    }

    /**
     * A null manager or sensor means nothing is registered, so this returns success without work.
     * Nulling the sensor afterwards keeps onSensorChanged from matching any event still queued for
     * it.
     */
    public String stopAccelerometer() {
        try {
            if (sensorManager == null) return "";
            if (accelerometer == null) return "";
            sensorManager.unregisterListener(this, accelerometer);
            accelerometer = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * Unregisters the receiver only when the flag shows it is registered, then cancels updates
     * when both the intent and the client exist; the intent reference is cleared on every path
     * that does not throw.
     */
    public String stopActivityRecognition() {
        try {
           if (activityReceiverRegistered) {
              CDadosCarregados.m_projectContext.unregisterReceiver(activityReceiver);
              activityReceiverRegistered = false;
           }

           if (activityIntent != null && CDadosCarregados.googleApiClient != null) {
              com.google.android.gms.location.ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(CDadosCarregados.googleApiClient, activityIntent);
           }
           activityIntent = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopAmbientTemperature() {
        try {
            if (sensorManager == null) return "";
            if (ambientTemperatureSensor == null) return "";
            sensorManager.unregisterListener(this, ambientTemperatureSensor);
            ambientTemperatureSensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /* All event listener objects are processed here. */
    @Override
    public final void onSensorChanged(android.hardware.SensorEvent event) {
        // SensorEvent.timestamp is in nanoseconds, so dividing by 1000 gives microseconds, the
        // unit of the delay fields it is compared with.
        long nowMillis = event.timestamp / 1000L;

        // Sensors are told apart by identity against the stored references, which the stop methods
        // set to null.
        if (event.sensor == accelerometer) {
            // Filter acceleration ("low-pass filter").
            // Isolate the force of gravity with the low-pass filter.
            gravity[0] = filterAlpha * gravity[0] + (1 - filterAlpha) * event.values[0];
            // The filter updates before averaging, so deltas use the new estimate. Example with
            // alpha 0.8: gravity 0 and a reading of 9.8 give 1.96, and the delta is 7.84.
            gravity[1] = filterAlpha * gravity[1] + (1 - filterAlpha) * event.values[1];
            gravity[2] = filterAlpha * gravity[2] + (1 - filterAlpha) * event.values[2];

            // Data must be aggregated?
            if (accelerometerAveraging) {
                // Count zero means the sums belong to a window already reported or dropped, so
                // they are overwritten rather than added to.
                if (accelerometerSampleCount == 0) {
                    accelerometerSumX = event.values[0];
                    accelerometerSumY = event.values[1];
                    accelerometerSumZ = event.values[2];

                    accelerometerDeltaSumX = event.values[0] - gravity[0];
                    accelerometerDeltaSumY = event.values[1] - gravity[1];
                    accelerometerDeltaSumZ = event.values[2] - gravity[2];

                    accelerometerSampleCount = 1;
                } else {
                    accelerometerSumX += event.values[0];
                    accelerometerSumY += event.values[1];
                    accelerometerSumZ += event.values[2];

                    accelerometerDeltaSumX += (event.values[0] - gravity[0]);
                    accelerometerDeltaSumY += (event.values[1] - gravity[1]);
                    accelerometerDeltaSumZ += (event.values[2] - gravity[2]);

                    accelerometerSampleCount += 1;
                }

                // First sample since start: the report time is still 0, so the difference is the
                // event clock itself, and the sample is reported at once unless that is below half
                // the delay.
                if (accelerometerLastTimestamp == -1) {
                    accelerometerLastTimestamp = nowMillis;
                    if (nowMillis - accelerometerLastReportTime < (accelerometerDelay / 2)) return;
                } else {
                    // x is the gap to the previous sample, so the window closes at the last sample
                    // before the next would pass the delay. Example: delay 200000, samples 60000
                    // apart after a report at t: t+60000 and t+120000 give 120000 and 180000 and
                    // are skipped; t+180000 gives 240000, so three samples are averaged.
                    long x = (nowMillis - accelerometerLastTimestamp);
                    accelerometerLastTimestamp = nowMillis;
                    if (nowMillis - accelerometerLastReportTime + x < accelerometerDelay) return;
                }

                // The report time moves even if no form is found below, so the next window starts
                // from this sample either way.
                accelerometerLastReportTime = nowMillis;
            }

            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(1)", CMyFormDlg.EventScope.TopestWithEvent);
            // Without a form, the window's samples are discarded by zeroing the count.
            if (dlg == null) {
                accelerometerSampleCount = 0;
                return;
            }

            // The count is at least 1 here because the current sample has just been added, so the
            // divisions always have a nonzero divisor.
            if (accelerometerAveraging) {
                dlg.SetTarget(
                    accelerometerXField,
                    CUtil.DoubleToString(accelerometerSumX / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerYField,
                    CUtil.DoubleToString(accelerometerSumY / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerZField,
                    CUtil.DoubleToString(accelerometerSumZ / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);

                dlg.SetTarget(
                    accelerometerDeltaXField,
                    CUtil.DoubleToString(accelerometerDeltaSumX / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerDeltaYField,
                    CUtil.DoubleToString(accelerometerDeltaSumY / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerDeltaZField,
                    CUtil.DoubleToString(accelerometerDeltaSumZ / accelerometerSampleCount, 12, 3),
                    true,
                    false,
                    null);

                // Zeroing the count makes the next sample start a fresh window.
                accelerometerSampleCount = 0;
            } else {
                // The unfiltered path writes the current sample and its gravity-removed values
                // directly.
                dlg.SetTarget(
                    accelerometerXField,
                    CUtil.DoubleToString(event.values[0], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerYField,
                    CUtil.DoubleToString(event.values[1], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerZField,
                    CUtil.DoubleToString(event.values[2], 12, 3),
                    true,
                    false,
                    null);

                dlg.SetTarget(
                    accelerometerDeltaXField,
                    CUtil.DoubleToString(event.values[0] - gravity[0], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerDeltaYField,
                    CUtil.DoubleToString(event.values[1] - gravity[1], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    accelerometerDeltaZField,
                    CUtil.DoubleToString(event.values[2] - gravity[2], 12, 3),
                    true,
                    false,
                    null);
            }

            // Runs the accelerometer event script after all six fields are written; sensor events
            // arrive on the main thread, so the Handler binds to its Looper.
            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(1)");
        } else if (event.sensor == gyroscope) {
            // Same sum, count and timing rules as the accelerometer, without gravity removal.
            if (gyroAveraging) {
                if (gyroSampleCount == 0) {
                    gyroSumX = event.values[0];
                    gyroSumY = event.values[1];
                    gyroSumZ = event.values[2];

                    gyroSampleCount = 1;
                } else {
                    gyroSumX += event.values[0];
                    gyroSumY += event.values[1];
                    gyroSumZ += event.values[2];

                    gyroSampleCount += 1;
                }

                // First sample since start is tested against half the delay, later samples against
                // the full delay using the previous gap.
                if (gyroLastTimestamp == -1) {
                    gyroLastTimestamp = nowMillis;
                    if (nowMillis - gyroLastReportTime < (gyroscopeDelay / 2)) return;
                } else {
                    long x = nowMillis - gyroLastTimestamp;
                    gyroLastTimestamp = nowMillis;
                    if (nowMillis - gyroLastReportTime + x < gyroscopeDelay) return;
                }

                // Updated before the form lookup, so a dropped report still starts a new interval.
                gyroLastReportTime = nowMillis;
            }

            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(2)", CMyFormDlg.EventScope.TopestWithEvent);
            // Without a form, the accumulated rotation samples are discarded.
            if (dlg == null) {
                gyroSampleCount = 0;
                return;
            }

            if (gyroAveraging) {
                dlg.SetTarget(
                    gyroXField,
                    CUtil.DoubleToString(gyroSumX / gyroSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    gyroYField,
                    CUtil.DoubleToString(gyroSumY / gyroSampleCount, 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    gyroZField,
                    CUtil.DoubleToString(gyroSumZ / gyroSampleCount, 12, 3),
                    true,
                    false,
                    null);

                // Zeroing the count makes the next sample start a fresh window.
                gyroSampleCount = 0;
            } else {
                dlg.SetTarget(
                    gyroXField,
                    CUtil.DoubleToString(event.values[0], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    gyroYField,
                    CUtil.DoubleToString(event.values[1], 12, 3),
                    true,
                    false,
                    null);
                dlg.SetTarget(
                    gyroZField,
                    CUtil.DoubleToString(event.values[2], 12, 3),
                    true,
                    false,
                    null);
            }

            // Runs the gyroscope event script after its three fields are written.
            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(2)");
        } else if (event.sensor == magnetometer) {
            // Throttle only: the same timing test as the accelerometer, but without sums, so the
            // reported values come from the sample that closes the interval.
            if (magnetometerAveraging) {
                if (magnetometerLastTimestamp == -1) {
                    magnetometerLastTimestamp = nowMillis;
                    if (nowMillis - magnetometerLastReportTime < (magnetometerDelay / 2)) return;
                } else {
                    long x = nowMillis - magnetometerLastTimestamp;
                    magnetometerLastTimestamp = nowMillis;
                    if (nowMillis - magnetometerLastReportTime + x < magnetometerDelay) return;
                }

                magnetometerLastReportTime = nowMillis;
            }

            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(3)", CMyFormDlg.EventScope.TopestWithEvent);
            // No averaging state exists here, so nothing needs resetting when no form is found.
            if (dlg == null) return;

            dlg.SetTarget(
                magnetometerXField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);
            dlg.SetTarget(
                magnetometerYField,
                CUtil.DoubleToString(event.values[1], 12, 3),
                true,
                false,
                null);
            dlg.SetTarget(
                magnetometerZField,
                CUtil.DoubleToString(event.values[2], 12, 3),
                true,
                false,
                null);

            // Runs the magnetometer event script after its three fields are written.
            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(3)");
        } else if (event.sensor == orientationSensor) {
            // Throttle only, with the same timing test as the magnetometer.
            if (orientationAveraging) {
                if (orientationLastTimestamp == -1) {
                    orientationLastTimestamp = nowMillis;
                    if (nowMillis - orientationLastReportTime < (orientationDelay / 2)) return;
                } else {
                    long x = nowMillis - orientationLastTimestamp;
                    orientationLastTimestamp = nowMillis;
                    if (nowMillis - orientationLastReportTime + x < orientationDelay) return;
                }

                orientationLastReportTime = nowMillis;
            }

            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(4)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            // Orientation values are ordered azimuth, pitch, roll, so indices 1, 2 and 0 feed the
            // pitch, roll and azimuth fields.
            dlg.SetTarget(
                orientationPitchField,
                CUtil.DoubleToString(event.values[1], 12, 3),
                true,
                false,
                null);
            dlg.SetTarget(
                orientationRollField,
                CUtil.DoubleToString(event.values[2], 12, 3),
                true,
                false,
                null);
            dlg.SetTarget(
                orientationAzimuthField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            // Runs the orientation event script after its three fields are written.
            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(4)");
        } else if (event.sensor == proximitySensor) {
            // Proximity, temperature, light, pressure, humidity and step events have no throttle:
            // each event is written as delivered, at whatever rate the platform uses for the
            // requested period.
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(5)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            // The first proximity value is multiplied by 1000 before formatting, so a reading of
            // 5.0 becomes 5000.0.
            dlg.SetTarget(
                proximityField,
                CUtil.DoubleToString(1000.0 * event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(5)");
        } else if (event.sensor == ambientTemperatureSensor) {
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(6)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            dlg.SetTarget(
                ambientTemperatureField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(6)");
        } else if (event.sensor == lightSensor) {
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(7)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            dlg.SetTarget(
                lightField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(7)");
        } else if (event.sensor == pressureSensor) {
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(8)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            dlg.SetTarget(
                pressureField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(8)");
        } else if (event.sensor == humiditySensor) {
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(9)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            dlg.SetTarget(
                humidityField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(9)");
        } else if (event.sensor == solarSensor) {
            CMyFormDlg dlg = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "A_(11)", CMyFormDlg.EventScope.TopestWithEvent);
            if (dlg == null) return;

            dlg.SetTarget(
                pedometerField,
                CUtil.DoubleToString(event.values[0], 12, 3),
                true,
                false,
                null);

            new ScriptCommands(new android.os.Handler(), dlg).executeInThread(dlg.pageId, -2, "A_(11)");
        }
    }

    /**
     * Accuracy changes are not passed on to any form.
     */
    @Override
    public final void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopPressure() {
        try {
            if (sensorManager == null) return "";
            if (pressureSensor == null) return "";
            sensorManager.unregisterListener(this, pressureSensor);
            pressureSensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopGyroscope() {
        try {
            if (sensorManager == null) return "";
            if (gyroscope == null) return "";
            sensorManager.unregisterListener(this, gyroscope);
            gyroscope = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopLight() {
        try {
            if (sensorManager == null) return "";
            if (lightSensor == null) return "";
            sensorManager.unregisterListener(this, lightSensor);
            lightSensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * The service stop is attempted first and any failure ignored, so removing updates and
     * clearing fields still happen. The version check matches startLocation, which starts the
     * service only on API 21 and later.
     */
    public String stopLocation(CMyFormDlg dlg) {
        try {
           // Stop service if running.
           if (Build.VERSION.SDK_INT >= 21) {
              dlg.stopService(new android.content.Intent(dlg, KLocationSensorService.class));
           }
        } catch (Exception ex) {
        }

        try {
            if (locationManager != null) {
                // removeUpdates detaches this listener from its location requests; nulling the
                // field makes a second stop a no-op.
                locationManager.removeUpdates(this);
                locationManager = null;
            }

            // Field names are cleared even when no updates were active, so onLocationChanged skips
            // every value until the next start.
            locationLatitudeField = null;
            locationLongitudeField = null;
            locationAltitudeField = null;
            locationSpeedField = null;
            locationBearingField = null;
            locationAccuracyField = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopMagnetometer() {
        try {
            if (sensorManager == null) return "";
            if (magnetometer == null) return "";
            sensorManager.unregisterListener(this, magnetometer);
            magnetometer = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopOrientation() {
        try {
            if (sensorManager == null) return "";
            if (orientationSensor == null) return "";
            sensorManager.unregisterListener(this, orientationSensor);
            orientationSensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later step events
     * from matching.
     */
    public String stopPedometer() {
        try {
            if (sensorManager == null) return "";
            if (solarSensor == null) return "";
            sensorManager.unregisterListener(this, solarSensor);
            solarSensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopProximity() {
        try {
            if (sensorManager == null) return "";
            if (proximitySensor == null) return "";
            sensorManager.unregisterListener(this, proximitySensor);
            proximitySensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * A null manager or sensor makes this a no-op; nulling the reference stops later events from
     * matching.
     */
    public String stopHumidity() {
        try {
            if (sensorManager == null) return "";
            if (humiditySensor == null) return "";
            sensorManager.unregisterListener(this, humiditySensor);
            humiditySensor = null;
        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

}
