package com.quran.labs.androidquran.presenter.translation;

import javax.inject.Inject;

/**
 * Stand-in for the translation manager presenter that FragmentMainLearning gets injected. The app
 * calls nothing on it, so it holds nothing.
 */
public class TranslationManagerPresenter {
    @Inject
    public TranslationManagerPresenter() {
    }
}
