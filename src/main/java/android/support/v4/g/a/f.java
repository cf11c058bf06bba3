/*
 * Adapts provider e to the three-call h.a callback that i invokes. Single and by-text lookups pass
 * on each returned b's a() result, and actions are forwarded unchanged.
 */
package android.support.v4.g.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class f
  implements h.a
{
  final e.b bridge;
  final e provider;

  f(e.b bridge, e provider)
  {
    this.bridge = bridge;
    this.provider = provider;
  }

  public Object a(int id)
  {
    b node = this.provider.a(id);
    if (node == null)
      return null;
    return node.a();
  }

  public List a(String text, int id)
  {
    // The result has one entry per provider node, in the same order. An empty provider list gives
    // an empty list, and a null one makes size() throw.
    List nodes = this.provider.a(text, id);
    ArrayList infos = new ArrayList();
    int size = nodes.size();
    for (int index = 0; index < size; index++)
      infos.add(((b)nodes.get(index)).a());
    return infos;
  }

  public boolean a(int id, int action, Bundle arguments)
  {
    return this.provider.a(id, action, arguments);
  }
}
