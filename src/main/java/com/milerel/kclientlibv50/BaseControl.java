/*
 * Reads one control's stored settings from a query row and applies them to a control object, and
 * holds the shared state and helpers the control types build on. loadFromConfig first copies the
 * settings every control has, such as bounds for two layouts, label, page, colours and skin. It
 * then switches on the class code in column 1, casts the control and fills the type-specific
 * fields, and attaches the view to the Android layout only when build is set. Per-layout values
 * live in two-element arrays: index 0 is the base layout and index 1 is the second, whose source
 * depends on CDadosCarregados.displayMode, and dialog.currentIndex picks which one is used. A
 * colour cycle runs on its own thread through startCycling and runColorCycle, which share the
 * running, pending and stopped flags and post colour changes through the dialog's UI handler.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Base class used by many of the KClient controls.
 * 
 */
public abstract class BaseControl {

	/** Returns what type of skin is used with a control. */
	public static SkinType getSkinType(int value) {
		// Codes 1 and 2 equal the ordinals of STANDARD and CUSTOM; 0, negatives and every code
		// above 2 fall to NONE, which leaves the control unskinned.
		if (value == 1)
			return SkinType.STANDARD;
		else if (value == 2)
			return SkinType.CUSTOM;
		else
			return SkinType.NONE;
	}

	/** Maps a stored value to an alignment. */
	public static Alignment getAlignment(int value) {
		// Codes 1 to 9 equal the ordinals of the matching constants, so 5 gives TOP_CENTER,
		// ordinal 5; 0 and every other value give UNDEFINED. The counter branch below also uses
		// this mapping for its anchor in column 126, so a change here affects both.
		if (value == 1)
			return Alignment.CENTER_LEFT;
		else if (value == 2)
			return Alignment.CENTER;
		else if (value == 3)
			return Alignment.CENTER_RIGHT;
		else if (value == 4)
			return Alignment.TOP_LEFT;
		else if (value == 5)
			return Alignment.TOP_CENTER;
		else if (value == 6)
			return Alignment.TOP_RIGHT;
		else if (value == 7)
			return Alignment.BOTTOM_LEFT;
		else if (value == 8)
			return Alignment.BOTTOM_CENTER;
		else if (value == 9)
			return Alignment.BOTTOM_RIGHT;
		else
			return Alignment.UNDEFINED;
	}

