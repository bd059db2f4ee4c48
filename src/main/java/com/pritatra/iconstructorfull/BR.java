/*
 * Assigns each bindable property name a fixed integer from 0 to 19 with no gaps. Each value is
 * also the index of the same name in DataBinderMapper's lookup array, so both must change
 * together.
 */
package com.pritatra.iconstructorfull;

public class BR {
  public static final int _all = 0;

  public static final int angle = 1;

  public static final int color = 2;

  public static final int color1 = 3;

  public static final int color2 = 4;

  public static final int iconPackName = 5;

  public static final int iconPackPackageName = 6;

  public static final int imageString = 7;

  public static final int isGradient = 8;

  public static final int layer = 9;

  public static final int positionX = 10;

  public static final int positionY = 11;

  public static final int shadowLevel = 12;

  public static final int size = 13;

  public static final int string = 14;

  public static final int style = 15;

  public static final int transparency = 16;

  public static final int useAppColor = 17;

  public static final int useImage = 18;

  /**
   * 19 is the highest ID, so the lookup array holds 20 names.
   */
  public static final int useOriginalIcon = 19;
}
