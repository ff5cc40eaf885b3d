/*
 * Registers CreateServerViewModel for Hilt's view-model lookup. BindsModule binds the view model
 * into a ViewModel map under a string key, and KeyModule contributes that same string to a key
 * set, so the two values must match.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CreateServerViewModel_HiltModules {
  private CreateServerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ralnera.steffenrvs.ralnera.feature_note.presentation.create_server.CreateServerViewModel")
    public abstract ViewModel binds(CreateServerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the @StringKey in BindsModule; it is the fully qualified name of
      // CreateServerViewModel.
      return "ralnera.steffenrvs.ralnera.feature_note.presentation.create_server.CreateServerViewModel";
    }
  }
}
