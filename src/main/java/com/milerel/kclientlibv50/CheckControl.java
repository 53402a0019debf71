/*
 * Drives one check-style input of a form dialog, backed by a checkbox, a toggle button or a switch
 * placed on an AbsoluteLayout. Geometry is kept in two slots, in parts and in the primary and
 * inset arrays, and each read or write picks the slot given by dialog.currentIndex before scaling
 * to device pixels. attachToLayout builds or adopts the view and then replays the stored
 * properties through the setters, while isReady unhooks listeners, saves the checked state into
 * format and drops the view, so the two calls bracket each attachment. Checked changes are copied
 * to dialog variables by fireEvents and, unless ignoreCheckChange marks them as programmatic,
 * start script events.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.concurrent.atomic.AtomicBoolean;

public class CheckControl extends BaseControl {

	/**
	 * Selects the widget attachToLayout creates: TOGGLE and SWITCH get their own view classes, and
	 * any other value, UNDEFINED included, gets the bordered checkbox.
	 */
	public enum ButtonType {
		UNDEFINED,
		NORMAL,
		TOGGLE,
		SWITCH
	}

	/**
	 * Gate the four script events; setHint clears all four and turns back on only those whose
	 * token appears, so these defaults of true hold until it is called.
	 */
	boolean focusInEnabled = true;
	boolean focusOutEnabled = true;
	boolean checkedEnabled = true;
	boolean uncheckedEnabled = true;
	boolean hasImages = false;
	/**
	 * Both image paths hold the result of resolution in setImages; an empty result on either side
	 * turns hasImages off.
	 */
	String onImagePath = "";
	String offImagePath = "";
	/**
	 * When true, the image and text are placed by the primary rectangle and inset values instead
	 * of by skin padding.
	 */
	boolean usesInsets = false;
	/**
	 * Compared with 1, 3 and 4 when images are loaded and laid out; other values skip the
	 * aspect-ratio fitting in updatePadding.
	 */
	int scaleMode = 3;
	/**
	 * When true and insets are off, updatePadding puts the state drawable to the right of the text
	 * instead of the left.
	 */
	boolean imageOnRight = false;
	/**
	 * These arrays have two slots matching parts: index 0 holds the values as given to
	 * setColumnValues and index 1 the values chosen for the alternate layout, read through
	 * dialog.currentIndex.
	 */
	int[] primaryXs = new int[2];
	int[] primaryYs = new int[2];
	int[] primaryWidths = new int[2];
	int[] primaryHeights = new int[2];
	int[] insetLefts = new int[2];
	int[] insetTops = new int[2];
	int[] insetRights = new int[2];
	int[] insetBottoms = new int[2];
	/**
	 * Raised around programmatic setChecked calls so the checked-change listener still stores the
	 * value but skips script events; the listener also clears it when it finds it set.
	 */
	AtomicBoolean ignoreCheckChange = new AtomicBoolean(false);
	/**
	 * Forces a checked-change listener to be installed even when neither checked nor unchecked
	 * script event is enabled, so values are still written to variables.
	 */
	public boolean hasCheckListener = false;
	public CompoundButton button = null;
	ButtonType buttonType = ButtonType.NORMAL;
	/**
	 * Only used for SWITCH; it wraps the Switch and is what getView returns, so layout params and
	 * background apply to it.
	 */
	BorderedLayout switchContainer = null;
	String offText = "Off";
	String onText = "On";

	/**
	 * Starts with two empty rectangles so both layout slots can be written before any view exists.
	 */
	public CheckControl() {
		mode = 3;
		pageIndex = 0;
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		tag = "";
	}

	/**
	 * Stores the height in the current slot, first scaled by the dialog when slot 1 is active and
	 * displayMode is 2; a live view gets the device-scaled value on axis 2, the vertical axis,
	 * while the slot keeps design units.
	 */
	@Override
	public void setHeight(int order) {
		CMyFormDlg d = dialog;
		if(d.currentIndex == 1 && CDadosCarregados.displayMode == 2)
		{
			order = d.scaleHeight(order);
		}
		parts[dialog.currentIndex].setHeight(order);
		if(button !=null)
		{
			AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams)getView().getLayoutParams();
			a.height = (int)(dialog.scaleByDeviceAxis(order, 2));
			getView().setLayoutParams(a);
		}
	}

	/**
	 * Only checkbox gravity follows the alignment, collapsed to vertical centering plus a side:
	 * any center variant centers, any right variant goes right, all others go left. Toggles and
	 * switches keep their own gravity.
	 */
	@Override
	public void setAlignment(Alignment align) {
		alignment = align;
		if(button != null)
		{
			if(buttonType != ButtonType.TOGGLE && buttonType != ButtonType.SWITCH) {
				if (align == Alignment.CENTER ||
						align == Alignment.TOP_CENTER ||
						align == Alignment.BOTTOM_CENTER) {
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				} else if (align == Alignment.CENTER_RIGHT ||
						align == Alignment.TOP_RIGHT ||
						align == Alignment.BOTTOM_RIGHT) {
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				} else {
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			}
		}

	}

	/**
	 * Stores the color in backColor and applies it as the button's text color when a view exists.
	 */
	@Override
	public void setName(String color) {
		backColor = color;
		if(button != null)
		{
			button.setTextColor(CUtil.parseColor(color, dialog.defaultPrefix));
		}
	}

	/**
	 * Derives the checked state from text. Spaces are removed and letters uppercased; all-digit
	 * text is checked when nonzero, and other text is checked unless it is empty, FALSE or NO. For
	 * example " no " becomes NO and is unchecked, "0 1" becomes 01 and is checked, "yes" is
	 * checked.
	 */
	@Override
	public void setTemplate(String pic) {
		format = pic;
		// use format to set checked state
		pic = pic.toUpperCase();
		pic = pic.replace(" ", "");
		boolean checked = false;
		if(CUtil.isAllDigits(pic, pic.length())) {
			checked = CUtil.StringToDouble(pic) != 0;
		}else
		{
			if(!pic.equals("") && !pic.equals("FALSE") && !pic.equals("NO"))
			{
				checked = true;
			}

		}
		if(button != null) {
			final boolean fchecked = checked;
			// The flag is raised only around this setChecked so the listener treats the change as
			// programmatic and starts no script.
			CUtil.runOnUiThread(true, dialog.uiHandler,new Callback() {
				@Override
				public void execute() {
					ignoreCheckChange.set(true);
					button.setChecked(fchecked);
					ignoreCheckChange.set(false);
				}
			});
		}
		// Writes the new value to the bound variables whether or not a view is attached.
		fireEvents(false);
	}

	/**
	 * Same pattern as setHeight, scaled on the horizontal axis 1 and written to the layout width.
	 */
	@Override
	public void setWidth(int size) {
		CMyFormDlg d = dialog;
		if(d.currentIndex == 1 && CDadosCarregados.displayMode == 2)
		{
			size = d.scaleWidth(size);
		}
		parts[dialog.currentIndex].setWidth(size);
		if(button!=null)
		{
			AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams)getView().getLayoutParams();
			a.width = (int)(dialog.scaleByDeviceAxis(size, 1));
			getView().setLayoutParams(a);
		}
	}

	/**
	 * Same pattern for the left edge, written to the layout params' x.
	 */
	@Override
	public void setLeft(int x) {
		CMyFormDlg d = dialog;
		if(d.currentIndex == 1 && CDadosCarregados.displayMode == 2)
		{
			x = d.scaleWidth(x);
		}
		parts[dialog.currentIndex].setLeft(x);
		if(button != null)
		{
			AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams)getView().getLayoutParams();
			a.x = (int)(dialog.scaleByDeviceAxis(x, 1));
			getView().setLayoutParams(a);
		}
	}

	/**
	 * Same pattern for the top edge, written to the layout params' y.
	 */
	@Override
	public void setTop(int y) {
		CMyFormDlg d = dialog;
		if(d.currentIndex == 1 && CDadosCarregados.displayMode == 2)
		{
			y = d.scaleHeight(y);
		}
		parts[dialog.currentIndex].setTop(y);
		if(button != null)
		{
			AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams)getView().getLayoutParams();
			a.y = (int)(dialog.scaleByDeviceAxis(y, 2));
			getView().setLayoutParams(a);
		}
	}

	/**
	 * Reapplies the font from label and fontSize with the current slot's positions entry; a switch
	 * also needs the typeface of its thumb text set separately.
	 */
	@Override
	public void refreshDisplay() {
		if(button != null)
		{
			CUtil.applyFont(dialog, button, label, positions[dialog.currentIndex], fontSize, dialog.defaultPrefix);
			if(buttonType == ButtonType.SWITCH)
			{
				// fontSize selects style bits: 1, 4, 5 and 6 add bold, 3, 4, 6 and 7 add italic,
				// so 4 gives bold italic, 5 bold, 3 italic and 2 plain.
				int style = Typeface.NORMAL;
				// bold font styles
				if(fontSize == 1 ||
						fontSize == 4 ||
						fontSize == 5 ||
						fontSize == 6)
				{
					style |= Typeface.BOLD;
				}
				// italic font styles
				if(fontSize == 3 ||
						fontSize == 4 ||
						fontSize == 6 ||
						fontSize == 7)
				{
					style |= Typeface.ITALIC;
				}
				((Switch)button).setSwitchTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix), style);
			}
		}
	}

	/**
	 * INVISIBLE keeps the view's space in the layout; the parent's focus order is rebuilt after
	 * each change.
	 */
	@Override
	public void setActive(boolean active) {
		if(getView() != null) {
			getView().setVisibility(active ? View.VISIBLE : View.INVISIBLE);
			parent.assignFocusOrder();
		}
	}

	/**
	 * A bare name with no slash of either kind is joined to the project directory with a backslash
	 * and then converted to forward slashes, so "on.png" becomes projectDir/on.png; names
	 * containing a slash are kept. Both paths then pass through ResourceCache, and if either
	 * resolves empty, images are turned off.
	 */
	public void setImages(boolean usesImages, String onImage, String offImage, boolean imageFirst)
	{
		hasImages = usesImages;
		if((onImage.indexOf('/') < 0) && (onImage.indexOf('\\') < 0)) {
			onImagePath = CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+onImage);
		}else
		{
			onImagePath = onImage;
		}
		onImagePath = ResourceCache.resolveFilePath(onImagePath, dialog.defaultPrefix);
		if((offImage.indexOf('/') < 0) && (offImage.indexOf('\\') < 0)) {
			offImagePath = CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+offImage);
		}else
		{
			offImagePath = offImage;
		}
		offImagePath = ResourceCache.resolveFilePath(offImagePath, dialog.defaultPrefix);
		if(offImagePath.equals("") || onImagePath.equals("")) hasImages = false;
		imageOnRight = imageFirst;
	}

	/**
	 * Fills slot 0 with the given rectangle and insets, then slot 1 by displayMode: 1 and 2 take
	 * dialog-scaled copies of the same values, 3 takes the group values, and any other mode copies
	 * slot 0 unchanged. Group arguments are read only in mode 3.
	 */
	void setColumnValues(boolean insetProperty, int x, int y, int width, int height, int insetLeft, int insetTop,
						 int insetRight, int insetBottom, int groupX, int groupY, int groupWidth, int groupHeight, int groupInsetLeft, int groupInsetTop,
						 int groupInsetRight, int groupInsetBottom)
	{
		usesInsets = insetProperty;
		primaryXs[0] = x;
		primaryYs[0] = y;
		primaryWidths[0] = width;
		primaryHeights[0] = height;
		insetLefts[0] = insetLeft;
		insetTops[0] = insetTop;
		insetRights[0] = insetRight;
		insetBottoms[0] = insetBottom;
		if(CDadosCarregados.displayMode == 1 ||
		CDadosCarregados.displayMode == 2)
		{
			// ignore group
			primaryXs[1] = dialog.scaleWidth(x);
			primaryYs[1] = dialog.scaleHeight(y);
			primaryWidths[1] = dialog.scaleWidth(width);
			primaryHeights[1] = dialog.scaleHeight(height);

			insetLefts[1] = dialog.scaleWidth(insetLeft);
			insetTops[1] = dialog.scaleHeight(insetTop);
			insetRights[1] = dialog.scaleWidth(insetRight);
			insetBottoms[1] = dialog.scaleHeight(insetBottom);
		}else
		{
			if(CDadosCarregados.displayMode == 3) {
				// use group properties
				primaryXs[1] = groupX;
				primaryYs[1] = groupY;
				primaryWidths[1] = groupWidth;
				primaryHeights[1] = groupHeight;
				insetLefts[1] = groupInsetLeft;
				insetTops[1] = groupInsetTop;
				insetRights[1] = groupInsetRight;
				insetBottoms[1] = groupInsetBottom;
			}else
			{
				// same as regular properties
				primaryXs[1] = x;
				primaryYs[1] = y;
				primaryWidths[1] = width;
				primaryHeights[1] = height;
				insetLefts[1] = insetLeft;
				insetTops[1] = insetTop;
				insetRights[1] = insetRight;
				insetBottoms[1] = insetBottom;
			}
		}

	}

	/**
	 * Recomputes padding and, for image checkboxes, the state drawable and its bounds from the
	 * current slot; attachToLayout, reset and setSkinType call it after their changes.
	 */
	void updatePadding()
	{
		if(button != null) {
			int width = (int) (dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1));
			int height = (int) (dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2));
			if(usesInsets)
			{
				int wInsets = dialog.scaleByDeviceAxis(insetLefts[dialog.currentIndex]+insetRights[dialog.currentIndex], 1);
				int hInsets = dialog.scaleByDeviceAxis(insetTops[dialog.currentIndex]+insetBottoms[dialog.currentIndex], 2);
				// With insets, the text area is squeezed into the inset box. At a device scale of
				// 1, a 100x40 view with insets left 10, right 20, top 5, bottom 5 gets padding 0,
				// 5, 70, 30.
				button.setPadding(0,dialog.scaleByDeviceAxis(insetTops[dialog.currentIndex], 2), width-wInsets, height-hInsets);
			}else
			{
				if(!hasImages)
				{
					button.setPadding(0, 0, 0, 0);
				}
				else
				{
					if(skinType == SkinType.CUSTOM)
					{

						IndexHolder offsetLeft = new IndexHolder(0);
						IndexHolder offsetTop = new IndexHolder(0);
						IndexHolder offsetRight = new IndexHolder(0);
						IndexHolder offsetBottom = new IndexHolder(0);
						// computeClipBounds fills the four holders; each positive offset is
						// widened, left by 2 and the others by 1, before becoming padding, while
						// zero offsets stay zero.
						computeClipBounds(offsetLeft, offsetTop, offsetRight, offsetBottom);
						if(offsetLeft.index > 0)
						{
							offsetLeft.index += 2;
						}
						if(offsetTop.index > 0)
						{
							offsetTop.index += 1;
						}
						if(offsetRight.index > 0)
						{
							offsetRight.index += 1;
						}
						if(offsetBottom.index > 0)
						{
							offsetBottom.index += 1;
						}
						button.setPadding(offsetLeft.index, offsetTop.index, offsetRight.index, offsetBottom.index);
					}else if(skinType == SkinType.STANDARD)
					{
						button.setPadding(1,1,1,1);
					}else
					{
						button.setPadding(0,0,0,0);
					}
				}
			}
			// drawable insets
			if(hasImages)
			{
				// Image layout applies only once attachToLayout has built the state drawable.
				if (((BorderedCheckBox) button).stateDrawable != null) {

					if (usesInsets) {
						int left = dialog.scaleByDeviceAxis(primaryXs[dialog.currentIndex], 1);
						int top = dialog.scaleByDeviceAxis(primaryYs[dialog.currentIndex], 2);
						int pWidth = dialog.scaleByDeviceAxis(primaryWidths[dialog.currentIndex], 1);
						int pHeight = dialog.scaleByDeviceAxis(primaryHeights[dialog.currentIndex], 2);
						int width2, height2;
						// Modes 3 and 4 fit the image's aspect ratio into the primary box. width2
						// is the width the box height would need: a 40x20 image (scaleX 2) in a
						// box 60 wide and 20 high gives width2 40, so left moves 10 and width
						// becomes 40. In a box 30 wide, height becomes 20*30/40 = 15 and top moves
						// down 2.
						if(scaleMode == 3 || scaleMode == 4) {
							width2 = (int) ((double) pHeight * ((BorderedCheckBox) button).scaleX);
							if (width2 < pWidth) {
								// insert horizontally
								left += (pWidth - width2) / 2;
								pWidth = width2;
							} else if (width2 > pWidth) {
								// insert vertically
								height2 = (int) ((double) pHeight * ((double) pWidth / (double) width2));
								width2 = pWidth;
								top +=  (pHeight - height2) / 2;
								pHeight = height2;
							}
						}
						int checkedRight = left + pWidth;
						// InsetDrawable takes left, top, right and bottom insets, so right and
						// bottom are the view size minus the fitted box's far edges. This one
						// wraps checkedImage, which was loaded from offImagePath.
						InsetDrawable d1 = new InsetDrawable(((BorderedCheckBox) button).checkedImage, left, top, width - checkedRight, height - (top + pHeight));
						// The box is recomputed from scratch for the second image because its
						// ratio, scaleY, can differ.
						left = dialog.scaleByDeviceAxis(primaryXs[dialog.currentIndex], 1);
						top = dialog.scaleByDeviceAxis(primaryYs[dialog.currentIndex], 2);
						pWidth = dialog.scaleByDeviceAxis(primaryWidths[dialog.currentIndex], 1);
						pHeight = dialog.scaleByDeviceAxis(primaryHeights[dialog.currentIndex], 2);
						if(scaleMode == 3 || scaleMode == 4) {
							width2 = (int) ((double) pHeight * ((BorderedCheckBox) button).scaleY);
							if (width2 < pWidth) {
								// insert horizontally
								left += (pWidth - width2) / 2;
								pWidth = width2;
							} else if (width2 > pWidth) {
								// insert vertically
								height2 = (int) ((double) pHeight * ((double) pWidth / (double) width2));
								top +=  (pHeight - height2) / 2;
								pHeight = height2;

							}

						}
						// normalImage, loaded from onImagePath, goes under stateColors (checked)
						// and checkedImage under colorStates (unchecked), as in attachToLayout;
						// the list is rebuilt so it carries the new insets.
						InsetDrawable d2 = new InsetDrawable(((BorderedCheckBox) button).normalImage, left, top, width - (left+pWidth), height - (top + pHeight));

						((BorderedCheckBox) button).stateDrawable = new StateListDrawable();
						((BorderedCheckBox) button).stateDrawable.addState(((BorderedCheckBox) button).stateColors, d2);
						((BorderedCheckBox) button).stateDrawable.addState(((BorderedCheckBox) button).colorStates, d1);
						// A TextView centers a left compound drawable between top and bottom
						// padding, which puts a full-height drawable (paddingTop -
						// paddingBottom)/2 down; shifting the bounds up by that keeps it aligned
						// with the view's top.
						top = (button.getPaddingTop()-button.getPaddingBottom())/2;
						((BorderedCheckBox) button).stateDrawable.setBounds(0,-top, width, height-top);
						button.setCompoundDrawablePadding(-checkedRight);
						int padding = dialog.scaleByDeviceAxis(insetLefts[dialog.currentIndex], 1);
						// The drawable spans the full view width, so a padding of the left inset
						// minus that width pulls the text back to start at the left inset.
						button.setCompoundDrawablePadding(padding - width);
						button.setCompoundDrawables(((BorderedCheckBox) button).stateDrawable,null,null,null);
						// With insets, gravity follows all nine alignments exactly, unlike
						// setAlignment, which always centers vertically.
						if(alignment == Alignment.TOP_LEFT)
						{
							button.setGravity(Gravity.TOP | Gravity.LEFT);
						}else if(alignment == Alignment.TOP_CENTER)
						{
							button.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						}else if(alignment == Alignment.TOP_RIGHT)
						{
							button.setGravity(Gravity.TOP | Gravity.RIGHT);
						}else if(alignment == Alignment.CENTER_LEFT)
						{
							button.setGravity(Gravity.CENTER | Gravity.LEFT);
						}else if(alignment == Alignment.CENTER)
						{
							button.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
						}else if(alignment == Alignment.CENTER_RIGHT)
						{
							button.setGravity(Gravity.CENTER | Gravity.RIGHT);
						}else if(alignment == Alignment.BOTTOM_LEFT)
						{
							button.setGravity(Gravity.BOTTOM | Gravity.LEFT);
						}else if(alignment == Alignment.BOTTOM_CENTER)
						{
							button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						}else if(alignment == Alignment.BOTTOM_RIGHT)
						{
							button.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
						}
					} else {

						((BorderedCheckBox) button).stateDrawable.setBounds(0, 0, (int) ((double)dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2) * ((BorderedCheckBox) button).scaleX), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2));
						// The bounds above are the view height tall and that height times scaleX
						// wide, e.g. 40 high with scaleX 1.5 gives 60 wide; gravity then uses the
						// same rules as setAlignment.
						if (alignment == Alignment.CENTER ||
								alignment == Alignment.TOP_CENTER ||
								alignment == Alignment.BOTTOM_CENTER) {
							button.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
						} else if (alignment == Alignment.CENTER_RIGHT ||
								alignment == Alignment.TOP_RIGHT ||
								alignment == Alignment.BOTTOM_RIGHT) {
							button.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						} else {
							button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						}
						if (!imageOnRight) {
							button.setCompoundDrawables(((BorderedCheckBox) button).stateDrawable, null, null, null);
						} else {
							button.setCompoundDrawables(null, null, ((BorderedCheckBox) button).stateDrawable, null);
						}
					}
				}

			}
		}
	}

	/**
	 * Takes effect the next time attachToLayout loads images and updatePadding lays them out.
	 */
	public void setScaleMode(int mode)
	{
		scaleMode = mode;
	}

	/**
	 * Sets the state from a number, any nonzero value being checked, and stores its text form in
	 * format so a detached control keeps it.
	 */
	public void setIntValue( final int value)
	{
		format = CUtil.intToString(value);
		if(button != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler,new Callback() {
				@Override
				public void execute() {
					ignoreCheckChange.set(true);
					button.setChecked(value != 0 ? true:false);
					ignoreCheckChange.set(false);
				}
			});
		}
		fireEvents(true);
	}

	/**
	 * Copies getValue into up to two variables: row addresses one in 0 to 999 with no dialog,
	 * column one in 0 to 99 of this dialog; an index outside its range, such as -1, skips that
	 * write.
	 */
	void fireEvents(boolean fireScript)
	{
		int c = row;
		if((c >= 0) && (c < 1000)) {
			CDadosCarregados.setVariable(null, null, c, getValue(), true, false, dialog.defaultPrefix);
		}
		c = column;
		if((c >= 0) && (c < 100)) {
			CDadosCarregados.setVariable(dialog, null, c, getValue(), true, false, dialog.defaultPrefix);
		}
	}

	/**
	 * Requires an attached button; the id is also kept in selectedIndex. attachToLayout passes the
	 * child index, so the view id equals its layout position.
	 */
	public void setId( int id)
	{
		selectedIndex = id;
		button.setId(id);
	}

	/**
	 * Rebuilds the script-event switches from tokens split on CDadosCarregados.STX and compared
	 * ignoring case: X2 enables the focus-gained script, X3 focus-lost, X8 checked and X9
	 * unchecked. Other tokens are ignored, and text with none of them disables all four.
	 */
	@Override
	public void setHint(String text) {
		focusInEnabled = false;
		focusOutEnabled = false;
		checkedEnabled = false;
		uncheckedEnabled = false;
		CMyToken _tok = new CMyToken(text, CDadosCarregados.STX);
		while(_tok.HasTokens()) {
			String tokenText = _tok.GetNextToken();
			if(tokenText.equalsIgnoreCase("X2"))
			{
				focusInEnabled = true;
			}

			else if(tokenText.equalsIgnoreCase("X3"))
			{
				focusOutEnabled = true;
			}

			else if(tokenText.equalsIgnoreCase("X8"))
			{
				checkedEnabled = true;
			}

			else if(tokenText.equalsIgnoreCase("X9"))
			{
				uncheckedEnabled = true;
			}

		}
	}

	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int idx, Context context, View existingView) {

		// An already attached view is first detached through isReady, which saves its state into
		// format before the button reference is dropped.
		if(button != null)
		{
			isReady();
		}
		// With no view to reuse, the widget class follows buttonType; toggles and switches show
		// onText and offText, and the switch is wrapped in a container that becomes the control's
		// view.
		if(existingView == null) {
			if(buttonType == ButtonType.TOGGLE)
			{
				button = new BorderToggleButton(context);
				((BorderToggleButton)button).setTextOn(onText);
				((BorderToggleButton)button).setTextOff(offText);
				button.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}else
			if(buttonType == ButtonType.SWITCH)
			{
				button = new Switch(context);
				((Switch)button).setTextOn(onText);
				((Switch)button).setTextOff(offText);
				switchContainer = new BorderedLayout(context);
				switchContainer.addView(button);
			} else {
				// simple checkbox
				button = new BorderedCheckBox(context);
				if (hasImages) {
					// normalImage is read from onImagePath and checkedImage from offImagePath; any
					// exception while loading turns images off and leaves a plain checkbox.
					try {

						((BorderedCheckBox) button).normalImage = new BitmapDrawable(onImagePath);
						// In scale mode 1 with insets the bitmap keeps its size at the top left;
						// otherwise it fills its bounds.
						if(scaleMode == 1 && usesInsets) {
							((BorderedCheckBox) button).normalImage.setGravity(Gravity.TOP | Gravity.LEFT);
						}else
						{
							((BorderedCheckBox) button).normalImage.setGravity(Gravity.TOP | Gravity.FILL);
						}

						((BorderedCheckBox) button).checkedImage = new BitmapDrawable(offImagePath);
						if(scaleMode == 1 && usesInsets) {
							((BorderedCheckBox) button).checkedImage.setGravity(Gravity.TOP | Gravity.LEFT);
						}else
						{
							((BorderedCheckBox) button).checkedImage.setGravity(Gravity.TOP | Gravity.FILL);
						}
						// create state drawable
						if (((BorderedCheckBox) button).checkedImage != null && ((BorderedCheckBox) button).normalImage != null) {
							((BorderedCheckBox) button).stateDrawable = new StateListDrawable();
							// The state arrays are kept on the checkbox so updatePadding can
							// rebuild the list with the same states; in both branches normalImage
							// shows when checked and checkedImage when unchecked.
							if(usesInsets)
							{
								InsetDrawable d1 = new InsetDrawable(((BorderedCheckBox) button).normalImage, 0);
								InsetDrawable d2 = new InsetDrawable(((BorderedCheckBox) button).checkedImage, 0);
								((BorderedCheckBox) button).stateColors = new int[]{android.R.attr.state_checked};
								((BorderedCheckBox) button).colorStates = new int[]{-android.R.attr.state_checked};
								((BorderedCheckBox) button).stateDrawable.addState(((BorderedCheckBox) button).stateColors, d1);
								((BorderedCheckBox) button).stateDrawable.addState(((BorderedCheckBox) button).colorStates, d2);
							}else
							{
								((BorderedCheckBox) button).stateDrawable.addState(new int[]{android.R.attr.state_checked}, ((BorderedCheckBox) button).normalImage);
								((BorderedCheckBox) button).stateDrawable.addState(new int[]{-android.R.attr.state_checked}, ((BorderedCheckBox) button).checkedImage);
							}

							// scaleY and scaleX are width over height of checkedImage and
							// normalImage; a zero-height bitmap leaves that ratio as it was
							// instead of dividing by zero.
							if (((BorderedCheckBox) button).checkedImage.getBitmap().getHeight() != 0) {
								((BorderedCheckBox) button).scaleY = ((double) ((BorderedCheckBox) button).checkedImage.getBitmap().getWidth()) / (double) ((BorderedCheckBox) button).checkedImage.getBitmap().getHeight();
							}
							if (((BorderedCheckBox) button).normalImage.getBitmap().getHeight() != 0) {
								((BorderedCheckBox) button).scaleX = ((double) ((BorderedCheckBox) button).normalImage.getBitmap().getWidth()) / (double) ((BorderedCheckBox) button).normalImage.getBitmap().getHeight();
							}
						} else {
							hasImages = false;
						}
					} catch (Exception ex) {
						hasImages = false;
					}
				}
				// The default box mark is removed so only the state drawable shows; SDK 20 and
				// later accept null, earlier levels get an empty state list.
				if(hasImages && button != null)
				{
					// disable the default check box image
					if(android.os.Build.VERSION.SDK_INT >= 20)
					{
						button.setButtonDrawable(null);
					}else
					{
						button.setButtonDrawable(new StateListDrawable());
					}
				}
			}
		}else
		{
			// A reused switch arrives as its container, with the Switch as child 0.
			if(buttonType == ButtonType.SWITCH)
			{
				switchContainer = (BorderedLayout) existingView;
				button = (CompoundButton) switchContainer.getChildAt(0);
			}else {
				button = (CompoundButton) existingView;
			}
		}

		button.setFocusable(true);
		// Replays each stored property onto the view. setTemplate restores the checked state from
		// format, and the listeners below are set only after this replay.
		setVisible(visible);
		setAlignment(alignment);
		refreshDisplay();
		setName(backColor);
		setForeColor(foreColor);
		setOpacity(opacity);
		setSelectable(enabled);
		setSkinType(skinType);
		setDescription(fontName);
		setTemplate(format);
		// setImages runs again on the stored paths; a path containing a slash is kept and resolved
		// again.
		setImages(hasImages, onImagePath, offImagePath, imageOnRight);

		// While dialog.running is true, returning true for ACTION_DOWN consumes the touch before
		// the button's own handling, so taps don't change it; otherwise the event passes through.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(dialog.running && event.getAction() == MotionEvent.ACTION_DOWN)
				{
					return true;
				}
				return false;
			}
		});

		// A new view is added at idx with its id set to idx; a reused one only has position and
		// size rewritten. AbsoluteLayout.LayoutParams takes width, height, x, y in that order.
		if(existingView == null) {
			setId(idx);
			layout.addView(getView(), idx, new AbsoluteLayout.LayoutParams(
					dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
					dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
					dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
					dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
		}else {
			AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams)getView().getLayoutParams();
			a.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
			a.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
			a.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1);
			a.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2);
			getView().setLayoutParams(a);
		}

		updatePadding();

		// Each script runs through a new ScriptCommands with the dialog's page id, this control's
		// index and the event token.
		if (focusInEnabled || focusOutEnabled) {
			button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && focusInEnabled) {
						ScriptCommands sc = new ScriptCommands(new Handler(), dialog);
						sc.executeInThread(dialog.pageId, index, "X2");
					}
					if (!hasFocus && focusOutEnabled) {
						ScriptCommands sc = new ScriptCommands(new Handler(), dialog);
						sc.executeInThread(dialog.pageId, index, "X3");
					}
				}
			});
		}
		// fireEvents runs on every change, programmatic or not, so the variables follow the
		// checked state.
		if(checkedEnabled || uncheckedEnabled || hasCheckListener) {
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// save to variable
					fireEvents(true);
					// A programmatic change raised the flag, so no script runs and the flag is
					// cleared here as well.
					if (!ignoreCheckChange.get()) {
						if (isChecked && checkedEnabled) {
							ScriptCommands sc = new ScriptCommands(new Handler(), dialog);
							sc.executeInThread(dialog.pageId, index, "X8");
						}
						if (!isChecked && uncheckedEnabled) {
							ScriptCommands sc = new ScriptCommands(new Handler(), dialog);
							sc.executeInThread(dialog.pageId, index, "X9");
						}
					} else {
						ignoreCheckChange.set(false);
					}
				}
			});
		}
		return true;
	}

	/**
	 * Detaches the view: saves the current value into format, removes the listeners attachToLayout
	 * added under the same conditions, and drops the button so later calls fall back to stored
	 * fields.
	 */
	@Override
	public boolean isReady() {
		format = getValue();
		// release events
		if(button != null) {
			if (focusInEnabled || focusOutEnabled) {
				button.setOnFocusChangeListener(null);
			}
			if (checkedEnabled || uncheckedEnabled || hasCheckListener) {
				button.setOnCheckedChangeListener(null);
			}
		}
		button = null;
		return true;
	}

	@Override
	public String getCaption() {
		// Returns the button text read on the UI thread, or an empty string when no view is
		// attached.
		final TextValue holder = new TextValue("");
		if(button != null)
		{
			CUtil.runOnUiThread(true, dialog.uiHandler,new Callback() {
				@Override
				public void execute() {
					holder.text = button.getText().toString();
				}
			});
		}
		return holder.text;
	}

	/**
	 * These four getters expose the current slot's stored geometry in design units: getMaximum the
	 * height, getMinimum the width, getCount the left and getIndex the top.
	 */
	@Override
	public int getMaximum() {
		return parts[dialog.currentIndex].getHeight();
	}

	@Override
	public View getView() {
		if(buttonType == ButtonType.SWITCH)
		{
			return switchContainer;
		}
		return button;
	}

	/**
	 * Detached, the saved format text is returned as is; attached, the answer is "1" when checked
	 * and "0" otherwise, read on the UI thread.
	 */
	@Override
	public String getValue() {
		if(button == null)
		{
			return format;
		}
		final TextValue holder = new TextValue("");
		CUtil.runOnUiThread(true, dialog.uiHandler,new Callback() {
			@Override
			public void execute() {
				if(!button.isChecked())
				{
					holder.text = "0";
				}else
				{
					holder.text = "1";
				}
			}
		});

		return holder.text;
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
	public int getIndex() {
		return parts[dialog.currentIndex].getTop();
	}

	/**
	 * Reapplies the font, replaces the layout params with the current slot's device-scaled
	 * rectangle and recomputes padding, so calling it after dialog.currentIndex changes moves the
	 * control to that slot's layout.
	 */
	@Override
	public void reset() {
		if(button != null)
		{
			refreshDisplay();
			int i = dialog.currentIndex;
			getView().setLayoutParams(new AbsoluteLayout.LayoutParams(
					dialog.scaleByDeviceAxis(parts[i].getWidth(), 1)
					, dialog.scaleByDeviceAxis(parts[i].getHeight(), 2),
					dialog.scaleByDeviceAxis(parts[i].getLeft(), 1)
					, dialog.scaleByDeviceAxis(parts[i].getTop(), 2)));
			updatePadding();

		}

	}

	/**
	 * Applies the color as the background of the switch container or the checkbox; toggles keep
	 * theirs, and a color that throws while parsing or applying leaves the old background.
	 */
	@Override
	public void setForeColor(String color) {
		foreColor = color;
		if(button != null) {
			try {
				if(buttonType != ButtonType.TOGGLE) {
					if(buttonType == ButtonType.SWITCH)
					{
						switchContainer.setBackgroundColor(CUtil.parseColor(color, dialog.defaultPrefix));
					}else {
						button.setBackgroundColor(CUtil.parseColor(color, dialog.defaultPrefix));
					}
				}
			}catch (Exception ex)
			{

			}
		}
	}

	/**
	 * Only a STANDARD skin draws a border on a checkbox or switch; toggles never draw one. Padding
	 * is recomputed because it depends on the skin.
	 */
	@Override
	public void setSkinType(SkinType type) {
		skinType = type;
		if(button != null)
		{
			if(buttonType == ButtonType.TOGGLE) {
				((BorderToggleButton) button).drawBorder = false;
			}else if(buttonType == ButtonType.SWITCH)
			{
				switchContainer.drawBorder = (type == SkinType.STANDARD);
			}else {
				((BorderedCheckBox) button).bordered = (type == SkinType.STANDARD);
			}
			updatePadding();
		}
	}

	/**
	 * Stores the text in fontName and shows it only on a checkbox; toggles and switches display
	 * onText and offText.
	 */
	@Override
	public void setDescription(final String text) {
		fontName = text;
		if(button!=null)
		{
			CUtil.runOnUiThread(true, dialog.uiHandler,new Callback() {
				@Override
				public void execute(){
					if(buttonType != ButtonType.TOGGLE && buttonType != ButtonType.SWITCH) {
						button.setText(text);
					}
				}
			});
		}
	}

	/**
	 * Enables or disables the button and has the parent rebuild focus order.
	 */
	@Override
	public void setSelectable(boolean enable) {
		enabled = enable;
		if(button != null)
		{
			button.setEnabled(enable);
			parent.assignFocusOrder();
		}
	}

	/**
	 * Moves input focus to the button when a view is attached.
	 */
	@Override
	public void update() {
		if(button != null)
		{
			button.requestFocus();
		}
	}

	/**
	 * Always 0; the checked state is read through getValue.
	 */
	@Override
	public int getCurrentValue() {
		return 0;
	}



}
