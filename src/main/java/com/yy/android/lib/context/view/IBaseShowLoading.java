package com.yy.android.lib.context.view;

/**
 * Deprecated, but adding a method here still breaks every existing implementer.
 */
@Deprecated
public interface IBaseShowLoading {

  /**
   * show a loading dialog.
   */
  void showLoading();

  /**
   * show a loading dialog.
   *
   * @param tips loading hints
   * @param cancelable whether the loading dialog is cancelable
   * @param delayShow delay time to the dialog
   */
  void showLoading(String tips, boolean cancelable, int delayShow);

  /**
   * dismiss loading dialog.
   */
  void dismissLoading();
}
