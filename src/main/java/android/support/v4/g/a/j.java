/*
 * Wraps a j.a callback in a new k node provider typed as Object. Its interface adds the focus
 * lookup b to the calls h.a has.
 */
package android.support.v4.g.a;

import android.os.Bundle;

import java.util.List;

class j
{
  public static Object a(a callback)
  {
    return new k(callback);
  }

  static abstract interface a
  {
    public abstract Object a(int id);

    public abstract List a(String text, int id);

    public abstract boolean a(int id, int action, Bundle arguments);

    public abstract Object b(int focus);
  }
}
