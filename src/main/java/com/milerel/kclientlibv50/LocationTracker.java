/*
 * Keeps the latest location fix reported through LocationListener and lets callers poll for it as
 * formatted text. onLocationChanged stores a copy in a volatile field. Readers take a local
 * reference and lock on that Location while formatting it, and replacing or clearing the fix also
 * locks the old object, so a fix is not swapped while being read. waitForLocation polls this
 * tracker and an optional backup tracker, and falls back once to the system's last known location.
 */
package com.milerel.kclientlibv50;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {
   private volatile Location lastLocation = null;

   public LocationTracker() {
      lastLocation = null;
   }

   /**
    * Locks the current fix, if any, so clearing waits until a reader that is formatting it has
    * finished.
    */
   public void clearLastLocation() {
      Location cur = lastLocation;
      if (cur != null) {
         synchronized (cur) {
            lastLocation = null;
         }
      }
   }

   /**
    * Clears both trackers, then polls about every 500 ms until timeout milliseconds of uptime have
    * passed. Returns 1 when this tracker got a fix and a backup was given, 2 for a fix from this
    * tracker alone or from the backup, and 0 on timeout with the outputs untouched. Longitude and
    * latitude are scaled by CDadosCarregados.distanceFactor, every value is formatted with width
    * 19 and 9 decimals, and missing values are empty.
    */
   public int waitForLocation(int timeout, TextValue longitude, TextValue latitude, TextValue altitude, TextValue speed, TextValue heading, TextValue accuracy, LocationTracker backupTracker, String provider) {
      clearLastLocation();
   
      LocationManager lm = null;
   
      // The location manager is only needed for the last-known fallback, so it is fetched only
      // when there is a current form and a non-empty provider.
      if (CDadosCarregados.currentForm != null && !provider.equals("")) {
         lm = (LocationManager)CDadosCarregados.currentForm.getSystemService("location");
      
      }
   
      if (backupTracker != null) {
         backupTracker.clearLastLocation();
      }
   
      long start = CUtil.uptimeMillis();
      long last = CUtil.uptimeMillis();
      int count = 0;
   
      while ((last - start) < timeout) {
         // A local copy, so onLocationChanged can replace the field without affecting this pass.
         Location lastLocation = this.lastLocation;
      
         if (lastLocation != null) {
            synchronized (lastLocation) {
               longitude.text = CUtil.DoubleToString((double)(lastLocation.getLongitude()) * (double)CDadosCarregados.distanceFactor, 19, 9);
               latitude.text = CUtil.DoubleToString((double)(lastLocation.getLatitude()) * (double)CDadosCarregados.distanceFactor, 19, 9);
            
               if (lastLocation.hasAltitude() == true) {
                  altitude.text = CUtil.DoubleToString(lastLocation.getAltitude(), 19, 9);
               
               } else {
                  altitude.text = "";
               }
            
               if (lastLocation.hasSpeed() == true) {
                  speed.text = CUtil.DoubleToString(lastLocation.getSpeed(), 19, 9);
               
               } else {
                  speed.text = "";
               }
            
               if (lastLocation.hasBearing() == true) {
                  heading.text = CUtil.DoubleToString(lastLocation.getBearing(), 19, 9);
               
               } else {
                  heading.text = "";
               }
            
               if (lastLocation.hasAccuracy() == true) {
                  accuracy.text = CUtil.DoubleToString(lastLocation.getAccuracy(), 19, 9);
               
               } else {
                  accuracy.text = "";
               }
            
               if (backupTracker != null) {
                  return 1;
               }
               return 2;
            }
         
         
         } else {
            if (backupTracker != null) {
               // readLastLocation returns 2 after filling the outputs, and that result is passed
               // on as is.
               if (backupTracker.readLastLocation(longitude, latitude, altitude, speed, heading, accuracy) != 0) {
                  return 2;
               }
            }

         	// count only grows on empty polls, so the fallback below runs once, on the fifth poll,
         	// about two seconds in.
         	++count;
         
         	// after a few waits, fall back to a recent last known location
            if (count == 5 && !provider.equals("") && lm != null) {
                  // Any exception, such as a missing location permission, is swallowed and polling
                  // goes on.
                  try {
                  Location loc = lm.getLastKnownLocation(provider);
                  if (loc != null) {
                  	long now = System.currentTimeMillis();
                     long age = now - loc.getTime();
                     // The fix is accepted only if it is under 40 seconds old by the wall clock,
                     // which is what Location.getTime uses. It is stored in the backup tracker
                     // when one is given, and continue re-polls at once without sleeping, so the
                     // next pass returns it.
                     if (age < 40000) {
                        if (backupTracker != null) {
                           backupTracker.lastLocation = loc;
                        } else {
                           this.lastLocation = loc;
                        }
                        continue;
                     }
                  }
               } catch (Exception ex) {
               
               }
            }
         }

         CUtil.sleepMillis(500);
      
         last = CUtil.uptimeMillis();
      }
   
      return 0;
   }

   /**
    * Fills the outputs from the current fix in the same format as waitForLocation and returns 2,
    * or returns 0 and leaves them untouched when there is no fix.
    */
   public int readLastLocation(TextValue longitude, TextValue latitude, TextValue altitude, TextValue speed, TextValue heading, TextValue accuracy) {
      Location lastLocation = this.lastLocation;
      if (lastLocation != null) {
      
         synchronized (lastLocation) {
            longitude.text = CUtil.DoubleToString((double)(lastLocation.getLongitude()) * (double)CDadosCarregados.distanceFactor, 19, 9);
            latitude.text = CUtil.DoubleToString((double)(lastLocation.getLatitude()) * (double)CDadosCarregados.distanceFactor, 19, 9);
         
            if (lastLocation.hasAltitude() == true) {
               altitude.text = CUtil.DoubleToString(lastLocation.getAltitude(), 19, 9);
            
            } else {
               altitude.text = "";
            }
         
            if (lastLocation.hasSpeed() == true) {
               speed.text = CUtil.DoubleToString(lastLocation.getSpeed(), 19, 9);
            
            } else {
               speed.text = "";
            }
         
            if (lastLocation.hasBearing() == true) {
               heading.text = CUtil.DoubleToString(lastLocation.getBearing(), 19, 9);
            
            } else {
               heading.text = "";
            }
         
            if (lastLocation.hasAccuracy() == true) {
               accuracy.text = CUtil.DoubleToString(lastLocation.getAccuracy(), 19, 9);
            
            } else {
               accuracy.text = "";
            }
         
            return 2;
         }
      }
   
      return 0;
   }

   /**
    * Stores a copy, so later changes made by the caller do not reach it, and locks the previous
    * fix so a reader formatting it finishes first.
    */
   @Override
   public void onLocationChanged(Location location) {
      Location cur = lastLocation;
      if (cur == null) {
         lastLocation = new Location(location);
      
      } else {
         synchronized (cur) {
            lastLocation = new Location(location);
         }
      }
   }

   /**
    * Provider and status changes are ignored; only fixes are used.
    */
   @Override
   public void onProviderDisabled(String provider) {
   }

   @Override
   public void onProviderEnabled(String provider) {
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
   
   }
}
