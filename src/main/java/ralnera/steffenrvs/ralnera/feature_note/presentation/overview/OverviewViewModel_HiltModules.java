/*
 * Registers OverviewViewModel with Hilt's view-model lookup in two parts. BindsModule puts the
 * instance into a ViewModel map keyed by the class's fully qualified name, and KeyModule adds that
 * same name to a key set.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OverviewViewModel_HiltModules {
  private OverviewViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key repeats the literal that KeyModule.provide() returns, so renaming or moving the
     * class means changing both strings together.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ralnera.steffenrvs.ralnera.feature_note.presentation.overview.OverviewViewModel")
    public abstract ViewModel binds(OverviewViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ralnera.steffenrvs.ralnera.feature_note.presentation.overview.OverviewViewModel";
    }
  }
}
