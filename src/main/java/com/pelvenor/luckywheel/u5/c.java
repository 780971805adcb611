/*
 * A static class with a private constructor; its one method a returns d.a called with the same
 * int.
 */
package com.pelvenor.luckywheel.u5;

import kotlin.PublishedApi;

@kotlin.Metadata(
   bv = {1, 0, 3},
   d1 = {"com/pelvenor/luckywheel/u5/d", "com/pelvenor/luckywheel/u5/e"},
   d2 = {},
   k = 4,
   mv = {1, 4, 0}
)
public final class c extends e {
   private c() {
   }

   @PublishedApi
   public static int a(int value) {
      return d.a(value);
   }
}
