package android.support.v4.g.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every call to a_4 and converts each returned f with a_5(). A null node gives null, and
 * list results keep a_4's order, so an empty list stays empty.
 */
class u implements aa {
   final t a;
   final r a_4;

   u(t owner, r provider) {
      this.a = owner;
      this.a_4 = provider;
   }

   @Override
   public Object a(int id) {
      f node = this.a_4.a(id);
      Object result;
      if(node == null) {
         result = null;
      } else {
         result = node.a_5();
      }

      return result;
   }

   @Override
   public List a(String text, int id) {
      List nodes = this.a_4.a(text, id);
      ArrayList results = new ArrayList();
      int size = nodes.size();

      for(int index = 0; index < size; ++index) {
         results.add(((f)nodes.get(index)).a_5());
      }

      return results;
   }

   @Override
   public boolean a(int id, int action, Bundle arguments) {
      return this.a_4.a(id, action, arguments);
   }
}
