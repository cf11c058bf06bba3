/*
 * Node provider like i that also answers findFocus. It forwards every platform call to a j.a
 * callback and casts Object results back to AccessibilityNodeInfo.
 */
package android.support.v4.g.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class k extends AccessibilityNodeProvider
{
  final j.a callback;

  k(j.a callback)
  {
    this.callback = callback;
  }

  public AccessibilityNodeInfo createAccessibilityNodeInfo(int id)
  {
    return (AccessibilityNodeInfo)this.callback.a(id);
  }

  public List findAccessibilityNodeInfosByText(String text, int id)
  {
    return this.callback.a(text, id);
  }

  public AccessibilityNodeInfo findFocus(int focus)
  {
    // The focus kind is passed through unchanged, and a null callback result means no focused
    // node.
    return (AccessibilityNodeInfo)this.callback.b(focus);
  }

  public boolean performAction(int id, int action, Bundle arguments)
  {
    return this.callback.a(id, action, arguments);
  }
}
