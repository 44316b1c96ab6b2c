/*
 * Groups the single-method interfaces this code uses for callbacks, predicates and suppliers,
 * taking from zero to seven arguments. Every interface except Marker is annotated so that a lambda
 * can implement it; Marker has no methods.
 */
package com.torderix.qrcode.function;

public final class FunctionalInterfaces {
  @FunctionalInterface
  public interface BooleanSupplier {
      boolean getAsBoolean();
  }

  @FunctionalInterface
  public interface BiConsumer<T, R>  {
      void accept(T t, R r);
  }

  @FunctionalInterface
  public interface BiFunction<T, R, Z> {
      public Z apply(T t, R r);
  }

  @FunctionalInterface
  public interface Consumer<T> {
      public void accept(T t);
  }

  @FunctionalInterface
  public interface Consumer3<T, R, V> {
      void accept3(T t, R r, V v);
  }

  /**
   * Method names do not follow the argument count: Consumer4 uses accept2, Function3 uses apply2
   * and Function7 uses apply3, so direct calls must use these names.
   */
  @FunctionalInterface
  public interface Consumer4<T, R, V, W> {
      void accept2(T t, R r, V v, W w);
  }

  @FunctionalInterface
  public interface Function7<T, R, V, W, X, Y, S, Z> {
      public Z apply3(T t, R r, V v, W w, X x, Y y, S s);
  }

  @FunctionalInterface
  public interface Function3<T, R, V, Z> {
      public Z apply2(T t, R r, V v);
  }

  @FunctionalInterface
  public interface Function<T, Z> {
      public Z apply(T t);
  }

  public interface Marker {
  }

  @FunctionalInterface
  public interface Predicate<T> {
      public boolean test(T t);
  }

  @FunctionalInterface
  public interface StringSupplier {
      public String getText();
  }

  @FunctionalInterface
  public interface Supplier<T> {
      public T get();
  }
}