	/** Copies properties from a qCtrls query to a control. */
	public static final void loadFromConfig(BaseControl control,
		DbQuery2 qCtrls, CMyFormDlg dialog, FormHost parent, boolean build,
		AbsoluteLayout layout, int layoutId, ShapeElement background) {
		// The class code picks the switch branch below. Each branch casts control to one subclass,
		// so a code that does not match the control's real class throws ClassCastException, and a
		// code outside 1 to 17 applies only the common settings.
		int className = CUtil.StringToInt (qCtrls.getString(1));
		Context context = dialog.getDialogContext ();
		// Shared out-parameters for dialog.lookupColumnType. Only one switch branch runs per call,
		// and each branch copies the results right after the lookup, so values never carry over
		// between controls of one call.
		IndexHolder refIndex = new IndexHolder(0);
		TextValue refKey = new TextValue("");
		int index;
		// Every read below relies on fixed column positions in the qCtrls row; moving a column
		// means changing every branch that reads it.
		control.tag = qCtrls.getString(38);
		control.dialog = dialog;
		control.parent = parent;
		control.index = CUtil.StringToInt(qCtrls.getString(0));
		// Columns 2 to 5 give the base layout's left, top, width and height, and columns 60 to 63
		// give the same for the second layout. setBounds takes right and bottom edges, so l=10 and
		// w=50 span 10 to 60.
		int l = CUtil.StringToInt (qCtrls.getString(2));
		int t = CUtil.StringToInt (qCtrls.getString(3));
		int w = CUtil.StringToInt (qCtrls.getString(4));
		int h = CUtil.StringToInt (qCtrls.getString(5));
		int l2 = CUtil.StringToInt (qCtrls.getString(60));
		int t2 = CUtil.StringToInt (qCtrls.getString(61));
		int w2 = CUtil.StringToInt (qCtrls.getString(62));
		int h2 = CUtil.StringToInt (qCtrls.getString(63));
		// parts[0] always gets the base rectangle; parts[1] is set only in display modes 1, 2 and
		// 3, and otherwise keeps whatever bounds it already had.
		control.parts[0].setBounds(l, t, l + w, t + h);
		// The second layout is either scaled from the first or read separately.
		if (CDadosCarregados.displayMode == 1 || CDadosCarregados.displayMode == 2) {
			// Modes 1 and 2 build the second layout by scaling each edge of the base rectangle
			// through the dialog, so columns 60 to 63 are ignored.
			control.parts[1].setBounds(dialog.scaleWidth(l), dialog.scaleHeight(t), dialog.scaleWidth(l + w),
					dialog.scaleHeight(t + h));
			// Column 9 is the label, column 12 the font size, and column 10 fills positions[0] as
			// read and positions[1] as a scaled height.
			control.setPlacement(qCtrls.getString(9), CUtil
					.StringToInt(qCtrls.getString(10)), dialog
					.scaleHeight(CUtil.StringToInt(qCtrls.getString(10))),
					CUtil.StringToInt(qCtrls.getString(12)));
		}
		else if (CDadosCarregados.displayMode == 3) {
			// Mode 3 takes the second rectangle as stored, and column 105 supplies positions[1]
			// instead of a scaled column 10.
			control.parts[1].setBounds(l2, t2, l2 + w2, t2 + h2);
			control.setPlacement(qCtrls.getString(9), CUtil
					.StringToInt(qCtrls.getString(10)), CUtil
					.StringToInt(qCtrls.getString(105)), CUtil
					.StringToInt(qCtrls.getString(12)));
		}
		else {
			// In any other mode both positions get the same unscaled column 10 value.
			control.setPlacement(qCtrls.getString(9), CUtil
					.StringToInt(qCtrls.getString(10)), CUtil
					.StringToInt(qCtrls.getString(10)), CUtil
					.StringToInt(qCtrls.getString(12)));
		}
		// Each load can only raise dialog.setupPageCount, so after all controls load it holds the
		// highest page index among them.
		control.pageIndex = CUtil.StringToInt (qCtrls.getString(37));
		if (control.pageIndex > dialog.setupPageCount) dialog
				.setupPageCount = control.pageIndex;
		control.setHint (qCtrls.getString(42));
		control.setForeColor (qCtrls.getString(15));
		// setOpacity applies the alpha only if getView returns a view at this point; otherwise
		// only the field is stored.
		control.setOpacity (CUtil.StringToInt(qCtrls.getString(119)));
		// setSkinType is abstract, so the skinType tested next is whatever the subclass stored.
		control.setSkinType (getSkinType(CUtil.StringToInt(qCtrls.getString(52))));
		// Only a CUSTOM skin links the background shape passed in and sets its visible2 flag;
		// computeRange and computeClipBounds return early for any other skin or for a null link.
		if (control.skinType == SkinType.CUSTOM) {
			control.linkedControl = background;
			if (background != null) background.visible2 = true;
		} else {
			control.linkedControl = null;
		}
		control.setAlignment (getAlignment(CUtil.StringToInt(qCtrls
				.getString(13))));
		switch (className) {
			case 1: {
				TextFieldControl2 textField2 = (TextFieldControl2) control;
				// Most branches read column 6 as visible when it equals 1, column 7 as selectable
				// when nonzero, column 11 as the name and column 27 as the description.
				textField2.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				textField2.setFlags (CUtil
						.StringToInt (qCtrls.getString (106)));
				textField2.setName (qCtrls.getString (11));
				textField2.setDescription (qCtrls.getString (27));
				textField2.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				// Without build only the object's fields are refreshed and no view is attached.
				if (build)
					textField2.attachToLayout (layout, layoutId,
							context, null);
				break;
			}
			case 2: {
				TextInputField textInputField = (TextInputField) control;
				// Type 2 is the type getSqlValue treats as numeric; it alone reads the sign,
				// decimal, minimum and maximum settings, and only type 1 reads a length limit.
				textInputField.type = CUtil.StringToInt(qCtrls.getString(24));
				textInputField.multiLine = CUtil.StringToInt(qCtrls
						.getString(120)) == 1;
				if (textInputField.type == 2) {
					textInputField.allowNegative = CUtil.StringToInt(qCtrls
							.getString(64)) != 0;
					// An empty column 40 means no decimal limit; any other text is parsed as the
					// maximum number of decimals, so "2" allows two.
					if (qCtrls.getString(40).equals("")) textInputField.limitDecimals = false;
					else {
						textInputField.limitDecimals = true;
						textInputField.maxDecimals = CUtil.StringToInt(qCtrls
								.getString(40));
					}
				}
				textInputField.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				// Change events stay off for the whole branch, including applyDefaultValue and
				// attachToLayout, and the saved setting is written back at its end.
				boolean event = textInputField.changeEnabled;
				textInputField.changeEnabled = false;
				textInputField.displayMask = qCtrls.getString(17);
				textInputField.storageMask = qCtrls.getString(66);
				textInputField.timestampPrefix = qCtrls.getString(29);
				textInputField.redraw = true;
				textInputField.checked = CUtil.StringToInt(qCtrls.getString(25)) == 1;
				textInputField.defaultEnabled = CUtil.StringToInt(qCtrls.getString(65)) == 1;
				// Column 7 is compared as text here: "0" turns selection off, and only "2" also
				// marks content ready, so "1" is selectable but not ready.
				textInputField.setSelectable(!qCtrls.getString(7).equals("0"));
				textInputField.setContentReady(qCtrls.getString(7).equals("2"));
				// An empty column leaves the limit off even for type 1, and a value stored for any
				// other type is ignored; minimum and maximum below follow the same rule for type
				// 2.
				if (!qCtrls.getString(20).equals("") && textInputField.type == 1) {
					textInputField.limitLength = true;
					textInputField.maxLength = CUtil.StringToInt(qCtrls.getString(20));
				} else textInputField.limitLength = false;
				if (!qCtrls.getString(21).equals("") && textInputField.type == 2) {
					textInputField.hasMinimum = true;
					textInputField.minimum = CUtil.StringToDouble(qCtrls.getString(21));
				} else textInputField.hasMinimum = false;
				if (!qCtrls.getString(22).equals("") && textInputField.type == 2) {
					textInputField.hasMaximum = true;
					textInputField.maximum = CUtil.StringToDouble(qCtrls.getString(22));
				} else textInputField.hasMaximum = false;
				textInputField.dataQuery = qCtrls.getString(31);
				textInputField.dataField = qCtrls.getString(32);
				textInputField.dataTable = qCtrls.getString(33);
				// The results are copied into the control at once, because the holders are shared.
				dialog.lookupColumnType(textInputField.dataQuery,
						textInputField.dataTable, refIndex, refKey);
				textInputField.dataIndex = refIndex.index;
				textInputField.dataKey = refKey.text;
				textInputField.dataFormat = qCtrls.getString(34);
				textInputField.dataSource = qCtrls.getString(35);
				textInputField.setName (qCtrls.getString (11));
				textInputField.formula = qCtrls.getString(50);
				textInputField.defaultText = qCtrls.getString(18);
				// Type 6 discards the stored default text and takes the global default input value
				// instead.
				if (textInputField.type == 6) textInputField.defaultText = CDadosCarregados.defaultInputValue;
				// Row and column are loaded from columns 30 and 41 only when a default will be
				// applied, so applyDefaultValue can use them; otherwise they keep whatever they
				// already held.
				if (!textInputField.defaultText.equals("") || textInputField.defaultEnabled || textInputField.type == 5 || textInputField.type == 6) {
					textInputField.row = CUtil.StringToInt(qCtrls.getString(30));
					textInputField.column = CUtil.StringToInt(qCtrls.getString(41));
				}
				if (!textInputField.defaultText.equals("")) textInputField.setTemplate(textInputField.defaultText);
				textInputField.applyDefaultValue();
				// Row and column are held at -1 while the view is attached, and the stored values
				// are written only after attachToLayout returns.
				textInputField.row = -1;
				textInputField.column = -1;
				textInputField.textColor = qCtrls.getString(127);
				textInputField.hintColor = qCtrls.getString(128);
				textInputField.setHint2(qCtrls.getString (104));
				if (build)
					textInputField.attachToLayout(layout, layoutId,
							context, null);
				textInputField.row = CUtil.StringToInt(qCtrls.getString(30));
				textInputField.column = CUtil.StringToInt(qCtrls.getString(41));
				textInputField.changeEnabled = event;
				break;
			}
			case 3: {
				CheckControl checkControl = (CheckControl) control;
				index = CUtil.StringToInt (qCtrls.getString(16));
				// Column 16 selects the button style: 2 gives TOGGLE, 3 gives SWITCH and any other
				// value NORMAL.
				if (index == 2)
					checkControl.buttonType = CheckControl.ButtonType.TOGGLE;
				else if (index == 3)
					checkControl.buttonType = CheckControl.ButtonType.SWITCH;
				else
					checkControl.buttonType = CheckControl.ButtonType.NORMAL;
				// When column 122 is 1, the sixteen values come from stored columns. Otherwise the
				// fallback uses zeros with w and h twice for the base layout and zeros with w2 and
				// h2 twice for the second, whatever the display mode.
				if (CUtil.StringToInt(qCtrls.getString(122)) == 1) checkControl.setColumnValues(true,
					CUtil.StringToInt(qCtrls.getString(58)), CUtil.StringToInt(qCtrls.getString(59)),
					CUtil.StringToInt(qCtrls.getString(80)), CUtil.StringToInt(qCtrls.getString(81)),
					CUtil.StringToInt(qCtrls.getString(82)), CUtil.StringToInt(qCtrls.getString(83)),
					CUtil.StringToInt(qCtrls.getString(84)), CUtil.StringToInt(qCtrls.getString(85)),
					CUtil.StringToInt(qCtrls.getString(111)), CUtil.StringToInt(qCtrls.getString(112)),
					CUtil.StringToInt(qCtrls.getString(113)), CUtil.StringToInt(qCtrls.getString(114)),
					CUtil.StringToInt(qCtrls.getString(115)), CUtil.StringToInt(qCtrls.getString(116)),
					CUtil.StringToInt(qCtrls.getString(117)), CUtil.StringToInt(qCtrls.getString(118))
				); else checkControl.setColumnValues(false,
					0, 0, w, h, 0, 0, w, h, 0, 0, w2, h2, 0, 0, w2, h2
				);
				checkControl.setScaleMode(CUtil.StringToInt(qCtrls
						.getString(123)));
				checkControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				checkControl.redraw = true;
				checkControl.setName (qCtrls.getString (11));
				checkControl.onText = qCtrls.getString(98);
				checkControl.offText = qCtrls.getString(99);
				checkControl.row = CUtil.StringToInt(qCtrls.getString(30));
				checkControl.column = CUtil.StringToInt(qCtrls.getString(41));
				// The flag is computed from the stored row and column before they are set to -1.
				// Rows must lie in 0 to 999 and columns in 0 to 99, so row 5 with column -1 gives
				// true and row -1 with column 150 gives false.
				checkControl.hasCheckListener = ( checkControl.row >= 0 &&
					checkControl.row < 1_000 ) || ( checkControl.column >= 0 &&
					checkControl.column < 100 );
				checkControl.row = -1;
				checkControl.column = -1;
				checkControl.dataQuery = qCtrls.getString(31);
				checkControl.dataField = qCtrls.getString(32);
				checkControl.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(checkControl.dataQuery,
						checkControl.dataTable, refIndex, refKey);
				checkControl.dataIndex = refIndex.index;
				checkControl.dataKey = refKey.text;
				checkControl.dataFormat = qCtrls.getString(34);
				checkControl.dataSource = qCtrls.getString(35);
				checkControl.formula = qCtrls.getString(50);
				checkControl.type = (short) CUtil.StringToInt(qCtrls.getString(24));
				checkControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				checkControl.setDescription (qCtrls.getString (27));
				// Column 121 nonzero switches this setting on, columns 8 and 55 supply the two
				// strings, and the last flag is true only for type 2 in column 24.
				checkControl
						.setImages(
								CUtil.StringToInt(qCtrls.getString(121)) != 0,
								qCtrls.getString(8),
								qCtrls.getString(55),
								CUtil.StringToInt(qCtrls.getString(24)) == 2);
				if (build)
					checkControl.attachToLayout (layout, layoutId,
							context, null);
				checkControl.row = CUtil.StringToInt(qCtrls.getString(30));
				checkControl.column = CUtil.StringToInt(qCtrls.getString(41));
				break;
			}
			case 4: {
				RadioGroupField radioGroupField = (RadioGroupField) control;
				radioGroupField.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				// The check handler stays off while the group is configured and attached, and the
				// saved value is restored at the end of the branch.
				boolean event = radioGroupField.hasCheckHandler;
				radioGroupField.hasCheckHandler = false;
				radioGroupField.sourceMode = CUtil.StringToInt(qCtrls.getString(45));
				radioGroupField.queryMode = CUtil.StringToInt(qCtrls.getString(43));
				radioGroupField.redraw = true;
				// Only read-only mode combined with query mode 1 makes the group non-interactive;
				// every other combination leaves it interactive.
				if (CDadosCarregados.readOnlyMode && radioGroupField.queryMode == 1) {
					radioGroupField.interactive = false;
				} else radioGroupField.interactive = true;
				radioGroupField.fieldExpression = qCtrls.getString(44);
				radioGroupField.tableName = qCtrls.getString(51);
				radioGroupField.keyTableName = qCtrls.getString(97);
				// An empty column 97 takes the dialog's default prefix, the project's own name
				// gives an empty prefix, and any other value gets a trailing dot, so "sales"
				// becomes "sales.". The int, answers, list, chart and grid branches repeat this
				// rule.
				if (!radioGroupField.keyTableName.equals("")) {
					if (radioGroupField.keyTableName.equals(CDadosCarregados.projectName)) radioGroupField.keyTableName = "";
					else radioGroupField.keyTableName += ".";
				} else radioGroupField.keyTableName = dialog.defaultPrefix;
				radioGroupField.setName (qCtrls.getString (11));
				radioGroupField.row = -1;
				radioGroupField.column = -1;
				radioGroupField.formula = qCtrls.getString(50);
				radioGroupField.dataQuery = qCtrls.getString(31);
				radioGroupField.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(radioGroupField.dataQuery,
						radioGroupField.dataTable, refIndex, refKey);
				radioGroupField.dataIndex = refIndex.index;
				radioGroupField.dataKey = refKey.text;
				radioGroupField.tableSuffix = qCtrls.getString(46);
				radioGroupField.labelColumn = qCtrls.getString(47);
				// An empty label column becomes two single quotes, a quoted empty literal, so the
				// label expression is never blank.
				if (radioGroupField.labelColumn.equals("")) radioGroupField.labelColumn = "''";
				radioGroupField.valueColumn = qCtrls.getString(32);
				radioGroupField.dataFormat = qCtrls.getString(34);
				radioGroupField.dataSource = qCtrls.getString(35);
				radioGroupField.sqlVersion = qCtrls.getString(67);
				radioGroupField.whereClause = qCtrls.getString(49);
				radioGroupField.orderClause = qCtrls.getString(48);
				radioGroupField.type = (short) CUtil.StringToInt(qCtrls.getString(24));
				radioGroupField.checked = CUtil.StringToInt(qCtrls.getString(25)) == 1;
				// A zero or negative column count is raised to 1.
				radioGroupField.columnCount = (short) CUtil.StringToInt(qCtrls.getString(102));
				if (radioGroupField.columnCount <= 0) radioGroupField.columnCount = 1;
				radioGroupField.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				if (build)
					radioGroupField.attachToLayout (layout, layoutId,
							context, null);
				radioGroupField.row = CUtil.StringToInt(qCtrls.getString(30));
				radioGroupField.column = CUtil.StringToInt(qCtrls.getString(41));
				radioGroupField.hasCheckHandler = event;
				break;
			}
			case 5: {
				ButtonField buttonField = (ButtonField) control;
				buttonField.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				buttonField.setName (qCtrls.getString (11));
				buttonField.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				buttonField.setDescription (qCtrls.getString (27));
				if (build)
					buttonField.attachToLayout (layout, layoutId,
							context, null);
				break;
			}
			case 6: {
				IntControl intControl = (IntControl) control;
				// This uses the same sixteen-value rule as the check control, including the w, h,
				// w2 and h2 fallback.
				if (CUtil.StringToInt(qCtrls.getString(122)) == 1) intControl.setInsetsAndPadding(true,
						CUtil.StringToInt(qCtrls.getString(58)), CUtil.StringToInt(qCtrls.getString(59)),
						CUtil.StringToInt(qCtrls.getString(80)), CUtil.StringToInt(qCtrls.getString(81)),
						CUtil.StringToInt(qCtrls.getString(82)), CUtil.StringToInt(qCtrls.getString(83)),
						CUtil.StringToInt(qCtrls.getString(84)), CUtil.StringToInt(qCtrls.getString(85)),
						CUtil.StringToInt(qCtrls.getString(111)), CUtil.StringToInt(qCtrls.getString(112)),
						CUtil.StringToInt(qCtrls.getString(113)), CUtil.StringToInt(qCtrls.getString(114)),
						CUtil.StringToInt(qCtrls.getString(115)), CUtil.StringToInt(qCtrls.getString(116)),
						CUtil.StringToInt(qCtrls.getString(117)), CUtil.StringToInt(qCtrls.getString(118))
				); else intControl.setInsetsAndPadding(false,
						0, 0, w, h, 0, 0, w, h, 0, 0, w2, h2, 0, 0, w2, h2
				);
				intControl.setImageMode(CUtil.StringToInt(qCtrls
						.getString(123)));
				intControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				// Index 0 holds column 70 as read. Index 1 copies it, is scaled as a height in
				// mode 2, or is read from column 124 in mode 3; mode 1 leaves it unscaled, unlike
				// the bounds.
				intControl.selectionBounds[0] = CUtil
						.StringToInt(qCtrls.getString(70));
				intControl.selectionBounds[1] = intControl.selectionBounds[0];
				if (CDadosCarregados.displayMode == 2) {
					intControl.selectionBounds[1] = dialog
							.scaleHeight(intControl.selectionBounds[0]);
				} else if (CDadosCarregados.displayMode == 3) {
					intControl.selectionBounds[1] = CUtil.StringToInt(qCtrls
							.getString(124));
				}
				// When column 69 is 1, column 74 is resolved through the cache and falls back to a
				// fixed colour when empty or negative. Column 78 falls back to the colour parsed
				// from column 11 when empty, and to white when negative.
				if (CUtil.StringToInt(qCtrls.getString(69)) == 1) {
					String inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(74), dialog.defaultPrefix);
					int intValue;
					if (inactiveColour.equals("")
							|| CUtil.StringToInt(inactiveColour) < 0) {
						intValue = Color.rgb(0x33, 0x99, 0xFF);
					} else {
						intValue = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					}
					inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(78), dialog.defaultPrefix);
					int intValue2;
					if (inactiveColour.equals("")) {
						intValue2 = CUtil.parseColor(qCtrls.getString(11), dialog.defaultPrefix
								);
					} else if (CUtil.StringToInt(inactiveColour) < 0)
						intValue2 = Color.rgb(0xFF, 0xFF, 0xFF);
					else
						intValue2 = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					// Columns 72 and 73 are parsed directly, and column 120 must be exactly "1" to
					// set the last flag.
					intControl.setBorderParams(true,
							CUtil.parseColor(qCtrls.getString(72), dialog.defaultPrefix),
							CUtil.parseColor(qCtrls.getString(73), dialog.defaultPrefix),
							intValue, intValue2,
							qCtrls.getString(120).equals("1"));
				} else
					intControl.setBorderParams(false, 0, 0, 0, 0, false);
				// Change events stay off until the end of the branch, where the saved value is
				// written back.
				boolean event = intControl.changeEvent;
				intControl.changeEvent = false;
				intControl.sourceType = CUtil.StringToInt(qCtrls
						.getString(45));
				intControl.dataMode = CUtil
						.StringToInt(qCtrls.getString(43));
				intControl.sqlTemplate = qCtrls.getString(44);
				intControl.redraw = true;
				if (CDadosCarregados.readOnlyMode && intControl.dataMode == 1) {
					intControl.interactive = false;
				} else intControl.interactive = true;
				intControl.secondaryTable = qCtrls.getString(51);
				intControl.primaryTable = qCtrls.getString(97);
				if (!intControl.primaryTable.equals("")) {
					if (intControl.primaryTable.equals(CDadosCarregados.projectName)) intControl.primaryTable = "";
					else intControl.primaryTable += ".";
				} else intControl.primaryTable = dialog.defaultPrefix;
				intControl.type = CUtil.StringToInt(qCtrls.getString(24));
				intControl.row = -1;
				intControl.column = -1;
				intControl.formula = qCtrls.getString(50);
				intControl.dataQuery = qCtrls.getString(31);
				intControl.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(intControl.dataQuery,
						intControl.dataTable, refIndex, refKey);
				intControl.dataIndex = refIndex.index;
				intControl.dataKey = refKey.text;
				intControl.tableAlias = qCtrls.getString(46);
				intControl.labelExpression = qCtrls.getString(47);
				if (intControl.labelExpression.equals("")) intControl.labelExpression = "''";
				intControl.labelField = qCtrls.getString(32);
				intControl.dataFormat = qCtrls.getString(34);
				intControl.dataSource = qCtrls.getString(35);
				intControl.versionTag = qCtrls.getString(67);
				intControl.whereClause = qCtrls.getString(49);
				intControl.orderClause = qCtrls.getString(48);
				intControl.setName (qCtrls.getString (11));
				intControl.checked = CUtil.StringToInt(qCtrls.getString(25)) == 1;
				intControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				// Column 121 nonzero switches the background image on, using column 8.
				intControl.setBackgroundImage(CUtil
								.StringToInt(qCtrls.getString(121)) != 0,
						qCtrls.getString(8));
				if (build)
					intControl.attachToLayout (layout, layoutId,
							context, null);
				intControl.row = CUtil.StringToInt(qCtrls.getString(30));
				intControl.column = CUtil.StringToInt(qCtrls.getString(41));
				intControl.changeEvent = event;
				break;
			}
			case 7: {
				ResultType graphicObject = (ResultType) control;
				graphicObject.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				graphicObject.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				if (build)
					graphicObject
							.attachToLayout (layout, layoutId,
									context, null);
				break;
			}
			case 8: {
				PossibleAnswersField possibleAnswersField = (PossibleAnswersField) control;
				possibleAnswersField.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				// This follows the same per-layout rule as the int control's selectionBounds:
				// copy, scale in mode 2, or read column 124 in mode 3.
				possibleAnswersField.cachedPosition[0] = CUtil
						.StringToInt(qCtrls.getString(70));
				possibleAnswersField.cachedPosition[1] = possibleAnswersField.cachedPosition[0];
				if (CDadosCarregados.displayMode == 2) {
					possibleAnswersField.cachedPosition[1] = dialog
							.scaleHeight(possibleAnswersField.cachedPosition[0]);
				} else if (CDadosCarregados.displayMode == 3) {
					possibleAnswersField.cachedPosition[1] = CUtil.StringToInt(qCtrls
							.getString(124));
				}
				// The colour fallbacks here are the same as in the int control branch.
				if (CUtil.StringToInt(qCtrls.getString(69)) == 1) {
					String inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(74), dialog.defaultPrefix);
					int intValue;
					if (inactiveColour.equals("")
							|| CUtil.StringToInt(inactiveColour) < 0) {
						intValue = Color.rgb(0x33, 0x99, 0xFF);
					} else {
						intValue = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					}
					inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(78), dialog.defaultPrefix);
					int intValue2;
					if (inactiveColour.equals("")) {
						intValue2 = CUtil.parseColor(qCtrls.getString(11), dialog.defaultPrefix
								);
					} else if (CUtil.StringToInt(inactiveColour) < 0)
						intValue2 = Color.rgb(0xFF, 0xFF, 0xFF);
					else
						intValue2 = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					possibleAnswersField.setLimits(true,
							CUtil.parseColor(qCtrls.getString(72), dialog.defaultPrefix),
							CUtil.parseColor(qCtrls.getString(73), dialog.defaultPrefix),
							intValue, intValue2,
							qCtrls.getString(120).equals("1"));
				} else
					possibleAnswersField.setLimits(false, 0, 0, 0, 0, false);
				// Select events stay off while the field is configured and attached.
				boolean event = possibleAnswersField.allowSelectEvent;
				possibleAnswersField.allowSelectEvent = false;
				possibleAnswersField.loadMode = CUtil.StringToInt(qCtrls
						.getString(45));
				possibleAnswersField.sourceMode = CUtil.StringToInt(qCtrls
						.getString(43));
				possibleAnswersField.sourceExpr = qCtrls.getString(44);
				possibleAnswersField.redraw = true;
				if (CDadosCarregados.readOnlyMode && possibleAnswersField.sourceMode == 1) {
					possibleAnswersField.interactive = false;
				} else possibleAnswersField.interactive = true;
				possibleAnswersField.tableName = qCtrls.getString(51);
				possibleAnswersField.databaseName = qCtrls.getString(97);
				if (!possibleAnswersField.databaseName.equals("")) {
					if (possibleAnswersField.databaseName.equals(CDadosCarregados.projectName)) possibleAnswersField.databaseName = "";
					else possibleAnswersField.databaseName += ".";
				} else possibleAnswersField.databaseName = dialog.defaultPrefix;
				possibleAnswersField.type = (short) CUtil.StringToInt(qCtrls.getString(24));
				possibleAnswersField.row = -1;
				possibleAnswersField.column = -1;
				possibleAnswersField.formula = qCtrls.getString(50);
				possibleAnswersField.dataQuery = qCtrls.getString(31);
				possibleAnswersField.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(possibleAnswersField.dataQuery,
						possibleAnswersField.dataTable, refIndex, refKey);
				possibleAnswersField.dataIndex = refIndex.index;
				possibleAnswersField.dataKey = refKey.text;
				possibleAnswersField.sourceTable = qCtrls.getString(46);
				possibleAnswersField.labelColumn = qCtrls.getString(47);
				if (possibleAnswersField.labelColumn.equals("")) possibleAnswersField.labelColumn = "''";
				possibleAnswersField.valueColumn = qCtrls.getString(32);
				possibleAnswersField.dataFormat = qCtrls.getString(34);
				possibleAnswersField.dataSource = qCtrls.getString(35);
				possibleAnswersField.versionString = qCtrls.getString(67);
				possibleAnswersField.whereExpr = qCtrls.getString(49);
				possibleAnswersField.orderExpr = qCtrls.getString(48);
				possibleAnswersField.setName (qCtrls.getString (11));
				possibleAnswersField.checked = CUtil.StringToInt(qCtrls.getString(25)) == 1;
				possibleAnswersField.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				if (build)
					possibleAnswersField.attachToLayout (layout, layoutId,
							context, null);
				possibleAnswersField.row = CUtil.StringToInt(qCtrls.getString(30));
				possibleAnswersField.column = CUtil.StringToInt(qCtrls.getString(41));
				possibleAnswersField.allowSelectEvent = event;
				break;
			}
			case 9: {
				ListControl listControl = (ListControl) control;
				listControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				// Column 39 nonzero is the switch, followed by the values from columns 96, 107,
				// 108 and 109.
				listControl.setFontConfig(
						CUtil.StringToInt(qCtrls.getString(39)) != 0,
						CUtil.StringToInt(qCtrls.getString(96)),
						qCtrls.getString(107),
						CUtil.StringToInt(qCtrls.getString(108)),
						qCtrls.getString(109));
				// Unlike the int and answers branches, the list falls back to pure blue when
				// column 74 is empty or negative.
				if (CUtil.StringToInt(qCtrls.getString(69)) == 1) {
					String inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(74), dialog.defaultPrefix);
					int intValue;
					if (inactiveColour.equals("")
							|| CUtil.StringToInt(inactiveColour) < 0) {
						intValue = Color.rgb(0, 0, 0xFF);
					} else {
						intValue = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					}
					inactiveColour = ResourceCache.resolveColorRef(qCtrls
							.getString(78), dialog.defaultPrefix);
					int intValue2;
					if (inactiveColour.equals("")) {
						intValue2 = CUtil.parseColor(qCtrls.getString(11), dialog.defaultPrefix
								);
					} else if (CUtil.StringToInt(inactiveColour) < 0)
						intValue2 = Color.rgb(0xFF, 0xFF, 0xFF);
					else
						intValue2 = CUtil.parseColor(inactiveColour, dialog.defaultPrefix);
					// Column 70 is scaled or replaced per display mode, as in the other branches,
					// but only when column 69 enables these settings.
					index = CUtil.StringToInt(qCtrls.getString(70));
					int index2;
					if (CDadosCarregados.displayMode == 2) {
						index2 = dialog.scaleHeight(index);
					} else if (CDadosCarregados.displayMode == 3) {
						index2 = CUtil.StringToInt(qCtrls.getString(124));
					} else {
						index2 = index;
					}
					// Column 76 packs four flags: above 1 sets the first, 2 or 4 the second, 3 or
					// 5 the third, and 4, 5 or 6 the fourth, so 4 gives true, true, false, true.
					// Column 75 equal to 2 picks MODE_MULTI and anything else MODE_SINGLE.
					listControl.setLayoutConfig(true,
							CUtil.StringToInt(qCtrls.getString(76)) > 1,
							index, index2, CUtil.StringToInt(qCtrls
									.getString(71)) == 1,
							CUtil.parseColor(qCtrls.getString(72), dialog.defaultPrefix),
							CUtil.parseColor(qCtrls.getString(73), dialog.defaultPrefix),
							intValue, intValue2,
							CUtil.StringToInt(qCtrls.getString(75)) == 2 ? ListControl.MODE_MULTI
									: ListControl.MODE_SINGLE,
							CUtil.StringToInt(qCtrls.getString(76)) == 2
									|| CUtil
											.StringToInt(qCtrls.getString(76)) == 4,
							CUtil.StringToInt(qCtrls.getString(76)) == 3
									|| CUtil
											.StringToInt(qCtrls.getString(76)) == 5,
							CUtil.StringToInt(qCtrls.getString(76)) == 4
									|| CUtil
											.StringToInt(qCtrls.getString(76)) == 5
									|| CUtil
											.StringToInt(qCtrls.getString(76)) == 6,
							CUtil.StringToInt(qCtrls.getString(102)));
				} else
					listControl.setLayoutConfig(false, false, 0, 0, false, 0,
							0, 0, 0, 0, false, false, false, 0);
				// Selection events stay off while the list is configured.
				boolean event = listControl.selectionEvents;
				listControl.selectionEvents = false;
				// The list is always interactive; unlike the other query-driven controls, it has
				// no read-only check.
				listControl.interactive = true;
				listControl.sqlVersion = qCtrls.getString(67);
				listControl.whereClause = qCtrls.getString(49);
				listControl.orderClause = qCtrls.getString(48);
				listControl.dataMode = CUtil.StringToInt(qCtrls
						.getString(43));
				listControl.fieldExpression = qCtrls.getString(44);
				listControl.tableName = qCtrls.getString(51);
				listControl.keyTableName = qCtrls.getString(97);
				if (!listControl.keyTableName.equals("")) {
					if (listControl.keyTableName.equals(CDadosCarregados.projectName)) listControl.keyTableName = "";
					else listControl.keyTableName += ".";
				} else listControl.keyTableName = dialog.defaultPrefix;
				listControl.setName (qCtrls.getString (11));
				listControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				listControl.dividerStyle = CUtil.StringToInt(qCtrls.getString(68));
				String dividerColor = ResourceCache.resolveColorRef(
						qCtrls.getString(77), dialog.defaultPrefix);
				// The divider keeps a fixed grey unless the list has extended cells and column 77
				// resolves to a non-empty, non-negative colour.
				if (dividerColor.equals("")
						|| CUtil.StringToInt(dividerColor) < 0
						|| !listControl.hasExtendedCells) {
					listControl.dividerColor = Color.argb(
							0xFF, 0xB4, 0xB4, 0xB4);
				} else {
					listControl.dividerColor = CUtil.parseColor(dividerColor,
							dialog.defaultPrefix);
				}
				// The anonymous callback captures this final copy.
				final ListControl flControl = listControl;
				// Unlike every other branch, the list's build runs whether or not build is set,
				// handed to the dialog's UI handler, with !build passed as its last argument.
				CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
					@Override
					public void execute() {
						flControl.build(layout, layoutId,
								context, null, !build);
					}
				});
				listControl.selectionEvents = event;
				break;
			}
			case 10: {
				ShapeElement shapeElement = (ShapeElement) control;
				shapeElement.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				shapeElement.parts[dialog.currentIndex].getLeft();
				shapeElement.parts[dialog.currentIndex].getTop();
				// Width and height come from whichever layout dialog.currentIndex currently
				// selects.
				shapeElement.width = shapeElement.parts[dialog.currentIndex].getWidth();
				shapeElement.height = shapeElement.parts[dialog.currentIndex].getHeight();
				shapeElement.backColor = qCtrls.getString(14);
				shapeElement.shapeType = CUtil.StringToInt(qCtrls.getString(16));
				shapeElement.thickness = CUtil.StringToInt(qCtrls.getString(23));
				shapeElement.dashed = CUtil.StringToInt(qCtrls.getString(57));
				shapeElement.rounded = CUtil.StringToInt(qCtrls.getString(86)) == 1;
				shapeElement.cornerRadii[0] = CUtil.StringToInt(qCtrls
						.getString(87));
				// Only mode 3 reads a separate radius for the second layout, from column 88; every
				// other mode copies the first radius without scaling.
				if (CDadosCarregados.displayMode == 2) {
					shapeElement.cornerRadii[1] = shapeElement.cornerRadii[0];
				} else if (CDadosCarregados.displayMode == 3) {
					shapeElement.cornerRadii[1] = CUtil.StringToInt(qCtrls
							.getString(88));
				} else {
					shapeElement.cornerRadii[1] = shapeElement.cornerRadii[0];
				}
				shapeElement.sides = qCtrls.getString(110);
				// A shape of type 1 takes its thickness as its height. Thickness 2 with a numeric
				// value of 1.5 gives 2 for the base layout and Math.round(3.0) = 3 for the second.
				if (shapeElement.shapeType == 1) { // horizontal line
					shapeElement.parts[0].setHeight(shapeElement.thickness);
					shapeElement.parts[1].setHeight((int) Math
							.round(shapeElement.thickness
									* dialog.getNumericValue()));
				}
				if (build)
					shapeElement.attachToLayout (layout, layoutId,
							context, null);
				break;
			}
			case 11: {
				ImageFieldControl imageFieldControl = (ImageFieldControl) control;
				if (CUtil.StringToInt(qCtrls.getString(122)) == 1) imageFieldControl.setBounds(true,
						CUtil.StringToInt(qCtrls.getString(58)), CUtil.StringToInt(qCtrls.getString(59)),
						CUtil.StringToInt(qCtrls.getString(80)), CUtil.StringToInt(qCtrls.getString(81)),
						CUtil.StringToInt(qCtrls.getString(82)), CUtil.StringToInt(qCtrls.getString(83)),
						CUtil.StringToInt(qCtrls.getString(84)), CUtil.StringToInt(qCtrls.getString(85)),
						CUtil.StringToInt(qCtrls.getString(111)), CUtil.StringToInt(qCtrls.getString(112)),
						CUtil.StringToInt(qCtrls.getString(113)), CUtil.StringToInt(qCtrls.getString(114)),
						CUtil.StringToInt(qCtrls.getString(115)), CUtil.StringToInt(qCtrls.getString(116)),
						CUtil.StringToInt(qCtrls.getString(117)), CUtil.StringToInt(qCtrls.getString(118))
				); else imageFieldControl.setBounds(false,
						0, 0, w, h, 0, 0, w, h, 0, 0, w2, h2, 0, 0, w2, h2
				);
				imageFieldControl.setTextFlags (CUtil
						.StringToInt (qCtrls.getString (106)));
				imageFieldControl.pictureMode = CUtil
						.StringToInt(qCtrls.getString(53));
				imageFieldControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				imageFieldControl.redraw = true;
				imageFieldControl.dataQuery = qCtrls.getString(31);
				imageFieldControl.dataField = qCtrls.getString(32);
				imageFieldControl.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(imageFieldControl.dataQuery,
						imageFieldControl.dataTable, refIndex, refKey);
				imageFieldControl.dataIndex = refIndex.index;
				imageFieldControl.dataKey = refKey.text;
				imageFieldControl.formula = qCtrls.getString(50);
				imageFieldControl.setPictureMode(CUtil
						.StringToInt(qCtrls.getString(123)));
				imageFieldControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				// Both baseDir and the template are results of evaluating expressions through the
				// dialog; the template evaluates formula, which is why formula is assigned first.
				imageFieldControl.baseDir = dialog.CalculaExpressaoStr(qCtrls
						.getString(36), null);
				imageFieldControl.setPressedPath(qCtrls.getString(55));
				imageFieldControl.setTemplate(dialog
						.CalculaExpressaoStr(imageFieldControl.formula, null));
				imageFieldControl.setDescription (qCtrls.getString (27));
				imageFieldControl.setName (qCtrls.getString (11));
				if (build)
					imageFieldControl.attachToLayout (layout,
							layoutId, context, null);
				break;
			}

			case 12: {
				ChartControl chartControl = (ChartControl) control;
				// The chart type is read first because it decides below whether empty fields get a
				// placeholder.
				chartControl.chartType = CUtil.StringToInt(qCtrls.getString(16));
				chartControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				chartControl.setName (qCtrls.getString (11));
				chartControl.setDescription (qCtrls.getString (27));
				chartControl.dataMode = CUtil.StringToInt(qCtrls.getString(43));
				chartControl.sourceQuery = qCtrls.getString(44);
				chartControl.redraw = true;
				if (CDadosCarregados.readOnlyMode && chartControl.dataMode == 1) {
					chartControl.interactive = false;
				} else chartControl.interactive = true;
				chartControl.tableName = qCtrls.getString(51);
				chartControl.keyField = qCtrls.getString(97);
				if (!chartControl.keyField.equals("")) {
					if (chartControl.keyField.equals(CDadosCarregados.projectName)) chartControl.keyField = "";
					else chartControl.keyField += ".";
				} else chartControl.keyField = dialog.defaultPrefix;
				chartControl.fromTable = qCtrls.getString(46);
				chartControl.labelField = qCtrls.getString(47);
				chartControl.valueField = qCtrls.getString(56);
				chartControl.labelList = qCtrls.getString(55);
				// Types 6 and 7 keep their empty label, value and list fields; every other type
				// turns each empty one into two single quotes.
				if (chartControl.chartType != 6 &&
					chartControl.chartType != 7)
				{
					if (chartControl.labelField.equals (""))
						chartControl.labelField = "''";
					if (chartControl.valueField.equals (""))
						chartControl.valueField = "''";
					if (chartControl.labelList.equals (""))
						chartControl.labelList = "''";
				}
				chartControl.valueList = qCtrls.getString(32);
				chartControl.sqlVersion = qCtrls.getString(67);
				chartControl.whereExpression = qCtrls.getString(49);
				chartControl.orderExpression = qCtrls.getString(48);
				chartControl.setFontSize2(CUtil.StringToInt(qCtrls.getString(96)));
				chartControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				chartControl.colorExpression = qCtrls.getString(14);
				chartControl.domainLabel = qCtrls.getString(17);
				chartControl.rangeLabel = qCtrls.getString(18);
				chartControl.rangeMaxText = qCtrls.getString(21);
				chartControl.rangeMinText = qCtrls.getString(22);
				// The increment is a double, but mode 2 casts it to int before scaling, so 12.7 is
				// scaled as 12.
				chartControl.axisIncrements[0] = CUtil
						.StringToDouble(qCtrls.getString(70));
				chartControl.axisIncrements[1] = chartControl.axisIncrements[0];
				if (CDadosCarregados.displayMode == 2) {
					chartControl.axisIncrements[1] = dialog
							.scaleHeight((int) chartControl.axisIncrements[0]);
				} else if (CDadosCarregados.displayMode == 3) {
					chartControl.axisIncrements[1] = CUtil
							.StringToDouble(qCtrls.getString(124));
				}
				chartControl.legendMode = CUtil.StringToInt(qCtrls
						.getString(68));
				if (build)
					chartControl.attachToLayout (layout, layoutId,
							context, null);
				break;
			}

			case 13: {
				GridControl gridControl = (GridControl) control;
				// Index 0 holds the orientation, item size and column count as stored, with a
				// count of zero or less raised to 1.
				gridControl.orientations[0] = CUtil.StringToInt(qCtrls
						.getString(90));
				gridControl.modeSizes[0].width = CUtil
						.StringToInt(qCtrls.getString(92));
				gridControl.modeSizes[0].height = CUtil
						.StringToInt(qCtrls.getString(94));
				gridControl.columnCounts[0] = CUtil.StringToInt(qCtrls
						.getString(102));
				if (gridControl.columnCounts[0] <= 0) gridControl.columnCounts[0] = 1;
				// Modes 1 and 2 scale the stored width and height for index 1 and copy the rest;
				// mode 3 reads columns 91, 93, 95 and 103. In other modes index 1 keeps its
				// earlier values, apart from the column-count floor below.
				if (CDadosCarregados.displayMode == 2 || CDadosCarregados.displayMode == 1) {
					gridControl.orientations[1] = CUtil.StringToInt(qCtrls
							.getString(90));
					gridControl.modeSizes[1].width = dialog
							.scaleWidth(CUtil.StringToInt(qCtrls
									.getString(92)));
					gridControl.modeSizes[1].height = dialog
							.scaleHeight(CUtil.StringToInt(qCtrls
									.getString(94)));
					gridControl.columnCounts[1] = gridControl.columnCounts[0];
				} else if (CDadosCarregados.displayMode == 3) {
					gridControl.orientations[1] = CUtil.StringToInt(qCtrls
							.getString(91));
					gridControl.modeSizes[1].width = CUtil.StringToInt(qCtrls
							.getString(93));
					gridControl.modeSizes[1].height = CUtil.StringToInt(qCtrls
							.getString(95));
					gridControl.columnCounts[1] = CUtil.StringToInt(qCtrls
							.getString(103));
				}
				if (gridControl.columnCounts[1] <= 0) gridControl.columnCounts[1] = 1;
				gridControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				gridControl.interactive = true;
				gridControl.dbVersion = qCtrls.getString(67);
				gridControl.whereClause = qCtrls.getString(49);
				gridControl.orderClause = qCtrls.getString(48);
				gridControl.sourceType = CUtil
						.StringToInt(qCtrls.getString(43));
				gridControl.queryTemplate = qCtrls.getString(44);
				gridControl.tableName = qCtrls.getString(51);
				gridControl.databaseName = qCtrls.getString(97);
				if (!gridControl.databaseName.equals("")) {
					if (gridControl.databaseName.equals(CDadosCarregados.projectName)) gridControl.databaseName = "";
					else gridControl.databaseName += ".";
				} else gridControl.databaseName = dialog.defaultPrefix;
				// Column 11 is stored as backColor, and the same string is passed to setName.
				gridControl.setName (gridControl.backColor = qCtrls
						.getString (11));
				gridControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				String highlightColour = qCtrls.getString(74);
				// "-2" selects a fixed colour string; any other value is parsed as given.
				if (highlightColour.equals("-2")) {
					gridControl.highlightColor = CUtil.parseColor(
							"041164204", dialog.defaultPrefix);
				} else {
					gridControl.highlightColor = CUtil.parseColor(
							highlightColour, dialog.defaultPrefix);
				}
				gridControl.displayMode = CUtil
						.StringToInt(qCtrls.getString(75));
				gridControl.loadColumns();
				if (build)
					gridControl.attachToLayout (layout, layoutId,
							context, null);
				break;
			}

			case 14: {
				WebViewControl webViewControl = (WebViewControl) control;
				webViewControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				webViewControl.redraw = true;
				webViewControl.setSelectable(!qCtrls.getString(7).equals("0"));
				webViewControl.dataQuery = qCtrls.getString(31);
				webViewControl.dataField = qCtrls.getString(32);
				webViewControl.dataTable = qCtrls.getString(33);
				dialog.lookupColumnType(webViewControl.dataQuery,
						webViewControl.dataTable, refIndex, refKey);
				webViewControl.dataIndex = refIndex.index;
				webViewControl.dataKey = refKey.text;
				webViewControl.dataFormat = qCtrls.getString(34);
				webViewControl.dataSource = qCtrls.getString(35);
				webViewControl.setName (qCtrls.getString (11));
				webViewControl.formula = qCtrls.getString(50);
				// Row and column are held at -1 during attach and written afterwards, as in the
				// text input branch.
				webViewControl.row = -1;
				webViewControl.column = -1;
				webViewControl.setTemplate(qCtrls.getString(18));
				webViewControl.setDescription (qCtrls.getString (27));
				if (build)
					webViewControl.attachToLayout (layout, layoutId,
							context, null);
				webViewControl.row = CUtil.StringToInt(qCtrls.getString(30));
				webViewControl.column = CUtil.StringToInt(qCtrls.getString(41));
				break;
			}

			case 15: {
				SectionScrollView listControl2 = (SectionScrollView) control;
				listControl2.orientations[0] = CUtil.StringToInt(qCtrls
						.getString(90));
				listControl2.contentSizes[0] = CUtil
						.StringToInt(qCtrls.getString(92));
				// A zero content size falls back to the base rectangle: its height when the
				// orientation is 2, otherwise its width.
				if (listControl2.contentSizes[0] == 0) {
					if (listControl2.orientations[0] == 2) {
						listControl2.contentSizes[0] = listControl2.parts[0].getHeight ();
					} else {
						listControl2.contentSizes[0] = listControl2.parts[0].getWidth ();
					}
				}
				// Modes 1 and 2 scale the base size along the axis the orientation picks. Mode 3
				// reads columns 91 and 93 and applies the same zero fallback to the second
				// rectangle.
				if (CDadosCarregados.displayMode == 2 || CDadosCarregados.displayMode == 1) {
					listControl2.orientations[1] = CUtil.StringToInt(qCtrls
							.getString(90));
					if (listControl2.orientations[1] == 2) {
						listControl2.contentSizes[1] = dialog
								.scaleHeight(listControl2.contentSizes[0]);
					} else {
						listControl2.contentSizes[1] = dialog
								.scaleWidth(listControl2.contentSizes[0]);
					}
				} else if (CDadosCarregados.displayMode == 3) {
					listControl2.orientations[1] = CUtil.StringToInt(qCtrls
							.getString(91));
					listControl2.contentSizes[1] = CUtil.StringToInt(qCtrls
							.getString(93));
					if (listControl2.contentSizes[1] == 0) {
						if (listControl2.orientations[1] == 2) {
							listControl2.contentSizes[1] = listControl2.parts[1].getHeight();
						} else {
							listControl2.contentSizes[1] = listControl2.parts[1].getWidth();
						}
					}
				}
				listControl2.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				listControl2.redraw = true;
				// Column 11 becomes backColor, which is then also passed to setName.
				listControl2.backColor = qCtrls.getString(11);
				listControl2.setName (listControl2.backColor);
				listControl2.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				listControl2.loadSections ();
				if (build)
					listControl2.attachToLayout (layout, layoutId,
							context, null);
				break;
			}

			case 16: {
				CounterControl counterControl = (CounterControl) control;
				counterControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				counterControl.redraw = true;
				counterControl.backColor = qCtrls.getString(11);
				counterControl.indicatorColor = qCtrls.getString(74);
				counterControl.selectedValue = qCtrls.getString(78);
				counterControl.setName (counterControl.backColor);
				counterControl.setSelectable(CUtil.StringToInt(qCtrls.getString(7)) != 0);
				// offsets[0] comes from column 94. offsets[1] is scaled in modes 1 and 2 or read
				// from column 95 in mode 3; in any other mode it keeps its earlier value.
				counterControl.offsets[0] = CUtil.StringToInt(qCtrls.getString(94));
				if (CDadosCarregados.displayMode == 2 || CDadosCarregados.displayMode == 1) {
					counterControl.offsets[1] = dialog.scaleHeight(CUtil.StringToInt(qCtrls.getString(94)));
				} else if (CDadosCarregados.displayMode == 3) {
					counterControl.offsets[1] = CUtil.StringToInt(qCtrls.getString(95));
				}
				counterControl.swipeEnabled = CUtil.StringToInt(qCtrls.getString(125)) != 0;
				counterControl.anchor = getAlignment(CUtil.StringToInt(qCtrls.getString(126)));
				counterControl.loadSections ();
				if (build)
					counterControl.attachToLayout (layout, layoutId,
							context, null);
				break;
			}

			case 17: {
				VideoControl videoControl = (VideoControl) control;
				videoControl.setVisible(CUtil.StringToInt(qCtrls.getString(6)) == 1);
				videoControl.redraw = true;
				videoControl.setSelectable(!qCtrls.getString(7).equals("0"));
				videoControl.setName (qCtrls.getString (11));
				videoControl.setTemplate(qCtrls.getString(18));
				videoControl.setDescription (qCtrls.getString (27));
				// Columns 129 and 130 must equal 1 to switch each option on.
				videoControl.showControls = CUtil.StringToInt(qCtrls.getString(129)) == 1;
				videoControl.keepScreenOn = CUtil.StringToInt(qCtrls.getString(130)) == 1;
				if (build)
					videoControl.attachToLayout (layout, layoutId,
							context, null);
				break;
			}
		}
	}

	/** Cycles a control's fore colour between two values. */
	private final void runColorCycle() {
		// This runs on the thread that startCycling starts. def keeps the fore colour from the
		// start so the loop can restore it at the end. Each step posts one colour to the UI
		// thread, sleeps delayMs and flips the index 0, 1, 0, 1.
		running = true;
		String def = foreColor;
		pending = false;
		// The index is a holder rather than a plain int so the UI callback can read it.
		IndexHolder index = new IndexHolder(0);
		int count = 0;
		while (!stopped) {
			CUtil.runOnUiThread(false, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					setForeColor(cycleColors[index.index]);
				}
			});
			count++;
			CUtil.sleepMillis(delayMs);
			// A restart request from startCycling resets the step count, so the limit counts again
			// from the next step.
			if (pending) {
				pending = false;
				count = 0;
			}
			// A repeatCount of -1 never ends the loop. With repeatCount 4 the colour is set four
			// times, with four sleeps, before the restore.
			if (repeatCount > 0 && count >= repeatCount) break;
			index.index += 1;
			if (index.index > 1) index.index = 0;
		}
		CUtil.runOnUiThread(false, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				setForeColor(def);
			}
		});
		// running is cleared last, so a startCycling call arriving before this line still sees a
		// running cycle and only sets pending, and no new thread starts.
		running = false;
	}

	/** Bounds of a control, one entry per layout. */
	public MutableRect[] parts;

	/** If a control is visible. */
	public boolean visible = true;

	public String hint = "";

	public boolean enabled = true;

	public FormHost parent;

	/**
	 * This provides scaling, the UI handler, currentIndex and the default prefix. loadFromConfig
	 * sets it before calling setVisible, which reads dialog.columnCount.
	 */
	public CMyFormDlg dialog;

	public String tag;

	/**
	 * Taken from column 0 of the control row.
	 */
	public int index;

	/**
	 * Set by setPlacement from column 9 during loading.
	 */
	public String label;

	/** Page of a control; 0 shows it on every page. */
	public int pageIndex;

	public Alignment alignment;

	/**
	 * Only the subclass's setSkinType changes it; CUSTOM is the one value that enables
	 * computeRange and computeClipBounds.
	 */
	protected SkinType skinType = SkinType.NONE;

	/** Custom background shape of a control. */
	public ShapeElement linkedControl = null;

	/**
	 * When a colour cycle ends, runColorCycle puts back whatever this held when the cycle started.
	 */
	public String foreColor = "255255255";

	public String backColor = "000000000";

	/** Opacity of a control as a value between 0 through 100. */
	public int opacity = 100;

	/** One entry per layout. */
	public int[] positions = new int[2];

	/**
	 * Set by setPlacement from column 12 during loading.
	 */
	public int fontSize;

	/** The two colours a control cycles between. */
	public String[] cycleColors = new String[2];

	/** If a colour cycle is running. */
	public boolean running = false;

	/** Set when a running cycle should restart its count. */
	public boolean pending;

	/** Duration in milliseconds between a cycle's steps. */
	public int delayMs;

	/** Set when a running cycle should stop. */
	public boolean stopped;

	/** Number of steps of a cycle, or -1 for no limit. */
	public int repeatCount;

	/**
	 * Several branches set it to true only when column 25 equals 1.
	 */
	public boolean checked = false;

	/** Control type (the PGDTIP of the control, 1 to 17). */
	public int mode;

	/**
	 * getSqlValue treats 2 as numeric; the text input, check, radio, int and answers branches
	 * overwrite it from column 24.
	 */
	public int type = 1;

	public int state = 0;

	/**
	 * Loading sets it to true; setStyleFlags only ever clears it.
	 */
	public boolean redraw = true;

	/** If the data of a list-type control (options, rows, series) is loaded; refreshControls loads it when not. */
	public boolean refreshed = false;

	/**
	 * Cleared when read-only mode meets data mode 1 during loading, and by setStyleFlags.
	 */
	public boolean interactive = true;

	/**
	 * Changed only by setStyleFlags in the shown code.
	 */
	public boolean highlighted = false;

	/**
	 * Changed only by setStyleFlags in the shown code.
	 */
	public boolean blinking = false;

	protected String fontName = "";

	protected String format = "";

	public int selectedIndex = -1;

	public String formula = "";

	/**
	 * -1 is the value several branches hold while attachToLayout runs; the stored value from
	 * column 30 is written afterwards.
	 */
	public int row = -1;

	public int column = -1;

	public String dataSource = "";

	public String dataFormat = "";

	/**
	 * Filled from dialog.lookupColumnType during loading.
	 */
	public String dataKey = "";

	/**
	 * Filled from dialog.lookupColumnType during loading.
	 */
	public int dataIndex = -1;

	public String dataTable = "";

	public String dataField = "";

	public String dataQuery = "";

	public abstract void setHeight(int height);

	public abstract void setAlignment(Alignment align);

	public abstract void setName(String name);

	public abstract void setTemplate(String template);

	/**
	 * Sets the opacity value assigned to a control. Should be a value in the
	 * range of 0 to 100.
	 */
	public final void setOpacity(int value) {
		// The value is not clamped here; it is stored as given and divided by 100 for the view
		// alpha, so 50 gives 0.5.
		opacity = value;
		View view = getView();
		// getView may return null, in which case only the field changes.
		if (view != null) view.setAlpha(opacity / 100f);
	}

	public abstract void setWidth(int width);

	public abstract void setSkinType(SkinType skinType);

	/** Sets the visible status for a control. */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		// A visible control is active only when its page equals dialog.columnCount or is 0; a
		// hidden control is always made inactive. dialog must already be set, because it is read
		// here.
		if (this.visible) {
			if (pageIndex == dialog.columnCount || pageIndex == 0)
				setActive(true);
			else
				setActive(false);
		} else setActive(false);
	}

	public abstract void update();

	public abstract void reset();

	/**
	 * This may return null; setOpacity checks for that before applying alpha.
	 */
	public abstract View getView();

	public abstract int getCount();

	public abstract String getCaption();

	public abstract void setSelectable(boolean value);

	public abstract boolean attachToLayout(AbsoluteLayout outer, int layoutId, Context context, View parent);

	public abstract void setHint(String newValue);

	/**
	 * This must not return null: getSqlValue calls replace on the result directly.
	 */
	public abstract String getValue();

	/**
	 * setVisible calls this on every visibility change.
	 */
	public abstract void setActive(boolean value);

	public abstract boolean isReady();

	public abstract void setDescription(String value);

	public abstract int getMaximum();

	public abstract int getMinimum();

	public abstract int getIndex();

	public abstract void setLeft(int left);

	/**
	 * setStyleFlags in mode 3 acts only when this returns zero or less.
	 */
	public abstract int getCurrentValue();

	public abstract void setTop(int top);

	/**
	 * runColorCycle calls this from callbacks posted to the UI handler.
	 */
	public abstract void setForeColor(String color);

	/**
	 * setPlacement calls this during loadFromConfig before the type-specific fields are set, so
	 * implementations run on a partly loaded control.
	 */
	public abstract void refreshDisplay();

	/** Sets the text (or back) colour of one cell; only the table control has cells. */
	public void applyColor(boolean text, int color, int col, int row) {
	}

	/** Determines what type of skin is assigned to a control. */
	public enum SkinType {
		/**
		 * The ordinals 0, 1 and 2 equal the codes that getSkinType maps.
		 */
		NONE,
		STANDARD,
		CUSTOM
	}

	/** Determines how any caption text is aligned with a control. */
	public enum Alignment {
		/**
		 * UNDEFINED is ordinal 0, so every other constant's ordinal equals its stored code in
		 * getAlignment.
		 */
		UNDEFINED,
		CENTER_LEFT,
		CENTER,
		CENTER_RIGHT,
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT
	}

	/** Returns the opacity of a control. */
	public final int getOpacity() {
		return opacity;
	}

	/**
	 * Returns the value of a control for use in SQL, with quotes escaped.
	 * Numeric controls give "0" for an empty value.
	 */
	public final String getSqlValue(boolean quoted) {
		// Every single quote is doubled first, so O'Brien becomes O''Brien. Type 2 never gets
		// quotes, even when quoted is true, and its empty value becomes 0; other types are wrapped
		// as 'O''Brien' only when quoted is true.
		String value = getValue().replace("'", "''");
		if (type != 2) {
			if (quoted) value = "'" + value + "'";
		} else if (value.equals("")) value = "0";
		return value;
	}

	/**
	 * Alternates a control's fore colour between two values on a background thread.
	 * Calling it again while a cycle is running restarts that cycle's count.
	 */
	public final void startCycling(boolean startCycle, String value1,
			String value2, int duration, int repeatCount) {
		// The settings are replaced on every start call, even while a cycle runs, so the running
		// loop picks up new colours, delay and limit on its next step.
		if (startCycle) {
			cycleColors[0] = value1;
			cycleColors[1] = value2;
			delayMs = duration;
			this.repeatCount = repeatCount;
			// A zero or negative count becomes -1, and then only stopped ends the loop.
			if (repeatCount <= 0) this.repeatCount = -1;
			// stopped is cleared before the running check, so a stop followed by a start, before
			// the loop notices the stop, keeps the same thread going with a reset count.
			stopped = false;
			if (running) {
				pending = true;
			} else {
				// A new thread is started for each cycle, and it shares the running, pending and
				// stopped fields with this object.
				new Thread(new Runnable() {
					@Override
					public void run() {
						runColorCycle();
					}
				}).start();
			}
		} else {
			// Stopping only sets the flag; the loop sees it after its current sleep and then
			// restores the saved colour.
			stopped = true;
		}
	}

	/** Assigns the label, per-layout values and font size, then redraws. */
	public final void setPlacement(String value, int l, int t, int fs) {
		// In loadFromConfig, l and t are the base and second-layout values from column 10 (or
		// column 105), not a left and top.
		label = value;
		positions[0] = l;
		positions[1] = t;
		fontSize = fs;
		refreshDisplay();
	}

	/** Computes the horizontal and vertical insets of a custom background shape. */
	public final void computeRange(IndexHolder horizontal, IndexHolder vertical) {
		// Without a CUSTOM skin and a linked shape, the holders keep the caller's values.
		if (skinType != BaseControl.SkinType.CUSTOM)
			return;
		ShapeElement shape = linkedControl;
		if (shape == null) return;
		// currentIndex picks which layout's rectangle and corner radius are used.
		int current = dialog.currentIndex;
		// For shape type 4, the radius is half the short side minus the border. The inset is the
		// border plus the gap between that radius and the side of the square inscribed in the
		// circle, which is radius over root 2, and half of the long side's excess is added as
		// offset on that axis.
		if (shape.shapeType == 4) {
			int width = dialog.scaleByDeviceAxis(parts[current].getWidth(), 1);
			int height = dialog.scaleByDeviceAxis(parts[current].getHeight(), 2);
			int inset = 0;
			// Where scaling leaves the values unchanged, width 100, height 40 and thickness 2 give
			// offset 30, radius 18 and side about 12.73. That makes the inset 2 + 5 = 7, so
			// horizontal is 37 and vertical is 7 before the extra 1.
			if (width > height) {
				int offset = (dialog.scaleByDeviceAxis(parts[current].getWidth(), 1)
						- dialog.scaleByDeviceAxis(parts[current].getHeight(), 2)) / 2;
				// The half is integer division of the scaled side before the border is subtracted,
				// so an odd height of 41 still gives 20 before the border.
				double radius = dialog.scaleByDeviceAxis(parts[current].getHeight(), 2) / 2
						- dialog.scaleByDevice(linkedControl.thickness);
				// A border at least half the short side leaves the radius at zero or less, and the
				// inset then stays 0.
				if (radius > 0.0) {
					// Distance from the curve to the corner of the inscribed square.
					double side = Math.sqrt(radius * radius / 2.0);
					inset = dialog.scaleByDevice(linkedControl.thickness) + (int) (radius - side);
				}
				horizontal.index = offset + inset;
				vertical.index = inset;
			} else {
				int offset = (dialog.scaleByDeviceAxis(parts[current].getHeight(), 2)
						- dialog.scaleByDeviceAxis(parts[current].getWidth(), 1)) / 2;
				double radius = dialog.scaleByDeviceAxis(parts[current].getWidth(), 1) / 2
						- dialog.scaleByDevice(linkedControl.thickness);
				if (radius > 0.0) {
					double side = Math.sqrt(radius * radius / 2.0);
					inset = dialog.scaleByDevice(linkedControl.thickness) + (int) (radius - side);
				}
				horizontal.index = inset;
				vertical.index = offset + inset;
			}
			// One extra unit is added on each axis. Each inset is then capped at half its scaled
			// side, so the two insets together never exceed it; in the example 38 is kept because
			// 76 is not above 100.
			horizontal.index += 1;
			vertical.index += 1;
			if (horizontal.index > 0
				&& horizontal.index * 2 > dialog.scaleByDeviceAxis(parts[current].getWidth(), 1))
				horizontal.index = dialog.scaleByDeviceAxis(parts[current].getWidth(), 1) / 2;
			if (vertical.index > 0
				&& vertical.index * 2 > dialog.scaleByDeviceAxis(parts[current].getHeight(), 2))
				vertical.index = dialog.scaleByDeviceAxis(parts[current].getHeight(), 2) / 2;
		} else {
			// Other shapes use the scaled border thickness on both axes. A rounded shape raises
			// the horizontal inset to the current layout's corner radius when that is larger,
			// while the vertical inset ignores the radius; both are capped at half their side.
			horizontal.index = dialog.scaleByDevice(shape.thickness);
			if (linkedControl.rounded) {
				horizontal.index = Math.max(horizontal.index,
						dialog.scaleByDevice(linkedControl.cornerRadii[current]));
			}
			vertical.index = dialog.scaleByDevice(linkedControl.thickness);
			if (horizontal.index > 0
				&& horizontal.index * 2 > dialog.scaleByDeviceAxis(parts[current].getWidth(), 1))
				horizontal.index = dialog.scaleByDeviceAxis(parts[current].getWidth(), 1) / 2;
			if (vertical.index > 0
				&& vertical.index * 2 > dialog.scaleByDeviceAxis(parts[current].getHeight(), 2))
				vertical.index = dialog.scaleByDeviceAxis(parts[current].getHeight(), 2) / 2;
		}
	}

	/** Computes margin inset for a containing shape control. */
	public final void computeClipBounds(IndexHolder left,
		IndexHolder top, IndexHolder right, IndexHolder bottom) {
		if (skinType != BaseControl.SkinType.CUSTOM) return;
		ShapeElement shape = linkedControl;
		if (shape == null) return;
		int current = dialog.currentIndex;
		// Type 2 with a sides string other than "1111" gives each edge its own margin; sides needs
		// at least four characters, or charAt throws.
		if (shape.shapeType == 2 && !shape.sides.equals("1111")) {
			// Both margins are the scaled border thickness; an edge whose character is not '1'
			// keeps the value the caller put in its holder.
			int horizontalMargin = dialog.scaleByDevice(linkedControl.thickness);
			int verticalMargin = dialog.scaleByDevice(linkedControl.thickness);
			// Each '1' in sides turns on the margin of one edge.
			if (linkedControl.sides.charAt(0) == '1') left.index = horizontalMargin;
			if (linkedControl.sides.charAt(1) == '1') top.index = verticalMargin;
			if (linkedControl.sides.charAt(2) == '1') right.index = horizontalMargin;
			if (linkedControl.sides.charAt(3) == '1') bottom.index = verticalMargin;
			if (horizontalMargin > 0) {
				// When left plus right exceeds the scaled width, both shrink by one per pass until
				// they fit or both reach 0. With width 10 and 8 on each side, three passes leave 5
				// and 5.
				while (left.index + right.index > dialog.scaleByDeviceAxis(parts[current].getWidth(), 1)) {
					if (left.index <= 0 && right.index <= 0) break;
					if (left.index > 0) left.index -= 1;
					if (right.index > 0)
						right.index -= 1;
				}
			}
			if (verticalMargin > 0) {
				// Top and bottom shrink the same way against the scaled height.
				while (top.index + bottom.index > dialog.scaleByDeviceAxis(parts[current].getHeight(), 2)) {
					if (top.index <= 0 && bottom.index <= 0) break;
					if (top.index > 0) top.index -= 1;
					if (bottom.index > 0)
						bottom.index -= 1;
				}
			}
		} else {
			// All other cases take computeRange's result and mirror it, with right equal to left
			// and bottom equal to top.
			computeRange(left, top);
			right.index = left.index;
			bottom.index = top.index;
		}
	}

	/** Sets the redraw, interactive, blinking and highlighted flags of a control. */
	public final void setStyleFlags(boolean updateState,
		int mode, int blinking, int highlighted) {
		// updateState can only clear redraw; it never sets it.
		if (updateState) redraw = false;
		// Mode 1 always makes the control non-interactive and copies the blink and highlight
		// flags, where 1 means on. Mode 3 does the same only when getCurrentValue is zero or less,
		// and any other mode changes nothing but redraw.
		if (mode == 1) {
			this.interactive = false;
			this.blinking = blinking == 1;
			this.highlighted = highlighted == 1;
		} else if (mode == 3) {
			if (getCurrentValue() <= 0) {
				this.interactive = false;
				this.blinking = blinking == 1;
				this.highlighted = highlighted == 1;
			}
		}
	}
}
