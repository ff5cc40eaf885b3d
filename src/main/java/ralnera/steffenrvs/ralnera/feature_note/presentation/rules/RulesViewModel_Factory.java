/*
 * Builds RulesViewModel objects for Dagger from four stored providers: rules, server and client
 * use cases, plus a SavedStateHandle. On every call, get() resolves each provider in constructor
 * order and hands the results to newInstance(). newInstance() can also be called directly when the
 * dependencies are already at hand. create() is the static way to wrap the providers in a factory.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases;
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules.RulesUseCases;
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases;

public final class RulesViewModel_Factory implements Factory<RulesViewModel> {
  private final Provider<RulesUseCases> rulesUseCasesProvider;

  private final Provider<ServerUseCases> serverUseCasesProvider;

  private final Provider<ClientUseCases> clientUseCasesProvider;

  /**
   * The SavedStateHandle comes through a provider like the use cases, so the handle used is
   * whatever the provider returns when get() runs, not one fixed when the factory was built.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public RulesViewModel_Factory(Provider<RulesUseCases> rulesUseCasesProvider,
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.rulesUseCasesProvider = rulesUseCasesProvider;
    this.serverUseCasesProvider = serverUseCasesProvider;
    this.clientUseCasesProvider = clientUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RulesViewModel get() {
    return newInstance(rulesUseCasesProvider.get(), serverUseCasesProvider.get(), clientUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Each call returns a new factory; the providers are only stored here, not invoked.
   */
  public static RulesViewModel_Factory create(Provider<RulesUseCases> rulesUseCasesProvider,
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RulesViewModel_Factory(rulesUseCasesProvider, serverUseCasesProvider, clientUseCasesProvider, savedStateHandleProvider);
  }

  public static RulesViewModel newInstance(RulesUseCases rulesUseCases,
      ServerUseCases serverUseCases, ClientUseCases clientUseCases,
      SavedStateHandle savedStateHandle) {
    return new RulesViewModel(rulesUseCases, serverUseCases, clientUseCases, savedStateHandle);
  }
}
