/*
 * Draws an enchanting table's held item as a floating, spinning model above the block, with lapis
 * pieces orbiting it, during the table renderer's submit pass. render reads the values the
 * renderer mixin copied into the render state: item model, lapis count, enchanting flag, progress
 * and tier. It scales height, size and orbit by how far the book is open. While enchanting is in
 * progress it adds jitter, brightening and a rise, and each orbiting lapis flies into the item and
 * sets off a short shock. Every transform is pushed and popped, so the caller's PoseStack is left
 * as it was.
 */
package com.cyleza.core.client;

import com.cyleza.core.EnchantTableItemHolder;
import com.cyleza.core.EnchantTableRenderStateAccess;
import com.cyleza.core.CyleZaCore;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.EnchantTableRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.joml.Quaternionfc;

public final class EnchantTableFloatingItemRenderer {
    private EnchantTableFloatingItemRenderer() {}

    public static void render(EnchantTableRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraRenderState) {
        // Nothing is drawn unless the state carries the added fields and the renderer mixin marked
        // an item as present.
        if (!(state instanceof EnchantTableRenderStateAccess access) || !access.enchantmotion$hasItem()) {
            return;
        }

        // open is clamped to [0,1]; at or below 0.001 the book counts as closed, and an item model
        // that resolved to nothing is skipped as well.
        float open = Mth.clamp(state.open, 0.0F, 1.0F);
        if (open <= 0.001F || access.enchantmotion$getItemState().isEmpty()) {
            return;
        }

        float time = state.time;
        // Smoothstep 3t²−2t³, for example open 0.25 gives 0.15625 and open 0.5 gives 0.5; it
        // scales height, size, bob and orbit so the item grows in as the book opens.
        float eased = open * open * (3.0F - 2.0F * open);
        float floatOffset = (float)Math.sin(time * 0.08F) * 0.05F * eased;
        float y = CyleZaCore.ITEM_BASE_START_Y
                + (CyleZaCore.ITEM_BASE_TARGET_Y + floatOffset - CyleZaCore.ITEM_BASE_START_Y) * eased;
        float itemY = y;
        float scale = CyleZaCore.ITEM_SCALE * eased;
        float spinSpeed = 3.0F;
        // The extra (1−eased)*120 degrees unwinds as the book opens, so a fully open book spins at
        // exactly time*3.
        float spin = time * spinSpeed + (1.0F - eased) * 120.0F;

        boolean isEnchanting = access.enchantmotion$isEnchanting();
        float progress = access.enchantmotion$getEnchantProgress();
        int enchantTier = Math.max(1, access.enchantmotion$getEnchantTier());

        Level level = Minecraft.getInstance().level;
        // With no level or position the level defaults to 1, so at most one lapis orbits while
        // idle.
        int bookshelfLevel = 1;
        if (level != null && state.blockPos != null) {
            bookshelfLevel = CyleZaCore.calculateBookshelfLevel(level, state.blockPos);
        }

        int lapisCount = access.enchantmotion$getLapisCount();
        // Falls back to the block entity's own lapis stack when the render state reports none.
        if (lapisCount <= 0 && level != null && state.blockPos != null) {
            if (level.getBlockEntity(state.blockPos) instanceof EnchantTableItemHolder holder) {
                lapisCount = holder.enchantmotion$getLapis().getCount();
            }
        }

        int availableForAnim = Math.min(lapisCount, bookshelfLevel);
        // Idle shows min(lapis, bookshelf level) pieces; while enchanting it shows the tier
        // clamped to 1..3, whatever lapis is held.
        int visibleLapis = isEnchanting ? Math.min(3, Math.max(1, enchantTier)) : availableForAnim;

        // Hits are spread over progress 0.20–0.80: piece i owns a segment of width
        // 0.60/visibleLapis starting at 0.20+i*segment and flies in over its first 65%. With 3
        // pieces each segment is 0.2 and each flight 0.13, so piece 1 travels from 0.40 to 0.53.
        // With zero pieces the whole window is used, which avoids dividing by zero.
        float hitStart = 0.20F;
        float hitEnd = 0.80F;
        float hitWindow = hitEnd - hitStart;
        float hitSegment = visibleLapis > 0 ? hitWindow / visibleLapis : hitWindow;
        float hitSize = hitSegment * 0.65F;

        float posOffsetX = 0.0F;
        float posOffsetZ = 0.0F;
        float posOffsetY = 0.0F;
        float rotOffsetX = 0.0F;
        float rotOffsetZ = 0.0F;
        float glowBoost = 0.0F;
        float scaleMultiplier = 1.0F;
        float jitterX = 0.0F;
        float jitterY = 0.0F;
        float jitterZ = 0.0F;

        // Effects apply only for progress in [0,1); at 1.0 or when not enchanting the item simply
        // floats.
        if (isEnchanting && progress >= 0.0F && progress < 1.0F) {
            float p = progress;
            // Frequency rises from 25 to 70 and amplitude from 0.003 to 0.015 as progress goes
            // from 0 to 1; each axis uses a different rate, so the shake does not move along a
            // line.
            float jitterFreq = 25.0F + p * 45.0F;
            float jitterAmp = 0.003F + p * p * 0.012F;
            jitterX = (float)Math.sin(time * jitterFreq) * jitterAmp;
            jitterZ = (float)Math.cos(time * (jitterFreq * 1.15F)) * jitterAmp;
            jitterY = (float)Math.sin(time * (jitterFreq * 0.85F)) * (jitterAmp * 0.6F);

            if (visibleLapis > 0) {
                for (int i = 0; i < visibleLapis; i++) {
                    float segStart = hitStart + i * hitSegment;
                    float segEnd = segStart + hitSize;
                    if (p >= segEnd) {
                        float sinceHit = p - segEnd;
                        float shockDuration = 0.16F;
                        // A shock lasts 0.16 of progress after a piece lands at segEnd; nt runs
                        // from 0 to 1 and the effect decays as exp(−4.5nt).
                        if (sinceHit < shockDuration) {
                            float nt = sinceHit / shockDuration;
                            float falloff = (float)Math.exp(-nt * 4.5F);
                            float pulse = (float)Math.sin(nt * Math.PI * 2.5D);
                            // Uses the same angle formula as the in-flight lapis below, so the
                            // item is pushed away from the side the piece arrived on; pulse
                            // changes sign, so the push rocks back and forth.
                            float hitSpin = (time - (p - segStart) * 72.0F) * 2.2F + (360.0F / visibleLapis) * i;
                            float hitAngle = hitSpin * ((float)Math.PI / 180.0F);
                            float out = 0.35F * falloff * pulse;
                            posOffsetX += -Mth.cos(hitAngle) * out;
                            posOffsetZ += -Mth.sin(hitAngle) * out;
                            posOffsetY += -0.10F * falloff * (float)Math.sin(nt * Math.PI * 3.0D);
                            // Overlapping shocks add their offsets and multiply their scales,
                            // while the glow keeps only the strongest one.
                            scaleMultiplier *= (1.0F + 0.22F * falloff * (float)Math.sin(nt * Math.PI * 2.0D));
                            float tiltAmount = 24.0F * falloff * pulse;
                            // The tilt axis is perpendicular to the push direction, so the item
                            // tips the way it is knocked.
                            rotOffsetX += -Mth.sin(hitAngle) * tiltAmount;
                            rotOffsetZ += Mth.cos(hitAngle) * tiltAmount;
                            float shockGlow = 0.45F * (float)Math.exp(-nt * 6.0F);
                            glowBoost = Math.max(glowBoost, shockGlow);
                        }
                    }
                }
            }
        }

        int packedLight = state.lightCoords;
        int packedOverlay = OverlayTexture.NO_OVERLAY;
        if (isEnchanting && progress >= 0.0F && progress < 1.0F) {
            float p = progress;
            int block = LightCoordsUtil.block(state.lightCoords);
            int sky = LightCoordsUtil.sky(state.lightCoords);
            // Block and sky light are blended toward 15 by progress; for example block light 5 at
            // p 0.5 becomes 10.
            int boostedBlock = (int)(block + (15 - block) * p);
            int boostedSky = (int)(sky + (15 - sky) * p);
            packedLight = LightCoordsUtil.pack(boostedBlock, boostedSky);

            // The white overlay grows with progress plus shock glow and is left off at 0.01 or
            // less.
            float whiteAmount = Mth.clamp(p + glowBoost, 0.0F, 1.0F);
            if (whiteAmount > 0.01F) {
                packedOverlay = OverlayTexture.pack(whiteAmount, false);
            }

            // Smoothstep rise of up to 0.25 blocks; it moves only itemY, while y stays the base
            // height the lapis orbit at.
            float rise = p * p * (3.0F - 2.0F * p) * 0.25F;
            itemY = y + rise + posOffsetY + jitterY;
            scale = scale * scaleMultiplier;

            // From 0.88 the scale grows by 25% per 0.10 of progress, reaching about ×1.3 as
            // progress nears 1.
            if (p >= 0.88F) {
                float burstT = (p - 0.88F) / 0.10F;
                scale = scale * (1.0F + burstT * 0.25F);
            }
        }

        poseStack.pushPose();
        poseStack.translate(0.5F + posOffsetX + jitterX, itemY, 0.5F + posOffsetZ + jitterZ);
        // X and Z tilt are applied only while a shock has produced one; the Y spin comes after
        // them.
        if (rotOffsetX != 0.0F || rotOffsetZ != 0.0F) {
            rotate(poseStack, Axis.XP.rotationDegrees(rotOffsetX));
            rotate(poseStack, Axis.ZP.rotationDegrees(rotOffsetZ));
        }
        rotate(poseStack, Axis.YP.rotationDegrees(spin));
        poseStack.scale(scale, scale, scale);
        access.enchantmotion$getItemState().submit(poseStack, nodeCollector, packedLight, packedOverlay, 0);
        poseStack.popPose();

        if (visibleLapis <= 0) {
            return;
        }

        ItemModelResolver resolver = Minecraft.getInstance().getItemModelResolver();
        if (resolver == null) {
            return;
        }

        // One lapis model state is resolved each frame from a plain lapis stack and reused for
        // every orbiting piece.
        ItemStackRenderState lapisState = new ItemStackRenderState();
        resolver.updateForTopItem(
            lapisState,
            new ItemStack(Items.LAPIS_LAZULI),
            ItemDisplayContext.FIXED,
            level,
            null,
            0
        );

        if (lapisState.isEmpty()) {
            return;
        }

        float orbitRadius = 0.38F * eased;
        float lapisScale = 0.28F * eased;
        for (int i = 0; i < visibleLapis; i++) {
            float currentOrbit = orbitRadius;
            float currentY = y;
            float currentLapisScale = lapisScale;
            int currentOverlay = OverlayTexture.NO_OVERLAY;

            // The bob phase is spread evenly around the circle, so the pieces do not rise and fall
            // together.
            float bob = (float)Math.sin(time * 0.1F + i * (Mth.TWO_PI / visibleLapis)) * 0.04F * eased;
            float orbit;

            if (isEnchanting && progress >= 0.0F && progress < 1.0F) {
                float p = progress;
                float segStart = hitStart + i * hitSegment;
                float segEnd = segStart + hitSize;

                if (p >= segEnd) {
                    // After hit: do not render this lapis.
                    continue;
                }

                // In flight the radius shrinks as 1−u³ (87.5% at u=0.5, 0 at u=1), the size swells
                // by up to 35% mid-flight, the overlay rises from 0.4 to 1, and the height blends
                // from the piece's orbit height to the item's height.
                if (p >= segStart) {
                    float sinceHit = p - segStart;
                    orbit = (time - sinceHit * 72.0F) * 2.2F + (360.0F / visibleLapis) * i;
                    float u = sinceHit / hitSize;
                    currentOrbit = orbitRadius * (1.0F - u * u * u);
                    currentLapisScale = lapisScale * (1.0F + 0.35F * (float)Math.sin(u * Math.PI));
                    float fade = 0.4F + u * 0.6F;
                    currentOverlay = OverlayTexture.pack(Math.min(1.0F, fade), false);
                    currentY = Mth.lerp(u, y + bob, itemY);
                } else {
                    // Pieces still waiting keep orbiting while their overlay rises to 0.5 as
                    // progress goes from 0 to 1.
                    orbit = time * 2.2F + (360.0F / visibleLapis) * i;
                    currentY = y + bob;
                    float fade = p * 0.5F;
                    currentOverlay = OverlayTexture.pack(fade, false);
                }
            } else {
                orbit = time * 2.2F + (360.0F / visibleLapis) * i;
                currentY = y + bob;
            }

            // The angle is converted from degrees to radians and placed on a horizontal circle
            // around the block centre.
            float orbitRad = orbit * ((float)Math.PI / 180.0F);
            float offX = Mth.cos(orbitRad) * currentOrbit;
            float offZ = Mth.sin(orbitRad) * currentOrbit;

            poseStack.pushPose();
            poseStack.translate(0.5F + offX, currentY, 0.5F + offZ);
            // Each piece gets its own spin, a fixed 15° tilt and a slow sway offset by its index.
            rotate(poseStack, Axis.YP.rotationDegrees(time * 3.5F + i * 45.0F));
            rotate(poseStack, Axis.XP.rotationDegrees(15.0F));
            rotate(poseStack, Axis.ZP.rotationDegrees((float)Math.sin(time * 0.08F + i) * 10.0F));
            poseStack.scale(currentLapisScale, currentLapisScale, currentLapisScale);
            // Shares the item's light, which is boosted while enchanting.
            lapisState.submit(poseStack, nodeCollector, packedLight, currentOverlay, 0);
            poseStack.popPose();
        }
    }

    /**
     * Applies the quaternion to the top pose of the stack only.
     */
    private static void rotate(PoseStack poseStack, Quaternionfc quaternion) {
        poseStack.last().rotate(quaternion);
    }
}
