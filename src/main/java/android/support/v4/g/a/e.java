package android.support.v4.g.a;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * The compat node provider that a caller subclasses. Its platform provider is made once, through
 * the implementation chosen by API level: c from 19 (with focus search), b on 16 to 18, and d
 * below that, which makes none.
 */
public class e
{
  private static final a IMPL;
  private final Object platformProvider;

  static
  {
    if (Build.VERSION.SDK_INT >= 19)
      IMPL = new c();
    else if (Build.VERSION.SDK_INT >= 16)
      IMPL = new b();
    else
      IMPL = new d();
  }

  public e()
  {
    this.platformProvider = IMPL.a(this);
  }

  public Object a()
  {
    return this.platformProvider;
  }

  public android.support.v4.g.a.b a(int id)
  {
    return null;
  }

  public List a(String text, int id)
  {
    return null;
  }

  public boolean a(int id, int action, Bundle arguments)
  {
    return false;
  }

  public android.support.v4.g.a.b b(int focus)
  {
    return null;
  }

  static abstract interface a
  {
    public abstract Object a(e provider);
  }

  static class d
    implements e.a
  {
    public Object a(e provider)
    {
      return null;
    }
  }

  static class b extends e.d
  {
    public Object a(e provider)
    {
      return h.a(new f(this, provider));
    }
  }

  static class c extends e.d
  {
    public Object a(e provider)
    {
      return j.a(new g(this, provider));
    }
  }
}
