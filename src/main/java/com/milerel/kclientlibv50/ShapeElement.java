/*
 * Draws a form shape (line, rectangle, oval or circle) into a CanvasView. Geometry is kept per
 * form layout in parts, indexed by dialog.currentIndex. Each setter stores its value in the
 * current part, rescaling first for layout 1 when displayMode is 2. Once a view exists, the setter
 * also pushes the device-scaled value into the view's AbsoluteLayout params. draw paints from the
 * width, height and thickness fields. Several generic accessors are repurposed: getMinimum,
 * getMaximum, getCount and getIndex return the current part's width, height, left and top. Caption
 * and description map to fontName, and value and template map to format.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;

public class ShapeElement extends BaseControl {
	int shapeType;						// 1=line, 2=rectangle, 3=oval, 4=circle
	int dashed;							// 2 = dashed, lines only
	public String sides;				// left, top, right, bottom flags, "1111" = all
	/**
	 * For lines this holds the value passed to setHeight; for the other shapes it is the outline
	 * stroke width.
	 */
	int thickness;
	boolean rounded = false;
	/**
	 * Corner radius per layout index, used only for rounded rectangles with all four sides drawn.
	 */
	int[] cornerRadii = null;
	/**
	 * Working copies of the current part's size read by draw; for lines, draw itself overwrites
	 * height.
	 */
	int width, height;
	public boolean visible2 = false;

	CanvasView view = null;
	
	public ShapeElement() {
		mode = 10;
		pageIndex = 0;
		// One rectangle per layout index, matching the two values dialog.currentIndex takes here.
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		cornerRadii = new int[2];		// each form has its own radius
		cornerRadii[0] = 5;
		cornerRadii[1] = 5;
		tag = "";
	}
	@Override
	public void setHeight(int i) {
			// HEIGHT
		if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))	
			i = dialog.scaleHeight(i);
		parts[dialog.currentIndex].setHeight(i);
		// Types 2, 3 and 4 treat the value as the shape's height; any other type, such as a line,
		// stores it as the thickness instead.
		if (shapeType == 2 || shapeType == 3 || shapeType == 4)
			height = i;
		else thickness = i;
		if (view != null) {
			AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			// Axis argument 2 is used for vertical values and 1 for horizontal values in every
			// scaleByDeviceAxis call in this class.
			l.height = dialog.scaleByDeviceAxis(i, 2);
			view.setLayoutParams(l);
		}
	}
	@Override
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}
	@Override
	public void setName(String s) {		// color ref is BackColor
		// backColor is the outline and line colour used by draw; invalidate schedules a repaint
		// with it.
		backColor = s;
		if (view != null)
			view.invalidate();
	}
	@Override
	public void setTemplate(String s) {
		format = s;
	}
	@Override
	public void setWidth(int i) {
			// WIDTH
		if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))	
			i = dialog.scaleWidth(i);
		parts[dialog.currentIndex].setWidth(i);
		width = i;
		if (view != null) {
			AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			l.width = dialog.scaleByDeviceAxis(i, 1);
			view.setLayoutParams(l);
		}
	}
	@Override
	public void setLeft(int i) {
			// LEFT
		if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))	
			i = dialog.scaleWidth(i);
		parts[dialog.currentIndex].setLeft(i);
		if (view != null) {
			AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			l.x = dialog.scaleByDeviceAxis(i, 1);
			view.setLayoutParams(l);
		}
	}
	@Override
	public void setTop(int i) {
			// TOP
		if ((dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))	
			i = dialog.scaleHeight(i);
		parts[dialog.currentIndex].setTop(i);
		if (view != null) {
			AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			l.y = dialog.scaleByDeviceAxis(i, 2);
			view.setLayoutParams(l);	
		}
	}
	@Override
	public void setActive(boolean b) {
		if (view != null) 
			view.setVisibility(((b) ? View.VISIBLE : View.INVISIBLE));
	}
	/**
	 * Paints in view-local coordinates starting at 0,0, and sets style, colour, stroke width and
	 * joins directly on the Paint that is passed in.
	 */
	public void draw(Canvas canvas, Paint gc) {
		int inset, i, k, side = 0;
		
		int t = thickness;
		if (t <= 0 && t > 0)
			t = 1;
		if (shapeType == 1) {
			if (dashed == 2) {	// dashed
				DashPathEffect effects = new DashPathEffect(new float[]{t*10, t*8}, 0);
				gc.setPathEffect(effects);
			}
			else 
				gc.setStyle(Paint.Style.STROKE);

			gc.setColor(CUtil.parseColor(backColor, dialog.defaultPrefix));
			// A line at least as wide as it is thick is drawn horizontally, otherwise vertically.
			// Example: width 100 and t 4 give a stroke 4 units wide at y 2, from x 0 to 100.
			if (width >= t) {	// horz
				i = (int)Math.floor((double)t / 2);
				if (i < 0) i = 0;
				inset = i;
				// This overwrites the height field, leaving 0 after a horizontal line and the
				// thickness after a vertical one.
				height = 0;
				gc.setStrokeWidth(dialog.scaleByDeviceAxis(t, 2));
				canvas.drawLine(dialog.scaleByDeviceAxis(0, 1), dialog.scaleByDeviceAxis(0+inset-0, 2), 
						dialog.scaleByDeviceAxis(0+width-0, 1), dialog.scaleByDeviceAxis(0+height+inset-0, 2), gc);	
			}
			else {				// vert
				// For a vertical line the roles swap: width is the stroke width and t is the
				// length. Example: width 2 and t 50 give a stroke 2 units wide at x 1, from y 0 to
				// 50.
				i = (int)Math.floor((double)width / 2);
				if (i < 0) i = 0;
				inset = i;
				height = t;
				gc.setStrokeWidth(dialog.scaleByDeviceAxis(width, 1));
				canvas.drawLine(dialog.scaleByDeviceAxis(0+inset-0, 1), dialog.scaleByDeviceAxis(0, 2), 
						dialog.scaleByDeviceAxis(0+inset-0, 1), dialog.scaleByDeviceAxis(0+height-0, 2), gc);	
			}
		}
		else if (shapeType == 2 || shapeType == 3 || shapeType == 4) {

			// Android centres a stroke on its path, so the rectangle is inset by half the
			// thickness to keep the outline inside the view. Ovals and circles get one extra unit.
			// Example: t 6 gives an inset of 3 for a rectangle and 4 for an oval, before device
			// scaling.
			i = (int)Math.floor((double)t / 2);
			if (shapeType == 3 || shapeType == 4)
				i++;
			if (i < 0) i = 0;
			inset = dialog.scaleByDevice(i);		// adjust for dpi

			Rect rect = new Rect(dialog.scaleByDeviceAxis(0, 1)+inset, dialog.scaleByDeviceAxis(0, 2)+inset, 
					dialog.scaleByDeviceAxis(0+width, 1)-inset, dialog.scaleByDeviceAxis(0+height, 2)-inset);

			if (shapeType == 3 || shapeType == 4) {
				gc.setStrokeJoin(Paint.Join.ROUND);
				gc.setStrokeCap(Paint.Cap.ROUND);
			} else {
				gc.setStrokeJoin(Paint.Join.MITER);
				gc.setStrokeCap(Paint.Cap.SQUARE);
			}
			// Shrinks the longer side to equal the shorter one, centring the square. Example: for
			// a 101x60 rect, vadjust is 41, so left moves in by 21 and right by 20, leaving 60x60.
			if (shapeType == 4) {		// make it square
				if (rect.width() > rect.height()) {
					int vadjust = rect.width() - rect.height();
					i = vadjust / 2;
					rect.set(rect.left + (vadjust-i), rect.top, rect.right-i, rect.bottom);
				}
				else if (rect.width() < rect.height()) {
					int vadjust = rect.height() - rect.width();
					i = vadjust / 2;
					rect.set(rect.left, rect.top + (vadjust-i), rect.right, rect.bottom-i);
				}
			}
				// Fill
			k = CUtil.StringToInt(foreColor);
			// The fill is painted only when StringToInt of foreColor is zero or more; otherwise
			// only the outline is drawn.
			if (k >= 0) {
				gc.setStyle(Paint.Style.FILL);
				gc.setColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));					

				gc.setStrokeWidth(1);

				if (shapeType == 3 || shapeType == 4)		// oval
					canvas.drawOval(new RectF(rect), gc);
				else if (rounded && sides.equals("1111"))
					canvas.drawRoundRect(new RectF(rect), dialog.scaleByDeviceAxis(cornerRadii[dialog.currentIndex], 1), 
							dialog.scaleByDeviceAxis(cornerRadii[dialog.currentIndex], 2), gc);
				else if (sides.equals("1111"))
					canvas.drawRect(rect, gc);		// normal
				else {
						// calc inset adjust from thickness, to line up sides
					int iadjustX = 0, iadjustY = 0;
					// When per-axis scaling of the thickness differs from uniform scaling, the
					// fill shrinks by half the difference on that axis so its edges meet the side
					// lines. Example: xx 12 and tadjust 10 give iadjustX 1.
					int tadjust = dialog.scaleByDevice(t);
					int xx = dialog.scaleByDeviceAxis(t, 1), yy = dialog.scaleByDeviceAxis(t, 2);
					if (xx != tadjust)
						iadjustX = (xx - tadjust) / 2;
					if (yy != tadjust)
						iadjustY = (yy - tadjust) / 2;
					canvas.drawRect(new Rect(dialog.scaleByDeviceAxis(0, 1)+iadjustX, dialog.scaleByDeviceAxis(0, 2)+iadjustY, 
						dialog.scaleByDeviceAxis(0+width, 1)-iadjustX, dialog.scaleByDeviceAxis(0+height, 2)-iadjustY), gc);
				}
			}
				// Outline
			{
				gc.setColor(CUtil.parseColor(backColor, dialog.defaultPrefix));
				gc.setStyle(Paint.Style.STROKE);
				// The outline width uses uniform device scaling, unlike the per-axis scaling of
				// the geometry.
				gc.setStrokeWidth(dialog.scaleByDevice(t));

				if (shapeType == 3 || shapeType == 4)		// oval
					canvas.drawOval(new RectF(rect), gc);
				else if (sides.equals("1111")) {
					if (rounded) 
						canvas.drawRoundRect(new RectF(rect), dialog.scaleByDeviceAxis(cornerRadii[dialog.currentIndex], 1), 
								dialog.scaleByDeviceAxis(cornerRadii[dialog.currentIndex], 2), gc);
					else
						canvas.drawRect(rect, gc);
				}
				else {
					// sides is read as four flags in the order left, top, right, bottom, so "1010"
					// draws only the left and right edges. Any value other than "1111" must
					// therefore have at least four characters.
					if (sides.charAt(side) == '1')	// left
						canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, gc);
					side++;
					if (sides.charAt(side) == '1')	// top
						canvas.drawLine(rect.left, rect.top, rect.right, rect.top, gc);
					side++;
					if (sides.charAt(side) == '1')	// right
						canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, gc);
					side++;
					if (sides.charAt(side) == '1')	// bottom
						canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, gc);
				}
			}
		}
	}
	/**
	 * Stores the id in selectedIndex and applies it to the view, so a view must already exist when
	 * this is called.
	 */
	public void setId(int i) {
		selectedIndex = i;
		view.setId(i);
	}
	@Override
	public boolean attachToLayout(AbsoluteLayout app, int index, Context context, View dresource) {
		// isReady drops the old view reference before a new view is created or adopted.
		if (view != null)
			isReady();
		// An empty sides string defaults to all four sides.
		if (sides.equals("")) sides = "1111";
		if (dresource == null) {
			view = new CanvasView(this, context);
			view.setPadding(0, 0, 0, 0);					// no padding
		}
		else {
			// A supplied view must be a CanvasView; it is rebound so that it paints this shape.
			view = (CanvasView) dresource;
			view.renderer = this;
		}
		// Replays the stored visibility, colours and opacity onto the new view; setName and
		// setForeColor also invalidate it.
		setVisible(visible);
		setName(backColor);
		setForeColor(foreColor);
		setOpacity(opacity);

		if (dresource == null) {
			// Only a newly created view gets an id and is added to the layout at the given index,
			// sized and placed from the current part.
			setId(index);
			 app.addView(getView(), index, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[
			                dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2), 
							dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)) );
		}
		else {
			// An adopted view is already in a layout, so only its params are moved to the current
			// part's scaled geometry.
			AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			l.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
			l.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
			l.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
			l.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
			view.setLayoutParams(l);	
		}

		return true;
	}

	@Override
	public boolean isReady() {
		// Always returns true after clearing the view reference.
		boolean ok = true;
		view = null;
		return ok;
	}
	@Override
	public String getCaption() {
		return fontName;
	}
	@Override
	public int getMaximum() {
		return parts[dialog.currentIndex].getHeight();
	}
	@Override
	public View getView() {
		return view;
	}
	@Override
	public String getValue() {
		return format;
	}
	@Override
	public void setDescription(String s) {
		fontName = s;
	}
	@Override
	public void setSelectable(boolean b) {
		enabled = b;
	}
	@Override
	public void setHint(String hint) {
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
	@Override
	public void reset() {
		int currentIndex = dialog.currentIndex;

		parts[currentIndex].getLeft();
		parts[currentIndex].getTop();
		// Reloads the draw fields from the current part, for example after dialog.currentIndex
		// changes, then rebuilds the view's params from the same part.
		width = parts[currentIndex].getWidth();
		height = parts[currentIndex].getHeight();	
		if (view != null) {	
			refreshDisplay();
			AbsoluteLayout.LayoutParams  l = new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[currentIndex].
					getWidth(), 1), dialog.scaleByDeviceAxis(parts[currentIndex].getHeight(), 2), 
					dialog.scaleByDeviceAxis(parts[currentIndex].getLeft(), 1), dialog.scaleByDeviceAxis(parts[currentIndex].getTop(), 2));	
			view.setLayoutParams(l);
		}
	}
	@Override
	public void refreshDisplay() {
	}

	@Override
	public void update() {
	}
	@Override
	public void setForeColor(String s) {		// color ref is ForeColor
		// The resolved foreColor is the fill colour that draw checks before filling.
		foreColor = ResourceCache.resolveColorRef(s, dialog.defaultPrefix);		
		if (view != null) 
			view.invalidate();
	}
	@Override
	public int getCurrentValue() {
		return 0;
	}
	@Override
	public void setSkinType(SkinType skinType) {
		this.skinType = skinType;
	}

}
