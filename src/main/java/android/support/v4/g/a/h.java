/*
 * Wraps an h.a callback in a new i node provider, returned as Object. The nested interface lists
 * the three calls that i forwards.
 */
package android.support.v4.g.a;

import android.os.Bundle;

import java.util.List;

class h
{
  public static Object a(a callback)
  {
    return new i(callback);
  }

  static abstract interface a
  {
    public abstract Object a(int id);

    public abstract List a(String text, int id);

    public abstract boolean a(int id, int action, Bundle arguments);
  }
}
