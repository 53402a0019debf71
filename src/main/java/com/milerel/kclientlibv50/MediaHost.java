package com.milerel.kclientlibv50;

// Host of a camera preview shown in place of a video control's media (the Cortex scanner's preview);
// VideoControl only checks whether one is set.
public class MediaHost
{
}
