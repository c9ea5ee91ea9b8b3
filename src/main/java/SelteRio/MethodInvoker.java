package SelteRio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods of a target object by reflection, each registered in a numbered slot.
 */
class MethodInvoker {
   private final Object target;
   private final Method[] methods;

   MethodInvoker(Object target, int slots) {
      this.target = target;
      this.methods = new Method[slots];
   }

   /** Looks the method up on the target's class or its superclasses. */
   void register(int slot, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
      for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Method m = c.getDeclaredMethod(name, paramTypes);
            m.setAccessible(true);
            methods[slot] = m;
            return;
         } catch (NoSuchMethodException e) {
            // try the superclass
         }
      }
      throw new NoSuchMethodException(target.getClass().getName() + "." + name);
   }

   Object invoke(int slot) throws Exception {
      return invokeWithArgs(slot, new Object[0]);
   }

   /** Calls the slot's method; an exception the method throws comes out unwrapped. */
   Object invokeWithArgs(int slot, Object[] args) throws Exception {
      try {
         return methods[slot].invoke(target, args);
      } catch (InvocationTargetException e) {
         if (e.getCause() instanceof Exception) {
            throw (Exception) e.getCause();
         }
         throw e;
      }
   }
}
