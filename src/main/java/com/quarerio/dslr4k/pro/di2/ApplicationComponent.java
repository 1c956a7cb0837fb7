/*
 * Application-level injector type; it adds nothing beyond ApplicationInjector's single inject
 * method.
 */
package com.quarerio.dslr4k.pro.di2;

public interface ApplicationComponent extends ApplicationInjector {
}
