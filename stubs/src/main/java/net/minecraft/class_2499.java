// Stand-in for Minecraft's NbtList (class_2499), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An NBT list (type 9) whose elements all have one type: the type of the first element added. */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();
    private byte elementType;

    public class_2499() {
    }

    /** The type id of the elements, 0 while the list is empty. */
    byte elementType() {
        return elements.isEmpty() ? 0 : elementType;
    }

    private void accept(class_2520 e) {
        if (e == null) throw new NullPointerException("Null NBT element");
        if (!elements.isEmpty() && e.method_10711() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + elementType);
        }
        elementType = e.method_10711();
    }

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 e) {
        accept(e);
        elements.add(index, e);
    }

    /** The double at index, or 0 when there is none or it is not a double. */
    public double method_10611(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof class_2489 d ? d.method_10697() : 0.0;
    }

    @Override
    public byte method_10711() {
        return 9;
    }
}
