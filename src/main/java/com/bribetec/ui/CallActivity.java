/*
 * Minimal concrete BaseActivity whose required hooks are all empty, so it sets no content view.
 */
package com.bribetec.ui;

public
class CallActivity
extends BaseActivity
{

  @Override
  public
  void onDestroy()
  {
    super.onDestroy();

  }

  @Override
  public
  void setContentView()
  {


  }

  @Override
  public
  void initViews()
  {

  }

  @Override
  public
  void initEvent()
  {

  }

  @Override
  public
  void getIntentData()
  {
  }
}
