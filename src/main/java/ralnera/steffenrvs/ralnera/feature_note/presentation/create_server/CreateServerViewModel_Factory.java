/*
 * Builds CreateServerViewModel instances for the injector from a ServerUseCases provider and a
 * SavedStateHandle provider. The factory returned by create() keeps the providers. Each get() asks
 * both for a value and gives them to newInstance, which calls the constructor. newInstance also
 * serves callers that supply the two arguments themselves.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases;

public final class CreateServerViewModel_Factory implements Factory<CreateServerViewModel> {
  private final Provider<ServerUseCases> serverUseCasesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CreateServerViewModel_Factory(Provider<ServerUseCases> serverUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.serverUseCasesProvider = serverUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CreateServerViewModel get() {
    // Each call returns a new view model, and the providers are read in the constructor's argument
    // order.
    return newInstance(serverUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  public static CreateServerViewModel_Factory create(
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CreateServerViewModel_Factory(serverUseCasesProvider, savedStateHandleProvider);
  }

  public static CreateServerViewModel newInstance(ServerUseCases serverUseCases,
      SavedStateHandle savedStateHandle) {
    return new CreateServerViewModel(serverUseCases, savedStateHandle);
  }
}
