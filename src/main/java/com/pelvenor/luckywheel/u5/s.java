/*
 * A static class with a private constructor that cannot be instantiated. Each of its methods
 * passes its arguments unchanged to the static method of the same name on c0, b0 or t. It returns
 * that method's result, or for b returns nothing. The class adds no logic of its own, so null
 * handling, the meaning of the mask and marker pairs, and any thrown exceptions all come from
 * those target classes.
 */
package com.pelvenor.luckywheel.u5;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata(
   bv = {1, 0, 3},
   d1 = {"com/pelvenor/luckywheel/u5/t", "com/pelvenor/luckywheel/u5/u", "com/pelvenor/luckywheel/u5/v", "com/pelvenor/luckywheel/u5/w", "com/pelvenor/luckywheel/u5/x", "com/pelvenor/luckywheel/u5/y", "com/pelvenor/luckywheel/u5/z", "com/pelvenor/luckywheel/u5/a0", "com/pelvenor/luckywheel/u5/b0", "com/pelvenor/luckywheel/u5/c0", "com/pelvenor/luckywheel/u5/d0", "com/pelvenor/luckywheel/u5/e0"},
   d2 = {},
   k = 4,
   mv = {1, 4, 0}
)
public final class s extends e0 {
   private s() {
   }

   public static String G4(String text, char ch, String other, int mask, Object marker) {
      return c0.G4(text, ch, other, mask, marker);
   }

   public static String H4(String text, String value, String other, int mask, Object marker) {
      return c0.H4(text, value, other, mask, marker);
   }

   @NotNull
   public static String I4(@NotNull String text, char delimiter, @NotNull String replacement) {
      return c0.I4(text, delimiter, replacement);
   }

   // Like every method here, this gets its result only by returning b0.K1's value. The declared
   // IOException lets a checked exception thrown by b0.K1 pass through to the caller.
   public static String K1(String text, char first, char second, boolean flag, int mask, Object marker) throws IOException {
      return b0.K1(text, first, second, flag, mask, marker);
   }

   public static String K4(String text, char ch, String other, int mask, Object marker) {
      return c0.K4(text, ch, other, mask, marker);
   }

   public static int N2(CharSequence sequence, char ch, int index, boolean flag, int mask, Object marker) {
      return c0.N2(sequence, ch, index, flag, mask, marker);
   }

   public static String T4(String text, String value, String other, int mask, Object marker) {
      return c0.T4(text, value, other, mask, marker);
   }

   // The @NotNull annotations describe the contract for callers; this line performs no check of
   // its own before handing the sequence to c0.U4.
   @NotNull
   public static CharSequence U4(@NotNull CharSequence sequence) {
      return c0.U4(sequence);
   }

   public static boolean V1(String text, String other, boolean flag, int mask, Object marker) {
      return b0.V1(text, other, flag, mask, marker);
   }

   // Returns nothing and forwards to t.b. Any IOException that t.b raises while it works with the
   // Appendable reaches the caller unchanged.
   public static <T> void b(@NotNull Appendable appendable, T element, @Nullable Function1<? super T, ? extends CharSequence> transform) throws IOException {
      t.b(appendable, element, transform);
   }

   public static List m4(CharSequence sequence, char[] chars, boolean flag, int limit, int mask, Object marker) {
      return c0.m4(sequence, chars, flag, limit, mask, marker);
   }

   // Unlike the other b0 forwards, this one takes nullable strings and has no mask or marker
   // arguments. Its result comes straight from b0.p1.
   public static boolean p1(@Nullable String text, @Nullable String other, boolean ignoreCase) {
      return b0.p1(text, other, ignoreCase);
   }

   @NotNull
   public static String q3(@NotNull String text, int length, char padChar) {
      return c0.q3(text, length, padChar);
   }

   // Both sequences are declared non-null here. Whatever is passed as ignoreCase reaches c0.r2
   // unchanged, and its boolean is returned.
   public static boolean r2(@NotNull CharSequence sequence, @NotNull CharSequence other, boolean ignoreCase) {
      return c0.r2(sequence, other, ignoreCase);
   }

   public static boolean u2(CharSequence sequence, CharSequence other, boolean flag, int mask, Object marker) {
      return c0.u2(sequence, other, flag, mask, marker);
   }

   public static boolean x1(@NotNull CharSequence sequence) {
      return b0.x1(sequence);
   }

   public static boolean x2(CharSequence sequence, char ch, boolean flag, int mask, Object marker) {
      return c0.x2(sequence, ch, flag, mask, marker);
   }
}
