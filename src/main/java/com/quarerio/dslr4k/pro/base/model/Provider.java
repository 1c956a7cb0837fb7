/*
 * Item store contract: query items matching a Tag, save one item.
 */
package com.quarerio.dslr4k.pro.base.model;

import java.util.List;

public interface Provider<T> {

    List<T> query(Provider.Tag specification);

    void save(T item);

    interface Tag {
    }


}
