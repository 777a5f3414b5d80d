/*
 * Deprecated class with no members; its private constructor prevents instantiation.
 */
package com.cyleza.forge.client;

@Deprecated
public final class EnchantTableFloatingItemRenderer {
    private EnchantTableFloatingItemRenderer() {
    }
}
