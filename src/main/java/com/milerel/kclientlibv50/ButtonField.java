/*
 * Wraps an Android Button as a dialog control, keeping its geometry in two MutableRect slots
 * chosen by dialog.currentIndex. The position and size setters store values in design units, first
 * rescaling them when currentIndex is 1 and displayMode is 2, and then convert them to device
 * pixels through scaleByDeviceAxis (axis 1 for x and width, axis 2 for y and height).
 * attachToLayout creates or adopts the Button, pushes every stored property onto it and adds click
 * handlers according to flags that setHint sets earlier. isReady detaches those handlers and drops
 * the Button, after which setters only update stored state.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.taltatro.MSSSmartPhoneV51.R;

public class ButtonField extends BaseControl {
  /**
   * Null until attachToLayout runs and again after isReady, so every setter that touches the
   * widget checks it first.
   */
  public Button button = null;
  /**
   * Set by setHint and read by attachToLayout and isReady, so setHint must run before attaching
   * for a handler to be installed.
   */
  boolean hasClickAction;
  boolean hasLongClickAction;

  public ButtonField() {
    super();
    
    mode = 5;
    pageIndex = 0;
    // One rect per layout index; currentIndex picks slot 0 or 1, so both must exist before any
    // setter or getter runs.
    parts = new MutableRect[2];
    parts[0] = new MutableRect();
    parts[1] = new MutableRect();
    tag = "";
  }

  @Override
  public void setHeight(int sortOrder)
  {
    // The parameter carries the height despite its name; in the second layout with displayMode 2
    // it is rescaled before storing, so the rect always holds the value that later getMaximum and
    // reset read.
    if( dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2 )
    	sortOrder = dialog.scaleHeight( sortOrder );

    this.parts[dialog.currentIndex].setHeight( sortOrder );
    
    if( button != null )
    {
    	AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
    	// Stored value is in design units; the layout needs pixels along the vertical axis.
    	layoutParams.height = dialog.scaleByDeviceAxis( sortOrder , 2 );
    	button.setLayoutParams( layoutParams );
    }
  }

  @Override
  public void setAlignment( BaseControl.Alignment alignment )
  {
    this.alignment = alignment;

    if( this.button != null )
    {
      // Only the horizontal part of the alignment is kept: TOP_LEFT, for example, becomes LEFT
      // plus CENTER_VERTICAL, so text is always centred vertically.
      if( alignment == Alignment.CENTER_LEFT || alignment == Alignment.TOP_LEFT || alignment == Alignment.BOTTOM_LEFT )
        button.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
      else if( alignment == Alignment.CENTER_RIGHT || alignment == Alignment.TOP_RIGHT || alignment == Alignment.BOTTOM_RIGHT )
        button.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
      else
        button.setGravity( Gravity.CENTER );
    }
  }

  @Override
  public void setName( String foreColor )
  {
    // The value is stored in backColor, yet it is applied as the text colour, and attachToLayout
    // replays it through this method.
    this.backColor = foreColor;

    if( this.button != null )
        button.setTextColor( CUtil.parseColor( this.backColor, dialog.defaultPrefix ) );
  }

  @Override
  public void setTemplate( String format )
  {
    this.format = format;
    // The template text is also shown as the caption, so it replaces whatever setDescription last
    // set.
    this.setDescription( format );
  }

  @Override
  public void setWidth( int width )
  {
    if( dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2 )
  		width = dialog.scaleWidth( width );
  	
    this.parts[dialog.currentIndex].setWidth( width );
    
    if( button != null )
    {
    	AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
    	layoutParams.width = dialog.scaleByDeviceAxis( width , 1 );
    	button.setLayoutParams( layoutParams );
    }
  }

  @Override
  public void setLeft( int left )
  {
	// Same rescaling rule as setWidth, so x and width stay on the same scale in the second layout.
	if( dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2 )
	  left = dialog.scaleWidth( left );
	  	
    this.parts[dialog.currentIndex].setLeft( left );
    
    if( button != null )
    {
    	AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
    	layoutParams.x = dialog.scaleByDeviceAxis( left , 1 );
    	button.setLayoutParams( layoutParams );
    }
  }

  @Override
  public void setTop( int top )
  {
    if( dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2 )
	  top = dialog.scaleHeight( top );
	  	
    this.parts[dialog.currentIndex].setTop( top );
    
    if( button != null )
    {
    	AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
    	layoutParams.y = dialog.scaleByDeviceAxis( top , 2 );
    	button.setLayoutParams( layoutParams );
    }
  }

  @Override
  public void refreshDisplay()
  {
    if( button != null )
    	CUtil.applyFont( dialog, button, label, this.positions[dialog.currentIndex], this.fontSize, dialog.defaultPrefix );
  }

  @Override
  public void setActive( boolean active )
  {
    if( button != null )
      button.setVisibility( active ? View.VISIBLE : View.INVISIBLE );
  }

  public void setId(int id)
  {
  	this.selectedIndex = id;
  	// Requires an attached button; the id is kept in selectedIndex as well as on the view.
  	button.setId( id );
  }

  @Override
  public void setHint( String hint )
  {
  	// Both flags are cleared first, so a hint lacking a key removes that handler on the next
  	// attach, and an empty hint leaves none.
  	hasClickAction = false;
  	hasLongClickAction = false;
  	
    if( hint.equals( "" ) )
      return;

    // Keys are split on STX and matched without case, so a hint of "x1" STX "X18" enables both the
    // click and the long-click handler.
    CMyToken token = new CMyToken( hint, CDadosCarregados.STX );
    while( token.HasTokens() )
    {
      String key = token.GetNextToken();
      if( key.equalsIgnoreCase( "X1" ) )
      	hasClickAction = true;
      else if( key.equalsIgnoreCase( "X18" ) )
      	hasLongClickAction = true;
    }
  }

  @Override
  public boolean attachToLayout( AbsoluteLayout layout, int id, Context context, View view )
  {
    // A previously attached button has its listeners removed before this control takes a new view.
    if (button != null)
      isReady();

    if( view == null )
    {
    	this.button = new Button( dialog );
    	// Touches are consumed while the dialog is running a script
    	button.setOnTouchListener( new View.OnTouchListener() 
    	{
				@Override
        public boolean onTouch( View v, MotionEvent event )
        {
					// Returning true consumes the touch, so no click or long click reaches the
					// button while a script runs.
					return dialog.running;
        }
    	} );
    }
    else
    	this.button = (Button) view;

  	// Font padding is dropped and vertical padding capped at 2 pixels so text fits in short
  	// buttons.
  	button.setIncludeFontPadding(false);
  	button.setPadding( button.getPaddingLeft(), Math.min(button.getPaddingTop(), 2), button.getPaddingRight(), Math.min(button.getPaddingBottom(), 2));

  	button.setFocusable( true );
  	
    // Properties are replayed in this order because setSkinType reapplies the background through
    // setForeColor, and setDescription sets the caption last.
    setVisible( visible );
    setAlignment( alignment );
    this.setName( backColor );
    setForeColor( foreColor );
    setOpacity( opacity );
    setSelectable( enabled );
    refreshDisplay();
    setSkinType( skinType );
    setDescription( fontName );

    if( view == null )
    {
    	setId( id );
    	// A new button is added at the stored rect for the current layout index, converted to
    	// pixels.
    	layout.addView( this.getView(), id, new AbsoluteLayout.LayoutParams( dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getWidth(), 1 ), dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getHeight(), 2 ), dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getLeft(), 1 ), dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getTop(), 2 ) ) );
    }
    else
    {
    	// An adopted view keeps its own params object, which is updated in place instead of
    	// replaced.
    	AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
    	layoutParams.x = dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getLeft(), 1 );
    	layoutParams.y = dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getTop(), 2 );
    	layoutParams.width = dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getWidth(), 1 );
    	layoutParams.height = dialog.scaleByDeviceAxis( this.parts[dialog.currentIndex].getHeight(), 2 );
    	button.setLayoutParams( layoutParams );
    }
    
    if( hasClickAction )
    	button.setOnClickListener( new View.OnClickListener()
	    {
				@Override
        public void onClick( View v )
				{
					// Clicks during a running script are ignored; otherwise the "X1" script for
					// this control's index on the current page runs in a thread.
					if( !dialog.running )
						new ScriptCommands( new Handler(), dialog ).executeInThread( dialog.pageId, index, "X1" );
				}
	    } );
    
    if( hasLongClickAction )
    	button.setOnLongClickListener( new View.OnLongClickListener()
	    {
				@Override
        public boolean onLongClick( View v )
				{
					if( !dialog.running )
					{
						// When the control sits in a grid, its row is selected before the "X18"
						// script runs.
						if( parent.grid != null )
							parent.grid.selectRow( parent, false );
						new ScriptCommands( new Handler(), dialog ).executeInThread( dialog.pageId, index, "X18" );
					}
					
					// Returning true marks the long press as handled, so no ordinary click follows
					// it.
					return true;
				}
	    } );
    
    return true;
  }

  @Override
  public boolean isReady()
  {
    if( this.button != null )
    {
    	// Listeners are removed only for the handlers the flags say were set; the button reference
    	// is then released.
    	button.setOnTouchListener( null );

    	if( hasClickAction )
    		button.setOnClickListener( null );
    	
    	if( hasLongClickAction )
    		button.setOnLongClickListener( null );
    }
    
    this.button = null;

    return true;
  }

  @Override
  public String getCaption()
  {
    if( this.button == null ) 
      return fontName;
    else
    {
      // Reading the text goes through the UI thread; the holder is read right after the call, so
      // the result depends on the callback having run by then.
      final TextValue holder = new TextValue( "" );
      CUtil.runOnUiThread( true, dialog.uiHandler, new Callback() { @Override public void execute() {  holder.text = button.getText().toString(); } } );
      return holder.text;
    }
  }

  @Override
  public int getMaximum()
  {
    // getMaximum, getMinimum, getCount and getIndex report height, width, left and top of the
    // active rect in design units, not pixels.
    return this.parts[dialog.currentIndex].getHeight();
  }

  @Override
  public View getView()
  {
  	return this.button;
  }
  
  @Override
  public String getValue()
  {
    return this.getCaption();
  }
  
  @Override
  public int getMinimum()
  {
    return this.parts[dialog.currentIndex].getWidth();
  }

  @Override
  public int getCount()
  {
    return this.parts[dialog.currentIndex].getLeft();
  }
  
  @Override
  public int getCurrentValue()
  {
    return 0;
  }
  
  @Override
  public int getIndex()
  {
    return this.parts[dialog.currentIndex].getTop();
  }

  @Override
  public void reset()
  {
    if( this.button != null )
    {
    	this.refreshDisplay();
    	int o = dialog.currentIndex;
    	// Params are rebuilt from the stored rect, so a change of currentIndex moves and resizes
    	// the button in one step.
    	button.setLayoutParams( new AbsoluteLayout.LayoutParams( dialog.scaleByDeviceAxis( this.parts[o].getWidth(), 1 ), dialog.scaleByDeviceAxis( this.parts[o].getHeight(), 2 ), dialog.scaleByDeviceAxis( this.parts[o].getLeft(), 1 ), dialog.scaleByDeviceAxis( this.parts[o].getTop(), 2 ) ) );
    }
  }

  @Override
  public void setForeColor( String foreColor )
  {
    // Stored after resolveColorRef, so setSkinType can replay the resolved value.
    this.foreColor = ResourceCache.resolveColorRef( foreColor, dialog.defaultPrefix );
    
    if( button != null )
    {
    	// Padding is saved because setting a background drawable applies that drawable's padding;
    	// it is restored at the end.
    	int left = button.getPaddingLeft();
    	int top = button.getPaddingTop();
    	int right = button.getPaddingRight();
    	int bottom = button.getPaddingBottom();

    	// Transparent
    	if( CUtil.StringToInt( this.foreColor ) == -1 )
    	{
      	if( this.skinType == SkinType.STANDARD )
        	button.setBackgroundDrawable( button.getResources().getDrawable( R.drawable.my_btn_transparent_small_border ) );
      	else
        	button.setBackgroundColor( 0 );
    	}
    	// Default background color
    	else if( CUtil.StringToInt( this.foreColor ) == -2 )
    	{
      	if( this.skinType == SkinType.STANDARD )
        	button.setBackgroundDrawable( button.getResources().getDrawable( R.drawable.my_btn_default_small_border ) );
      	else
        	button.setBackgroundDrawable( button.getResources().getDrawable( R.drawable.my_btn_default_small ) );

      	// A light grey multiply filter tints the default drawable.
      	button.getBackground().setColorFilter( 0xFFCCCCCC, PorterDuff.Mode.MULTIPLY );
    	}
    	// All other colors
    	else
    	{
        if( this.skinType == SkinType.STANDARD )
        	button.setBackgroundDrawable( button.getResources().getDrawable( R.drawable.my_btn_default_small_border ) );
        else
        	button.setBackgroundDrawable( button.getResources().getDrawable( R.drawable.my_btn_default_small ) );

      	// Any other colour tints the drawable by multiplication, so dark colours darken it and
      	// white leaves it unchanged.
      	button.getBackground().setColorFilter( CUtil.parseColor( this.foreColor, dialog.defaultPrefix ), PorterDuff.Mode.MULTIPLY );
    	}

    	button.setPadding( left, top, right, bottom );
    }
  }

  @Override
  public void setSkinType( SkinType skinType )
  {
    this.skinType = skinType;
    // Reapplies the stored colour so the background drawable matches the new skin.
    this.setForeColor( this.foreColor );
  }

  @Override
  public void setDescription( final String description )
  {
    this.fontName = description;
    
    if( this.button != null )
    	CUtil.runOnUiThread( true, dialog.uiHandler, new Callback() 
    	{ 
    		@Override
    		public void execute() 
    		{
    			CharSequence title = button.getText();
    		  // The text is only set when the current caption is non-null and differs from the new
    		  // one.
    		  if( title != null && !description.equals( title ) )
              button.setText( description );
        }
    	} );
  }

  @Override
  public void setSelectable( boolean value )
  {
    this.enabled = value;
    
    if( this.button != null )
    	button.setEnabled( value );
  }

  @Override
  public void update()
  {
    if (this.button != null)
      button.requestFocus();
  }

}
