/*
 * Serves the CreateServerViewModel key from KeyModule.provide() as a Factory, using one shared
 * instance because it holds no state.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CreateServerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CreateServerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // If provide() returns null, this throws rather than handing null to the key set.
    return Preconditions.checkNotNullFromProvides(CreateServerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The single instance is built when this holder is first touched, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final CreateServerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateServerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
