/*
 * Checks that EditControl, when asked to stop editing for one container, calls stopEditing only on
 * registered editables that belong to that container and are editing. It also checks that a
 * refusal propagates as KeepsEditingException. The fakes record each successful stop in a shared
 * list.
 */
package com.calnolio.lisa.applicationframe.editcontrol;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ln.ui_x.XComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EditControlTest {

    /**
     * Names of the editables whose stopEditing returned normally, in call order.
     */
    private final List<String> stopped = new ArrayList<>();

    private static XComponent container() {
        // A bare proxy: equals compares by identity and every other call answers null, so two
        // containers differ only by identity.
        return (XComponent) Proxy.newProxyInstance(XComponent.class.getClassLoader(), new Class<?>[] {XComponent.class},
            (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);
    }

    /**
     * Fake editable that is owned only by the very same container object; refuses makes
     * stopEditing throw with the name as message instead of recording it.
     */
    private Editable editable(String name, XComponent owner, boolean editing, boolean refuses) {
        return new Editable() {
            @Override
            public boolean isOwnedBy(XComponent container) {
                return container == owner;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public void stopEditing() throws KeepsEditingException {
                if (refuses) {
                    throw new KeepsEditingException(name);
                }
                stopped.add(name);
            }

            @Override
            public void abortChanges() {
            }
        };
    }

    @Test
    void stopsOnlyTheEditingComponentsOfTheClosedContainer() throws KeepsEditingException {
        XComponent frame = container();
        XComponent otherFrame = container();
        EditControl editControl = new EditControl();
        editControl.addEditingComponent(editable("detail panel", frame, true, false));
        // Idle and refusing: the test passes only if idle editables aren't asked to stop, since a
        // call would throw.
        editControl.addEditingComponent(editable("idle panel", frame, false, true));
        editControl.addEditingComponent(editable("other frame", otherFrame, true, false));
        Editable removed = editable("removed", frame, true, false);
        editControl.addEditingComponent(removed);
        editControl.removeEditingComponent(removed);

        editControl.stopContainerEditing(frame);

        // Only the detail panel qualifies: the idle panel isn't editing, the other frame has
        // another owner, and the removed one is no longer registered.
        assertEquals(List.of("detail panel"), stopped);
    }

    @Test
    void aComponentThatKeepsEditingStopsTheClose() {
        XComponent frame = container();
        EditControl editControl = new EditControl();
        editControl.addEditingComponent(editable("unsaved", frame, true, true));

        // The refusal carries the editable's name as its message.
        KeepsEditingException refusal = assertThrows(KeepsEditingException.class, () -> editControl.stopContainerEditing(frame));
        assertEquals("unsaved", refusal.getMessage());
    }
}
