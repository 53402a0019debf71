/*
 * Implements a form text box that wraps a SoftKeyboardEditText, keeps its position and size in one
 * of two MutableRect slots chosen by dialog.currentIndex, and mirrors value changes into
 * CDadosCarregados variables addressed by row (0–999) and column (0–99). Values come in through
 * setTemplate, which strips a sign, applies storage and display masks and localizes the decimal
 * point. They go back out through notifyChanged and getValue, which undo those conversions.
 * attachToLayout builds or adopts the view and installs key, focus, text, gesture and long-press
 * listeners according to flags set by setHint, so setHint must run before it; isReady tears those
 * listeners down. User actions fire page scripts through ScriptCommands.executeInThread with event
 * codes such as X1, X2, X3, X6, X7, X15 and X18.
 */
package com.milerel.kclientlibv50;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Locale;

/**
 * The type field drives behavior: 2 is numeric, 7 uses password input, 3, 4 and 8 pass through the
 * date, time and date-time mask helpers, 5 produces a prefixed timestamp and 6 takes
 * CDadosCarregados.autoFieldValue.
 */
public class TextInputField extends BaseControl {
	boolean allowNegative = false;
	String defaultText = "";
	boolean limitDecimals = false;
	int maxDecimals = 0;
	boolean hasMinimum = false;
	double minimum = 0;
	boolean hasMaximum = false;
	double maximum = 00;
	boolean limitLength = false;
	int maxLength = 0;
	boolean multiLine = false;
	boolean localizedDecimal = false;
	/**
	 * Text that last fired the X6 change script; afterTextChanged compares against it so the same
	 * text does not fire X6 twice in a row.
	 */
	String lastText = "";
	double fontScale = 1;
	String hintText = "";
	/**
	 * The string "-2" means no custom color: setHint2 then leaves the platform hint color, and
	 * setName keeps the existing disabled text color.
	 */
	String hintColor = "-2";
	String textColor = "-2";
	/**
	 * While true, afterTextChanged reverts any text that differs from currentValue, so the box
	 * keeps only values set through code.
	 */
	boolean contentReady = false;
	/**
	 * -1 means not yet captured; updatePadding records the view's original padding once and reuses
	 * it on later calls.
	 */
	int paddingLeft = -1;
	int paddingTop = -1;
	int paddingRight = -1;
	int paddingBottom = -1;
	boolean defaultEnabled = false;
	String displayMask = "";
	String storageMask = "";
	String timestampPrefix = "";
	/**
	 * Value in storage form for mask types; getValue returns it for types 3, 4 and 8 when it is
	 * not empty.
	 */
	String rawValue = "";
	boolean tapEnabled = true;
	boolean focusEnabled = true;
	boolean blurEnabled = true;
	boolean changeEnabled = true;
	boolean doubleTapEnabled = true;
	boolean keyEnabled = true;
	boolean longPressEnabled = true;
	boolean signalEnabled = true;
	/**
	 * Text the box is expected to show; it is set before each programmatic setText so the
	 * content-ready check in the watcher accepts the new text.
	 */
	String currentValue;
	/**
	 * Parallel arrays filled by loadActions, with one entry per action row in ACTORD order.
	 */
	ItemInfo[] actions;
	int[] fieldTypes;
	int[] columnWidths;
	TextWatcher textWatcher = null;
	public SoftKeyboardEditText editText = null;
	Drawable backgroundDrawable = null;
	/**
	 * Stays -1 until loadActions succeeds; 0 means the page has no matching actions for this
	 * control.
	 */
	int actionCount;

	/**
	 * Starts with two empty geometry slots, one per dialog.currentIndex value, and actionCount -1
	 * so actions load lazily on the first captured key.
	 */
	public TextInputField() {
		mode = 2;
		pageIndex = 0;
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		tag = "";
		actionCount = -1;
	}

