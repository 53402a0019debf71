/*
 * Empty ServiceThread subclass; all its behavior comes from ServiceThread unchanged.
 */
package com.milerel.kclientlibv50;

public class KFinalService5 extends ServiceThread {}
