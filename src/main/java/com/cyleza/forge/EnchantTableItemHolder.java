/*
 * Deprecated empty alias of the core item-holder interface, kept in this package.
 */
package com.cyleza.forge;

@Deprecated
public interface EnchantTableItemHolder extends com.cyleza.core.EnchantTableItemHolder {
}
