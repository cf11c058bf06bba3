/*
 * Works like f, but for the four-call j.a callback used by k. It adds a focus lookup through
 * provider.b. Every node the provider returns is passed on as its a() result, and a missing node
 * is passed on as null.
 */
package android.support.v4.g.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class g
  implements j.a
{
  final e.c bridge;
  final e provider;

  g(e.c bridge, e provider)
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

  public Object b(int focus)
  {
    b node = this.provider.b(focus);
    if (node == null)
      return null;
    return node.a();
  }

  public List a(String text, int id)
  {
    // Conversion keeps the provider's order. An empty provider list gives an empty result.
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
