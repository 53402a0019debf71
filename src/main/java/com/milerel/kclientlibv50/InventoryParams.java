/*
 * The plug-in calls into this object, and each callback looks up CDadosCarregados.currentForm,
 * doing nothing (or answering false) while no form is open. Trigger presses and releases start a
 * named form event in a ScriptCommands thread, but only when the form has that event flagged. A
 * tag report formats the tag's fields, then on the UI thread either hands all seven name/value
 * pairs to the form's tag event or sets each variable directly. The target names must be set
 * before tags arrive; empty names are still passed along.
 */
package com.milerel.kclientlibv50;

import com.milerel.external.kclientv50.KExternalEventsHandler;
import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;

// The host's side of an RFID/scanner plug-in connection: the plug-in reports tags and trigger presses
// here (directly, or through DexLoaderUtil's proxy, which looks the public methods up by name).
// The start-inventory action stores the names of the variables that each tag found is written to.
public class InventoryParams implements KExternalEventsInterfaceI
{
	/**
	 * Variable names that RfidTagFound pairs, in this field order, with the tag's values; they are
	 * read on each report, so a change applies from the next tag on.
	 */
	public String tagIdTarget = "";
	public String rssiTarget = "";
	public String scaledRssiTarget = "";
	public String frequencyTarget = "";
	public String antennaIdTarget = "";
	public String readValueTarget = "";
	public String userDataTarget = "";

	public InventoryParams()
	{
	}

	/**
	 * False when no form is open; otherwise the open form answers.
	 */
	@Override
	public boolean RequestAndroidPermission(String permission)
	{
		CMyFormDlg form = CDadosCarregados.currentForm;
		if (form == null)
			return false;
		return form.requestPermission(permission);
	}

	@Override
	public void AddOnAppEventListener(KExternalEventsHandler handler)
	{
		// The contains check means adding the same handler twice still leaves a single entry in
		// the shared list.
		if (!CDadosCarregados.externalHandlers.contains(handler))
			CDadosCarregados.externalHandlers.add(handler);
	}

	@Override
	public void RemoveOnAppEventListener(KExternalEventsHandler handler)
	{
		CDadosCarregados.externalHandlers.remove(handler);
	}

	@Override
	public void ScannerTriggerPressed()
	{
		runEvent("S_(9)");
	}

	@Override
	public void ScannerTriggerReleased()
	{
		runEvent("S_(10)");
	}

	@Override
	public void RfidTagFound(KExternalRfidTagInformation tagInformation)
	{
		final CMyFormDlg form = CDadosCarregados.currentForm;
		if (form == null)
			return;
		final String[] names = new String[]{tagIdTarget, rssiTarget, scaledRssiTarget, frequencyTarget, antennaIdTarget, readValueTarget, userDataTarget};
		// Index i of values goes with names[i]; the three numeric readings become strings through
		// CUtil.DoubleToString with the same two arguments.
		final String[] values = new String[]{tagInformation.tagID, CUtil.DoubleToString(tagInformation.rssi, 15, 5),
				CUtil.DoubleToString(tagInformation.scaledRssi, 15, 5), CUtil.DoubleToString(tagInformation.frequency, 15, 5),
				tagInformation.antennaID, tagInformation.readValue, tagInformation.userData};
		// Per-index flag passed on with each value: true for tag ID, antenna ID, read value and
		// user data, false for the three numeric readings.
		final boolean[] valueStrings = new boolean[]{true, false, false, false, true, true, true};
		// The arrays are built on the calling thread and captured as finals; the form work itself
		// runs through the form's uiHandler.
		CUtil.runOnUiThread(true, form.uiHandler, new Callback() {
			@Override
			public void execute() {
				// Sets the variables, through the form's tag event when it has one.
				if (form.getEventFlag("S_(12)")) {
					ScriptCommands scriptCommands = new ScriptCommands(form.uiHandler, form);
					scriptCommands.running = false;
					scriptCommands.runSetTargetsAsync(form.pageId, -2, "S_(12)", names, values, valueStrings, null);
				} else for (int i = 0; i < names.length; ++i)
					form.SetTarget(names[i], values[i], true, valueStrings[i], null);
			}
		});
	}

	/**
	 * Returns early when no form is open or the form lacks the event, so no ScriptCommands is
	 * created.
	 */
	private void runEvent(String eventName)
	{
		CMyFormDlg form = CDadosCarregados.currentForm;
		if (form == null || !form.getEventFlag(eventName))
			return;
		ScriptCommands scriptCommands = new ScriptCommands(form.uiHandler, form);
		scriptCommands.running = false;
		scriptCommands.executeInThread(form.pageId, -2, eventName);
	}
}
