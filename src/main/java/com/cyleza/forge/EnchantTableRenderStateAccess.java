/*
 * Deprecated empty alias of the core render-state access interface, kept in this package.
 */
package com.cyleza.forge;

@Deprecated
public interface EnchantTableRenderStateAccess extends com.cyleza.core.EnchantTableRenderStateAccess {
}
