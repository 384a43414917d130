/*
 * Stand-in for the translation library com.eshel.translalib (not served): the result callback.
 */
package com.eshel.translalib;

public interface TranslationCallback {
    void onTranslationSuccess(String result);

    void onTranslationFailed(String reason);
}
