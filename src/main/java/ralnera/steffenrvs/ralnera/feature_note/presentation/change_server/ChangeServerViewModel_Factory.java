/*
 * Builds ChangeServerViewModel instances for the injector from two providers, one for
 * ServerUseCases and one for SavedStateHandle. The injector gets the factory through create().
 * Each get() then reads a value from both providers and hands them to newInstance, which calls the
 * constructor. Callers that already hold both arguments can call newInstance directly.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_server;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases;

public final class ChangeServerViewModel_Factory implements Factory<ChangeServerViewModel> {
  private final Provider<ServerUseCases> serverUseCasesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ChangeServerViewModel_Factory(Provider<ServerUseCases> serverUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.serverUseCasesProvider = serverUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChangeServerViewModel get() {
    // Each call builds a new view model, and the providers are read in constructor order, use
    // cases before saved state.
    return newInstance(serverUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  public static ChangeServerViewModel_Factory create(
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChangeServerViewModel_Factory(serverUseCasesProvider, savedStateHandleProvider);
  }

  public static ChangeServerViewModel newInstance(ServerUseCases serverUseCases,
      SavedStateHandle savedStateHandle) {
    return new ChangeServerViewModel(serverUseCases, savedStateHandle);
  }
}
