/*
 * Supplies the OverviewViewModel key string to Dagger through one shared factory. get() and the
 * static provide() both return KeyModule.provide()'s value after a null check.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OverviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OverviewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE, which defers building
   * the singleton.
   */
  private static final class InstanceHolder {
    private static final OverviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OverviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
