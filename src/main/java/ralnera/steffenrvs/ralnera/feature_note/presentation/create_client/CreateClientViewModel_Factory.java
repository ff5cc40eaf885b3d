/*
 * Builds CreateClientViewModel instances from a ClientUseCases provider and a SavedStateHandle
 * provider. create() wraps the two providers in a factory. Every get() reads both providers and
 * passes the values to newInstance, which runs the constructor. Code that has its own
 * ClientUseCases and SavedStateHandle can use newInstance and skip the providers.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_client;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases;

public final class CreateClientViewModel_Factory implements Factory<CreateClientViewModel> {
  private final Provider<ClientUseCases> clientUseCasesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CreateClientViewModel_Factory(Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.clientUseCasesProvider = clientUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CreateClientViewModel get() {
    // Builds a new view model per call, and the argument order must follow the constructor: client
    // use cases, then saved state.
    return newInstance(clientUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  public static CreateClientViewModel_Factory create(
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CreateClientViewModel_Factory(clientUseCasesProvider, savedStateHandleProvider);
  }

  public static CreateClientViewModel newInstance(ClientUseCases clientUseCases,
      SavedStateHandle savedStateHandle) {
    return new CreateClientViewModel(clientUseCases, savedStateHandle);
  }
}
