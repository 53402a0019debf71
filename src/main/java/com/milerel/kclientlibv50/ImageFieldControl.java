/*
 * An image control that sits on an absolute layout: a container view holds an image view, or a
 * zoomable image view, with a text label drawn over it. Geometry is stored once per layout index
 * (0 and 1): the outer rectangle in parts and the inner image and text rectangles in the *Values
 * arrays, all chosen by dialog.currentIndex and converted to device pixels only when applied to
 * views. The size and position setters update those stores, then setSkinType repositions the inner
 * views and loadImage redraws the picture. attachToLayout builds or reuses the views, replays
 * every stored property through the setters and installs click, long-click and touch listeners.
 * isReady removes those listeners and drops the view references. loadImage either hands the file
 * to Picasso, fills the zoom view, or draws the picture onto bitmaps placed in a StateListDrawable
 * with an optional pressed state.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Extends BaseControl, whose fields (dialog, parent, parts, positions, format, fontName,
 * foreColor, backColor, enabled and others) hold the property values that attachToLayout replays
 * into freshly built or reused views.
 */
public class ImageFieldControl extends BaseControl
{
    // View
    public ElementLayout container;
    /**
     * Child 0 of the container. It is a ZoomImageView when pictureType is 5 and an ImageView
     * otherwise, and attachToLayout depends on this child order when it reuses a container.
     */
    View contentView;
    /**
     * Child 1 of the container, laid over the image, showing the label set by setDescription.
     */
    TextView textView;

    /**
     * Prefix used to resolve relative picture names; while it is empty, bare file names resolve
     * against CDadosCarregados.projectDir instead.
     */
    String baseDir;
    /**
     * Bit 1 allows the label to wrap over several lines and bit 2 ellipsizes it at the end, as
     * applied in setTextFlags and updateTextLines.
     */
    int textFlags;
    /**
     * Resolved path of the main picture, read on each loadImage call; after a remote picture is
     * downloaded it holds the local temp file path, and getValue returns it.
     */
    String resolvedPath;
    /**
     * Resolved path of the picture shown while pressed; loadImage only uses it when pictureMode is
     * 3.
     */
    String resolvedPressedPath;
    /**
     * The pressed picture name exactly as it was given, kept so attachToLayout can run
     * setPressedPath again and resolve it afresh.
     */
    String rawPressedPath;
    /**
     * Read by loadImage and attachToLayout: 3 enables the pressed picture and forces the drawable
     * path in loadImage, and 2 installs the touch listeners that dim the control while it is
     * pressed.
     */
    int pictureMode;
    /**
     * Written by setPictureMode; it chooses the content view class in createViews and the scaling
     * branch in loadImage (2 stretch, 3 fit, 4 center, 5 zoom view, anything else top-left).
     */
    int pictureType;
    /**
     * When true, setSkinType keeps the inner bounds passed to setBounds instead of computing them
     * from the clip bounds.
     */
    boolean layoutInitialized;
    /**
     * Outer control size in device pixels, captured on ACTION_DOWN and used to detect a finger
     * that leaves the control.
     */
    float touchLimitX;
    float touchLimitY;
    /**
     * True from ACTION_DOWN until up, cancel or leaving the bounds; only while it is set do later
     * events restore the alpha.
     */
    boolean dragging;
    /**
     * Both flags are rebuilt by setHint and read by attachToLayout and isReady to decide which
     * listeners to add or remove.
     */
    boolean clickable;
    boolean longClickable;

    /**
     * Inner image rectangle in layout units, indexed by layout: [0] is the first layout and [1]
     * the second, matching dialog.currentIndex.
     */
    int[] leftValues;
    int[] topValues;
    int[] widthValues;
    int[] heightValues;
    /**
     * Label rectangle with the same per-layout indexing; setters and setSkinType usually keep it
     * equal to the image rectangle.
     */
    int[] textLeftValues;
    int[] textTopValues;
    int[] textWidthValues;
    int[] textHeightValues;

    //-------------------------------------------------------------------------
    public ImageFieldControl()
    {
        // Every string field starts as "" so the equals("") checks in the path setters and
        // loadImage never meet null.
        this.dragging = false;
        this.touchLimitX = 0;
        this.touchLimitY = 0;
        this.resolvedPath = "";
        this.resolvedPressedPath = "";
        this.rawPressedPath = "";
        this.textFlags = 0;
        this.baseDir = "";

        // Selectable by default
        this.clickable = true;
        // setHint resets both flags to false and sets only those named in the hint, so these
        // defaults apply only until a hint is given.
        this.longClickable = true;

        // Two slots per array, one for each layout index that dialog.currentIndex can select.
        this.leftValues = new int[2];
        this.topValues = new int[2];
        this.widthValues = new int[2];
        this.heightValues = new int[2];
        this.textLeftValues = new int[2];
        this.textTopValues = new int[2];
        this.textWidthValues = new int[2];
        this.textHeightValues = new int[2];

        this.container = null;
        this.contentView = null;
        this.textView = null;

        this.mode = 11;
        this.pageIndex = 0;
        // One outer rectangle per layout index; the getters and setters of this class read and
        // write parts[dialog.currentIndex].
        this.parts = new MutableRect[2];
        this.parts[0] = new MutableRect();
        this.parts[1] = new MutableRect();
        this.tag = "";
    }

