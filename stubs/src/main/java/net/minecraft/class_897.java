// Stand-in for Minecraft's EntityRenderer (class_897), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Renders one kind of entity; the base part is the name label. */
public abstract class class_897<T extends class_1297> {
    protected class_897() {
    }

    /** hasLabel: players show their name. */
    public boolean method_3921(T entity) {
        return entity instanceof class_1657;
    }

    /** renderLabelIfPresent: the label is recorded as a text drawn this frame. */
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 provider, int light) {
        class_332.recordWorldText("[label] " + text.getString());
    }

    /** getTexture */
    public abstract class_2960 method_3931(T entity);
}
