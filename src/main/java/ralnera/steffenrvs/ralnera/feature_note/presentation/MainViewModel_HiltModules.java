/*
 * Registers MainViewModel with Hilt's view model lookup. BindsModule places the view model in a
 * map keyed by its fully qualified class name. KeyModule adds that same name to the set of known
 * keys.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel";
    }
  }
}
