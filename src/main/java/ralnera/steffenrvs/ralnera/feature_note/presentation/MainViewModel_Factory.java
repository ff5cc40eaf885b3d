/*
 * Builds MainViewModel instances, passing each one an analytics helper drawn from a stored
 * provider. newInstance lets callers build one from a helper they already hold.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AnalyticsHelper> analyticsHelperProvider;

  public MainViewModel_Factory(Provider<AnalyticsHelper> analyticsHelperProvider) {
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public MainViewModel get() {
    // Every get call constructs a new view model and asks the provider for the helper at that
    // moment.
    return newInstance(analyticsHelperProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AnalyticsHelper> analyticsHelperProvider) {
    return new MainViewModel_Factory(analyticsHelperProvider);
  }

  public static MainViewModel newInstance(AnalyticsHelper analyticsHelper) {
    return new MainViewModel(analyticsHelper);
  }
}
