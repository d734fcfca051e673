package android.support.v4.g.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards to a_4 the same way u does, plus the b lookup. Each f is converted with a_5(), and a
 * null node yields null instead of being dereferenced. List results keep a_4's order, and actions
 * pass through unchanged.
 */
class w implements ad {
   final v a;
   final r a_4;

   w(v owner, r provider) {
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
   public Object b(int id) {
      f node = this.a_4.b(id);
      Object result;
      if(node == null) {
         result = null;
      } else {
         result = node.a_5();
      }

      return result;
   }

   @Override
   public boolean a(int id, int action, Bundle arguments) {
      return this.a_4.a(id, action, arguments);
   }
}
