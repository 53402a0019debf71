/*
 * Hosts a VideoView inside a VideoContainer placed in an AbsoluteLayout, and exposes playback
 * commands that return an empty string on success or a message on failure. Geometry is kept per
 * layout index in parts and scaled to the device when pushed to the container; most setters store
 * their value first, so attachToLayout can replay them once the views exist. mediaPlayer is set
 * only when media finishes preparing and is cleared when a new source is loaded into an existing
 * view, so it serves as the media-loaded check for duration, position and volume.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoControl extends BaseControl
{
	/**
	 * setHint overwrites this, setting it only when its parameter list holds an X28 token.
	 */
	boolean looping = true;
	MediaPlayer mediaPlayer = null;
	public VideoView videoView = null;
	public MediaHost mediaHost = null;
	VideoContainer container = null;
	int volume = 100;
	boolean showControls = true;
	boolean keepScreenOn = true;

	public VideoControl()
	{
		mode = 17;
		pageIndex = 0;
		// There is one geometry slot for each value of dialog.currentIndex, 0 and 1.
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		tag = "";
	}

	@Override
	public void setHeight(int sortOrder)
	{
		// Under index 1 with displayMode 2 the value is first rescaled by the dialog; the stored
		// value then goes through scaleByDeviceAxis, axis 2 for vertical values and 1 for
		// horizontal ones, before reaching the layout params.
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)
			sortOrder = dialog.scaleHeight(sortOrder);

		parts[dialog.currentIndex].setHeight(sortOrder);

		if (container != null)
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
			params.height = dialog.scaleByDeviceAxis(sortOrder, 2);
			container.setLayoutParams(params);
		}
	}

	@Override
	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

	@Override
	public void setName(String sImageKey)
	{
		backColor = sImageKey;
	}

	@Override
	public void setTemplate(final String sMediaItem)
	{
		format = sMediaItem;

		if (videoView != null || mediaHost != null)
		{
			// Clearing mediaPlayer makes duration and position report no media until onPrepared
			// fires for the new source.
			mediaPlayer = null;

			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
			{
				@Override
				public void execute()
				{
					if (videoView != null)
						videoView.stopPlayback();

					if (sMediaItem.length() != 0)
					{
						// Strings containing "://" are loaded as URIs; anything else is treated as
						// a file path with its backslashes turned into forward slashes.
						if (sMediaItem.contains("://"))
							videoView.setVideoURI(Uri.parse(sMediaItem));

						else
						{
							String forward = CUtil.toForwardSlashes(sMediaItem);
							videoView.setVideoPath(forward);
						}
					}

					else
					{
						videoView.setVideoURI(null);
						videoView.setVisibility(View.GONE);
						videoView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void setWidth(int nWidth)
	{
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)
			nWidth = dialog.scaleWidth(nWidth);

		parts[dialog.currentIndex].setWidth(nWidth);

		if (container != null)
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
			params.width = dialog.scaleByDeviceAxis(nWidth, 1);
			container.setLayoutParams(params);
		}
	}

	@Override
	public void setLeft(int nLeft)
	{
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)
			nLeft = dialog.scaleWidth(nLeft);

		parts[dialog.currentIndex].setLeft(nLeft);

		if (container != null)
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
			params.x = dialog.scaleByDeviceAxis(nLeft, 1);
			container.setLayoutParams(params);
		}
	}

	@Override
	public void setTop(int nTop)
	{
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)
			nTop = dialog.scaleHeight(nTop);

		parts[dialog.currentIndex].setTop(nTop);

		if (container != null)
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
			params.y = dialog.scaleByDeviceAxis(nTop, 2);
			container.setLayoutParams(params);
		}
	}

	@Override
	public void setActive(boolean visible)
	{
		if (container != null)
			container.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
		
		if (videoView != null)
			videoView.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
	}

	public String getDuration(TextValue result)
	{
		if (videoView == null)
			return "Media Player control not available!";

		if (mediaPlayer == null)
			return "No media currently available!";

		// The VideoView duration in milliseconds is returned as text through result.text.
		result.text = CUtil.intToString(videoView.getDuration());

		return "";
	}

	public String getPosition(TextValue result)
	{
		if (videoView == null)
			return "Media Player control not available!";

		if (mediaPlayer == null)
			return "No media currently available!";

		result.text = CUtil.intToString(videoView.getCurrentPosition());

		return "";
	}

	int getVolume()
	{
		return volume;
	}

	String pause()
	{
		if (videoView == null)
			return "Media Player control not available!";

		if (!videoView.canPause())
			return "This media cannot be paused.";

		videoView.pause();

		return "";
	}

	String play()
	{
		if (videoView == null)
			return "Media Player control not available!";

		videoView.start();

		return "";
	}

	String seek(int position)
	{
		if (videoView == null)
			return "Media Player control not available!";

		videoView.seekTo(position);

		return "";
	}

	String setVolume(int volume)
	{
		// Clamps the value to 0..100 and applies it as a fraction, so 150 becomes 100 and plays at
		// 1.0f, while 50 plays at 0.5f. Without a prepared player the value is only stored, and
		// onPrepared applies it later.
		if (volume > 100)
			volume = 100;

		else if (volume < 0)
			volume = 0;

		this.volume = volume;

		if (mediaPlayer != null)
		{
			float vol = (float) volume / 100;
			try
			{
				mediaPlayer.setVolume(vol, vol);
			}
			catch (Exception e)
			{
				return CUtil.exceptionMessage(e);
			}
		}

		return "";
	}

	String restart()
	{
		if (videoView == null)
			return "Media Player control not available!";

		// Pausable media is rewound in place; otherwise playback is stopped and the source is
		// reloaded through setTemplate.
		if (videoView.canPause())
		{
			videoView.pause();
			videoView.seekTo(0);
		}

		else
		{
			videoView.stopPlayback();
			setTemplate(format);
		}

		return "";
	}

	public void setId(int id)
	{
		selectedIndex = id;
		// container must already exist; attachToLayout calls this only after creating it.
		container.setId(id);
	}

	@Override
	public void setHint(String sParams)
	{
		looping = false;

		// An empty parameter string leaves looping off.
		if (sParams.equals(""))
			return;

		CMyToken token = new CMyToken(sParams, CDadosCarregados.STX);

		while (token.HasTokens())
		{
			if (token.GetNextToken().equalsIgnoreCase("X28"))
				looping = true;
		}
	}

	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int position, Context context, View target)
	{
		// With no target, a new container, a VideoView and an optional MediaController are built;
		// otherwise the given container is reused and its first child is taken as the VideoView.
		if (target == null)
		{
			container = new VideoContainer(context);
			videoView = new VideoView(context);
	
			if (showControls == true)
			{
				MediaController mediaController = new MediaController(context);
				mediaController.setAnchorView(container);
	
				videoView.setMediaController(mediaController);
			}
	
			container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}

		else
		{
			container = (VideoContainer) target;
			videoView = (VideoView) container.getChildAt(0);
		}

		videoView.setFocusable(true);
		videoView.setFocusableInTouchMode(true);

		// Replays the stored state through the setters, which touch the views only now that
		// container and videoView are set.
		setVisible(visible);
		setSelectable(enabled);
		setName(backColor);

		setForeColor(foreColor);
		setOpacity(opacity);
		refreshDisplay();
		setSkinType(skinType);

		setVolume(volume);
		setTemplate(format);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mediaPlayer)
			{
				// Prepared media draws over the background set by setForeColor, so that background
				// is made transparent; the player is kept for volume, duration and position calls.
				if (videoView != null)
					videoView.setBackgroundColor(Color.TRANSPARENT);
				
				VideoControl.this.mediaPlayer = mediaPlayer;
				mediaPlayer.setVolume((float) volume / 100, (float) volume / 100);
				
				VideoControl.this.mediaPlayer.setScreenOnWhilePlaying(keepScreenOn);
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				// "X28" is passed as the action to a new ScriptCommands through executeInThread
				// for this page and index.
				if (looping)
				{
					ScriptCommands actionDialog = new ScriptCommands(new Handler(), dialog);
					actionDialog.executeInThread(dialog.pageId, index, "X28");
				}
			}
		});

		if (target == null)
		{
			setId(position);

			// A new container is inserted at position with the current slot's geometry scaled per
			// axis; a reused one only has its existing params updated.
			layout.addView(getView(), position, new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1), dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
		}

		else
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
			params.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
			params.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
			params.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
			params.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
			container.setLayoutParams(params);
		}

		return true;
	}

	@Override
	public boolean isReady()
	{
		// Drops the view and player references and detaches both listeners, then reports true.
		mediaPlayer = null;

		if (container != null)
			container = null;

		if (videoView != null)
		{
			videoView.setOnPreparedListener(null);

			videoView.setOnCompletionListener(null);
			videoView = null;
		}

		return true;
	}

	@Override
	public void refreshDisplay()
	{
	}

	@Override
	public String getCaption()
	{
		return fontName;
	}

	@Override
	public int getCurrentValue()
	{
		return 0;
	}

	@Override
	public int getMaximum()
	{
		// The getters report the current slot's geometry: maximum is height, minimum is width,
		// count is left and index is top.
		return parts[dialog.currentIndex].getHeight();
	}

	@Override
	public View getView()
	{
		return container;
	}

	@Override
	public String getValue()
	{
		return format;
	}

	@Override
	public int getMinimum()
	{
		return parts[dialog.currentIndex].getWidth();
	}

	@Override
	public int getCount()
	{
		return parts[dialog.currentIndex].getLeft();
	}

	@Override
	public int getIndex()
	{
		return parts[dialog.currentIndex].getTop();
	}

	@Override
	public void reset()
	{
		if (container != null)
		{
			refreshDisplay();
			int loc = dialog.currentIndex;

			// Replaces the container's layout params with the current slot's scaled geometry.
			container.setLayoutParams(new AbsoluteLayout.LayoutParams(dialog.scaleByDeviceAxis(parts[loc].getWidth(), 1), dialog.scaleByDeviceAxis(parts[loc].getHeight(), 2), dialog.scaleByDeviceAxis(parts[loc].getLeft(), 1), dialog.scaleByDeviceAxis(parts[loc].getTop(), 2)));
		}
	}

	@Override
	public void setForeColor(String sImageKey)
	{
		foreColor = sImageKey;

		if (container != null)
			container.setBackgroundColor(CUtil.parseColor(sImageKey, dialog.defaultPrefix));

		if (videoView != null)
		{
			// The video view takes this colour only when no source is set; a prepared source
			// resets it to transparent.
			if (format.equals(""))
				videoView.setBackgroundColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));

			videoView.setZOrderOnTop(false);
		}
	}

	@Override
	public void setSkinType(SkinType skinType)
	{
		this.skinType = skinType;
		
		if (container != null)
		{
			// The STANDARD skin adds 1px of left and top padding and 2px of right and bottom
			// padding, and invalidate redraws the view with the new flag.
			container.standardSkin = (skinType == SkinType.STANDARD);

			if (skinType == SkinType.STANDARD)
				container.setPadding(1, 1, 2, 2);
			
			else container.setPadding(0, 0, 0, 0);
			
			container.invalidate();
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void setDescription(String sFontData)
	{
		fontName = sFontData;
	}

	@Override
	public void setSelectable(boolean enabled)
	{
		this.enabled = enabled;

		// The video control always stays enabled
		this.enabled = true;
			
		if (videoView != null)
			videoView.setEnabled(true);
	}
}
