/*
 * Abstract base for Component implementations; it adds no members.
 */
package com.quarerio.dslr4k.pro.base;

import com.quarerio.dslr4k.pro.common.component.Component;

public abstract class AbstractComponent implements Component {
}
