// Stand-in for Minecraft's LivingEntity (class_1309), written for this project: only the members
// the mod and the stand-in game call.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public float field_6283, field_6220, field_6241, field_6259, field_6251, field_6229;
    public final class_8080 field_42108 = new class_8080();
    private float health = 20f;
    private final Map<class_1291, Integer> effects = new HashMap<>();

    protected class_1309(class_1937 world) {
        super(world);
    }

    public float method_6032() { return health; }
    public float method_6063() { return 20f; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(method_6063(), health)); }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0f; }

    public abstract class_1799 method_6047();
    public abstract class_1799 method_6079();

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect.method_5584());
        return true;
    }

    public boolean method_6016(class_1291 type) { return effects.remove(type) != null; }
    public boolean method_6059(class_1291 type) { return effects.containsKey(type); }

    /** Damage, asked first through Fabric's ALLOW_DAMAGE on the server, as the game does. */
    public boolean method_5643(class_1282 source, float amount) {
        if (world == null || world.field_9236 || !method_5805()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        method_6033(health - amount);
        return true;
    }

    /** One game tick: status effects run out. */
    public void tick() {
        effects.replaceAll((type, left) -> left - 1);
        effects.values().removeIf(left -> left <= 0);
    }
}
