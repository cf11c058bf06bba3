/*
 * Casts an untyped record to AccessibilityRecord and sets its scroll X, scrollable flag or scroll
 * Y. A record of another type throws ClassCastException.
 */
package android.support.v4.g.a;

import android.view.accessibility.AccessibilityRecord;

class m
{
  public static void a(Object record, int scrollX)
  {
    ((AccessibilityRecord)record).setScrollX(scrollX);
  }

  public static void a(Object record, boolean scrollable)
  {
    ((AccessibilityRecord)record).setScrollable(scrollable);
  }

  public static void b(Object record, int scrollY)
  {
    ((AccessibilityRecord)record).setScrollY(scrollY);
  }
}
