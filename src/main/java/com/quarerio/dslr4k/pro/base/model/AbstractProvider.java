/*
 * Base for providers; declares a Key tag carrying a name.
 */
package com.quarerio.dslr4k.pro.base.model;

public abstract class AbstractProvider<T> implements Provider<T> {

    public interface Key extends Provider.Tag {

        public String getName();
    }
}
