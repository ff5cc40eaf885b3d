/*
 * Builds ChangeClientViewModel instances from two providers, one for the client use cases and one
 * for the saved state handle. get pulls a fresh value from each provider and forwards both to
 * newInstance, which calls the constructor. create offers the same result as calling the
 * constructor directly.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_client;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases;

public final class ChangeClientViewModel_Factory implements Factory<ChangeClientViewModel> {
  private final Provider<ClientUseCases> clientUseCasesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ChangeClientViewModel_Factory(Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.clientUseCasesProvider = clientUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChangeClientViewModel get() {
    // The use cases are fetched before the saved state handle, and a new view model is built on
    // every call.
    return newInstance(clientUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  public static ChangeClientViewModel_Factory create(
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChangeClientViewModel_Factory(clientUseCasesProvider, savedStateHandleProvider);
  }

  public static ChangeClientViewModel newInstance(ClientUseCases clientUseCases,
      SavedStateHandle savedStateHandle) {
    // Arguments pass straight through, so nulls reach the view model constructor unchanged.
    return new ChangeClientViewModel(clientUseCases, savedStateHandle);
  }
}
