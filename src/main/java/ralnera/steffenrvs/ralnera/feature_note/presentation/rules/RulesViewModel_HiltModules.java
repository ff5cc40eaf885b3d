/*
 * Registers RulesViewModel with Hilt's view-model lookup in two parts. BindsModule binds the
 * instance into a ViewModel map under the class's fully qualified name, and KeyModule adds that
 * same name to the key set.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RulesViewModel_HiltModules {
  private RulesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ralnera.steffenrvs.ralnera.feature_note.presentation.rules.RulesViewModel")
    public abstract ViewModel binds(RulesViewModel vm);
  }

  /**
   * provide() is static, so Dagger can call it without an instance of KeyModule, whose private
   * constructor stops any instance from being built outside the class.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ralnera.steffenrvs.ralnera.feature_note.presentation.rules.RulesViewModel";
    }
  }
}
