package android.support.v4.g.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * The API 15 setters, beside m's: max scroll X and Y.
 */
class n
{
  public static void a(Object record, int maxScrollX)
  {
    ((AccessibilityRecord)record).setMaxScrollX(maxScrollX);
  }

  public static void b(Object record, int maxScrollY)
  {
    ((AccessibilityRecord)record).setMaxScrollY(maxScrollY);
  }
}
