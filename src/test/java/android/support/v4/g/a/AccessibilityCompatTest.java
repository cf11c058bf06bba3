/*
 * Checks the accessibility compat classes under Robolectric. One test sets values through an l
 * built on an AccessibilityEvent and reads them back from the event. The others take the platform
 * AccessibilityNodeProvider made for a subclass of e and check that each call reaches the subclass
 * and returns the platform node held inside the b it returned. The API 16 variant is built
 * directly from h and f, and its focus search returns null.
 */
package android.support.v4.g.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityCompatTest {
  /**
   * Two distinct nodes, so assertSame can tell a lookup result from a focus result.
   */
  private final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
  private final AccessibilityNodeInfo focused = AccessibilityNodeInfo.obtain();

  /** A caller's provider: node 1 exists, "goal" finds it, action 16 on it succeeds, focus is on it. */
  private class Provider extends e {
    /**
     * Only id 1 resolves; the test for id 2 checks that null comes back as null on the platform
     * side.
     */
    public android.support.v4.g.a.b a(int id) {
      return id == 1 ? new android.support.v4.g.a.b(node) : null;
    }

    public List a(String text, int id) {
      return text.equals("goal") ? Collections.singletonList(new android.support.v4.g.a.b(node)) : Collections.emptyList();
    }

    /**
     * Succeeds only for action 16 on node 1, so the false result for action 32 shows a refusal is
     * passed through.
     */
    public boolean a(int id, int action, Bundle arguments) {
      return id == 1 && action == 16;
    }

    public android.support.v4.g.a.b b(int focus) {
      return new android.support.v4.g.a.b(focused);
    }
  }

  @Test
  public void recordSettersReachTheEvent() {
    AccessibilityEvent event = AccessibilityEvent.obtain();
    l record = new l(event);
    record.a(10);
    record.a(true);
    record.b(20);
    record.c(30);
    record.d(40);
    assertEquals(10, event.getScrollX());
    assertTrue(event.isScrollable());
    assertEquals(20, event.getScrollY());
    assertEquals(30, event.getMaxScrollX());
    assertEquals(40, event.getMaxScrollY());
  }

  @Test
  public void platformProviderForwardsToTheSubclassAndUnwrapsNodes() {
    // e's constructor picks its implementation by the runtime API level; the findFocus assertion
    // below holds only with the API 19 implementation, so this test needs an SDK of 19 or higher.
    AccessibilityNodeProvider platform = (AccessibilityNodeProvider) new Provider().a();
    assertSame(node, platform.createAccessibilityNodeInfo(1));
    assertNull(platform.createAccessibilityNodeInfo(2));
    assertEquals(Collections.singletonList(node), platform.findAccessibilityNodeInfosByText("goal", 1));
    assertTrue(platform.performAction(1, 16, null));
    assertFalse(platform.performAction(1, 32, null));
    assertSame(focused, platform.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
  }

  @Test
  public void apiSixteenProviderForwardsWithoutFocusSearch() {
    // Builds the API 16 provider directly, skipping the level check, with null as f's first
    // argument.
    AccessibilityNodeProvider platform = (AccessibilityNodeProvider) h.a(new f(null, new Provider()));
    assertSame(node, platform.createAccessibilityNodeInfo(1));
    assertNull(platform.createAccessibilityNodeInfo(2));
    assertEquals(Collections.singletonList(node), platform.findAccessibilityNodeInfosByText("goal", 1));
    assertTrue(platform.performAction(1, 16, null));
    assertNull(platform.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
  }
}
