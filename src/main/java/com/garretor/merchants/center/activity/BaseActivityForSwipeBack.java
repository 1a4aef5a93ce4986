package com.garretor.merchants.center.activity;

/**
 * Base of screens that set their own layout in onCreate (after this onCreate), as BaseActivity2:
 * the window has no title bar; the progress dialog and toast helpers of BaseActivity are here.
 */
public class BaseActivityForSwipeBack extends BaseActivity2 {
}
