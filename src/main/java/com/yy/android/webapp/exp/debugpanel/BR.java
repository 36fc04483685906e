/*
 * Integer ids for data-binding variables. The debug panel's mapper and the scan-history binding
 * compare against url.
 */
package com.yy.android.webapp.exp.debugpanel;

public class BR {
  public static final int _all = 0;

  public static final int url = 2;
}
