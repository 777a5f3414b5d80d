package com.cyleza.neoforge;

/**
 * Deprecated compatibility shim for NeoForge-specific imports.
 *
 * @deprecated Use {@link com.cyleza.core.EnchantTableItemHolder}.
 */
@Deprecated
public interface EnchantTableItemHolder extends com.cyleza.core.EnchantTableItemHolder {
}
