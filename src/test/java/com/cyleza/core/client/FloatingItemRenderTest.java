/*
 * Checks what the enchanting-table renderer draws for a client table holding a sword and lapis.
 * Each test builds a table on a fresh client level and makes that level Minecraft's current one.
 * It extracts a render state, submits it into a SubmitNodeCollector and inspects the recorded
 * nodes by model name. The book is drawn first. The floating item and orbiting lapis follow only
 * when the book is open and an item is present.
 */
package com.cyleza.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyleza.TableWorld;
import com.cyleza.core.EnchantTableItemHolder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.EnchantTableRenderer;
import net.minecraft.client.renderer.blockentity.state.EnchantTableRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class FloatingItemRenderTest {
    /**
     * Nodes are matched by model string, so these are the names the renderer records for the sword
     * and the lapis.
     */
    private static final String SWORD = Items.DIAMOND_SWORD.toString();
    private static final String LAPIS = Items.LAPIS_LAZULI.toString();

    private final BlockPos pos = new BlockPos(2, 64, 2);
    private final EnchantTableRenderer renderer =
            new EnchantTableRenderer(new BlockEntityRendererProvider.Context(Minecraft.getInstance().getItemModelResolver()));

    /** A client table with an open book, holding a sword and lapis, shown by the client. */
    private EnchantingTableBlockEntity table(int shelves, int lapis) {
        Level level = new Level(true);
        // Each call replaces Minecraft's current level with this new one, so a test never sees an
        // earlier table's level.
        Minecraft.getInstance().level = level;
        EnchantingTableBlockEntity table = TableWorld.placeTable(level, pos, shelves);
        EnchantTableItemHolder holder = (EnchantTableItemHolder) (Object) table;
        holder.enchantmotion$setItem(new ItemStack(Items.DIAMOND_SWORD));
        holder.enchantmotion$setLapis(new ItemStack(Items.LAPIS_LAZULI, lapis));
        // Setting both open and the previous open to 1 keeps the book fully open at any partial
        // tick; time 40 fixes the bob used in the first test.
        table.open = 1.0F;
        table.oOpen = 1.0F;
        table.time = 40;
        return table;
    }

    private EnchantTableRenderState extract(EnchantingTableBlockEntity table) {
        EnchantTableRenderState state = renderer.createRenderState();
        // Extracts with partial tick 0 and the camera at the origin; the last argument is passed
        // as null.
        renderer.extractRenderState(table, state, 0.0F, new Vec3(0.0D, 0.0D, 0.0D), null);
        return state;
    }

    private List<SubmitNodeCollector.Node> render(EnchantingTableBlockEntity table) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(extract(table), new PoseStack(), collector, new CameraRenderState());
        return collector.nodes;
    }

    /**
     * Keeps only the nodes drawn with the given model.
     */
    private static List<SubmitNodeCollector.Node> of(List<SubmitNodeCollector.Node> nodes, String model) {
        return nodes.stream().filter(n -> n.model().equals(model)).toList();
    }

    @Test
    void itemFloatsAboveTheOpenBookWithLapisOrbitingUpToTheShelfTier() {
        List<SubmitNodeCollector.Node> nodes = render(table(15, 3));

        // The book is drawn first.
        assertEquals("enchanting_table_book", nodes.get(0).model());
        assertEquals(1, of(nodes, SWORD).size());
        SubmitNodeCollector.Node sword = of(nodes, SWORD).get(0);
        // With time 40 the bob is sin(3.2) × 0.05, about -0.0029, so the sword sits just under
        // 1.38 above the table.
        float bob = (float) Math.sin(40 * 0.08F) * 0.05F;
        assertEquals(1.38F + bob, sword.pose().m31(), 1e-5);
        // An x of 0.5 is the block's centre, and a y scale of 0.5 draws the item at half size.
        assertEquals(0.5F, sword.pose().m30(), 1e-5);
        assertEquals(0.5F, sword.pose().getScale(new Vector3f()).y, 1e-5);
        assertEquals(OverlayTexture.NO_OVERLAY, sword.overlayCoords());
        // Fifteen shelves give tier 3, and with three lapis all three orbit.
        assertEquals(3, of(nodes, LAPIS).size());

        // Two lapis with no shelves draw only one, so the number of lapis drawn is bounded by both
        // the lapis count and the tier.
        assertEquals(1, of(render(table(0, 2)), LAPIS).size());
    }

    @Test
    void nothingFloatsWithoutAnItemOrWithTheBookShut() {
        EnchantingTableBlockEntity empty = table(15, 3);
        ((EnchantTableItemHolder) (Object) empty).enchantmotion$setItem(ItemStack.EMPTY);
        // With no item, only the book node remains.
        assertEquals(1, render(empty).size());

        EnchantingTableBlockEntity shut = table(15, 3);
        shut.open = 0.0F;
        shut.oOpen = 0.0F;
        // A shut book also hides the item and the lapis, though the table still holds both.
        assertEquals(1, render(shut).size());
    }

    @Test
    void whileEnchantingAHitLapisIsGoneAndTheItemBrightens() throws InterruptedException {
        EnchantingTableBlockEntity table = table(15, 3);
        // Low light on the level lets the test show that the enchanting item is lit above it.
        table.getLevel().blockLight = 2;
        table.getLevel().skyLight = 5;
        EnchantTableItemHolder holder = (EnchantTableItemHolder) (Object) table;
        holder.enchantmotion$triggerEnchant(2);
        // Waits in real time until progress reaches 0.35, by which point one lapis has been hit.
        while (holder.enchantmotion$getEnchantProgress(0.0F) < 0.35F) {
            Thread.sleep(20L);
        }

        List<SubmitNodeCollector.Node> nodes = render(table);
        // One of the three lapis is no longer drawn.
        assertEquals(2, of(nodes, LAPIS).size());
        SubmitNodeCollector.Node sword = of(nodes, SWORD).get(0);
        // The sword's block light and sky light both exceed the level's 2 and 5, and an overlay is
        // applied.
        assertTrue(LightCoordsUtil.block(sword.lightCoords()) > 2);
        assertTrue(LightCoordsUtil.sky(sword.lightCoords()) > 5);
        assertNotEquals(OverlayTexture.NO_OVERLAY, sword.overlayCoords());
    }

    @Test
    void renderBoxReachesTwoPointTwoAboveTheTable() {
        // The top of the box is 64 + 2.2, high enough to cover the item floating above the book.
        assertEquals(64 + 2.2, renderer.getRenderBoundingBox(table(0, 0)).maxY, 1e-9);
    }

    @Test
    void neoForgeShimDrawsWhatTheCoreRendererDraws() {
        EnchantTableRenderState state = extract(table(15, 3));
        SubmitNodeCollector core = new SubmitNodeCollector();
        SubmitNodeCollector shim = new SubmitNodeCollector();
        // Both renderers take the same extracted state; the core one draws only the floating
        // parts.
        EnchantTableFloatingItemRenderer.render(state, new PoseStack(), core, new CameraRenderState());
        com.cyleza.neoforge.client.EnchantTableFloatingItemRenderer.render(state, new PoseStack(), shim, new CameraRenderState());

        // The four nodes are the sword and three lapis, without the book that the full renderer
        // adds.
        assertEquals(4, core.nodes.size());
        // The NeoForge renderer must record an equal node list, in the same order.
        assertEquals(core.nodes, shim.nodes);
    }
}
