/*
 * Concrete component with no behavior beyond AbstractComponent.
 */
package com.quarerio.dslr4k.pro.base;

public class DefaultComponent extends AbstractComponent {}
