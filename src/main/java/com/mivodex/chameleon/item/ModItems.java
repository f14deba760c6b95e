/*
 * Builds the single-stack seeker gun at class load; register() then enters it in the item registry
 * under the seeker_gun id and appends it to one creative tab.
 */
package com.mivodex.chameleon.item;

import com.mivodex.chameleon.ChameleonMod;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModItems {
    /**
     * maxCount(1) keeps the gun unstackable.
     */
    public static final class_1792 SEEKER_GUN = new SeekerGunItem(new FabricItemSettings().maxCount(1));

    private ModItems() {}

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, ChameleonMod.id("seeker_gun"), SEEKER_GUN);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> entries.method_45421(SEEKER_GUN));
        ChameleonMod.LOGGER.info("Registered seeker gun item");
    }
}