	@Override
	public void setHeight(int value) {
		CMyFormDlg form = dialog;
		if (form.currentIndex == 1
				&& CDadosCarregados.displayMode == 2) {
			value = form.scaleHeight(value);
		}
		parts[dialog.currentIndex].setHeight(value);
		if (editText != null) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) editText
					.getLayoutParams();
			params.height = dialog.scaleByDeviceAxis(value, 2);
			editText.setLayoutParams(params);
		}
	}

	@Override
	public void setAlignment(Alignment align) {
		alignment = align;
		if (editText != null) {
			if (align == Alignment.TOP_LEFT)
				editText.setGravity(Gravity.TOP | Gravity.LEFT);
			else if (align == Alignment.TOP_CENTER)
				editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			else if (align == Alignment.TOP_RIGHT)
				editText.setGravity(Gravity.TOP | Gravity.RIGHT);
			else if (align == Alignment.CENTER_LEFT)
				editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			else if (align == Alignment.CENTER)
				editText.setGravity(Gravity.CENTER);
			else if (align == Alignment.CENTER_RIGHT)
				editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			else if (align == Alignment.BOTTOM_LEFT)
				editText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			else if (align == Alignment.BOTTOM_CENTER)
				editText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			else if (align == Alignment.BOTTOM_RIGHT)
				editText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}
	}

	@Override
	public void setName(String value) {
		backColor = value;
		if (editText != null) {
			int numericColor = CUtil.parseColor(value, dialog.defaultPrefix);
			ColorStateList csl = editText.getTextColors();
			if (csl == null) {
				editText.setTextColor(numericColor);
			} else {
				int disabledColor = csl.getColorForState(new int[] { -android.R.attr.state_enabled },
						numericColor);
				if (!textColor.equals("-2")) {
					disabledColor = CUtil.parseColor(textColor, dialog.defaultPrefix);
				}
				int[][] states = new int[2][];
				states[0] = new int[] { -android.R.attr.state_enabled };
				states[1] = new int[] {};
				int[] colors = new int[] { disabledColor, numericColor };
				ColorStateList newCsl = new ColorStateList(states, colors);
				editText.setTextColor(newCsl);
			}
		}
	}

	@Override
	public void setTemplate(String value) {
		format = value;
		String compareValue = value;
		// Only numeric fields that reject negatives look for a leading '-' after trimming; other
		// types keep the value as given.
		if (type == 2 && !allowNegative) {
			if (CUtil.leftSubstring(CUtil.trimLeading(value), 1).equals("-")) {
				compareValue = CUtil.rightSubstring(CUtil.trimLeading(value), 1);
			}
		}
		rawValue = compareValue;
		// Variables receive the value before mask conversion. The row range 0–999 and the column
		// range 0–99 decide which stores are written, and the next-to-last flag is false only for
		// numeric fields.
		if (row >= 0 && row < 1000) {
			CDadosCarregados.setVariable(null, null, row, rawValue, true, type != 2,
					dialog.defaultPrefix);
		}
		if (column >= 0 && column < 100) {
			CDadosCarregados.setVariable(dialog, null, column, rawValue, true,
					type != 2, dialog.defaultPrefix);
		}
		String finalValue = compareValue;
		// With a storage mask, a non-empty date is normalized with that mask and rawValue is
		// reformatted to it; a display mask then reformats only the shown text. The time and
		// date-time branches below follow the same pattern, and empty values skip all mask work.
		if (type == 3 && !rawValue.equals("")) {
			if (!storageMask.equals("")) {
				finalValue = CUtil.normalizeDateWithMask(finalValue, storageMask);
				rawValue = CUtil.formatDateMask(finalValue, storageMask);
			}
			if (!displayMask.equals("")) {
				finalValue = CUtil.formatDateMask(finalValue, displayMask);
			}
		} else if (type == 4 && !rawValue.equals("")) {
			if (!storageMask.equals("")) {
				finalValue = CUtil.normalizeTimeWithMask(finalValue, storageMask);
				rawValue = CUtil.formatTime(finalValue, storageMask);
			}
			if (!displayMask.equals("")) {
				finalValue = CUtil.formatTime(finalValue, displayMask);
			}
		} else if (type == 8 && !rawValue.equals("")) {
			if (!storageMask.equals("")) {
				finalValue = CUtil.normalizeDateTimeWithMask(finalValue, storageMask);
				rawValue = CUtil.formatDateTime(finalValue, storageMask);
			}
			if (!displayMask.equals("")) {
				finalValue = CUtil.formatDateTime(finalValue, displayMask);
			}
		}
		String displayValue = finalValue;
		// With a local separator such as ",", "3.5" is shown as "3,5"; getValue and notifyChanged
		// turn it back into ".".
		if (localizedDecimal) {
			displayValue = displayValue.replace(".", CDadosCarregados.decimalSeparator);
		}
		// currentValue is set before setText so the content-ready check in afterTextChanged finds
		// a match and leaves the new text in place.
		currentValue = displayValue;
		if (editText != null) {
			final String text = displayValue;
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					editText.setText(text);
				}
			});
		}
	}

	@Override
	public void setWidth(int value) {
		CMyFormDlg form = dialog;
		if (form.currentIndex == 1
				&& CDadosCarregados.displayMode == 2) {
			value = form.scaleWidth(value);
		}
		parts[dialog.currentIndex].setWidth(value);
		if (editText != null) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) editText
					.getLayoutParams();
			params.width = dialog.scaleByDeviceAxis(value, 1);
			editText.setLayoutParams(params);
		}
	}

	@Override
	public void setLeft(int value) {
		CMyFormDlg form = dialog;
		if (form.currentIndex == 1
				&& CDadosCarregados.displayMode == 2) {
			value = form.scaleWidth(value);
		}
		parts[dialog.currentIndex].setLeft(value);
		if (editText != null) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) editText
					.getLayoutParams();
			params.x = dialog.scaleByDeviceAxis(value, 1);
			editText.setLayoutParams(params);
		}
	}

	@Override
	public void setTop(int value) {
		CMyFormDlg form = dialog;
		if (form.currentIndex == 1
				&& CDadosCarregados.displayMode == 2) {
			value = form.scaleHeight(value);
		}
		parts[dialog.currentIndex].setTop(value);
		if (editText != null) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) editText
					.getLayoutParams();
			params.y = dialog.scaleByDeviceAxis(value, 2);
			editText.setLayoutParams(params);
		}
	}

	@Override
	public void refreshDisplay() {
		if (editText != null) {
			// font size is reduced by the scale computed in updatePadding
			CUtil.applyFont(dialog, editText, label,
					(int) (positions[dialog.currentIndex] * fontScale), fontSize,
					dialog.defaultPrefix);
		}
	}

	@Override
	public void setActive(boolean value) {
		if (editText != null) {
			editText.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
			parent.assignFocusOrder();
		}
	}

	/**
	 * When defaultEnabled is set, date, time and date-time fields get the current date or time
	 * formatted with storageMask. Timestamp and auto fields are filled whether or not
	 * defaultEnabled is set. Every path goes through setTemplate, so the usual mask and variable
	 * rules apply.
	 */
	void applyDefaultValue() {
		if (defaultEnabled) {
			if (type == 3) {
				TextValue date = new TextValue("");
				TextValue time = new TextValue("");
				CUtil.fillCurrentDateTime(date, time);
				date.text = CUtil.formatDateMask(date.text, storageMask);
				setTemplate(date.text);
			} else if (type == 4) {
				TextValue date = new TextValue("");
				TextValue time = new TextValue("");
				CUtil.fillCurrentDateTime(date, time);
				time.text = CUtil.formatTime(time.text, storageMask);
				setTemplate(time.text);
			} else if (type == 8) {
				TextValue date = new TextValue("");
				TextValue time = new TextValue("");
				CUtil.fillCurrentDateTime(date, time);
				// For the date-time default, the date and time strings are joined before
				// formatting with storageMask.
				date.text = date.text + time.text;
				date.text = CUtil.formatDateTime(date.text, storageMask);
				setTemplate(date.text);
			}
		}
		if (type == 5) {
			setTemplate(timestampPrefix + CUtil.getCurrentDateTimeStamp());
		} else if (type == 6) {
			setTemplate(CDadosCarregados.autoFieldValue);
			if (row >= 0 && row < 1000) {
				CDadosCarregados.setVariable(null, null, row,
						CDadosCarregados.autoFieldValue, true, true, dialog.defaultPrefix);
			}
			if (column >= 0 && column < 100) {
				CDadosCarregados.setVariable(dialog, null, column,
						CDadosCarregados.autoFieldValue, true, true, dialog.defaultPrefix);
			}
		}
	}

	/**
	 * Reads this control's actions for the current page from the MFACT table under the dialog
	 * prefix, skipping event codes that start with X, V or S in any case. On a failed query an
	 * alert is shown and actionCount stays -1, so the next captured key tries again.
	 */
	void loadActions() {
		String query = "Select ACTEVN, ACTACT, ACTPAR, ACTORD, ACTIDA From "
				+ dialog.defaultPrefix + "MFACT Where ACTIDJ = "
				+ dialog.pageId + " And ACTIDC = "
				+ CUtil.intToString(index)
				+ " And ACTEVN Not Like 'X%' COLLATE NOCASE"
				+ " And ACTEVN Not Like 'V%' COLLATE NOCASE"
				+ " And ACTEVN Not Like 'S%' COLLATE NOCASE"
				+ " Order By ACTORD Asc";
		DbQuery2 q = new DbQuery2(CDadosCarregados.mainDb);
		if (!q.exec(query)) {
			CUtil.showAlertOnUi("Error",
					"Error reading the actions of the page!",
					dialog, dialog.uiHandler);
			q.freeResult();
		} else {
			actionCount = q.getRowCount();
			if (actionCount == 0) {
				q.freeResult();
			} else {
				actions = new ItemInfo[actionCount];
				fieldTypes = new int[actionCount];
				columnWidths = new int[actionCount];
				// Column mapping: ACTPAR becomes the item label, ACTIDA its index, ACTACT the
				// fieldTypes entry, and ACTEVN the columnWidths entry that shouldDispatchKey
				// compares with key codes.
				int count = 0;
				q.moveFirst();
				while (!q.isEof()) {
					actions[count] = new ItemInfo();
					actions[count].label = q.getString(2);
					actions[count].index = CUtil.StringToInt(q.getString(4));
					fieldTypes[count] = CUtil.StringToInt(q
							.getString(1));
					columnWidths[count] = CUtil.StringToInt(q
							.getString(0));
					q.moveNext();
					count++;
				}
				q.freeResult();
			}
		}
	}

	public String getHint() {
		return hintText;
	}

	/**
	 * Records the key code and runs the X15 key script when enabled. It runs the action list only
	 * if some loaded columnWidths entry equals the key code. It returns true, so that the dialog
	 * handles the key itself, only when neither the script nor the actions report handling it.
	 */
	boolean shouldDispatchKey(int keyCode) {
		if (actionCount == -1) {
			loadActions();
		}
		CDadosCarregados.lastKeyCode = keyCode;
		boolean handled = false;
		if (keyEnabled) {
			ScriptCommands actionDialog = new ScriptCommands(new Handler(), dialog);
			handled = actionDialog.executeInThread(dialog.pageId, index, "X15");
		}
		boolean actionsHandled = false;
		if (actionCount > 0) {
			boolean matchFound = false;
			for (int checkEvent = 0; checkEvent < actionCount; checkEvent++) {
				if (columnWidths[checkEvent] == keyCode) {
					matchFound = true;
					break;
				}
			}
			if (matchFound) {
				ScriptCommands actionDialog2 = new ScriptCommands(new Handler(),
						dialog);
				actionsHandled = actionDialog2.executeActions(actionCount, actions, fieldTypes,
						index, keyCode, columnWidths, null);
			}
		}
		return !handled && !actionsHandled;
	}

	/**
	 * localizedDecimal is reset first, so a type change drops the localized state; it becomes true
	 * again only when a DecimalKeyListener is installed below.
	 */
	void updateInputType() {
		if (editText == null) {
			return;
		}
		localizedDecimal = false;
		int androidInputType = InputType.TYPE_CLASS_TEXT;
		if (type == 1) {
			if (multiLine) {
				androidInputType = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				androidInputType = InputType.TYPE_CLASS_TEXT;
			}
		} else if (type == 2) {
			if (allowNegative) {
				androidInputType = (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else {
				androidInputType = InputType.TYPE_CLASS_NUMBER;
			}
			// Decimals are allowed unless limitDecimals is on with maxDecimals 0 or less, which
			// leaves an integer keyboard.
			if (!limitDecimals || limitDecimals && maxDecimals > 0) {
				androidInputType = (androidInputType | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		} else if (type == 7) {
			androidInputType = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			androidInputType = InputType.TYPE_CLASS_TEXT;
		}
		editText.setInputType(androidInputType);
		// The separator-aware listener replaces the key listener only for numeric fields with the
		// currency-separator option on and a separator that is neither "." nor empty.
		if (type == 2 && CDadosCarregados.inputUseCurrencyDecimalSeparator == true
				&& !CDadosCarregados.decimalSeparator.equals(".")
				&& !CDadosCarregados.decimalSeparator.equals("")) {
			if (!limitDecimals || limitDecimals && maxDecimals > 0) {
				DecimalKeyListener keyListener = new DecimalKeyListener(
						Locale.getDefault(), allowNegative, true,
						CDadosCarregados.decimalSeparator);
				editText.setKeyListener(keyListener);
				localizedDecimal = true;
			}
		}
	}

	/**
	 * The listener is installed only when there is focus-time work: focus or blur scripts,
	 * validation limits, a date or time type, or a grid row to select. Otherwise any previous
	 * listener is cleared.
	 */
	void attachFocusListener() {
		if (editText == null) {
			return;
		}
		if (focusEnabled || blurEnabled || hasMinimum || hasMaximum
				|| limitLength || limitDecimals || type == 3 || type == 4
				|| type == 8 || parent.grid != null) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && parent.grid != null) {
						parent.grid.selectRow(parent, false);
					}
					if (hasFocus && focusEnabled) {
						ScriptCommands actionDialog = new ScriptCommands(
								new Handler(), dialog);
						actionDialog.executeInThread(dialog.pageId,
								index, "X2");
					}
					// On blur, the text with the local separator turned back into "." is checked
					// in order: minimum, maximum, length, then type rules. Each correction sets
					// currentValue before setText and calls notifyChanged so the variables match.
					if (!hasFocus) {
						if (hasMinimum || hasMaximum || limitLength
								|| limitDecimals || type == 3 || type == 4
								|| type == 8) {
							String text = editText.getText().toString();
							if (localizedDecimal) {
								text = text.replace(CDadosCarregados.decimalSeparator, ".");
							}
							if (!text.equals("")) {
								// Example: with minimum 10, "5" parses to 5, falls below the
								// minimum and the box is cleared; the length and type checks then
								// see empty text.
								double value = CUtil.StringToDouble(text);
								if (hasMinimum && value < minimum) {
									currentValue = "";
									text = "";
									editText.setText("");
									notifyChanged();
								}
								if (hasMaximum && value > maximum) {
									currentValue = "";
									text = "";
									editText.setText("");
									notifyChanged();
								}
								if (limitLength) {
									if (text.length() > maxLength) {
										currentValue = CUtil.leftSubstring(text,
												maxLength);
										editText.setText(currentValue);
										notifyChanged();
									}
								}
								// Extra decimals are cut. With maxDecimals 2, "12.3456" has the
								// point at 2, so extra = 7 - 2 - 1 - 2 = 2 and the text becomes
								// its first 5 characters, "12.34", with the cursor moved to the
								// end.
								if (type == 2) {
									if (limitDecimals && maxDecimals > 0) {
										int decPos = text.indexOf('.');
										if (decPos >= 0) {
											int extra = text.length() - decPos
													- 1 - maxDecimals;
											if (extra > 0) {
												int newLength = text.length()
														- extra;
												text = CUtil.leftSubstring(text,
														newLength);
												if (localizedDecimal) {
													text = text.replace(".",
															CDadosCarregados.decimalSeparator);
												}
												currentValue = text;
												editText.setText(text);
												editText.setSelection(newLength);
												notifyChanged();
											}
										}
									}
									// Any '-' is removed when negatives are not allowed, so "-4"
									// becomes "4".
									if (!allowNegative) {
										int pos = text.indexOf('-');
										if (pos >= 0) {
											currentValue = text
													.replace("-", "");
											editText.setText(currentValue);
											notifyChanged();
										}
									}
								} else if (type == 3) {
									// Date text is cleared when it fails validation against
									// displayMask; the check is skipped while rawValue is empty.
									if (!displayMask.equals("")
											&& !rawValue.equals("")
											&& !CUtil.isValidDate(text,
													displayMask)) {
										currentValue = "";
										editText.setText("");
										notifyChanged();
									}
								} else if (type == 4) {
									if (!displayMask.equals("")
											&& !rawValue.equals("")) {
										// A single-digit hour is padded when the second character
										// equals displayMask's third character. For example,
										// "9:30" with a ':' in that mask position becomes "09:30"
										// before validation, and the padded text is written back
										// only if it is valid.
										String newTime = text;
										if (text.length() > 1
												&& Character.isDigit(text
														.charAt(0))
												&& !Character.isDigit(text
														.charAt(1))
												&& text.charAt(1) == displayMask
														.charAt(2)) {
											newTime = "0" + text;
										}
										if (!CUtil
												.isValidTime(newTime, displayMask)) {
											currentValue = "";
											editText.setText("");
											notifyChanged();
										} else if (!text.equals(newTime)) {
											currentValue = newTime;
											editText.setText(newTime);
											notifyChanged();
										}
									}
								} else if (type == 8) {
									// Date-time text gets the same clear-on-invalid rule as dates,
									// using isValidDateTime.
									if (!displayMask.equals("")
											&& !rawValue.equals("")
											&& !CUtil.isValidDateTime(text,
													displayMask)) {
										currentValue = "";
										editText.setText("");
										notifyChanged();
									}
								}
							}
						}
					}
					// The blur script X3 runs after validation and notifyChanged, so the variables
					// already hold the corrected value.
					if (!hasFocus && blurEnabled) {
						ScriptCommands actionDialog = new ScriptCommands(
								new Handler(), dialog);
						actionDialog.executeInThread(dialog.pageId, index,
								"X3");
					}
				}
			});
		} else {
			editText.setOnFocusChangeListener(null);
		}
	}

	/**
	 * Builds a new view or adopts the template, applies every stored property, positions the view
	 * and then installs listeners. updateInputType runs before setTemplate so the localized
	 * separator is known when formatting. The text watcher is added only after setTemplate, so
	 * filling the initial value neither calls notifyChanged nor fires X6.
	 */
	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int id,
			Context context, View template) {
		if (editText != null) {
			// release the previous view
			isReady();
		}
		// A new view gets the platform edit-box background; an adopted template keeps its own
		// background.
		if (template == null) {
			editText = new SoftKeyboardEditText(dialog, context);
			backgroundDrawable = editText.getResources().getDrawable(
					android.R.drawable.editbox_background);
			editText.setBackgroundDrawable(backgroundDrawable);
		} else {
			editText = (SoftKeyboardEditText) template;
			backgroundDrawable = editText.getBackground();
		}
		updateInputType();
		configure();
		setVisible(visible);
		setName(backColor);
		setForeColor(foreColor);
		setOpacity(opacity);
		setAlignment(alignment);
		setSelectable(enabled);
		setContentReady(contentReady);
		refreshDisplay();
		setSkinType(skinType);
		// The length limit is enforced while typing by this InputFilter, and again on blur by
		// attachFocusListener.
		if (limitLength) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}
		setHint2(hintText);
		setTemplate(format);
		// Only a new view is added to the layout with this id; an adopted template only has its
		// existing params updated.
		if (template == null) {
			setId(id);
			layout.addView(
					getView(),
					id,
					new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getWidth(), 1), dialog
							.scaleByDeviceAxis(
									parts[dialog.currentIndex].getHeight(),
									2), dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getLeft(), 1), dialog
							.scaleByDeviceAxis(
									parts[dialog.currentIndex].getTop(), 2)));
		} else {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) editText
					.getLayoutParams();
			params.x = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getLeft(), 1);
			params.y = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getTop(), 2);
			params.width = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getWidth(), 1);
			params.height = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getHeight(), 2);
			editText.setLayoutParams(params);
		}
		updatePadding();
		// keyEventMode selects which key actions are captured: 1 for down, 2 for up and 3 for
		// both. The dialog handles the converted key code only when shouldDispatchKey reports that
		// no handler took it. The listener returns false, so the box still processes the key
		// itself.
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dialog.lastKeyEvent = event;
				boolean captureKey = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (CDadosCarregados.keyEventMode == 1
							|| CDadosCarregados.keyEventMode == 3) {
						captureKey = true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					if (CDadosCarregados.keyEventMode == 2
							|| CDadosCarregados.keyEventMode == 3) {
						captureKey = true;
					}
				}
				if (captureKey) {
					if (shouldDispatchKey(KeyCodeMap.convert(keyCode))) {
						dialog.handleKeyCode(KeyCodeMap.convert(keyCode));
					}
				}
				return false;
			}
		});
		attachFocusListener();
		// While contentReady is true, any edit that differs from currentValue is undone by writing
		// currentValue back, trimmed to maxLength when limitLength is set. That setText re-enters
		// this watcher, which then finds a match and falls through to notifyChanged and the X6
		// check.
		textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (editText == null) {
					return;
				}
				if (contentReady
						&& !editText.getText().toString().equals(currentValue)) {
					if (limitLength) {
						if (currentValue.length() > maxLength) {
							currentValue = CUtil.leftSubstring(currentValue,
									maxLength);
						}
					}
					editText.setText(currentValue);
					return;
				}
				String text = s.toString();
				// Applies the same decimal truncation used on blur, here to the text as typed; the
				// setText re-enters the watcher with the shortened text.
				if (limitDecimals && maxDecimals > 0) {
					int decPos = text.indexOf('.');
					if (decPos >= 0) {
						int extra = text.length() - decPos - 1 - maxDecimals;
						if (extra > 0) {
							int newLength = text.length() - extra;
							text = CUtil.leftSubstring(text, newLength);
							if (localizedDecimal) {
								text = text.replace(".", CDadosCarregados.decimalSeparator);
							}
							currentValue = text;
							editText.setText(text);
							editText.setSelection(newLength);
						}
					}
				}
				// notifyChanged runs on accepted changes even when X6 is disabled, so the
				// variables follow the text.
				notifyChanged();
				if (changeEnabled && !lastText.equals(text)) {
					lastText = text;
					ScriptCommands actionDialog = new ScriptCommands(new Handler(),
							dialog);
					actionDialog.executeInThread(dialog.pageId, index,
							"X6");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		editText.addTextChangedListener(textWatcher);
		// Gestures are wired only if tap or double tap was enabled at attach time. Single taps
		// fire X1, double taps fire X7, and neither fires while dialog.running is true.
		if (doubleTapEnabled || tapEnabled) {
			final GestureDetector gestureDetector = new GestureDetector(
					context, new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							if (tapEnabled) {
								if (!dialog.running) {
									ScriptCommands actionDialog = new ScriptCommands(
											new Handler(), dialog);
									actionDialog.executeInThread(
											dialog.pageId, index, "X1");
								}
								return true;
							}
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (doubleTapEnabled) {
								if (!dialog.running) {
									ScriptCommands actionDialog = new ScriptCommands(
											new Handler(), dialog);
									actionDialog.executeInThread(
											dialog.pageId, index, "X7");
								}
								return true;
							}
							return false;
						}

						// A fling that moves less than 30 pixels on both axes counts as a tap and
						// fires X1; returning false leaves the fling to the view.
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							if (tapEnabled && !dialog.running) {
								if (Math.abs(e1.getX() - e2.getX()) < 30
										&& Math.abs(e1.getY() - e2.getY()) < 30) {
									ScriptCommands actionDialog = new ScriptCommands(
											new Handler(), dialog);
									actionDialog.executeInThread(
											dialog.pageId, index, "X1");
								}
							}
							return false;
						}
					});
			editText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// When the detector returns true, the event is not passed on to the box's own
					// touch handling.
					return gestureDetector.onTouchEvent(event);
				}

			});
		}
		// A long press selects the grid row first, fires X18 unless a script is running, and
		// always consumes the click.
		if (longPressEnabled) {
			editText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (!dialog.running) {
						if (parent.grid != null) {
							parent.grid.selectRow(parent, false);
						}
						ScriptCommands actionDialog = new ScriptCommands(
								new Handler(), dialog);
						actionDialog.executeInThread(dialog.pageId,
								index, "X18");
					}
					return true;
				}
			});
		}
		return true;
	}

	/**
	 * Saves the current value into format through getValue, so a later attachToLayout restores it
	 * through setTemplate. It then removes the listeners that attachToLayout installed and drops
	 * the view. The current flags decide which listeners are cleared.
	 */
	@Override
	public boolean isReady() {
		// update format value
		format = getValue();
		if (editText != null) {
			editText.setOnKeyListener(null);
			if (focusEnabled || blurEnabled || hasMinimum || hasMaximum
					|| limitLength || limitDecimals || type == 3 || type == 4
					|| type == 8) {
				editText.setOnFocusChangeListener(null);
			}
			if (textWatcher != null) {
				editText.removeTextChangedListener(textWatcher);
				textWatcher = null;
			}
			if (doubleTapEnabled || tapEnabled) {
				editText.setOnTouchListener(null);
			}
			if (longPressEnabled) {
				editText.setOnLongClickListener(null);
			}
		}
		editText = null;
		backgroundDrawable = null;
		return true;
	}

	@Override
	public String getCaption() {
		final TextValue holder = new TextValue("");
		if (editText != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					holder.text = editText.getText().toString();
				}
			});
		}
		if (localizedDecimal) {
			holder.text = holder.text.replace(CDadosCarregados.decimalSeparator, ".");
		}
		return holder.text;
	}

	/**
	 * Stores the hint even without a view, since attachToLayout reapplies hintText; the hint color
	 * is applied only when hintColor is not "-2".
	 */
	public void setHint2(final String value) {
		hintText = value;
		if (editText != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					editText.setHint(hintText);
					if (!hintColor.equals("-2")) {
						editText.setHintTextColor(CUtil.parseColor(hintColor,
								dialog.defaultPrefix));
					}
				}
			});
		}
	}

	/**
	 * Converts the shown text back to stored form and pushes it to the row and column variables.
	 * Masked types are normalized with displayMask and then formatted with storageMask, and the
	 * result is kept in rawValue. With no view, an empty string is published.
	 */
	void notifyChanged() {
		String value = "";
		if (editText != null) {
			value = editText.getText().toString();
		}
		if (localizedDecimal) {
			value = value.replace(CDadosCarregados.decimalSeparator, ".");
		}
		if (type == 3) {
			if (!displayMask.equals("")) {
				value = CUtil.normalizeDateWithMask(value, displayMask);
			}
			if (!storageMask.equals("")) {
				value = CUtil.formatDateMask(value, storageMask);
			}
			rawValue = value;
		} else if (type == 4) {
			if (!displayMask.equals("")) {
				value = CUtil.normalizeTimeWithMask(value, displayMask);
			}
			if (!storageMask.equals("")) {
				value = CUtil.formatTime(value, storageMask);
			}
			rawValue = value;
		} else if (type == 5) {
			if (!displayMask.equals("")) {
				value = CUtil.normalizeDateTimeWithMask(value, displayMask);
			}
			if (!storageMask.equals("")) {
				value = CUtil.formatDateTime(value, storageMask);
			}
			rawValue = value;
		} else if (type == 8) {
			if (!displayMask.equals("")) {
				value = CUtil.normalizeDateTimeWithMask(value, displayMask);
			}
			if (!storageMask.equals("")) { 
				value = CUtil.formatDateTime(value, storageMask);
			}
			rawValue = value;
		}
		if (row >= 0 && row < 1000) {
			CDadosCarregados.setVariable(null, null, row, value,
					true, type != 2, dialog.defaultPrefix);
		}
		if (column >= 0 && column < 100) {
			CDadosCarregados.setVariable(dialog, null, column, value, true, type != 2,
					dialog.defaultPrefix);
		}
	}

	/**
	 * Requires editText to exist; attachToLayout calls this only after creating the view.
	 */
	public void setId(int id) {
		selectedIndex = id;
		editText.setId(id);
	}

	/**
	 * Parses a list of event codes separated by CDadosCarregados.STX, ignoring case. Every event
	 * flag is cleared first; then X1 tap, X2 focus, X3 blur, X6 change, X7 double tap, X15 key,
	 * X18 long press and S_(6) signal are enabled when listed. An empty value leaves all of them
	 * off.
	 */
	@Override
	public void setHint(String value) {
		tapEnabled = false;
		focusEnabled = false;
		blurEnabled = false;
		changeEnabled = false;
		doubleTapEnabled = false;
		keyEnabled = false;
		longPressEnabled = false;
		signalEnabled = false;
		CMyToken token = new CMyToken(value, CDadosCarregados.STX);
		while (token.HasTokens()) {
			String event = token.GetNextToken();
			if (event.equalsIgnoreCase("X1")) {
				tapEnabled = true;
			} else if (event.equalsIgnoreCase("X2")) {
				focusEnabled = true;
			} else if (event.equalsIgnoreCase("X3")) {
				blurEnabled = true;
			} else if (event.equalsIgnoreCase("X6")) {
				changeEnabled = true;
			} else if (event.equalsIgnoreCase("X7")) {
				doubleTapEnabled = true;
			} else if (event.equalsIgnoreCase("X15")) {
				keyEnabled = true;
			} else if (event.equalsIgnoreCase("X18")) {
				longPressEnabled = true;
			} else if (event.equalsIgnoreCase("S_(6)")) {
				signalEnabled = true;
			}
		}
	}

	@Override
	public View getView() {
		return editText;
	}

	/**
	 * Date, time and date-time fields return rawValue when it is set and otherwise fall through to
	 * the text. A timestamp field builds a new prefixed timestamp on each call, shows it and
	 * writes it to the variables. Without a view, the stored format is returned.
	 */
	@Override
	public String getValue() {
		String value;
		if (type == 3 || type == 4 || type == 8) {
			if (!rawValue.equals("")) {
				return rawValue;
			}
		} else if (type == 5) {
			value = timestampPrefix + CUtil.getCurrentDateTimeStamp();
			setTemplate(value);
			if (row >= 0 && row < 1000) {
				CDadosCarregados.setVariable(null, null, row,
						value, true, true, dialog.defaultPrefix);
			}
			if (column >= 0 && column < 100) {
				CDadosCarregados.setVariable(dialog, null, column, value, true, true,
						dialog.defaultPrefix);
			}
			return value;
		}
		if (editText == null) {
			return format;
		}
		final TextValue holder = new TextValue("");
		CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				holder.text = editText.getText().toString();
			}
		});
		value = holder.text;
		if (localizedDecimal) {
			value = value.replace(CDadosCarregados.decimalSeparator, ".");
		}
		return value;
	}

	/**
	 * getMaximum, getMinimum, getCount and getIndex return the current slot's height, width, left
	 * and top in form units, before device scaling.
	 */
	@Override
	public int getMaximum() {
		return parts[dialog.currentIndex].getHeight();
	}

	@Override
	public int getMinimum() {
		return parts[dialog.currentIndex].getWidth();
	}

	@Override
	public int getCount() {
		return parts[dialog.currentIndex].getLeft();
	}

	@Override
	public int getCurrentValue() {
		return 0;
	}

	@Override
	public int getIndex() {
		return parts[dialog.currentIndex].getTop();
	}

	/**
	 * Reapplies the stored geometry with fresh layout params and then recomputes padding and font
	 * scale.
	 */
	@Override
	public void reset() {
		if (editText != null) {
			editText.setLayoutParams(new AbsoluteLayout.LayoutParams(
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getWidth(), 1),
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getHeight(), 2),
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getLeft(), 1),
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getTop(), 2)));
			updatePadding();
		}
	}

	/**
	 * The standard skin caps top and bottom padding at 6 and shrinks the font when the text would
	 * not fit. Example: a scaled height of 40 with paddings of 6 leaves 28; if 26 is below the
	 * scaled font size, fontScale = 1 - (12 - 6) / 40 = 0.85. A custom skin pads by its clip
	 * bounds, and any other skin uses no padding.
	 */
	void updatePadding() {
		// fontScale resets to 1 on each call, so an earlier shrink does not stay in effect after a
		// resize.
		fontScale = 1;
		if (editText != null) {
			if (paddingLeft < 0) {
				paddingLeft = editText.getPaddingLeft();
			}
			if (paddingTop < 0) {
				paddingTop = editText.getPaddingTop();
			}
			if (paddingRight < 0) {
				paddingRight = editText.getPaddingRight();
			}
			if (paddingBottom < 0) {
				paddingBottom = editText.getPaddingBottom();
			}
			editText.setIncludeFontPadding(false);
			if (skinType == SkinType.STANDARD) {
				editText.setPadding(paddingLeft, Math.min(6, paddingTop),
						paddingRight, Math.min(6, paddingBottom));
				// shrink the font when the text does not fit the box
				int maxHeight = dialog.scaleByDeviceAxis(
						parts[dialog.currentIndex].getHeight(), 2)
						- editText.getPaddingTop()
						- editText.getPaddingBottom();
				if (maxHeight - 2 < dialog.scaleByMode(positions[dialog.currentIndex])) {
					fontScale = editText.getPaddingTop()
							+ editText.getPaddingBottom();
					if (fontScale > 6) {
						fontScale = 1
								- (((double) fontScale - 6) / (double) (dialog
										.scaleByDeviceAxis(
												parts[dialog.currentIndex]
														.getHeight(), 2)));
					} else {
						fontScale = 1;
					}
				}
			} else if (skinType == SkinType.CUSTOM) {
				IndexHolder x = new IndexHolder(0);
				IndexHolder y = new IndexHolder(0);
				IndexHolder w = new IndexHolder(0);
				IndexHolder h = new IndexHolder(0);
				computeClipBounds(x, y, w, h);
				// Each positive clip inset is widened, by 2 on the left and by 1 on the other
				// sides.
				if (x.index > 0) {
					x.index = x.index + 2;
				}
				if (y.index > 0) {
					y.index = y.index + 1;
				}
				if (w.index > 0) {
					w.index = w.index + 1;
				}
				if (h.index > 0) {
					h.index = h.index + 1;
				}
				editText.setPadding(x.index, y.index, w.index, h.index);
			} else {
				editText.setPadding(0, 0, 0, 0);
			}
			refreshDisplay();
		}
	}

	/**
	 * Takes a snapshot of the current text as currentValue, which afterTextChanged then holds the
	 * box to while the value is true.
	 */
	public void setContentReady(boolean value) {
		contentReady = value;
		if (editText != null) {
			currentValue = editText.getText().toString();
		}
	}

	@Override
	public void setForeColor(String value) {
		foreColor = value;
		if (editText != null) {
			if (CUtil.StringToInt(value) < 0) {
				editText.setBackgroundColor(Color.TRANSPARENT);
			} else {
				if (skinType == SkinType.STANDARD) {
					backgroundDrawable = editText.getResources().getDrawable(
							android.R.drawable.editbox_background);
					backgroundDrawable.setColorFilter(CUtil.parseColor(
							foreColor, dialog.defaultPrefix),
							PorterDuff.Mode.MULTIPLY);
					editText.setBackgroundDrawable(backgroundDrawable);
				} else {
					editText.setBackgroundColor(CUtil.parseColor(foreColor,
							dialog.defaultPrefix));
				}
			}
		}
	}

	/**
	 * Both the background and the padding depend on the skin, so both are reapplied.
	 */
	@Override
	public void setSkinType(SkinType value) {
		skinType = value;
		setForeColor(foreColor);
		updatePadding();
	}

	/**
	 * Stores the value in fontName and shows it as the text with the local decimal separator. It
	 * does not set currentValue or rawValue; once attached, the text watcher handles the new text.
	 */
	@Override
	public void setDescription(final String value) {
		fontName = value;
		if (editText != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					String finalValue = value;
					if (localizedDecimal) {
						finalValue = finalValue.replace(".",
								CDadosCarregados.decimalSeparator);
					}
					editText.setText(finalValue);
				}
			});
		}
	}

	/**
	 * Focusable, touch-focusable and enabled all follow the value, so a disabled box shows the
	 * disabled color built in setName; focus order is then recomputed.
	 */
	@Override
	public void setSelectable(boolean value) {
		enabled = value;
		if (editText != null) {
			editText.setFocusable(value);
			editText.setFocusableInTouchMode(value);
			editText.setEnabled(value);
			parent.assignFocusOrder();
		}
	}

	@Override
	public void update() {
		if (editText != null) {
			editText.requestFocus();
		}
	}

	@SuppressLint("NewApi")
	public void configure() {
	}
}
