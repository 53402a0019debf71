/*
 * An image view that the user zooms with a pinch and pans with one finger, with the zoom held
 * between minZoom and maxZoom. The view works only through its own Matrix, so every gesture
 * composes onto the current transform and then pushes it with setImageMatrix. Pinch steps are
 * relative factors about the gesture's focus point, while setZoom and refresh rebuild the matrix
 * from scratch, centred. refresh runs on every size change, so it undoes any zoom or pan the user
 * made.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// Image view the user zooms with two fingers and pans with one; the zoom stays between a minimum and a maximum
public class ZoomImageView extends ImageView
{
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Both limits start at 1, so until setMinZoom and setMaxZoom are called every zoom is clamped
	 * to 1 and pinching does nothing.
	 */
	private float minZoom = 1f;
	private float maxZoom = 1f;
	private float zoom = 1f;
	private float lastX, lastY;

	public ZoomImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// The target zoom is clamped first, and the factor is whatever is left to reach
				// it: zoom 2, maxZoom 3, gesture scale 2 gives min(3, 4) = 3, and 3 / 2 = 1.5.
				float factor = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMinZoom(float value)
	{
		minZoom = value;
	}

	public void setMaxZoom(float value)
	{
		maxZoom = value;
	}

	public float getCurrentZoom()
	{
		return zoom;
	}

	/** Shows the image at a zoom, centred in the view. */
	public void setZoom(float value)
	{
		zoom = Math.max(minZoom, Math.min(maxZoom, value));
		Drawable d = getDrawable();
		matrix.reset();
		if (d != null)
		{
			matrix.postScale(zoom, zoom);
			// Centres the scaled image: a 400 px wide view showing a 100 px image at zoom 2 gets
			// (400 - 200) / 2 = 100 px of left offset.
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * zoom) / 2f, (getHeight() - d.getIntrinsicHeight() * zoom) / 2f);
		}
		setImageMatrix(matrix);
	}

	/** Fits a newly set image into the view. */
	public void refresh()
	{
		Drawable d = getDrawable();
		// Before layout the view's size is 0, so no fit can be computed yet; onSizeChanged calls
		// this again once the size is known.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0)
		{
			zoom = 1f;
			return;
		}
		// This fit is still clamped by setZoom: for a 400x300 view and an 800x400 image the fit is
		// min(0.5, 0.75) = 0.5, but with both limits left at 1 it becomes 1.
		zoom = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		setZoom(zoom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		// Panning is skipped while a pinch is in progress, so two-finger movement only scales.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress())
		{
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// When the pointer at index 0 lifts, the remaining finger is at index 1, so its position
		// is stored instead and the next one-finger move does not jump.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		super.onTouchEvent(event);
		// Always returns true so the view keeps receiving the rest of each gesture.
		return true;
	}
}
