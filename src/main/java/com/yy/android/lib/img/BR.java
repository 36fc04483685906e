/*
 * Fixed int ids numbered 0 to 3, with _all as 0.
 */
package com.yy.android.lib.img;

public class BR {
  public static final int _all = 0;
  public static final int activity = 1;
  public static final int url = 2;
  public static final int voiceCallActivity = 3;
}
