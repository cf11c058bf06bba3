/*
 * Wraps an untyped accessibility record and forwards five setters to one implementation chosen by
 * SDK level in the static block. The chain e, a, b, d inherits each parent's calls: e ignores
 * every call, a adds scroll X, scrollable and scroll Y through m, b adds two more setters through
 * n, and d adds nothing to b. Equality and hash follow the wrapped record, so two wrappers of one
 * record are equal.
 */
package android.support.v4.g.a;

import android.os.Build;

public class l
{
  private static c IMPL;
  private final Object record;

  static
  {
    // Levels are checked from highest to lowest. For example, SDK 15 gets b, and anything below 14
    // gets the no-op e.
    if (Build.VERSION.SDK_INT >= 16)
      IMPL = new d();
    else if (Build.VERSION.SDK_INT >= 15)
      IMPL = new b();
    else if (Build.VERSION.SDK_INT >= 14)
      IMPL = new a();
    else
      IMPL = new e();
  }

  public l(Object record)
  {
    this.record = record;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    l other = (l)obj;
    // A null record equals only another wrapper whose record is also null.
    if (this.record == null)
      return other.record == null;
    return this.record.equals(other.record);
  }

  public int hashCode()
  {
    if (this.record == null)
      return 0;
    return this.record.hashCode();
  }

  public void a(int value)
  {
    IMPL.a(this.record, value);
  }

  public void a(boolean value)
  {
    IMPL.a(this.record, value);
  }

  public void b(int value)
  {
    IMPL.b(this.record, value);
  }

  public void c(int value)
  {
    IMPL.c(this.record, value);
  }

  public void d(int value)
  {
    IMPL.d(this.record, value);
  }

  static class e
    implements l.c
  {
    public void a(Object record, int value)
    {
    }

    public void a(Object record, boolean value)
    {
    }

    public void b(Object record, int value)
    {
    }

    public void c(Object record, int value)
    {
    }

    public void d(Object record, int value)
    {
    }
  }

  static class a extends l.e
  {
    public void a(Object record, int value)
    {
      m.a(record, value);
    }

    public void a(Object record, boolean value)
    {
      m.a(record, value);
    }

    public void b(Object record, int value)
    {
      m.b(record, value);
    }
  }

  static class b extends l.a
  {
    public void c(Object record, int value)
    {
      n.a(record, value);
    }

    public void d(Object record, int value)
    {
      n.b(record, value);
    }
  }

  static class d extends l.b
  {
  }

  static abstract interface c
  {
    public abstract void a(Object record, int value);

    public abstract void a(Object record, boolean value);

    public abstract void b(Object record, int value);

    public abstract void c(Object record, int value);

    public abstract void d(Object record, int value);
  }
}
