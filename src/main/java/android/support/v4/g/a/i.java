/*
 * Platform AccessibilityNodeProvider that forwards node creation, text search and actions to an
 * h.a callback. It casts the callback's Object results back to AccessibilityNodeInfo.
 */
package android.support.v4.g.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class i extends AccessibilityNodeProvider
{
  final h.a callback;

  i(h.a callback)
  {
    this.callback = callback;
  }

  public AccessibilityNodeInfo createAccessibilityNodeInfo(int id)
  {
    // A null result passes through as no node. A result of any other type fails here with
    // ClassCastException.
    return (AccessibilityNodeInfo)this.callback.a(id);
  }

  public List findAccessibilityNodeInfosByText(String text, int id)
  {
    return this.callback.a(text, id);
  }

  public boolean performAction(int id, int action, Bundle arguments)
  {
    return this.callback.a(id, action, arguments);
  }
}
