/*
 * Supplies the class name string from ChangeClientViewModel_HiltModules.KeyModule as a factory,
 * sharing one factory instance across all callers.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChangeClientViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChangeClientViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method ever returns null, instead of passing null on.
    return Preconditions.checkNotNullFromProvides(ChangeClientViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only on first use of create, which builds the shared instance
   * lazily and thread-safely under JVM class-loading rules.
   */
  private static final class InstanceHolder {
    private static final ChangeClientViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangeClientViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
