package android.support.v4.g.a;

/**
 * Wraps a platform AccessibilityNodeInfo; a() gives it back to the platform.
 */
public class b
{
  private final Object a;

  public b(Object info)
  {
    this.a = info;
  }

  public Object a()
  {
    return this.a;
  }
}
