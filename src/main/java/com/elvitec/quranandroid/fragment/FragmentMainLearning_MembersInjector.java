/*
 * Fills the mTranslationManagerPresenter field of a FragmentMainLearning from a Provider held by
 * this injector. The create method wraps the provider. Each call to injectMembers asks the
 * provider for a value and hands it to the static helper, which assigns the field directly, so
 * that field must be visible within this package.
 */
package com.elvitec.quranandroid.fragment;

import com.quran.labs.androidquran.presenter.translation.TranslationManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMainLearning_MembersInjector implements MembersInjector<FragmentMainLearning> {
  /**
   * Called once per injectMembers call; whether instances are shared depends on how the provider
   * scopes them.
   */
  private final Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider;

  public FragmentMainLearning_MembersInjector(Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider) {
    this.mTranslationManagerPresenterProvider = mTranslationManagerPresenterProvider;
  }

  public static MembersInjector<FragmentMainLearning> create(Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider) {
    return new FragmentMainLearning_MembersInjector(mTranslationManagerPresenterProvider);
  }

  @Override
  public void injectMembers(FragmentMainLearning instance) {
    injectMTranslationManagerPresenter(instance, mTranslationManagerPresenterProvider.get());
  }

  /**
   * Assigns without the provider, so a caller can set any presenter, null included.
   */
  public static void injectMTranslationManagerPresenter(FragmentMainLearning instance, TranslationManagerPresenter mTranslationManagerPresenter) {
    instance.mTranslationManagerPresenter = mTranslationManagerPresenter;
  }
}
