/*
 * Implements a drawing-surface control whose SignatureView holds an off-screen bitmap that the
 * draw methods paint into through bufferCanvas. Geometry is kept per layout in parts, indexed by
 * dialog.currentIndex. Each position setter stores the layout value there before pushing a
 * device-scaled copy into the view's AbsoluteLayout parameters. attachToLayout must run before
 * drawing, since it creates or adopts the view and allocates its buffer; until then the draw
 * methods that check view return early. Each draw call brackets its paint changes with storePaint
 * and restorePaint and ends with invalidate. The opaque flag is cleared whenever a color other
 * than pure black or white is used or an image is loaded, and saveImage hands it to the BMP
 * writer.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultType extends BaseControl {
  int textColor=Color.rgb(0,0,0);
  /**
   * Read by drawWrappedText: 2 centers, 3 right-aligns, and any other value left-aligns; setFont
   * overwrites it.
   */
  int textAlign=1;   //The alignment of the text
  /**
   * Starts true and is only ever set false in this class, by drawing or color calls using a color
   * other than Color.BLACK or Color.WHITE, or by loadImage; saveImage passes it to CUtil.saveBmp.
   */
  boolean opaque=true;   //True if the control is opaque
  /**
   * These three flags default to true, but setHint first clears them all and then sets only those
   * named in its token list, so any call to setHint, even with an empty string, turns off the ones
   * not listed.
   */
  boolean optionX10=true;
  boolean optionX11=true;
  boolean optionX12=true;
  /**
   * Null until attachToLayout creates or adopts one; isReady sets it back to null.
   */
  public SignatureView view=null;   //The drawing view

  //Constructor
  public ResultType() {
    mode=7;   //Type of control
    pageIndex=0;
    // Two rectangles hold the geometry of the two layouts, selected by dialog.currentIndex, so
    // each layout keeps its own position and size.
    parts=new MutableRect[2];
    parts[0]=new MutableRect();
    parts[1]=new MutableRect();
    tag="";
  }//End public ResultType()...

  //********************************************************************************************
  @Override
  public void setHeight(int value) {
    //Scale the value for the second layout
    if(dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
      // Only the second layout in display mode 2 is rescaled here; the value stored in parts stays
      // in layout units, and device scaling is applied only to the view's parameters below.
      value=dialog.scaleHeight(value);
    }
    // Stored even when no view exists, so attachToLayout can size the view from it later.
    parts[dialog.currentIndex].setHeight(value);
    //Update the view
    if(view!=null) {
      AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)view.getLayoutParams();
      // Axis 2 is used for heights and y positions, axis 1 for widths and x positions, as in the
      // other setters.
      params.height=dialog.scaleByDeviceAxis(value,2);
      view.setLayoutParams(params);
    }//End if(view!=null)...
  }//End function...

  //********************************************************************************************
  @Override
  public void setAlignment(BaseControl.Alignment value) {
    alignment=value;
  }//End void setAlignment()...

  //********************************************************************************************
  @Override
  public void setName(String value) {
    // Stores the string in backColor and sets the paint color from it; through setPaintColor the
    // parsed color also clears opaque when it is neither black nor white.
    backColor=value;
    setPaintColor(CUtil.parseColor(value,dialog.defaultPrefix));
  }//End void setName()...

  //********************************************************************************************
  @Override
  public void setTemplate(String value) {
    // Kept in format and returned unchanged by getValue.
    format=value;
  }//End void setTemplate()...

  //********************************************************************************************
  @Override
  public void setWidth(int value) {
    // Same rule as setHeight, but with scaleWidth and the horizontal device axis.
    if(dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
      value=dialog.scaleWidth(value);
    }
    parts[dialog.currentIndex].setWidth(value);
    if(view!=null) {
      AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)view.getLayoutParams();
      params.width=dialog.scaleByDeviceAxis(value,1);
      view.setLayoutParams(params);
    }
  }//End void setWidth()...

  //********************************************************************************************
  @Override
  public void setLeft(int value) {
    if(dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
      value=dialog.scaleWidth(value);
    }
    parts[dialog.currentIndex].setLeft(value);
    //Update the view
    if(view!=null) {
      AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)view.getLayoutParams();
      params.x=dialog.scaleByDeviceAxis(value,1);
      view.setLayoutParams(params);
    }//End if(view!=null)...
  }//End void setLeft()...

  //********************************************************************************************
  @Override
  public void setTop(int value) {
    if(dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
      value=dialog.scaleHeight(value);
    }
    parts[dialog.currentIndex].setTop(value);
    //Update the view
    if(view!=null) {
      AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)view.getLayoutParams();
      params.y=dialog.scaleByDeviceAxis(value,2);
      view.setLayoutParams(params);
    }
  }//End void setTop()...

  //********************************************************************************************
  @Override
  public void setActive(boolean value) {
    if(view!=null) {
      // INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
      view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }
  }//End function...

  //********************************************************************************************
  @Override
  public void update() {

  }//End void update()...

  //********************************************************************************************
  @Override
  public void refreshDisplay() {

  }//End function...

  //********************************************************************************************
  public void drawBox(int x, int y, int w, int h) {
    // A call with all four values zero clears the view's pendingRedraw flag; this step reads view
    // directly, so it needs an attached view.
    if(x==0 && y==0 && w==0 && h==0) {
      view.pendingRedraw=false;   //Reset the redraw flag
    }//End if(x==0 && y==0 && w==0 && h==0)...

    //Use the size of the view for zero dimensions
    if(view!=null) {
      // A zero width or height means the full size of the view, so drawBox(0,0,0,0) on a 300x200
      // view covers 300x200 from the origin; the box is then filled and outlined with a 1-pixel
      // border, both in foreColor parsed with dialog.defaultPrefix.
      if(w==0) {
        w=view.getWidth();
      }
      if(h==0) {
        h=view.getHeight();
      }
    }//End if(view!=null)...

    //Draw a filled rectangle in the fore color
    this.drawRect(x,y,w,h,CUtil.parseColor(foreColor,dialog.defaultPrefix),1,true,
      CUtil.parseColor(foreColor,dialog.defaultPrefix));
  }//End drawBox()...

  //********************************************************************************************
  //Draw an ellipse on the canvas
  public void drawEllipse(int x,int y,int w,int h,int penColor,int borderWidth,
    boolean filled,int fillColor) {
    // Opacity is judged from the colors before the view check, so a call made with no view still
    // clears opaque.
    if((penColor!=Color.BLACK) && (penColor!=Color.WHITE)) {
      this.opaque=false;
    }
    // The fill color counts only when filled is true.
    if((filled==true) && (fillColor!=Color.BLACK) && (fillColor!=Color.WHITE)) {
      this.opaque=false;
    }
    if(view==null) {
      return;
    }//End if(view==null)...
    view.storePaint();   //Store the current paint state
    //Draw a filled ellipse?
    RectF rectF=new RectF(x,y,x+w,y+h);
    // The fill is drawn first and the outline second, so the border lies over the fill's edge;
    // both use the same bounds from (x,y) to (x+w,y+h).
    if(filled==true) {
      view.strokePaint.setStyle(Paint.Style.FILL);
      view.strokePaint.setColor(fillColor);
      view.bufferCanvas.drawOval(rectF,view.strokePaint);
    }//End if(filled==true)...
    view.strokePaint.setStyle(Paint.Style.STROKE);
    view.strokePaint.setColor(penColor);
    // A borderWidth of 0 gives Android's hairline stroke, one pixel wide.
    view.strokePaint.setStrokeWidth((float)borderWidth);
    view.bufferCanvas.drawOval(rectF,view.strokePaint);
    // The shape is already in the buffer drawn through bufferCanvas; invalidate only schedules the
    // view to show it.
    view.invalidate();
    view.restorePaint();
  }//End public void drawEllipse()...

  //********************************************************************************************
  public void drawLine(int startX,int startY,int endX,int endY,int penColor,
    int borderWidth,int borderStyle) {

    if((penColor!=Color.BLACK) && (penColor!=Color.WHITE)) {
      this.opaque=false;
    }
    if(view==null) {
      return;
    }//End if(view==null)...
    view.storePaint();   //Store the current paint state
    view.strokePaint.setColor(penColor);
    // Style 1 draws solid; 2 dashes with 10 widths on and 8 off, so borderWidth 2 gives 20 pixels
    // on and 16 off; 3 dots with 1 width on and 4 off. Any other value leaves the style and path
    // effect as they were after storePaint.
    switch(borderStyle) {
      case 1:
        view.strokePaint.setStyle(Paint.Style.STROKE);
        break;
      case 2:   //Dashed
        view.strokePaint.setPathEffect(new DashPathEffect(
          new float[]{(float)(10*borderWidth),(float)(8*borderWidth)},0));
        break;
      case 3:   //Dotted
        view.strokePaint.setPathEffect(new DashPathEffect(
          new float[]{(float)borderWidth,(float)(4*borderWidth)},0));
        break;
    }//End switch(borderStyle)...
    // The width is set after the switch, while the dash lengths above were already scaled from
    // borderWidth.
    view.strokePaint.setStrokeWidth((float)borderWidth);
    view.bufferCanvas.drawLine(startX,startY,endX,endY,view.strokePaint);
    view.invalidate();
    view.restorePaint();
  }//End public void drawLine()...

  //********************************************************************************************
  public void drawRect(int x,int y,int w,int h,int penColor,int borderWidth,
    boolean filled,int fillColor) {
    if((penColor!=Color.BLACK) && (penColor!=Color.WHITE)) {
      this.opaque=false;
    }
    if((filled==true) && (fillColor!=Color.BLACK) && (fillColor!=Color.WHITE)) {
      this.opaque=false;
    }
    if(view==null) {
      return;
    }//End if(view==null)...
    view.storePaint();   //Store the current paint state
    //Set up the boundaries of the rectangle area
    Rect rect=new Rect(x,y,x+w,y+h);
    // As in drawEllipse, the fill goes first so the stroke is drawn over its edge; Rect takes
    // right and bottom, so x=10 and w=50 span 10 to 60.
    if(filled==true) {
      view.strokePaint.setStyle(Paint.Style.FILL);
      view.strokePaint.setColor(fillColor);
      view.bufferCanvas.drawRect(rect,view.strokePaint);
    }//End if(filled==true)...
    view.strokePaint.setColor(penColor);
    view.strokePaint.setStyle(Paint.Style.STROKE);
    view.strokePaint.setStrokeWidth(borderWidth);
    view.bufferCanvas.drawRect(rect,view.strokePaint);
    view.invalidate();
    view.restorePaint();   //Restore the stored paint state
  }//End drawRect()...

  //********************************************************************************************
  public void drawWrappedText(String text,int x,int y,int w,int h) {
    if(view==null) {
      return;
    }//End if(view==null)...
    view.storePaint();   //Store the current paint state
    // Text is drawn line by line into the box x,y,w,h using textColor and textAlign;
    // FILL_AND_STROKE with zero stroke width fills the glyphs without adding an outline.
    view.strokePaint.setColor(textColor);
    view.strokePaint.setStrokeWidth(0);
    view.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    //Word-wrap the string
    int firstNullIndex,height;
    int indexOfReturn,indexOfSpace,indexToSplit;
    // lineY is moved down before each line is drawn, so the first baseline sits one line step
    // below y, not at it.
    int lineY=y;   //Baseline of the current line

    Rect textBounds=new Rect();
    while(!text.equals("")) {
      // breakText measures forward and returns how many leading characters fit in w pixels with
      // the current font; that count bounds the line.
      firstNullIndex=view.strokePaint.breakText(text,true,w,null);
      // A carriage return inside the fitting part is preferred; a newline is searched for only
      // when there is none.
      indexOfReturn=CUtil.leftSubstring(text,firstNullIndex).indexOf('\r');
      if(indexOfReturn<0) {
        indexOfReturn=CUtil.leftSubstring(text,firstNullIndex).indexOf('\n');
      }//End if(indexOfReturn<0)...
      // A line break within the fitting part ends the line there, ahead of any word wrap.
      if((indexOfReturn>=0) && (indexOfReturn<firstNullIndex)) {   //Break at a carriage return?
        indexOfSpace=-1;
        indexToSplit=indexOfReturn;
      }
      //Word break?
      else if(firstNullIndex<text.length()) {
        // The text does not fit whole, so the line is cut at the last space within the fitting
        // part, or mid-word when there is no space.
        indexOfSpace=CUtil.leftSubstring(text,firstNullIndex).lastIndexOf(' ');
        //Space(s) at the break line?
        if((indexOfSpace>=0) && (indexOfSpace<=firstNullIndex)) {
          indexToSplit=indexOfSpace;
        }
        else {   //No space(s) at the break line
          indexToSplit=firstNullIndex;
        }
      }
      else {
        // The rest of the text fits, so all of it becomes the last line.
        indexOfSpace=-1;
        indexToSplit=firstNullIndex;
      }
      // Stops the loop when nothing can be split off and there is no break character or space to
      // consume, for example when w is too narrow for a single character; otherwise text would
      // never shrink.
      if((indexToSplit<=0) && (indexOfReturn==-1) && (indexOfSpace==-1)) {
        break;
      }
      String textLine=CUtil.leftSubstring(text,indexToSplit);   //Sub-string of the text block
      //Remove the line from the source
      text=CUtil.rightSubstring(text,indexToSplit);
      // Drops the break character or characters that ended this line, treating \r\n as one break.
      if(indexOfReturn>=0) {   //Break at a return?
        if(text.startsWith("\r\n")) {
          text=CUtil.rightSubstring(text,2);   //Remove the carridge-return
        }
        else if(text.startsWith("\r")) {
          text=CUtil.rightSubstring(text,1);   //Remove the carridge-return
        }
        else if(text.startsWith("\n")) {
          text=CUtil.rightSubstring(text,1);   //Remove the carridge-return
        }
      }//Remove the inserted extra space
      // After a word wrap the space where the line ended is removed so the next line does not
      // start with it.
      if((indexOfSpace >= 0) && (text.startsWith(" "))) {
        text=CUtil.rightSubstring(text,1);   //Remove the extra space
      }//End if((indexOfSpace >= 0) && (text.startsWith...
      //Measure the line height
      view.strokePaint.getTextBounds(textLine,0,textLine.length(),textBounds);
      // The step is 1.2 times the measured height of this line's own text, truncated to int when
      // added, so a 20-pixel line moves lineY by 24 and a 15-pixel line by 18.
      height=textBounds.height();
      //Set the Y-position for the next line
      lineY+=(height*1.2);   //Line spacing
      // With y=10, h=30 and 20-pixel lines, the first baseline is 34 and is drawn, the second
      // would be 58 and ends the loop, so text past the bottom of the box is not drawn at all.
      if(lineY>(y+h)) {
        break;
      }
      // The x anchor matches the Paint alignment: the middle x+w/2 for 2, the right edge x+w for
      // 3, otherwise the left edge x.
      if(textAlign==2) {
        view.strokePaint.setTextAlign(Paint.Align.CENTER);
        view.bufferCanvas.drawText(textLine,x+(w/2),lineY,view.strokePaint);   //Center alignment
      }
      else if(textAlign==3) {
        view.strokePaint.setTextAlign(Paint.Align.RIGHT);
        view.bufferCanvas.drawText(textLine,x+w,lineY,view.strokePaint);   //Right alignment
      }
      else {
        view.strokePaint.setTextAlign(Paint.Align.LEFT);
        view.bufferCanvas.drawText(textLine,x,lineY,view.strokePaint);   //Left alignment
      }
    }//End while(!text.equals("")) {
    view.invalidate();
    view.restorePaint();
  }//End drawWrappedText()...

  //********************************************************************************************
  public String loadImage(int x,int y,int w,int h,int method,String name,
    int edgeThresh,int sourceKey,int replacementKey) {
    // Returns an empty string on success and a message otherwise; the file is read once for its
    // bounds only, then decoded again by the branch that method selects.
    BitmapFactory.Options options;
    Bitmap bitmap=null;
    Bitmap bitmap1;
    //Check for the buffer
    if(view==null) {
      return("Graphic object not created!");
    }
    // Any image load marks the control non-opaque, even before the file is opened.
    this.opaque=false;
    options=new BitmapFactory.Options();
    options.inJustDecodeBounds=true;   //Just get the dimensions
    try {
      FileInputStream stream=new FileInputStream(name);
      try {
        BitmapFactory.decodeStream(stream,null,options);
      }
      finally {
        stream.close();
      }
    }
    catch(Exception e1) {
      return("Unable to load file!\r\n"+e1.getMessage());
    }
    //Swap the dimensions of rotated images
    try {
      // For EXIF orientations of 90 or 270 degrees the bounds are swapped so later size checks
      // compare against the image as displayed; a missing or unreadable EXIF block leaves them as
      // decoded.
      ExifInterface exif=new ExifInterface(name);
      switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_ROTATE_270:
          int swap=options.outWidth;
          options.outWidth=options.outHeight;
          options.outHeight=swap;
          break;
      }//End switch(exif.getAttributeInt()...
    }
    catch(Exception ignore) { }
    catch(OutOfMemoryError e1) { }
    //If w or h are zero use the rest of the buffer
    int width1=w==0 ? (view.width-x) : w;
    // A zero w or h means up to the view's edge, so x=100 with a view.width of 480 gives a width
    // of 380.
    int height1=h==0 ? (view.height-y) : h;
    float destinationWidth;
    float destinationHeight;
    try {
      //Scaled methods: decode a sub-sampled bitmap
      if((method==2) || (method==3)) {
        //Clamp to the buffer
        width1=width1>(view.width-x) ? (view.width-x) : width1;
        // Methods 2 and 3 clamp the area to the view before choosing a sample size.
        height1=height1>(view.height-y) ? (view.height-y) : height1;
        //The image is at least as large as the target area
        if((width1<=options.outWidth) && (height1<=options.outHeight)) {
          // The sample size is the smaller of the two rounded image-to-area ratios, the axis that
          // needs less reduction; a 4000x3000 image for a 1000x1000 area gives 4.0 and 3.0, so
          // inSampleSize is 3.
          destinationHeight=(float)options.outHeight/height1;
          destinationWidth=(float)options.outWidth/width1;
          int upsample=(Math.round(destinationHeight)<Math.round(destinationWidth)) ?
            Math.round(destinationHeight) : Math.round(destinationWidth);
          // A fresh Options object has inJustDecodeBounds off, so this pass decodes the pixels.
          options=new BitmapFactory.Options();
          options.inSampleSize=upsample;
          try {
            FileInputStream stream=new FileInputStream(name);
            try {
              bitmap1=BitmapFactory.decodeStream(stream,null,options);
            }
            finally {
              stream.close();
            }
            // Each decoded bitmap is passed through CUtil.rotateByExif with the file name before
            // use.
            bitmap=CUtil.rotateByExif(bitmap1,name);
          }
          catch(Exception e1) {
            return("Unable to load file!\r\n"+e1.getMessage());
          }
        }//End if(width1<=options.outWidth && height1<=options.outHeight)...
        else {
          // When the image is smaller than the area on either axis it is decoded at full size and
          // left for drawBitmap to scale up.
          try {//Full decode
            FileInputStream stream=new FileInputStream(name);
            try {
              bitmap1=BitmapFactory.decodeStream(stream);
            }
            finally {
              stream.close();
            }
            bitmap=CUtil.rotateByExif(bitmap1,name);
          }
          catch(Exception e1) {
            return("Unable to load file!\r\n"+e1.getMessage());
          }
        }
      }//End if(method==2 || method==3)...
      else {
        // Other methods decode only the top-left region of width1 by height1, clamped to the image
        // bounds, for names whose upper-cased ending matches the listed extensions; any other name
        // is decoded whole.
        String extension=name.toUpperCase();
        if(CUtil.rightChars(extension,3).equals("PNG") ||
          CUtil.rightChars(extension,3).equals("JPG") ||
          CUtil.rightChars(extension,3).equals("JPEG")) {
          //Decode only the region that will be displayed
          if(width1>options.outWidth) {
            width1=options.outWidth;
          }
          if(height1>options.outHeight) {
            height1=options.outHeight;
          }
          try {
            BitmapRegionDecoder decoder=BitmapRegionDecoder.newInstance(name,false);
            Rect requestedRect=new Rect(0,0,width1,height1);
            bitmap1=decoder.decodeRegion(requestedRect,null);
            bitmap=CUtil.rotateByExif(bitmap1,name);
          }
          catch(IOException e1) {
            return("Unable to load file!\r\n"+e1.getMessage());
          }
        }//End if(CUtil.rightChars(extension,3)...
        else {
          try {
            FileInputStream stream=new FileInputStream(name);
            try {
              bitmap1=BitmapFactory.decodeStream(stream);
            }
            finally {
              stream.close();
            }
            bitmap=CUtil.rotateByExif(bitmap1,name);
          }
          catch(Exception e1) {
            return("Unable to load file!\r\n"+e1.getMessage());
          }
        }
      }//End else...
      // A branch that yields no bitmap ends here with the file name in the message.
      if(bitmap==null) {
        return("Unable to load file!\r\n"+name);
      }
      //Pick the key color for transparency
      int colorMask;
      // sourceKey picks the transparent color: 4 uses replacementKey, 2 uses the top-left pixel
      // made fully opaque, 3 skips the pixel pass and keeps the image's own alpha, and any other
      // value forces full alpha with no key.
      if(sourceKey==4) {
        colorMask=replacementKey;
      }
      else if(sourceKey==2) {
        colorMask=bitmap.getPixel(0,0)|Color.argb(255,0,0,0);   //Opaque key-color
      }
      else {
        colorMask=0;   //Default
      }
      if(sourceKey!=3) {
        if(!bitmap.isMutable()) {
          bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);   //Make it mutable
        }//End if(!bitmap.isMutable)...
        //Get the size of the buffer and an array to hold the bitmap pixel data
        int bufferSize=bitmap.getWidth()*bitmap.getHeight();
        int[] pixelData=new int[bufferSize];
        //Copy the pixel data from the bitmap to the integer array
        bitmap.getPixels(pixelData,0,bitmap.getWidth(),
          0,0,bitmap.getWidth(),bitmap.getHeight());
        //Make every pixel opaque and clear the alpha of pixels matching the key color
        int opaquePart=Color.argb(255,0,0,0);
        int transparentPart=Color.argb(0,255,255,255);
        for(int i=0;i<bufferSize;++i) {
          // Alpha is forced before the comparison, so a key matches only with full alpha: a
          // replacementKey whose alpha is not 255 never matches any pixel.
          pixelData[i]|=opaquePart;   //Force full alpha
          if((sourceKey==4) ||
            (sourceKey==2)) {
            if(pixelData[i]==colorMask) {
              // Masking with 0x00FFFFFF clears the alpha and keeps the RGB, so a pixel equal to
              // the key 0xFFFF00FF becomes 0x00FF00FF.
              pixelData[i]&=transparentPart;
            }//End if(pixelData[i]==colorMask)...
          }//End if((sourceKey==4)...
        }//End for(int i=0;i<bufferSize;++i)...
        //Create a bitmap using the pixel data from the integer array
        bitmap=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),
          Bitmap.Config.ARGB_8888);
        // The processed pixels go into a new ARGB_8888 bitmap of the same size, which replaces the
        // decoded one.
        bitmap.setPixels(pixelData,0,bitmap.getWidth(),
          0,0,bitmap.getWidth(),bitmap.getHeight());
      }//End if(sourceKey!=3)...
      //Draw the bitmap on the buffer
      //If w or h are zero use the rest of the buffer
      if(w==0) {
        // The area is rebuilt from the caller's w and h, dropping the clamp applied for sampling,
        // because each drawing method below does its own fitting.
        width1=view.width-x;
      }
      else {
        width1=w;
      }
      if(h==0) {
        height1=view.height-y;
      }
      else {
        height1=h;
      }
      // Method 2 stretches the whole bitmap to the area clamped to the view, without keeping its
      // proportions.
      if(method==2) {   //Stretch to the area
        width1=width1>(view.width-x) ? (view.width-x) : width1;
        height1=height1>(view.height-y) ? (view.height-y) : height1;
        view.bufferCanvas.drawBitmap(bitmap,null,new Rect(x,y,x+width1,y+height1),
          CDadosCarregados.paint);
      }//End if(method==2)...
      else if(method==3) {   //Keep the aspect ratio
        //Shrink the area to the buffer keeping its proportions
        if(width1>(view.width-x)) {
          // An area too wide for the view is shrunk to fit with its height scaled by the same
          // factor: width1=500 where 400 fits gives d=0.8, width1=400 and height1 at 80%; the next
          // check does the same for height.
          double d=((double)(width1-(view.width-x)))/(double)width1;
          d=1-d;
          width1=view.width-x;
          height1=(int)(height1*d);
        }//End if(width1>(view.width-x))...
        if(height1>(view.height-y)) {
          double d=((double)(height1-(view.height-y)))/(double)height1;
          d=1-d;
          height1=view.height-y;
          width1=(int)(width1*d);
        }//End if(height1>(view.height-y))...
        //Fit the bitmap into the area and center it on the other axis
        double multiple;
        // A bitmap larger than the area on both axes is scaled by the axis that needs the larger
        // cut and centered on the other: 800x400 in a 400x400 area gives ratios 0.5 and 0, a
        // 400x200 result and y moved down 100.
        if(width1<bitmap.getWidth() && height1<bitmap.getHeight()) {
          double ratioWidth=(double)(bitmap.getWidth()-width1)/bitmap.getWidth();
          double ratioHeight=(double)(bitmap.getHeight()-height1)/bitmap.getHeight();
          if(ratioWidth>=ratioHeight) {
            multiple=1-ratioWidth;
            int newHeight=(int)(bitmap.getHeight()*multiple);
            y+=(int)Math.abs((height1-newHeight)/2.0);
            height1=newHeight;
          }
          else {
            multiple=1-ratioHeight;
            int newWidth=(int)(bitmap.getWidth()*multiple);
            x+=(int)Math.abs((width1-newWidth)/2.0);
            width1=newWidth;
          }
        }
        else if(width1<bitmap.getWidth()) {
          // Wider than the area only: the width fits exactly and the scaled height is centered.
          double ratioWidth=(double)(bitmap.getWidth()-width1)/bitmap.getWidth();
          multiple=1-ratioWidth;
          int newHeight=(int)(bitmap.getHeight()*multiple);
          y+=(int)Math.abs((height1-newHeight)/2.0);
          height1=newHeight;
        }
        else if(height1<bitmap.getHeight()) {
          // Taller than the area only: the height fits exactly and the scaled width is centered.
          double ratioHeight=(double)(bitmap.getHeight()-height1)/bitmap.getHeight();
          multiple=1-ratioHeight;
          int newWidth=(int)(bitmap.getWidth()*multiple);
          x+=(int)Math.abs((width1-newWidth)/2.0);
          width1=newWidth;
        }
        else {
          // A bitmap no larger than the area grows by the smaller ratio so it still fits: 100x50
          // in 400x400 gives ratios 3 and 7, a multiple of 4, a 400x200 result and y moved down
          // 100.
          double ratioWidth=(double)(width1-bitmap.getWidth())/bitmap.getWidth();
          double ratioHeight=(double)(height1-bitmap.getHeight())/bitmap.getHeight();
          if(ratioWidth>=ratioHeight) {
            multiple=ratioHeight+1;
            int newWidth=(int)(bitmap.getWidth()*multiple);
            x+=(int)Math.abs((newWidth-width1)/2.0);
            width1=newWidth;
          }
          else {
            multiple=ratioWidth+1;
            int newHeight=(int)(bitmap.getHeight()*multiple);
            y+=(int)Math.abs((newHeight-height1)/2.0);
            height1=newHeight;
          }
        }
        view.bufferCanvas.drawBitmap(bitmap,null,new Rect(x,y,width1+x,height1+y),
          CDadosCarregados.paint);
      }//End if(method==3)...
      else {
        // Any other method draws at 1:1 scale: a zero w or h means the bitmap's own size, the size
        // is clamped to the view, and the same top-left part of the bitmap is copied, so larger
        // images are cropped, not scaled.
        if(w==0) {
          w=bitmap.getWidth();   //Original width
        }
        if(h==0) {
          h=bitmap.getHeight();   //Original height
        }
        w=w>(view.width-x) ? (view.width-x) : w;
        h=h>(view.height-y) ? (view.height-y) : h;
        view.bufferCanvas.drawBitmap(bitmap,new Rect(0,0,w,h),
          new Rect(x,y,w+x,h+y),CDadosCarregados.paint);
      }
    }
    catch(OutOfMemoryError e) {
      // Memory failures from decoding, copying or drawing come back as a message instead of being
      // thrown.
      return("Out of memory!\r\n"+e.getMessage());
    }
    // Only a successful load reaches invalidate and returns the empty string.
    view.invalidate();
    return("");
  }//End loadImage()...

  //********************************************************************************************
  public void setPaintColor(int value) {
    // The color is checked for opacity even when no view exists yet.
    if(view!=null) {
      view.strokePaint.setColor(value);
    }
    if((value!=Color.BLACK) && (value!=Color.WHITE)) {
      this.opaque=false;
    }
  }//End of setPaintColor()...

  //********************************************************************************************
  public void setStrokeWidth(int value) {
    if(view!=null) {
      view.strokePaint.setStrokeWidth((float)value);
    }
  }//End of setStrokeWidth()...

  //********************************************************************************************
  public void setFont(String fontFace,int fontSize,int fontStyle,int textAlign,int color) {
    // textAlign and textColor stay on the control for drawWrappedText; typeface and size go
    // straight to the shared paint and are skipped when no view exists.
    this.textAlign=textAlign;
    this.textColor=color;
    if((textColor!=Color.BLACK) && (textColor!=Color.WHITE)) {
      this.opaque=false;
    }
    if(view!=null) {
      view.strokePaint.setTypeface(CUtil.getTypeface(fontFace,fontStyle,dialog.defaultPrefix));
      // Font size goes through dialog.scaleByMode, while positions use scaleByDeviceAxis.
      view.strokePaint.setTextSize(dialog.scaleByMode(fontSize));
    }
  }//End of setFont()...

  //********************************************************************************************
  //Saves the drawing to a file
  //GIF encoding is not supported on Android
  public void saveImage(String outFile,int imgFormat) throws Exception {
    // Writes view.buffer, so a view must be attached. Codes: 1 is BMP with the opaque flag, 2 JPEG
    // and 5 PNG at quality 100, 3 always throws, 4 is PCX; any other code writes nothing and
    // returns.
    try {
      File file;
      FileOutputStream fileOutputStream;
      file=new File(outFile);
      String warnMessage;
      switch(imgFormat) {
        case 1:
          CUtil.saveBmp(view.buffer,outFile,opaque,false);
          break;
        case 2:   //JPEG
          // The file is created if missing and then opened, which truncates any existing contents.
          file.createNewFile();
          fileOutputStream=new FileOutputStream(file);
          view.buffer.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
          fileOutputStream.flush();
          fileOutputStream.close();
          break;
        case 5:   //PNG
          file.createNewFile();
          fileOutputStream=new FileOutputStream(file);
          view.buffer.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
          fileOutputStream.flush();
          fileOutputStream.close();
          break;
        case 3:   //GIF
          warnMessage="GIF encoding is not supported on Android!";
          throw(new Exception(warnMessage));
        case 4:
          CUtil.savePcx(view.buffer,outFile);
          break;
      }//End switch(imgFormat)
    }//End try
    catch(OutOfMemoryError e) {
      // OutOfMemoryError is rethrown as a checked Exception so callers handle a single type.
      throw(new Exception("Out of memrory!\r\n"+e.getMessage()));
    }//End catch(OutOfMemoryError e)...
  }//End public void saveImage()...

  //******************************************************************************************
  public void setViewId(int viewId) {
    // The id is kept in selectedIndex as well as set on the view; view must already exist, and
    // attachToLayout calls this only after creating it.
    selectedIndex=viewId;
    view.setId(viewId);
  }//End of setViewId()...

  //********************************************************************************************
  @Override
  public void setHint(String value) {
    optionX10=false;
    optionX11=false;
    optionX12=false;
    // An empty hint leaves all three options off.
    if(value.equals("")) {
      return;
    }
    // Tokens are split on CDadosCarregados.STX and compared without case; unknown tokens are
    // ignored and repeats change nothing.
    CMyToken token=new CMyToken((String)value,CDadosCarregados.STX);
    while(token.HasTokens()) {
      value=token.GetNextToken();
      if(value.equalsIgnoreCase("X10")) {
        optionX10=true;
      }
      else if(value.equalsIgnoreCase("X11")) {
        optionX11=true;
      }
      else if(value.equalsIgnoreCase("X12")) {
        optionX12=true;
      }
    }//End while(token.HasTokens())...
  }//End void setHint()...

  //********************************************************************************************
  @Override
  public boolean attachToLayout(AbsoluteLayout layout,int viewId,Context context,View view) {
    // An existing view is dropped through isReady, which only clears the reference, before a new
    // one is created or adopted.
    if(this.view!=null) {
      isReady();
    }
    // With no view supplied a new SignatureView is built for this control; otherwise the given
    // view is reused, and the cast requires it to be a SignatureView.
    if(view==null) {
      this.view=new SignatureView(this,context);
    }//End if(view)...
    else {
      this.view=(SignatureView)view;
    }
    // These setters run after the view is assigned so the stored visibility, fore color, opacity,
    // enabled state and skin reach the new view.
    setVisible(this.visible);
    setForeColor(this.foreColor);
    setOpacity(this.opacity);
    setSelectable(this.enabled);
    setSkinType(this.skinType);
    // Only a new view gets an id and is added to the layout at the current layout's scaled
    // rectangle; a reused view only has its parameters rewritten, so it must already carry
    // AbsoluteLayout parameters.
    if(view==null) {
      setViewId(viewId);
      layout.addView(getView(),viewId,new AbsoluteLayout.LayoutParams(
        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1),
        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2),
        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(),1),
        dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(),2)));
    }//End if(view==null)...
    else {
      AbsoluteLayout.LayoutParams param=
        (AbsoluteLayout.LayoutParams)this.view.getLayoutParams();
      param.x=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(),1);
      param.y=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(),2);
      param.width=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1);
      param.height=dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2);
      this.view.setLayoutParams(param);
    }//End else...
    // The drawing buffer is allocated at the same device-scaled size as the view on every attach.
    this.view.allocateBuffer(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(),1),
      dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(),2));
    return(true);
  }//End boolean attachToLayout()...

  //********************************************************************************************
  @Override
  public boolean isReady() {
    // Releases the view reference and always reports readiness.
    view=null;
    return(true);
  }//End of isReady()...

  //********************************************************************************************
  @Override
  public int getCurrentValue() {
    return(0);
  }//End int getCurrentValue()...

  //********************************************************************************************
  @Override
  public String getCaption() {
    // Returns fontName, the value stored by setDescription.
    return(fontName);
  }//End String getCaption()...

  //********************************************************************************************
  @Override
  public View getView() {
    return(view);
  }//End View getView()...

  //********************************************************************************************
  @Override
  public int getCount() {
    // getCount, getMinimum, getMaximum and getIndex return the current layout's left, width,
    // height and top, in the layout units the setters stored.
    return(parts[dialog.currentIndex].getLeft());
  }//End function...

  //********************************************************************************************
  @Override
  public String getValue() {
    return(format);
  }//End String getValue()...

  //********************************************************************************************
  @Override
  public int getMinimum() {
    return(parts[dialog.currentIndex].getWidth());
  }//End int getMinimum()...

  //********************************************************************************************
  @Override
  public int getMaximum() {
    return(parts[dialog.currentIndex].getHeight());
  }//End int getMaximum()...

  //********************************************************************************************
  @Override
  public int getIndex() {
    return(parts[dialog.currentIndex].getTop());
  }//End function...

  //********************************************************************************************
  @Override
  public void reset() {
    // refreshDisplay does nothing here; reset then gives the view fresh parameters built from the
    // current layout, so changing dialog.currentIndex and calling reset moves the view to the
    // other layout's rectangle.
    if(view!=null) {
      refreshDisplay();
      int i=dialog.currentIndex;
      view.setLayoutParams(new AbsoluteLayout.LayoutParams(
        dialog.scaleByDeviceAxis(this.parts[i].getWidth(),1),
        dialog.scaleByDeviceAxis(this.parts[i].getHeight(),2),
        dialog.scaleByDeviceAxis(this.parts[i].getLeft(),1),
        dialog.scaleByDeviceAxis(this.parts[i].getTop(),2)));
    }//End if(view!=null)...
  }//End of reset()...

  //********************************************************************************************
  @Override
  public void setForeColor(String value) {
    // foreColor becomes the view's background color and is also the fill used by drawBox; a color
    // other than black or white clears opaque.
    foreColor=value;
    int color=CUtil.parseColor((String)value,dialog.defaultPrefix);
    if(view!=null) {
      view.setBackgroundColor(color);
    }
    if((color!=Color.BLACK) && (color!=Color.WHITE)) {
      this.opaque=false;
    }
  }//End void setForeColor()...

  //********************************************************************************************
  @Override
  public void setSkinType(BaseControl.SkinType value) {
    skinType=value;
  }//End void setSkinType()...

  //********************************************************************************************
  @Override
  public void setDescription(String value) {
    // Stored in fontName and read back by getCaption.
    fontName=value;
  }//End void setDescription()...

  //********************************************************************************************
  @Override
  public void setSelectable(boolean value) {
    this.enabled=value;
  }//End void setSelectable()...
}//End public class ResultType...