    //-------------------------------------------------------------------------
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean useMax)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        // The out fields come from a bounds-only decode; if that decode failed they are not larger
        // than any positive request, and the method returns 1.
        final int width = options.outWidth;
        // The result is a power of two, or 1 when the image already lies within the request. With
        // useMax, 4000x3000 against a 1000x700 request: half sizes 2000x1500 pass at 1, doubling
        // to 2, then 1000>1000 fails, so 2 is returned and the decoded size 2000x1500 covers the
        // target on both axes.
        int inSampleSize = 1;

        if (useMax)
        {
            if (height > reqHeight && width > reqWidth)
            {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
                {
                    inSampleSize *= 2;
                }
            }
        }
        else
        {
            // Without useMax the loop continues while either axis is still more than twice the
            // request. For the same 4000x3000 image against 1000x700, it goes 1 to 2 to 4 (750>700
            // still holds at 2), giving 1000x750, closer to the target.
            if (height > reqHeight || width > reqWidth)
            {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps either
                // height or width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth)
                {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    //-------------------------------------------------------------------------
    public static Bitmap decodeScaledBitmap(String filename, int reqWidth, int reqHeight, boolean useMax)
    {
        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before paying for a full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight, useMax);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes at 1/inSampleSize per axis; BitmapFactory returns null when the
        // file can't be decoded, so callers must handle a null bitmap.
        return BitmapFactory.decodeFile(filename, options);
    }

    //-------------------------------------------------------------------------
    @Override
    public void setHeight(int height)
    {
        // Scale the value for the second layout in layout mode 2
        if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
            height = this.dialog.scaleHeight(height);
        // The outer height must be stored before updateTextLines runs, because that method reads
        // it through getMaximum.
        this.parts[this.dialog.currentIndex].setHeight(height);
        if (this.container != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
            // Axis 2 converts a vertical layout value into device pixels; the stored values stay
            // in layout units.
            lp.height = this.dialog.scaleByDeviceAxis(height, 2);
            this.container.setLayoutParams(lp);
        }
        // The inner heights are set to the full outer height here; setSkinType below narrows them
        // to the area inside the borders unless setBounds pinned them.
        this.heightValues[this.dialog.currentIndex] = height;
        this.textHeightValues[this.dialog.currentIndex] = height;
        // Repositioning the inner views must come before the reload, because loadImage sizes its
        // bitmaps from heightValues and widthValues.
        this.updateTextLines();
        this.setSkinType(this.skinType);
        this.loadImage();
    }

    //-------------------------------------------------------------------------
    @Override
    public void setAlignment(BaseControl.Alignment alignment)
    {
        this.alignment = alignment;
        // The alignment is stored even without views, so attachToLayout can apply it once the
        // label exists; values not listed below leave the gravity unchanged.
        if (this.textView == null)
            return;

        if (alignment == BaseControl.Alignment.CENTER_LEFT)
        {
            this.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else if (alignment == BaseControl.Alignment.CENTER)
        {
            this.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        else if (alignment == BaseControl.Alignment.CENTER_RIGHT)
        {
            this.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        else if (alignment == BaseControl.Alignment.TOP_LEFT)
        {
            this.textView.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        else if (alignment == BaseControl.Alignment.TOP_CENTER)
        {
            this.textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        else if (alignment == BaseControl.Alignment.TOP_RIGHT)
        {
            this.textView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        else if (alignment == BaseControl.Alignment.BOTTOM_LEFT)
        {
            this.textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
        else if (alignment == BaseControl.Alignment.BOTTOM_CENTER)
        {
            this.textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        else if (alignment == BaseControl.Alignment.BOTTOM_RIGHT)
        {
            this.textView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void setName(String color)
    {
        // The string is kept in backColor and applied as the label's text colour; attachToLayout
        // replays it from backColor.
        this.backColor = color;
        if (this.textView != null)
            this.textView.setTextColor(CUtil.parseColor(color, this.dialog.defaultPrefix));
    }

    //-------------------------------------------------------------------------
    @Override
    public void setTemplate(String picName)
    {
        // format keeps the name as given so attachToLayout can resolve it again.
        this.format = picName;
        // Use forward slashes for local paths
        if ((picName.indexOf("://") < 0) || CUtil.leftSubstring(picName, 7).equalsIgnoreCase("file://"))
            picName = CUtil.toForwardSlashes(picName);

        if (picName.equals(""))
            this.resolvedPath = "";
        else
        {
            // With no base directory, a name that contains a separator is used as it is, and a
            // bare name such as pic.png becomes the project directory joined with the name, with
            // forward slashes.
            if (this.baseDir.equals(""))
            {
                if ((picName.indexOf("\\") >= 0) || (picName.indexOf("/") >= 0))
                    this.resolvedPath = picName;
                else
                    this.resolvedPath = CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + picName);
            }
            else
            {
                // With a base directory the result depends on whether the base ends with a slash
                // and the name starts with one: a name with a leading slash is appended through
                // CUtil.rightSubstring(picName, 1) when the base ends in a slash and appended
                // whole otherwise, and a name without one gets a separator inserted only when the
                // base lacks a trailing slash.
                if (CUtil.toForwardSlashes(this.baseDir).endsWith("/"))
                {
                    if (CUtil.toForwardSlashes(picName).startsWith("/"))
                        this.resolvedPath = this.baseDir + CUtil.rightSubstring(picName, 1);
                    else
                        this.resolvedPath = this.baseDir + picName;
                }
                else
                {
                    if (CUtil.toForwardSlashes(picName).startsWith("/"))
                        this.resolvedPath = this.baseDir + picName;
                    else
                        this.resolvedPath = CUtil.toForwardSlashes(this.baseDir + "\\" + picName);
                }
            }
        }

        // Loading is posted through the dialog's UI handler and only when views exist;
        // attachToLayout clears container for a moment so this call only resolves the path.
        if (this.container != null)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    loadImage();
                }
            });
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void setWidth(int width)
    {
        // Scale the value for the second layout in layout mode 2
        if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
            width = this.dialog.scaleWidth(width);
        // The same order as setHeight: store the outer width, resize the container, mirror it into
        // the inner widths, let setSkinType narrow them, then reload at the new size.
        this.parts[this.dialog.currentIndex].setWidth(width);
        if (this.container != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
            lp.width = this.dialog.scaleByDeviceAxis(width, 1);
            this.container.setLayoutParams(lp);
        }
        this.widthValues[this.dialog.currentIndex] = width;
        this.textWidthValues[this.dialog.currentIndex] = width;
        this.setSkinType(this.skinType);
        this.loadImage();
    }

    //-------------------------------------------------------------------------
    @Override
    public void setLeft(int left)
    {
        // Scale the value for the second layout in layout mode 2
        if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
            left = this.dialog.scaleWidth(left);
        // Moving the control only moves the container; the inner views keep their offsets, and the
        // image needs no reload because its size has not changed.
        this.parts[this.dialog.currentIndex].setLeft(left);
        if (this.container != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
            lp.x = this.dialog.scaleByDeviceAxis(left, 1);
            this.container.setLayoutParams(lp);
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void setTop(int top)
    {
        // Scale the value for the second layout in layout mode 2
        if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2))
            top = this.dialog.scaleHeight(top);
        this.parts[this.dialog.currentIndex].setTop(top);
        if (this.container != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
            lp.y = this.dialog.scaleByDeviceAxis(top, 2);
            this.container.setLayoutParams(lp);
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void refreshDisplay()
    {
        if (this.textView != null)
        {
            // The font comes from the label and the positions entry for the current layout; the
            // line count is computed again afterwards because a new font changes the line height.
            CUtil.applyFont(this.dialog, this.textView, this.label, this.positions[this.dialog.currentIndex],
                            this.fontSize, this.dialog.defaultPrefix);
            this.updateTextLines();
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void update()
    {
    }

    //-------------------------------------------------------------------------
    @Override
    public void setActive(boolean active)
    {
        // INVISIBLE hides the control but keeps its space in the layout.
        if (this.container != null)
            this.container.setVisibility(active ? AbsoluteLayout.VISIBLE : AbsoluteLayout.INVISIBLE);
    }

    //-------------------------------------------------------------------------
    void loadImage()
    {
        // Nothing can be shown before the views exist; attachToLayout and the setters call this
        // again once they are created.
        if (this.container == null)
            return;

        // The stored path is mapped to a real file path with the dialog's prefix before any of the
        // branches below use it.
        String filename = ResourceCache.resolveFilePath(this.resolvedPath, this.dialog.defaultPrefix);
        try
        {
            // Zoom view branch, which runs regardless of pictureMode and of the grid.
            if (this.pictureType == 5)
            {
                // Zoom view bitmap
                if ((filename.indexOf("://") >= 0) && !(CUtil.leftSubstring(filename, 7).equalsIgnoreCase("file://")))
                {
                    // Download the remote image to a local file
                    filename = CUtil.downloadUrlToTemp(filename, true);
                    // From here on resolvedPath names the downloaded local file, and getValue
                    // returns that path.
                    this.resolvedPath = filename;
                }
                File picFile = new File(filename);
                // contentView is a ZoomImageView here because createViews and attachToLayout pick
                // that class whenever pictureType is 5.
                ZoomImageView zoomView = (ZoomImageView) this.contentView;

                // Get Exif info
                boolean processedExif = false;
                try
                {
                    ExifInterface exif = new ExifInterface(filename);
                    Matrix matrix = null;
                    // Only the three rotation values build a matrix; every other orientation,
                    // undefined included, falls through to the plain URI load below.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation)
                    {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix = new Matrix();
                            matrix.postRotate(90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix = new Matrix();
                            matrix.postRotate(180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix = new Matrix();
                            matrix.postRotate(270);
                            break;

                        default:
                            break;
                    }
                    if (matrix != null)
                    {
                        // The matrix only marks that a rotation is needed; rotateByExif reads the
                        // orientation again and rotates the full-size decoded bitmap itself.
                        Bitmap bitmap = BitmapFactory.decodeFile(filename);
                        bitmap = CUtil.rotateByExif(bitmap, filename);
                        // The bitmap is rotated by rotateByExif
                        zoomView.setImageBitmap(bitmap);
                        processedExif = true;
                    }
                }
                catch (Exception ex2)
                {
                    // Couldn't get Exif info
                }
                catch (OutOfMemoryError err)
                {
                    // Couldn't get Exif info
                }
                // Used when no rotation was needed or the Exif read or decode failed, so the view
                // still shows the file unrotated.
                if (!processedExif)
                    zoomView.setImageURI(Uri.fromFile(picFile));
                zoomView.refresh();
                // The current zoom level is applied again after refresh so the new picture appears
                // at the zoom the user had.
                zoomView.setZoom(zoomView.getCurrentZoom());
            }
            else if ((this.pictureMode != 3) &&
                     ((this.pictureType == 2) || (this.pictureType == 3) || (this.pictureType == 4)) &&
                     (this.parent.grid != null))
            {
                // Picasso branch: only for stretch, fit or center types inside a grid row, and
                // only when pictureMode is not 3, because a pressed picture needs the
                // StateListDrawable path below.
                ImageView imgView = (ImageView) this.contentView;
                if (this.pictureType == 2)
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                else if (this.pictureType == 3)
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                else if (this.pictureType == 4)
                    imgView.setScaleType(ImageView.ScaleType.CENTER);
                if (filename.indexOf("://") < 0)
                    filename = "file://" + filename;

                if (this.pictureType == 2)
                {
                    // Use Picasso - Stretch
                    if (this.resolvedPath.contains(".KUR/") || this.resolvedPath.startsWith("https://") || this.resolvedPath.startsWith("http://"))
                    {
                        // fit() resizes the decode to the view's bounds, and FIT_XY then stretches
                        // it to fill them.
                        PicassoFactory.getInstance(this.dialog).load(filename).fit().noFade().into(imgView);
                    }
                    else
                    {
                        // Local image, bypass the caches
                        PicassoFactory.getInstance(this.dialog).load(filename).fit()
                                .memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE, com.squareup.picasso.MemoryPolicy.NO_STORE)
                                .networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE, com.squareup.picasso.NetworkPolicy.NO_STORE)
                                .noFade().into(imgView);
                    }
                }
                else
                {
                    // No fit() here: the full image is loaded and the scale type set above does
                    // the placement.
                    if (this.resolvedPath.contains(".KUR/") || this.resolvedPath.startsWith("https://") || this.resolvedPath.startsWith("http://"))
                    {
                        PicassoFactory.getInstance(this.dialog).load(filename).noFade().into(imgView);
                    }
                    else
                    {
                        // Use Picasso - Keep aspect ratio, bypass the caches
                        PicassoFactory.getInstance(this.dialog).load(filename)
                                .memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE, com.squareup.picasso.MemoryPolicy.NO_STORE)
                                .networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE, com.squareup.picasso.NetworkPolicy.NO_STORE)
                                .noFade().into(imgView);
                    }
                }
            }
            else
            {
                // Draw the image as the view's background
                if ((filename.indexOf("://") >= 0) && !(CUtil.leftSubstring(filename, 7).equalsIgnoreCase("file://")))
                {
                    // Download the remote image to a local file
                    filename = CUtil.downloadUrlToTemp(filename, true);
                    // The download result replaces the stored path exactly as in the zoom branch.
                    this.resolvedPath = filename;
                }
                // Resolve the pressed image path
                String newPressedFilename = this.resolvedPressedPath;
                // The pressed picture is only resolved and used when pictureMode is 3; otherwise
                // the control has a single image for every state.
                if (!(newPressedFilename.equals("")) && (this.pictureMode == 3) && (this.pictureType != 5))
                    newPressedFilename = ResourceCache.resolveFilePath(this.resolvedPressedPath, this.dialog.defaultPrefix);

                // A StateListDrawable uses the first state that matches, so the pressed entry must
                // be added before the WILD_CARD entry, which matches every state.
                StateListDrawable drawableList = new StateListDrawable();

                if (this.pictureType == 2)
                {
                    // Stretch
                    float width = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                    float height = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                    Bitmap bitmap = null;
                    try
                    {
                        // useMax keeps the sampled bitmap at least as large as the view on both
                        // axes when the source is larger, and the background drawable then
                        // stretches it over the view.
                        bitmap = decodeScaledBitmap(filename, (int)width, (int)height, true);
                        bitmap = CUtil.rotateByExif(bitmap, filename);
                    }
                    catch (Exception err)
                    {
                        bitmap = null;
                    }
                    catch (OutOfMemoryError err2)
                    {
                        bitmap = null;
                    }
                    // First, add the specific state for the pressed picture
                    if (!(this.resolvedPressedPath.equals("")) && (this.pictureMode == 3) &&
                        (this.pictureType != 5))
                    {
                        Bitmap pressedBitmap = decodeScaledBitmap(newPressedFilename, (int)width, (int)height, true);
                        pressedBitmap = CUtil.rotateByExif(pressedBitmap, newPressedFilename);
                        // Sampled the same way as the main picture, so both fill the view
                        // identically when the state changes.
                        drawableList.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(pressedBitmap));
                    }
                    // Finally, add the background drawable
                    if (bitmap != null)
                        drawableList.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap));
                    // Without a decodable main picture no WILD_CARD state is added, so the
                    // background only shows the pressed picture, if any.
                    this.contentView.setBackgroundDrawable(drawableList);
                }
                else if (this.pictureType == 3)
                {
                    // Fit
                    float width = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                    float height = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                    Bitmap bitmap = null;
                    try
                    {
                        // Sampling without useMax keeps the decoded image close to the target size
                        // before the letterbox below scales it exactly.
                        bitmap = decodeScaledBitmap(filename, (int)width, (int)height, false);
                        bitmap = CUtil.rotateByExif(bitmap, filename);
                    }
                    catch (Exception err)
                    {
                        bitmap = null;
                    }
                    catch (OutOfMemoryError err2)
                    {
                        bitmap = null;
                    }
                    if (bitmap != null)
                    {
                        // The smaller ratio fits the whole picture inside the view. For a 300x200
                        // view and a 600x300 bitmap: ratio min(0.5, 0.667)=0.5, drawn size
                        // 300x150, left 0 and top 25, so bands of foreColor appear above and
                        // below.
                        float ratio = Math.min(width/bitmap.getWidth(), height/bitmap.getHeight());
                        float posX = ratio*bitmap.getWidth();
                        float posY = ratio*bitmap.getHeight();
                        float left = (this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1) - posX)/2;
                        float top = (this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2) - posY)/2;
                        int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                        int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                        // The composed bitmap is exactly the view's size, so the background draws
                        // it without further stretching and the aspect ratio holds.
                        Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                        temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                        RectF destRect = new RectF(left, top, left + posX, top + posY);
                        Canvas canvas = new Canvas(temp);
                        // With a destination rectangle, drawBitmap scales the whole source into
                        // it, which does the final resize.
                        canvas.drawBitmap(bitmap, null, destRect, CDadosCarregados.paint);
                        bitmap = temp;
                    }

                    Bitmap pressedBitmap = null;
                    if (!(this.resolvedPressedPath.equals("")) && (this.pictureMode == 3) &&
                        (this.pictureType != 5))
                    {
                        pressedBitmap = decodeScaledBitmap(newPressedFilename, (int)width, (int)height, false);
                    }
                    if (pressedBitmap != null)
                    {
                        pressedBitmap = CUtil.rotateByExif(pressedBitmap, newPressedFilename);
                        // Same letterbox arithmetic as the main picture, so the pressed image sits
                        // in the same place and has the same fill colour.
                        float ratio = Math.min(width/pressedBitmap.getWidth(), height/pressedBitmap.getHeight());
                        float posX = ratio*pressedBitmap.getWidth();
                        float posY = ratio*pressedBitmap.getHeight();
                        float left = (this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1) - posX)/2;
                        float top = (this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2) - posY)/2;
                        int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                        int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                        Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                        temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                        RectF destRect = new RectF(left, top, left + posX, top + posY);
                        Canvas canvas = new Canvas(temp);
                        canvas.drawBitmap(pressedBitmap, null, destRect, CDadosCarregados.paint);
                        drawableList.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(temp));
                    }
                    // Finally, add the background drawable
                    if (bitmap != null)
                        drawableList.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap));
                    this.contentView.setBackgroundDrawable(drawableList);
                }
                else
                {
                    // Center (type 4) or top-left placement on a bitmap filled with the background color
                    if (this.pictureType == 4)
                    {
                        Bitmap bitmap = null;
                        try
                        {
                            // Center keeps the native pixel size with no sampling; the picture is
                            // only moved, never scaled.
                            bitmap = BitmapFactory.decodeFile(filename);
                            bitmap = CUtil.rotateByExif(bitmap, filename);
                        }
                        catch (Exception err)
                        {
                            bitmap = null;
                        }
                        catch (OutOfMemoryError err2)
                        {
                            bitmap = null;
                        }
                        if (bitmap != null)
                        {
                            // Integer centring: for a 200-pixel-wide view and a 300-pixel-wide
                            // picture left is -50, so 50 pixels are cut off on each side, while a
                            // smaller picture leaves foreColor bands around it.
                            int left = (this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1) - bitmap.getWidth())/2;
                            int top = (this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2) - bitmap.getHeight())/2;
                            int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                            int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                            Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                            temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                            Canvas canvas = new Canvas(temp);
                            canvas.drawBitmap(bitmap, left, top, CDadosCarregados.paint);
                            bitmap = temp;
                        }

                        Bitmap pressedBitmap = null;
                        if (!(this.resolvedPressedPath.equals("")) && (this.pictureMode == 3) &&
                            (this.pictureType != 5))
                        {
                            // Decoded at full size like the main picture, so both centre the same
                            // way.
                            pressedBitmap = BitmapFactory.decodeFile(newPressedFilename);
                        }
                        if (pressedBitmap != null)
                        {
                            pressedBitmap = CUtil.rotateByExif(pressedBitmap, newPressedFilename);
                            int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                            int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                            Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                            temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                            int left = (this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1) - pressedBitmap.getWidth())/2;
                            int top = (this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2) - pressedBitmap.getHeight())/2;
                            Canvas canvas = new Canvas(temp);
                            canvas.drawBitmap(pressedBitmap, left, top, CDadosCarregados.paint);
                            drawableList.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(temp));
                        }
                        // Finally, add the background drawable
                        if (bitmap != null)
                            drawableList.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap));
                        this.contentView.setBackgroundDrawable(drawableList);
                    }
                    else
                    {
                        // Any type other than 2, 3, 4 or 5: the picture is drawn from the top-left
                        // corner at native size, and whatever passes the right or bottom edge is
                        // cut off.
                        Bitmap bitmap = null;
                        try
                        {
                            bitmap = BitmapFactory.decodeFile(filename);
                            bitmap = CUtil.rotateByExif(bitmap, filename);
                        }
                        catch (Exception err)
                        {
                            bitmap = null;
                        }
                        catch (OutOfMemoryError err2)
                        {
                            bitmap = null;
                        }
                        if (bitmap != null)
                        {
                            int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                            int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                            Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                            temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                            Canvas canvas = new Canvas(temp);
                            canvas.drawBitmap(bitmap, 0, 0, CDadosCarregados.paint);
                            bitmap = temp;
                        }

                        Bitmap pressedBitmap = null;
                        if (!(this.resolvedPressedPath.equals("")) && (this.pictureMode == 3) &&
                            (this.pictureType != 5))
                        {
                            pressedBitmap = BitmapFactory.decodeFile(newPressedFilename);
                        }
                        if (pressedBitmap != null)
                        {
                            pressedBitmap = CUtil.rotateByExif(pressedBitmap, newPressedFilename);
                            int newWidth = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
                            int newHeight = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
                            Bitmap temp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                            temp.eraseColor(CUtil.parseColor(this.foreColor, this.dialog.defaultPrefix));
                            Canvas canvas = new Canvas(temp);
                            canvas.drawBitmap(pressedBitmap, 0, 0, CDadosCarregados.paint);
                            drawableList.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(temp));
                        }
                        // Finally, add the background drawable
                        if (bitmap != null)
                            drawableList.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap));
                        this.contentView.setBackgroundDrawable(drawableList);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
            ex.getLocalizedMessage();
            ex.getLocalizedMessage();
        }
        catch (OutOfMemoryError err)
        {
            err.getMessage();
            err.getLocalizedMessage();
            err.getLocalizedMessage();
        }
    }

    //-------------------------------------------------------------------------
    void createViews()
    {
        // attachToLayout already creates the container when no view is being reused, so this only
        // builds one when it is called on its own.
        if (this.container == null)
        {
            this.container = new ElementLayout(this.dialog, this.dialog.controls, this.dialog);
        }
        // The content view class is fixed here by pictureType; a later change of type only takes
        // effect when the views are built again.
        if (this.pictureType == 5)
        {
            // Zoom View
            this.contentView = new ZoomImageView(this.dialog);
            ((ZoomImageView)this.contentView).setMinZoom(0.1f);
            ((ZoomImageView)this.contentView).setMaxZoom(100f);
        }
        else
            this.contentView = new ImageView(this.dialog);
        // Adding the image first and the label second sets the child order (0 image, 1 label) that
        // attachToLayout reads back when it reuses a container.
        this.textView = new TextView(this.dialog);
        this.textView.setBackgroundColor(Color.TRANSPARENT);
        // No extra font padding around the text
        this.textView.setIncludeFontPadding(false);
        // A transparent image view lets the container background set by setForeColor show around
        // and behind the picture.
        this.contentView.setBackgroundColor(Color.TRANSPARENT);
        // Both children are placed from the inner rectangles of the current layout, converted to
        // device pixels.
        this.container.addView(this.contentView, new AbsoluteLayout.LayoutParams(
                this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1),
                this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2),
                this.dialog.scaleByDeviceAxis(this.leftValues[this.dialog.currentIndex], 1),
                this.dialog.scaleByDeviceAxis(this.topValues[this.dialog.currentIndex], 2)));
        this.container.addView(this.textView, new AbsoluteLayout.LayoutParams(
                this.dialog.scaleByDeviceAxis(this.textWidthValues[this.dialog.currentIndex], 1),
                this.dialog.scaleByDeviceAxis(this.textHeightValues[this.dialog.currentIndex], 2),
                this.dialog.scaleByDeviceAxis(this.textLeftValues[this.dialog.currentIndex], 1),
                this.dialog.scaleByDeviceAxis(this.textTopValues[this.dialog.currentIndex], 2)));
    }

    //-------------------------------------------------------------------------
    void setBounds(boolean initComplete, int leftHor, int topHor, int widthHor, int heightHor,
                   int textLeftHor, int textTopHor, int textWidthHor, int textHeightHor,
                   int leftVert, int topVert, int widthVert, int heightVert,
                   int textLeftVert, int textTopVert, int textWidthVert, int textHeightVert)
    {
        // Passing true pins these bounds: setSkinType will not compute them again from the clip
        // bounds.
        this.layoutInitialized = initComplete;
        this.leftValues[0] = leftHor;
        this.topValues[0] = topHor;
        this.widthValues[0] = widthHor;
        this.heightValues[0] = heightHor;
        this.textLeftValues[0] = textLeftHor;
        this.textTopValues[0] = textTopHor;
        this.textWidthValues[0] = textWidthHor;
        this.textHeightValues[0] = textHeightHor;
        // In layout modes 1 and 2 the second layout is scaled from the first one
        if ((CDadosCarregados.displayMode == 1) || (CDadosCarregados.displayMode == 2))
        {
            this.leftValues[1] = this.dialog.scaleWidth(leftHor);
            this.topValues[1] = this.dialog.scaleHeight(topHor);
            this.widthValues[1] = this.dialog.scaleWidth(widthHor);
            this.heightValues[1] = this.dialog.scaleHeight(heightHor);

            this.textLeftValues[1] = this.dialog.scaleWidth(textLeftHor);
            this.textTopValues[1] = this.dialog.scaleHeight(textTopHor);
            this.textWidthValues[1] = this.dialog.scaleWidth(textWidthHor);
            this.textHeightValues[1] = this.dialog.scaleHeight(textHeightHor);
        }
        else if (CDadosCarregados.displayMode == 3)
        {
            this.leftValues[1] = leftVert;
            this.topValues[1] = topVert;
            this.widthValues[1] = widthVert;
            this.heightValues[1] = heightVert;
            this.textLeftValues[1] = textLeftVert;
            this.textTopValues[1] = textTopVert;
            this.textWidthValues[1] = textWidthVert;
            this.textHeightValues[1] = textHeightVert;
        }
        else
        {
            this.leftValues[1] = leftHor;
            this.topValues[1] = topHor;
            this.widthValues[1] = widthHor;
            this.heightValues[1] = heightHor;
            this.textLeftValues[1] = textLeftHor;
            this.textTopValues[1] = textTopHor;
            this.textWidthValues[1] = textWidthHor;
            this.textHeightValues[1] = textHeightHor;
        }
    }

    //-------------------------------------------------------------------------
    void setPressedPath(String picName)
    {
        // The raw name is stored before it is changed so attachToLayout can pass it in again.
        this.rawPressedPath = picName;
        // Make sure the slashes are forward slashes
        picName = CUtil.toForwardSlashes(picName);

        // Unlike setTemplate, slashes are always converted here, URLs included, and only '/' is
        // checked as a separator.
        if (picName.equals(""))
            this.resolvedPressedPath = "";
        else
        {
            if (this.baseDir.equals(""))
            {
                if (picName.indexOf('/') >= 0)
                    this.resolvedPressedPath = picName;
                else
                    this.resolvedPressedPath = CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + picName);
            }
            else
            {
                if (CUtil.toForwardSlashes(this.baseDir).endsWith("/"))
                {
                    if (CUtil.toForwardSlashes(picName).startsWith("/"))
                        this.resolvedPressedPath = this.baseDir + CUtil.rightSubstring(picName, 1);
                    else
                        this.resolvedPressedPath = this.baseDir + picName;
                }
                else
                {
                    if (CUtil.toForwardSlashes(picName).startsWith("/"))
                        this.resolvedPressedPath = this.baseDir + picName;
                    else
                        this.resolvedPressedPath = CUtil.toForwardSlashes(this.baseDir + "\\" + picName);
                }
            }
        }

        // As in setTemplate, the reload is posted to the UI handler only once views exist.
        if (this.container != null)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    loadImage();
                }
            });
        }
    }

    //-------------------------------------------------------------------------
    public void setPictureMode(int type)
    {
        // This stores into pictureType; pictureMode is left unchanged. loadImage reads the new
        // type on its next call, but the content view class only changes when the views are built
        // again.
        this.pictureType = type;
    }

    //-------------------------------------------------------------------------
    public void setTextFlags(int flags)
    {
        // Stored first so attachToLayout can replay the flags once a label exists; for example
        // flags 3 give a wrapping label ellipsized at the end, and flags 0 a single line that is
        // not ellipsized.
        this.textFlags = flags;
        if (this.textView != null)
        {
            if ((flags & 1) == 1)
            {
                // Text can be split in multiple lines
                this.textView.setHorizontallyScrolling(false);
            }
            else
            {
                // Text must remain on a single line
                this.textView.setHorizontallyScrolling(true);
            }
            if ((this.textFlags & 2) == 2)
            {
                // Text must be ellipsized
                this.textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            else
            {
                // Text should not be ellipsized
                this.textView.setEllipsize(null);
            }
            // Called last because switching the wrap mode changes whether a line count has to be
            // set.
            this.updateTextLines();
        }
    }

    //-------------------------------------------------------------------------
    void updateTextLines()
    {
        if (this.textView != null)
        {
            // Single-line labels are left alone; only the wrapping mode needs a line count.
            if ((this.textFlags & 1) == 1)
            {
                // Text can be split in multiple lines
                int lineHeight = this.textView.getLineHeight();
                // Guards the division below when the view reports a zero line height.
                if (lineHeight == 0)
                    lineHeight = 1;
                // Uses the outer control height (getMaximum reads parts), not the label rectangle,
                // converted to device pixels.
                int renderedHeight = this.dialog.scaleByDeviceAxis(this.getMaximum(), 2);

                // Set as many lines as fit in the control's height, at least one
                int lineCount;
                // Example: 150 pixels of height and 40-pixel lines give 3 lines; a control shorter
                // than one line gives 0, which becomes 1.
                if ((lineCount = renderedHeight/lineHeight) > 0)
                    this.textView.setLines(lineCount);
                else
                    this.textView.setLines(1);
            }
        }
    }

    //-------------------------------------------------------------------------
    public void setId(int id)
    {
        // The container must already exist; attachToLayout calls this only after assigning it, and
        // the id equals the position where the view is inserted.
        this.selectedIndex = id;
        this.container.setId(id);
    }

    //-------------------------------------------------------------------------
    @Override
    public void setHint(String hintInfo)
    {
        // Parse the events that the control handles
        this.clickable = false;
        this.longClickable = false;
        if (hintInfo.equals(""))
            return;

        // Tokens are split on the STX separator; unknown tokens are ignored and repeated ones have
        // no further effect.
        CMyToken tknHint = new CMyToken(hintInfo, CDadosCarregados.STX);
        String nextToken;
        while (tknHint.HasTokens())
        {
            nextToken = tknHint.GetNextToken();

            // Image Field hint types
            if (nextToken.equalsIgnoreCase("X1"))
                // Click event
                this.clickable = true;
            else if (nextToken.equalsIgnoreCase("X18"))
                // Long click event
                this.longClickable = true;
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public boolean attachToLayout(AbsoluteLayout layout, int insertAt, Context context, View previousView)
    {
        // Detaches the listeners from the old views and drops their references before new ones are
        // assigned.
        if (this.container != null)
            // Destroy the current views
            this.isReady();

        // The new container uses the given context; createViews then sees a non-null container and
        // only adds the two children.
        if (previousView == null)
        {
            this.container = new ElementLayout(this.dialog, this.dialog.controls, context);
            this.createViews();
        }
        else
        {
            // Reuse the existing container and its child views
            this.container = (ElementLayout)previousView;
            // The reused view must have been built by this class with the same pictureType,
            // because the children are cast by position to the classes createViews used.
            if (this.pictureType == 5)
                this.contentView = (ZoomImageView) this.container.getChildAt(0);
            else
                this.contentView = (ImageView) this.container.getChildAt(0);
            this.textView = (TextView) this.container.getChildAt(1);
        }
        // Focusable so the container can take focus like other controls on the page.
        this.container.setFocusable(true);

        // Set attributes through the setters so that the views get updated
        this.setVisible(this.visible);
        this.setAlignment(this.alignment);
        this.setTextFlags(this.textFlags);
        this.setSelectable(this.enabled);
        this.setName(this.backColor);
        this.refreshDisplay();
        // Set the template without reloading the image
        ElementLayout tempContainer = this.container;
        this.container = null;
        this.setTemplate(this.format);
        this.container = tempContainer;
        this.setPressedPath(this.rawPressedPath);
        // The label text is held in fontName and pushed to the view through setDescription.
        this.setDescription(this.fontName); // Label
        this.setSkinType(this.skinType);

        // setForeColor also calls loadImage directly, so the picture is drawn with the current
        // fill colour as part of the attach.
        this.setForeColor(this.foreColor);
        this.setOpacity(this.opacity);
        // A new container is added at insertAt with the outer rectangle of the current layout; a
        // reused one is already in the layout and only has its params updated.
        if (previousView == null)
        {
            this.setId(insertAt);
            layout.addView(this.getView(), insertAt, new AbsoluteLayout.LayoutParams(
                    this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1),
                    this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2),
                    this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getLeft(), 1),
                    this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getTop(), 2)));
        }
        else
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
            lp.x = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getLeft(), 1);
            lp.y = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getTop(), 2);
            lp.width = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1);
            lp.height = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2);
            this.container.setLayoutParams(lp);
        }

        // Without click handlers, let the touches pass through the views
        if (!this.clickable && !this.longClickable)
        {
            // Outside a grid row the views keep their default clickable state.
            if (this.parent.grid != null)
            {
                this.container.setClickable(false);
                this.contentView.setClickable(false);
                this.textView.setClickable(false);
            }
        }
        // The image child gets its own listener too: setting a click listener makes a view
        // clickable, so it takes the touches on its area and the container's listener would not
        // see them.
        if (this.clickable)
        {
            // If selecting the image triggers an event, listen for clicks
            this.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicks are ignored while the control is disabled or the dialog is running a
                    // script; each click creates a ScriptCommands with a new Handler and runs
                    // event "X1" for this page and index.
                    if ((enabled) && !(dialog.running))
                    {
                        ScriptCommands scriptCommands = new ScriptCommands(new Handler(), dialog);
                        scriptCommands.executeInThread(dialog.pageId, index, "X1");
                    }
                }
            });
            this.contentView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if ((enabled) && !(dialog.running))
                    {
                        ScriptCommands scriptCommands = new ScriptCommands(new Handler(), dialog);
                        scriptCommands.executeInThread(dialog.pageId, index, "X1");
                    }
                }
            });
        }
        // The long click selects the grid row even when the control is disabled, and runs event
        // "X18" only when it is enabled.
        if (this.longClickable)
        {
            // Long click selects the grid row first, then runs the event
            this.container.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (!(dialog.running))
                    {
                        GridControl grid = parent.grid;
                        if (grid != null)
                        {
                            // Select the row which contains this control
                            grid.selectRow(parent, false);
                        }
                        if (enabled)
                        {
                            ScriptCommands scriptCommands = new ScriptCommands(new Handler(), dialog);
                            scriptCommands.executeInThread(dialog.pageId, index, "X18");
                        }
                    }
                    // Consume the long click
                    return true;
                }
            });
            this.contentView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (!(dialog.running))
                    {
                        GridControl grid = parent.grid;
                        if (grid != null)
                        {
                            // Select the row which contains this control
                            grid.selectRow(parent, false);
                        }
                        if (enabled)
                        {
                            ScriptCommands scriptCommands = new ScriptCommands(new Handler(), dialog);
                            scriptCommands.executeInThread(dialog.pageId, index, "X18");
                        }
                    }
                    // Consume the long click
                    return true;
                }
            });
        }
        // pictureMode 2 gives press feedback: the control and its linked element drop to 0.8 alpha
        // while the finger is down and inside the control.
        if (this.pictureMode == 2)
        {
            // Dim the control (and its linked element) while it is pressed
            this.container.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (enabled)
                    {
                        // The same listener sees down, move, up and cancel; dragging makes sure
                        // only a gesture that began here restores the alpha.
                        int action = event.getActionMasked();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            // Remember the control's bounds
                            touchLimitX = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
                            touchLimitY = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
                            dragging = true;
                            container.setAlpha(0.8f);
                            // Check if we have a link pair
                            ShapeElement link = linkedControl;
                            if (link != null)
                            {
                                View linkView = link.getView();
                                if (linkView != null)
                                    linkView.setAlpha(0.8f);
                            }
                        }
                        else if (dragging)
                        {
                            if (action == MotionEvent.ACTION_UP)
                            {
                                dragging = false;
                                container.setAlpha(1f);
                                // Check if we have a link pair
                                ShapeElement link = linkedControl;
                                if (link != null)
                                {
                                    View linkView = link.getView();
                                    if (linkView != null)
                                        linkView.setAlpha(1f);
                                }
                            }
                            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                            {
                                // Check if we're still within the control boundaries
                                boolean hasMovedOutOfBounds = false;
                                // Event coordinates are relative to the container, so the valid
                                // range runs from 0 to the control size captured on ACTION_DOWN.
                                if ((event.getX() < 0) || (event.getY() < 0) || (event.getX() > touchLimitX) ||
                                    (event.getY() > touchLimitY))
                                {
                                    hasMovedOutOfBounds = true;
                                }
                                if (hasMovedOutOfBounds)
                                {
                                    dragging = false;
                                    container.setAlpha(1f);
                                    // Check if we have a link pair
                                    ShapeElement link = linkedControl;
                                    if (link != null)
                                    {
                                        View linkView = link.getView();
                                        if (linkView != null)
                                            linkView.setAlpha(1f);
                                    }
                                }
                            }
                            else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                            {
                                dragging = false;
                                container.setAlpha(1f);
                                // Check if we have a link pair
                                ShapeElement link = linkedControl;
                                if (link != null)
                                {
                                    View linkView = link.getView();
                                    if (linkView != null)
                                        linkView.setAlpha(1f);
                                }
                            }
                        }
                    }
                    // Returning false lets the click and long-click listeners still receive the
                    // gesture.
                    return false;
                }
            });
            this.contentView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (enabled)
                    {
                        int action = event.getActionMasked();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            // Remember the control's bounds
                            touchLimitX = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
                            touchLimitY = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
                            dragging = true;
                            // The container is checked for null here because the listener can fire
                            // after isReady has dropped the reference.
                            if (container != null)
                                container.setAlpha(0.8f);
                            // Check if we have a link pair
                            ShapeElement link = linkedControl;
                            if (link != null)
                            {
                                View linkView = link.getView();
                                if (linkView != null)
                                    linkView.setAlpha(0.8f);
                            }
                        }
                        else if (dragging)
                        {
                            if (action == MotionEvent.ACTION_UP)
                            {
                                dragging = false;
                                if (container != null)
                                    container.setAlpha(1f);
                                // Check if we have a link pair
                                ShapeElement link = linkedControl;
                                if (link != null)
                                {
                                    View linkView = link.getView();
                                    if (linkView != null)
                                        linkView.setAlpha(1f);
                                }
                            }
                            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                            {
                                // Check if we're still within the control boundaries (relative to the content view)
                                boolean hasMovedOutOfBounds = false;
                                // Coordinates here are relative to the image child, so the image
                                // offset is subtracted. With an offset of 15 pixels and a width of
                                // 200, an x below -15 or above 185 counts as out of bounds.
                                if ((event.getX() < -dialog.scaleByDeviceAxis(leftValues[dialog.currentIndex], 1)) ||
                                    (event.getY() < -dialog.scaleByDeviceAxis(topValues[dialog.currentIndex], 2)) ||
                                    (event.getX() > (touchLimitX - dialog.scaleByDeviceAxis(leftValues[dialog.currentIndex], 1))) ||
                                    (event.getY() > (touchLimitY - dialog.scaleByDeviceAxis(topValues[dialog.currentIndex], 2))))
                                {
                                    hasMovedOutOfBounds = true;
                                }
                                if (hasMovedOutOfBounds)
                                {
                                    dragging = false;
                                    if (container != null)
                                        container.setAlpha(1f);
                                    // Check if we have a link pair
                                    ShapeElement link = linkedControl;
                                    if (link != null)
                                    {
                                        View linkView = link.getView();
                                        if (linkView != null)
                                            linkView.setAlpha(1f);
                                    }
                                }
                            }
                            else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                            {
                                dragging = false;
                                if (container != null)
                                    container.setAlpha(1f);
                                // Check if we have a link pair
                                ShapeElement link = linkedControl;
                                if (link != null)
                                {
                                    View linkView = link.getView();
                                    if (linkView != null)
                                        linkView.setAlpha(1f);
                                }
                            }
                        }
                    }
                    // Returning false lets the click and long-click listeners still receive the
                    // gesture.
                    return false;
                }
            });
        }
        return true;
    }

    //-------------------------------------------------------------------------
    @Override
    public boolean isReady()
    {
        // Listeners are removed under the same flag and mode checks that attachToLayout used when
        // adding them.
        if (this.container != null)
        {
            if (this.clickable)
                this.container.setOnClickListener(null);
            if (this.longClickable)
                this.container.setOnLongClickListener(null);
            if (this.pictureMode == 2)
                this.container.setOnTouchListener(null);
        }
        if (this.contentView != null)
        {
            // Cancel any pending image load
            PicassoFactory.getInstance(this.dialog).cancelRequest((ImageView)this.contentView);
            if (this.clickable)
                this.contentView.setOnClickListener(null);
            if (this.longClickable)
                this.contentView.setOnLongClickListener(null);
            if (this.pictureMode == 2)
                this.contentView.setOnTouchListener(null);
        }
        // After this the setters skip their view updates because of their null checks, until
        // attachToLayout assigns views again.
        this.container = null;
        this.contentView = null;
        this.textView = null;
        return true;
    }

    //-------------------------------------------------------------------------
    @Override
    public int getCount()
    {
        // Returns the outer left of the current layout, in layout units.
        return this.parts[this.dialog.currentIndex].getLeft();
    }

    //-------------------------------------------------------------------------
    @Override
    public int getIndex()
    {
        // Returns the outer top of the current layout, in layout units.
        return this.parts[this.dialog.currentIndex].getTop();
    }

    //-------------------------------------------------------------------------
    @Override
    public int getCurrentValue()
    {
        // This control has no numeric value, so the result is always 0.
        return 0;
    }

    //-------------------------------------------------------------------------
    @Override
    public String getCaption()
    {
        // Label
        final TextValue caption = new TextValue("");
        // The TextValue holder lets the anonymous callback write the text read on the UI thread,
        // because it can't assign a local variable.
        if (this.textView != null)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    caption.text = textView.getText().toString();
                }
            });
        }
        else
            // Use label
            caption.text = this.fontName;
        return caption.text;
    }

    //-------------------------------------------------------------------------
    @Override
    public String getValue()
    {
        // Displayed image's path
        return this.resolvedPath;
    }

    //-------------------------------------------------------------------------
    @Override
    public int getMinimum()
    {
        // Width
        return this.parts[this.dialog.currentIndex].getWidth();
    }

    //-------------------------------------------------------------------------
    @Override
    public int getMaximum()
    {
        // Height
        return this.parts[this.dialog.currentIndex].getHeight();
    }

    //-------------------------------------------------------------------------
    @Override
    public View getView()
    {
        // The container, which is null before attachToLayout and after isReady.
        return this.container;
    }

    //-------------------------------------------------------------------------
    @Override
    public void reset()
    {
        // The container params are rebuilt from the outer rectangle of the current layout, for
        // example after dialog.currentIndex changes.
        if (this.container != null)
        {
            this.refreshDisplay(); // This causes the textView to be updated as appropriate

            int dialogIndex = this.dialog.currentIndex;
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    this.dialog.scaleByDeviceAxis(this.parts[dialogIndex].getWidth(), 1),
                    this.dialog.scaleByDeviceAxis(this.parts[dialogIndex].getHeight(), 2),
                    this.dialog.scaleByDeviceAxis(this.parts[dialogIndex].getLeft(), 1),
                    this.dialog.scaleByDeviceAxis(this.parts[dialogIndex].getTop(), 2));
            this.container.setLayoutParams(lp);
        }
        // Both calls also run without views: setSkinType still computes the inner bounds and
        // loadImage returns at once.
        this.setSkinType(this.skinType);
        this.loadImage();
    }

    //-------------------------------------------------------------------------
    @Override
    public void setForeColor(String clr)
    {
        // Background color, also used to fill around the image
        this.foreColor = clr;
        // The container colour shows through the transparent children, and loadImage uses the same
        // colour to fill around composed pictures, which is why the picture is drawn again.
        if (this.container != null)
            this.container.setBackgroundColor(CUtil.parseColor(clr, this.dialog.defaultPrefix));
        this.loadImage();
    }

    //-------------------------------------------------------------------------
    @Override
    public void setSkinType(BaseControl.SkinType which)
    {
        // Only the STANDARD skin marks the container as highlighted.
        this.skinType = which;
        if (this.container != null)
            this.container.highlighted = (which == BaseControl.SkinType.STANDARD);
        // Compute the picture and text bounds inside the borders
        if (!this.layoutInitialized)
        {
            IndexHolder pictureLeft = new IndexHolder(0), pictureTop = new IndexHolder(0), pictureRight = new IndexHolder(0), pictureBottom = new IndexHolder(0);
            this.computeClipBounds(pictureLeft, pictureTop, pictureRight, pictureBottom);
            if (pictureLeft.index > 0)
                pictureLeft.index += 2;
            if (pictureTop.index > 0)
                pictureTop.index += 1;
            if (pictureRight.index > 0)
                pictureRight.index += 1;
            if (pictureBottom.index > 0)
                pictureBottom.index += 1;
            // The image and text rectangles get the same values; scaleSensorValue converts the
            // border widths into layout units for the current layout.
            this.leftValues[this.dialog.currentIndex] = this.textLeftValues[this.dialog.currentIndex] = this.dialog.scaleSensorValue(pictureLeft.index, 1, this.dialog.currentIndex);
            this.topValues[this.dialog.currentIndex] = this.textTopValues[this.dialog.currentIndex] = this.dialog.scaleSensorValue(pictureTop.index, 2, this.dialog.currentIndex);
            // The width is the outer width minus both borders, kept at 0 or more: an outer width
            // of 100 with converted borders of 5 and 4 gives 91.
            this.widthValues[this.dialog.currentIndex] = this.textWidthValues[this.dialog.currentIndex] = Math.max(0,
                                                                                                            this.parts[this.dialog.currentIndex].getWidth() - this.leftValues[this.dialog.currentIndex] -
                                                                                                                    this.dialog.scaleSensorValue(pictureRight.index, 1, this.dialog.currentIndex));
            this.heightValues[this.dialog.currentIndex] = this.textHeightValues[this.dialog.currentIndex] = Math.max(0,
                                                                                                             this.parts[this.dialog.currentIndex].getHeight() - this.topValues[this.dialog.currentIndex] -
                                                                                                                     this.dialog.scaleSensorValue(pictureBottom.index, 2, this.dialog.currentIndex));
        }
        if (this.contentView != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.contentView.getLayoutParams();
            lp.x = this.dialog.scaleByDeviceAxis(this.leftValues[this.dialog.currentIndex], 1);
            lp.y = this.dialog.scaleByDeviceAxis(this.topValues[this.dialog.currentIndex], 2);
            lp.width = this.dialog.scaleByDeviceAxis(this.widthValues[this.dialog.currentIndex], 1);
            lp.height = this.dialog.scaleByDeviceAxis(this.heightValues[this.dialog.currentIndex], 2);
            // The STANDARD skin keeps a 1-pixel gap on every side. With a 200-pixel outer width, x
            // 0 becomes 1, and a width of 200 then reaches past the edge, so it is cut to
            // 200-1-1=198.
            if (this.skinType == BaseControl.SkinType.STANDARD)
            {
                if (lp.x == 0)
                    lp.x = 1; // Prevent the image from touching the edges
                if (lp.y == 0)
                    lp.y = 1; // Prevent the image from touching the edges
                if ((lp.x + lp.width) >= this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1))
                    lp.width = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1) - lp.x - 1;
                if ((lp.y + lp.height) >= this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2))
                    lp.height = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2) - lp.y - 1;
            }
            this.contentView.setLayoutParams(lp);
        }
        if (this.textView != null)
        {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.textView.getLayoutParams();
            lp.x = this.dialog.scaleByDeviceAxis(this.textLeftValues[this.dialog.currentIndex], 1);
            lp.y = this.dialog.scaleByDeviceAxis(this.textTopValues[this.dialog.currentIndex], 2);
            lp.width = this.dialog.scaleByDeviceAxis(this.textWidthValues[this.dialog.currentIndex], 1);
            lp.height = this.dialog.scaleByDeviceAxis(this.textHeightValues[this.dialog.currentIndex], 2);
            // The same 1-pixel gap rule as for the image view, applied to the label.
            if (this.skinType == BaseControl.SkinType.STANDARD)
            {
                if (lp.x == 0)
                    lp.x = 1; // Prevent the text from touching the edges
                if (lp.y == 0)
                    lp.y = 1; // Prevent the text from touching the edges
                if ((lp.x + lp.width) >= this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1))
                    lp.width = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1) - lp.x - 1;
                if ((lp.y + lp.height) >= this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2))
                    lp.height = this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2) - lp.y - 1;
            }
            this.textView.setLayoutParams(lp);
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void setDescription(final String description)
    {
        // Label
        this.fontName = description;
        // Stored in fontName even without a view, so attachToLayout can push it later; the update
        // is posted to the UI thread because the call may come from a script thread.
        if (this.textView != null)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    CharSequence textVal = textView.getText();
                    // setText is only called when getText() is non-null and not equal to the
                    // description as String.equals judges it.
                    if ((textVal != null) && !description.equals(textVal))
                    {
                        textView.setText(description);
                    }
                }
            });
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void setSelectable(boolean what)
    {
        // The listeners read enabled each time an event arrives, so a change takes effect without
        // attaching again.
        this.enabled = what;
    }
}
