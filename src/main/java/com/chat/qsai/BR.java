/*
 * Bindable property ids; DataBinderMapperImpl maps these four ints back to names.
 */
package com.chat.qsai;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int url = 2;

  public static final int voiceCallActivity = 3;
}
