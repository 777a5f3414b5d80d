package com.cyleza.neoforge;

/**
 * Deprecated compatibility shim for NeoForge-specific imports.
 *
 * @deprecated Use {@link com.cyleza.core.EnchantTableRenderStateAccess}.
 */
@Deprecated
public interface EnchantTableRenderStateAccess extends com.cyleza.core.EnchantTableRenderStateAccess {
}
