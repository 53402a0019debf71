/*
 * Static wrapper over the Android Things PeripheralManager that lets form scripts list, open,
 * configure, read, write and close GPIO pins by name and receive edge events. ensureInit lazily
 * creates the manager, the name-to-Gpio table and one shared GpioCallback, and each pin method
 * calls it first; reset closes every open pin and clears that state so the next call rebuilds it.
 * Errors come back as return codes rather than exceptions: 0 for success, -1 for a failure with
 * its message in lastError, and -2 for a pin not opened through openPin. Input pins get the shared
 * callback, which turns each edge into a script event on the forms chosen by setEdgeTarget.
 */
package com.milerel.kclientlibv50;

import com.google.android.things.pio.Gpio;
import com.google.android.things.pio.GpioCallback;
import com.google.android.things.pio.PeripheralManager;
import com.milerel.kclientlibv50.CMyFormDlg.EventScope;

import java.util.Hashtable;
import java.util.List;

public class GpioHelper
    {
public enum GpioDirection { IN, OUT }
/**
 * Message of the latest failure; successful calls leave it unchanged, so read it only right after
 * a non-zero return.
 */
static String lastError = "";
/**
 * Pins opened by openPin, keyed by the name passed in; null until ensureInit or reset runs.
 */
static Hashtable<String, Gpio> openPins;
static PeripheralManager peripheralManager;
/**
 * One callback instance shared by all input pins; the same instance is passed to every
 * unregisterGpioCallback call, so a pin's registration can be removed.
 */
static GpioCallback edgeCallback;
/**
 * Set by setEdgeTarget and read at each edge; UNDEFINED makes the callback drop edges, edgeLabel
 * receives the pin name and valueLabel the new level.
 */
static EventScope edgeScope = EventScope.UNDEFINED;
static String edgeLabel = "";
static String valueLabel = "";



/**
 * Joins the GPIO names reported by the manager into strResult.text and sets code.index to their
 * count; for pins A, B, C and delimiter ";" the text is "A;B;C" and the index is 3.
 */
static int listGpios(
    TextValue strResult,
    IndexHolder code,
    String delimiter)
    {
    try
        {
        GpioHelper.ensureInit();
        strResult.text = "";
        code.index = 0;
        List<String> gpiosList = peripheralManager.getGpioList();

        for (String gpioName : gpiosList)
            {
            code.index++;

            // The delimiter goes only between names, so a single pin produces no delimiter.
            if (code.index > 1)
                strResult.text += delimiter;

            strResult.text += gpioName;
            }

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }

/**
 * Each pin's unregister and close is wrapped on its own, so one failing pin does not stop the
 * others being closed; clearing peripheralManager makes the next ensureInit build a new manager,
 * table and callback.
 */
static void reset()
    {
    if (GpioHelper.openPins != null)
        for (Gpio pin : GpioHelper.openPins.values())
            {
            try
                {
                pin.unregisterGpioCallback(GpioHelper.edgeCallback);
                }
            catch (Exception e)
                {
                }

            try
                {
                pin.close();
                }
            catch (Exception e)
                {
                }
            }

    GpioHelper.openPins = new Hashtable<>();
    GpioHelper.peripheralManager = null;
    GpioHelper.edgeCallback = null;
    GpioHelper.edgeScope = EventScope.UNDEFINED;
    GpioHelper.edgeLabel = "";
    GpioHelper.valueLabel = "";
    }



/**
 * Opening a name that is already open first detaches and closes the old handle, so the table holds
 * at most one Gpio per name; if openGpio then fails, the name stays closed and -1 is returned.
 */
static int openPin(String pinName)
    {
    try
        {
        GpioHelper.ensureInit();
        Gpio pin = GpioHelper.openPins.get(pinName);

        if (pin != null)
            {
            try
                {
                pin.unregisterGpioCallback(GpioHelper.edgeCallback);
                }
            catch (Exception e)
                {
                }

            pin.close();
            GpioHelper.openPins.remove(pinName);
            }

        pin = GpioHelper.peripheralManager.openGpio(pinName);
        GpioHelper.openPins.put(pinName, pin);

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



static int setDirection(String pinName, GpioDirection dir)
    {
    try
        {
        GpioHelper.ensureInit();
        Gpio pin = GpioHelper.openPins.get(pinName);

        if (pin == null)
            {
            GpioHelper.lastError = "GPIO " + pinName + " not open!";
            return -2;
            }

        // The callback is detached before the direction changes, so a pin switched to output no
        // longer reports edges; errors from the detach and from setActiveType are ignored.
        try
            {
            pin.unregisterGpioCallback(GpioHelper.edgeCallback);
            }
        catch (Exception eignore)
            {
            }

        try
            {
            // With active-high, true from getValue and true passed to setValue both mean a high
            // level.
            pin.setActiveType(Gpio.ACTIVE_HIGH);
            }
        catch (Exception eignore)
            {
            }

        // Outputs start low; inputs are armed for both rising and falling edges and get the shared
        // callback.
        pin.setDirection(dir == GpioDirection.IN ? Gpio.DIRECTION_IN : Gpio.DIRECTION_OUT_INITIALLY_LOW);

        if (dir == GpioDirection.IN)
            {
            pin.setEdgeTriggerType(Gpio.EDGE_BOTH);
            pin.registerGpioCallback(GpioHelper.edgeCallback);
            }

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



static int readValue(String pinName, IndexHolder pinValue)
    {
    try
        {
        GpioHelper.ensureInit();
        Gpio pin = GpioHelper.openPins.get(pinName);

        if (pin == null)
            {
            GpioHelper.lastError = "GPIO " + pinName + " not open!";
            return -2;
            }

        // A high level is stored as 1 and a low level as 0.
        pinValue.index = pin.getValue() ? 1 : 0;

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



static int closePin(String pinName)
    {
    try
        {
        GpioHelper.ensureInit();
        Gpio pin = GpioHelper.openPins.get(pinName);

        if (pin != null)
            {
            try
                {
                pin.unregisterGpioCallback(GpioHelper.edgeCallback);
                }
            catch (Exception e)
                {
                }

            pin.close();
            GpioHelper.openPins.remove(pinName);
            }

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



static int writeValue(String pinName, int value)
    {
    try
        {
        GpioHelper.ensureInit();
        Gpio pin = GpioHelper.openPins.get(pinName);

        if (pin == null)
            {
            GpioHelper.lastError = "GPIO " + pinName + " not open!";
            return -2;
            }

        // Any non-zero value drives the pin high, so 5 and -1 both set it high and only 0 sets it
        // low.
        pin.setValue(value != 0);
        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



/**
 * Does not call ensureInit, so the target can be set before any pin is opened; the callback reads
 * the values at each edge, not when a pin is registered.
 */
static int setEdgeTarget(
    EventScope scope,
    String eventForm,
    String valueTarget)
    {
    try
        {
        GpioHelper.edgeScope = scope;
        GpioHelper.edgeLabel = eventForm;
        GpioHelper.valueLabel = valueTarget;

        return 0;
        }
    catch (Exception e)
        {
        GpioHelper.lastError = CUtil.exceptionMessage(e);
        return -1;
        }
    }



/**
 * peripheralManager doubles as the initialised flag, so repeated calls do nothing until reset
 * clears it.
 */
static void ensureInit()
    {
    if (GpioHelper.peripheralManager != null)
        return;

    GpioHelper.peripheralManager = PeripheralManager.getInstance();
    GpioHelper.openPins = new Hashtable<>();
    GpioHelper.edgeCallback = new GpioCallback()
        {
        // Returning true keeps the callback registered for further edges, including when the edge
        // is dropped or an exception is swallowed.
        public boolean onGpioEdge(Gpio gpio)
            {
            try
                {
                if (GpioHelper.edgeScope == EventScope.UNDEFINED)
                    return true;

                boolean value = gpio.getValue();
                CMyFormDlg iter;

                // With scope All, delivery starts at the active form; with any other scope,
                // formForEvent picks the single form to receive the event.
                if (GpioHelper.edgeScope == EventScope.All)
                    iter = CDadosCarregados.activeForm;
                else
                    iter = CMyFormDlg.formForEvent(CDadosCarregados.activeForm, "S_(11)", GpioHelper.edgeScope);

                // With scope All the event goes to every form in the owner chain, otherwise only to the first.

                while (iter != null)
                    {
                    // Only forms whose event flag is set get the event, which carries two target
                    // assignments: the pin name into edgeLabel and "1" or "0" into valueLabel,
                    // with per-target flags true and false.
                    if (iter.getEventFlag("S_(11)"))
                        {
                        String[] targets = new String[2];
                        String[] values = new String[2];
                        boolean[] encTgts = new boolean[2];
                        targets[0] = GpioHelper.edgeLabel;
                        values[0] = gpio.getName();
                        encTgts[0] = true;
                        targets[1] = GpioHelper.valueLabel;
                        values[1] = value ? "1" : "0";
                        encTgts[1] = false;

                        ScriptCommands dialogEvent = new ScriptCommands(iter.uiHandler, iter);
                        dialogEvent.running = false;

                        dialogEvent.runSetTargetsAsync(
                            iter.pageId,
                            -2,
                            "S_(11)",
                            targets,
                            values,
                            encTgts,
                            null);
                        }

                    if (GpioHelper.edgeScope == EventScope.All)
                        iter = iter.owner;
                    else
                        break;
                    }
                }
            catch (Exception eignore)
                {
                }

            return true;
            }

        public void onGpioError(Gpio gpio, int error)
            {
            }
        };
    }
    }
